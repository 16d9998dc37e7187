/*
 * Loads the country list through shop.api.CountryApi, written fully qualified because its simple
 * name clashes with this class. Each call builds its own client, enqueues the request and sets the
 * caller's MutableLiveData from the callback.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.navigation.CipherUtil;

public class CountryApi {

    public void fetchCountries(MutableLiveData<ApiResponse> liveData) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.CountryApi api = client.create(shop.api.CountryApi.class);
        // Takes no caller input beyond liveData. The key name, passwords and shopper email are all
        // fixed.
        api.loadAll(CipherUtil.encrypt("COUNTRY_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                // Observers get null for a non-2xx reply or a failed request.
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // The cause stays in the log, and observers get only null.
                liveData.setValue(null);
            }
        });
    }
}
