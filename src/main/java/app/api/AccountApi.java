/*
 * Account-settings requests go out through a Retrofit AccountService, and their outcome comes back
 * through a MutableLiveData that the caller supplies and observes. Each public method builds the
 * same leading arguments: the CipherUtil.encrypt result for a fixed label, the two
 * AccountConstants passwords and the caller's authorization value. It ends with
 * AppConstants.shopperEmail, then enqueues the call and returns at once. The class has no fields,
 * so its methods may be called in any order. When several requests are in flight, their results
 * can arrive in any order.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.AccountService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each method builds a new client, sends one request, and passes the response.body() value to
 * liveData. Nothing is returned directly.
 */
public class AccountApi {
    /**
     * Uses service.get. Because tempKey and authorization are both Strings, the arguments must
     * stay in the order AccountService declares, since a swap would still compile.
     */
    public void fetchAccountSettings(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AccountService service = apiClientFactory.createClient().create(AccountService.class);
        // The label is encrypted again on each call. All three methods here use the same label, so
        // a change to it has to be made in each one.
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // No status check is made here. Whatever response.body() yields goes to liveData
                // unchanged.
                ApiResponse logResponse = response.body();
                // postValue can be called from any thread. If several values are posted before the
                // main thread handles them, observers see only the last one.
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // On failure the stack trace is printed and liveData receives null, so observers
                // learn that no response arrived.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Differs from fetchAccountSettings only in calling service.update. No settings payload is
     * passed, just the credentials, the authorization value and the shopper email.
     */
    public void updateAccountSettings(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AccountService service = apiClientFactory.createClient().create(AccountService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.update(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // For a non-2xx status Retrofit leaves body() null, so an HTTP error reaches
                // observers as the same null that onFailure posts.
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
     * Same flow, with service.save and the same five arguments.
     */
    public void saveAccountSettings(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AccountService service = apiClientFactory.createClient().create(AccountService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.save(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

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
}
