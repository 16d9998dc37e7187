/*
 * Requests shipping methods for a user's cart through LandingPageApi.loadByName and publishes the
 * reply through the caller's MutableLiveData. A new Retrofit client is built for each call and the
 * request is enqueued, so the method returns before liveData changes.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.LandingPageApi;
import app.navigation.CipherUtil;

public class ShippingMethodApi {

    public void fetchShippingMethods(MutableLiveData<ApiResponse> liveData, String user, String cartId) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        LandingPageApi api = client.create(LandingPageApi.class);
        // user and cartId sit between the account passwords and the shopper email, in that order.
        api.loadByName(CipherUtil.encrypt("CATEGORY_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, cartId, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                // A non-2xx response posts null. A failure also posts null and logs.
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // Observers see only null, and the cause stays in the log.
                liveData.setValue(null);
            }
        });
    }
}
