/*
 * Requests preview listings and single previews from the service interface shop.api.PreviewsApi
 * and delivers each reply into a MutableLiveData supplied by the caller. Each method builds a
 * client through ApiClientFactory, obtains the interface from it and calls one endpoint. The
 * arguments are the encrypted "PREVIEWS_API_KEY" literal, the two AccountConstants passwords, the
 * method's own Strings and finally AppConstants.shopperEmail. The Call is enqueued, so the method
 * returns at once and the outcome arrives later in a callback. A reply with a body posts that
 * body, while a failed exchange or a reply without a body posts null.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.api.ApiResponse;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.navigation.CipherUtil;

/**
 * Wrapper over shop.api.PreviewsApi that uses the "PREVIEWS_API_KEY" literal. It holds no state, so
 * every call builds its own client.
 */
public class PreviewsApi {

    /**
     * Takes seven caller values in the order code, start, pageSize, itemId, productId, sort,
     * order, then the shopper email, so shop.api.PreviewsApi.loadBody gets eleven arguments.
     */
    public void loadPreviewsPage(MutableLiveData<ApiResponse> data, String code, String start, String pageSize, String itemId, String productId, String sort, String order) {
        // start and pageSize travel as Strings, so any numeric meaning is left to the endpoint; a
        // null or empty value is forwarded unchanged, as are itemId and productId.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadBody(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, code, start, pageSize, itemId, productId, sort, order, AppConstants.shopperEmail);
        // onResponse runs for any HTTP reply, whether success or error status, and onFailure runs
        // only when no response could be produced, such as on a network error; each request
        // triggers exactly one of them.
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // For a non-2xx status Retrofit returns null from body(), so data receives null
                // here too, matching what onFailure posts.
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // On failure the throwable is printed and data receives null.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Takes no query values, so only the leading arguments and the shopper email reach
     * shop.api.PreviewsApi.loadCodes.
     */
    public void loadPreviewsLatest(MutableLiveData<ApiResponse> data) {
        // loadCodes receives four arguments, 3 + 0 + 1, since there is no caller value between the
        // shared leading values and the shopper email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadCodes(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * The call passes category before field, the reverse of this method's parameter order. Keep
     * that order in step with shop.api.PreviewsApi.loadFilters.
     */
    public void loadPreviewsByCategory(MutableLiveData<ApiResponse> data, String field, String category) {
        // For example, with field "title" and category "news", loadFilters is called with the
        // shared three, then "news", then "title", then the shopper email, six arguments in all.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadFilters(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, category, field, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Here field and title are passed in the same order as the parameters, to shop.api.PreviewsApi.loadOrderDetailUnprocessed.
     */
    public void loadPreviewsByTitle(MutableLiveData<ApiResponse> data, String field, String title) {
        // title is forwarded as given, so any trimming or case handling must happen before this
        // call.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadOrderDetailUnprocessed(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, field, title, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Forwards id as is to loadOrdersByShopperUnprocess, five arguments with the shared three and
     * the shopper email. A null or empty id is not caught here, so whatever the endpoint replies
     * to it, or null on failure, ends up in data.
     */
    public void loadPreviewById(MutableLiveData<ApiResponse> data, String id) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadOrdersByShopperUnprocess(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, id, AppConstants.shopperEmail);
        // Each invocation enqueues its own Call and keeps no handle to it, so repeated calls on
        // one data object race, and the reply that arrives last is the value observers keep.
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * loadPreviewsByDate and loadPreviewsByPublisher both take a single page value but call
     * shop.api.PreviewsApi.loadSettings and loadTitlesByShopperUnprocess respectively. The method
     * chosen, not the argument, selects the listing.
     */
    public void loadPreviewsByDate(MutableLiveData<ApiResponse> data, String page) {
        // page goes through untouched, so the listing starts at whatever index the caller
        // supplies; nothing here increments, defaults or checks it.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadSettings(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, page, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Five arguments reach loadTitlesByShopperUnprocess, in the same order as in
     * loadPreviewsByDate: the shared three, page, then the shopper email.
     */
    public void loadPreviewsByPublisher(MutableLiveData<ApiResponse> data, String page) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.PreviewsApi.class)
                .loadTitlesByShopperUnprocess(CipherUtil.encrypt("PREVIEWS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword, page, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                // postValue may run on any thread and defers delivery to the main thread; if two
                // posts happen before delivery, observers see only the second.
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // The stack trace goes to standard error only; callers receive nothing but the
                // null posted next and cannot learn the cause from data.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }
}
