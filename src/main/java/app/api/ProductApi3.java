/*
 * Fetches product data through the service interface ProductLookupService. Each method sends the
 * encrypted "PRODUCT_API_KEY" literal, the AccountConstants app and server passwords, its own
 * String values and AppConstants.shopperEmail as the last argument. A client is built from
 * ApiClientFactory on every call, and the request is enqueued, so the method returns before any
 * reply. The callback posts the response body into the given MutableLiveData, or null on failure,
 * and that is the only way a result reaches the caller.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.api.ApiResponse;
import shop.api.ProductLookupService;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.navigation.CipherUtil;

/**
 * Declares no fields, so one instance can serve any number of callers; every input is a parameter
 * or is read from AccountConstants and AppConstants when a method runs.
 */
public class ProductApi3 {
    /**
     * slug and code go to ProductLookupService.loadBestSellers in that order.
     */
    public void loadProductsByTitle(MutableLiveData<ApiResponse> data, String slug, String code) {
        // loadBestSellers receives six arguments: the shared three, slug, code, then the shopper
        // email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                        .createClient()
                        .create(ProductLookupService.class)
                        .loadBestSellers(CipherUtil.encrypt("PRODUCT_API_KEY"),
                                AccountConstants.appPassword, AccountConstants.serverPassword, slug, code, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // response.body() goes straight into data with no local and no null check, the same
                // behaviour as the other callbacks.
                data.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // Failures are printed and data is set to null, as for a response without a body.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * The value sent is named code, and it is forwarded as is to ProductLookupService.loadDealOfTheDay.
     */
    public void loadProductById(MutableLiveData<ApiResponse> data, String code) {
        // Five arguments in all: the shared three, code and the shopper email; a null or empty
        // code is passed on without a check.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(ProductLookupService.class)
                .loadDealOfTheDay(CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword, AccountConstants.serverPassword, code, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit yields a null body for any non-2xx reply, so data receives null for
                // server errors as well as through onFailure.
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
     * field precedes category in both this signature and the call to ProductLookupService.loadById.
     */
    public void loadProductsByCategory(MutableLiveData<ApiResponse> data, String field, String category) {
        // For example, field "color" and category "shoes" go out as "color", "shoes" after the
        // shared three, with the shopper email last, six arguments in all.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(ProductLookupService.class)
                .loadById(CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword, AccountConstants.serverPassword, field, category, AppConstants.shopperEmail);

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
     * Same shape as loadProductsByCategory, field then brand, but sent to loadDetail instead of
     * loadById. Six arguments reach it, and neither value is checked for null or empty first.
     */
    public void loadProductsByBrand(MutableLiveData<ApiResponse> data, String field, String brand) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(ProductLookupService.class)
                .loadDetail(CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword, AccountConstants.serverPassword, field, brand, AppConstants.shopperEmail);

        // Only one callback runs per request, so data gets exactly one post: the body, possibly
        // null, or null after a failure.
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
     * start, limit, field and value reach ProductLookupService.loadRecentlyViewed in this order. Because all four
     * are Strings, a reordering would still compile.
     */
    public void loadProductsByFilter(MutableLiveData<ApiResponse> data, String start, String limit, String field, String value) {
        // Eight arguments: three leading, start, limit, field, value, then the shopper email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(ProductLookupService.class)
                .loadRecentlyViewed(CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword, AccountConstants.serverPassword, start, limit, field, value, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                data.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // The throwable is printed and dropped; callers see only the null that follows.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }
}
