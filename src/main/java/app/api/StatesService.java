/*
 * Requests the states list from StatesApi, paged by an offset string, and posts the parsed body to
 * the caller's MutableLiveData. Each call builds its own client through ApiClientFactory and runs
 * asynchronously with enqueue.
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
import shop.api.StatesApi;

public class StatesService {

    public void getStates(final MutableLiveData<ApiResponse> listener, String offset) {
        StatesApi service = new ApiClientFactory().createClient().create(StatesApi.class);
        Call<ApiResponse> call = service.getStates(CipherUtil.encrypt("YOUR_STATES_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, offset,AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // A non-2xx status leaves the body null, so observers receive null here, just as
                // they do for a failure.
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures are printed and passed on as null.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }
}
