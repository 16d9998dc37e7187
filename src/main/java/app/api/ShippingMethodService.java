/*
 * Fetches shipping options for an item from ShippingMethodApi and posts the result to a
 * caller-supplied MutableLiveData. A new Retrofit client is built for each call, the encrypted key
 * and two account passwords lead the arguments, and AppConstants.shopperEmail closes them.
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
import shop.api.ShippingMethodApi;

public class ShippingMethodService {

    /**
     * weight, isOversize and upc are strings, so a weight of 2.5 must be formatted by the caller,
     * for example as "2.5", before it is passed.
     */
    public void getShippingMethods(final MutableLiveData<ApiResponse> listener, String weight, String isOversize, String upc) {
        ShippingMethodApi service = new ApiClientFactory().createClient().create(ShippingMethodApi.class);
        Call<ApiResponse> call = service.getShippingMethods(CipherUtil.encrypt("YOUR_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, weight, isOversize, upc, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // Retrofit's body is null for a non-2xx status, and that null reaches listener.
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures are printed and, as for a non-2xx status, null reaches the listener.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }
}
