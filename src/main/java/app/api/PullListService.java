/*
 * Wraps the PullListApi endpoints in fire-and-forget calls whose results go to a MutableLiveData
 * supplied by the caller. Each method builds its own Retrofit client through ApiClientFactory and
 * issues the call with enqueue, so the calling thread never waits. No reference to the Call is
 * kept, so a request cannot be cancelled or retried from here. Results are posted with postValue,
 * which works from any thread and delivers to observers on the main thread. A posted null covers
 * both an error status and a transport or parsing failure, so observers cannot tell those apart.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;

import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.PullListApi;

/**
 * Each method makes one asynchronous PullListApi request and passes the parsed body to listener.
 * Every request starts with the CipherUtil.encrypt value and the two account passwords, and ends
 * with AppConstants.shopperEmail. The arguments in between are passed as given and by position, so
 * they must line up with the PullListApi parameters.
 */
public class PullListService {

    /**
     * After the credentials come offset, perPage, postFix and filterByShipDate; all are strings,
     * so paging values such as offset 0 and perPage 20 must be passed as "0" and "20".
     */
    public void getPullList(final MutableLiveData<ApiResponse> listener, String offset, String perPage, String postFix, String filterByShipDate) {
        // A fresh factory, Retrofit client and OkHttpClient with its own TLS setup are built for
        // this one request.
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        // The key literal is run through CipherUtil.encrypt on every call; the result is not
        // stored.
        Call<ApiResponse> call = service.getPullList(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, offset, perPage, postFix, filterByShipDate, AppConstants.shopperEmail);
        // enqueue returns at once; exactly one of the two callbacks runs later.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit gives a null body for a non-2xx status, so in that case null is what
                // reaches listener.
                ApiResponse dto = response.body();
                // If two responses are posted before the main thread runs, observers see only the
                // later value.
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // A network or parsing failure is printed, and null is passed to listener for it.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * Only a date range narrows this request; startDate and endDate are passed unchanged and
     * unchecked, so a start after the end is not caught here.
     */
    public void getPullListByDateRange(final MutableLiveData<ApiResponse> listener, String startDate, String endDate) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByDateRange(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, startDate, endDate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // Observers must handle null, since an error status leaves the body empty here
                // too.
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                // A failed request still posts, so each call to this method produces one posted
                // value.
                listener.postValue(null);
            }
        });
    }

    /**
     * The nine filter, sort, paging and date arguments go out in the order declared here, from
     * firstInBundle to endDate; flags such as singlesOnly are strings too, so their text form is
     * up to the caller.
     */
    public void getPullListWithFilters(final MutableLiveData<ApiResponse> listener, String firstInBundle, String singlesOnly, String sortField, String sortOrder, String sortFilter, String page, String pagesize, String startDate, String endDate) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListWithFilters(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, firstInBundle, singlesOnly, sortField, sortOrder, sortFilter, page, pagesize, startDate, endDate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                // Printing and posting null here is the only failure handling; nothing is retried.
                listener.postValue(null);
            }
        });
    }

    /**
     * pubId and shipdate are the only filters; every other argument is a fixed credential or the
     * shopper email.
     */
    public void getPullListByPublisher(final MutableLiveData<ApiResponse> listener, String pubId, String shipdate) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByPublisher(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, pubId, shipdate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * publisher comes last here, after the date range, while getPullListByPublisher takes its
     * pubId before the date.
     */
    public void getPullListByStore(final MutableLiveData<ApiResponse> listener, String page, String pageSize, String startDate, String endDate, String publisher) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByStore(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, page, pageSize, startDate, endDate, publisher, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // The body is posted as Gson parsed it, with no check of its contents.
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * A single title string is sent as given, with no trimming or checking here.
     */
    public void getPullListByTitle(final MutableLiveData<ApiResponse> listener, String title) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByTitle(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, title, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * Like getPullListByTitle, one caller argument sits between the credentials and the email.
     */
    public void getPullListByCategory(final MutableLiveData<ApiResponse> listener, String category) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByCategory(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, category, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * artist comes before the page number and page size, and all three are strings passed as
     * given.
     */
    public void getPullListByArtist(final MutableLiveData<ApiResponse> listener, String artist, String pageNum, String pageSize) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByArtist(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, artist, pageNum, pageSize, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * byrole precedes creator, so the role filter is the first argument after the credentials,
     * followed by paging.
     */
    public void getPullListByCreator(final MutableLiveData<ApiResponse> listener, String byrole, String creator, String pageNum, String pageSize) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByCreator(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, byrole, creator, pageNum, pageSize, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * datetype and startDate are passed in that order; this request carries no end date.
     */
    public void getPullListByYear(final MutableLiveData<ApiResponse> listener, String datetype, String startDate) {
        PullListApi service = new ApiClientFactory().createClient().create(PullListApi.class);
        Call<ApiResponse> call = service.getPullListByYear(CipherUtil.encrypt("YOUR_PULL_LIST_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, datetype, startDate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                // As in the other methods, the failure is printed and observers receive null.
                listener.postValue(null);
            }
        });
    }
}
