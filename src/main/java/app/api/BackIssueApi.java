/*
 * Fetches back-issue data with one call to BackIssueService.get. It sends the encrypted fixed
 * label, the two AccountConstants passwords, the caller's authorization value and
 * AppConstants.shopperEmail, then posts the outcome to the caller's MutableLiveData.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.BackIssueService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackIssueApi {

    public void fetchBackIssues(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        BackIssueService service = apiClientFactory.createClient().create(BackIssueService.class);
        // Encrypted again on every call; nothing is cached between calls.
        String tempKey = CipherUtil.encrypt("BACK_ISSUES_SHIPPING_METHOD_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        // enqueue returns at once, so the method ends before liveData changes. Callers must
        // observe liveData rather than read it straight after the call.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Whatever response.body() returns is forwarded without checking the response status.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // On failure a null value is delivered to liveData.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }
}
