/*
 * Makes two requests to the CodewordApi service and reports each reply through the caller's
 * MutableLiveData. Each method builds a new Retrofit client and sends the encrypted key name, the
 * two account passwords, its own values and the shopper email, then enqueues the call. The
 * callback sets liveData to the body, which is null for a non-2xx reply, or to null when the
 * request fails.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.CodewordApi;
import app.navigation.CipherUtil;

public class ProductApi2 {

    /**
     * id precedes user here, matching CodewordApi.applyCodeword.
     */
    public void fetchProductDetails(MutableLiveData<ApiResponse> liveData, String id, String user) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CodewordApi api = client.create(CodewordApi.class);
        // Swapping id and user would still compile, since both are strings.
        api.applyCodeword(CipherUtil.encrypt("PRODUCT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, id, user, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // The body is forwarded unchanged, and this class does not check its contents.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Sends only the user to listUsedByShopper.
     */
    public void fetchProductList(MutableLiveData<ApiResponse> liveData, String user) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CodewordApi api = client.create(CodewordApi.class);
        api.listUsedByShopper(CipherUtil.encrypt("PRODUCT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // The failure cause is logged, not passed to observers.
                liveData.setValue(null);
            }
        });
    }
}
