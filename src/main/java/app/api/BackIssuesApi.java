/*
 * Requests back-issue data from the NewsletterApi Retrofit service and publishes the reply through
 * a MutableLiveData that the caller supplies. Both methods build a fresh client for each call.
 * Each sends the encrypted key name and the two account passwords first, then its own values, with
 * the shopper email last. The call is enqueued, so the result arrives later, asynchronously.
 * Observers receive the parsed body, or null when the request fails.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.NewsletterApi;
import app.navigation.CipherUtil;

public class BackIssuesApi {

    /**
     * Sends filter and cartId to loadAll. The method returns at once, and liveData is set later
     * from the callback.
     */
    public void fetchBackIssues(MutableLiveData<ApiResponse> liveData, String filter, String cartId) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        NewsletterApi api = client.create(NewsletterApi.class);
        api.loadAll(CipherUtil.encrypt("BACK_ISSUES_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, filter, cartId, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // res.body() is null for a non-2xx reply, so observers cannot tell that case apart
                // from a network failure.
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
     * Works like fetchBackIssues but adds sort column, direction, page size and page number. These
     * go to subscribe in that order, as raw strings.
     */
    public void fetchBackIssuesFiltered(MutableLiveData<ApiResponse> liveData, String filter, String cartId, String column, String dir, String size, String page) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        NewsletterApi api = client.create(NewsletterApi.class);
        api.subscribe(CipherUtil.encrypt("BACK_ISSUES_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, filter, cartId, column, dir, size, page, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // Observers get null for a non-2xx reply. A failed call also sets null.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }
}
