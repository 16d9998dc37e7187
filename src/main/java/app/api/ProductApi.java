/*
 * Product requests go through a Retrofit ProductService to fetch, update or save, and each outcome
 * is posted to a caller-supplied MutableLiveData. Each method builds a new client and encrypts the
 * same fixed label. It sends that label with the two AccountConstants passwords, the authorization
 * value, any product values and finally AppConstants.shopperEmail. Calls are asynchronous and
 * independent, so results may arrive in a different order than the requests were made.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.ProductService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductApi {

    public void fetchProduct(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        ProductService service = apiClientFactory.createClient().create(ProductService.class);
        String tempKey = CipherUtil.encrypt("PRODUCT_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        // enqueue returns at once, so the method finishes before liveData changes.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The response.body() value is handed on without inspecting the response status.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // After a failure liveData receives null, so observers learn that no response
                // arrived.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * productData and productCategoryData are passed on as Strings in that order, before the
     * shopper email. This class does not check their contents.
     */
    public void updateProduct(MutableLiveData<ApiResponse> liveData, String authorization, String productData, String productCategoryData) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        ProductService service = apiClientFactory.createClient().create(ProductService.class);
        String tempKey = CipherUtil.encrypt("PRODUCT_API_KEY");
        Call<ApiResponse> call = service.update(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, productData, productCategoryData, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit leaves body() null for a non-2xx status, so observers see an HTTP error
                // as the same null that onFailure posts.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Has the same argument shape as updateProduct, but the first value is cart data rather than
     * product data, and the call goes to service.save.
     */
    public void saveProduct(MutableLiveData<ApiResponse> liveData, String authorization, String cartData, String productCategoryData) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        ProductService service = apiClientFactory.createClient().create(ProductService.class);
        String tempKey = CipherUtil.encrypt("PRODUCT_API_KEY");
        Call<ApiResponse> call = service.save(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, cartData, productCategoryData, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                // postValue may run on any thread. If several posts come before the main thread's
                // turn, only the last one reaches observers.
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }
}
