/*
 * Reads and updates category shipping data through a Retrofit CategoryShippingService, posting
 * each outcome to a caller-supplied MutableLiveData. Both methods build a fresh client. Each sends
 * the encrypted fixed label, the two AccountConstants passwords and the authorization value, then
 * any method-specific value, with AppConstants.shopperEmail last.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.CategoryShippingService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryShippingApi {

    /**
     * shoppingCategory selects the category and is sent just before the shopper email.
     */
    public void fetchCategoryShipping(MutableLiveData<ApiResponse> liveData, String authorization, String shoppingCategory) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CategoryShippingService service = apiClientFactory.createClient().create(CategoryShippingService.class);
        String tempKey = CipherUtil.encrypt("CATEGORY_SHIPPING_METHOD_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, shoppingCategory, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // No status check is made before forwarding the response.body() value.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // A failure is printed, and liveData receives null so observers stop waiting.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Unlike the fetch, this sends no category or other data; only the credentials, the
     * authorization value and the shopper email go with it.
     */
    public void updateCategoryShipping(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CategoryShippingService service = apiClientFactory.createClient().create(CategoryShippingService.class);
        String tempKey = CipherUtil.encrypt("CATEGORY_SHIPPING_METHOD_API_KEY");
        Call<ApiResponse> call = service.update(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A non-2xx response has a null body() in Retrofit, so it reaches observers
                // looking the same as a network failure.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                // postValue may be called from any thread. If several posts arrive before the main
                // thread runs, observers get only the last one.
                liveData.postValue(null);
            }
        });
    }
}
