/*
 * Fetches the comics date list from ComicsDateApi and hands the body to a MutableLiveData that the
 * caller supplies. A new Retrofit client is built for each call, and the request is enqueued so
 * the result arrives asynchronously.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.ComicsDateApi;
import app.navigation.CipherUtil;

public class ComicsDatesApi {

    public void fetchComicsDates(MutableLiveData<ApiResponse> liveData) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        ComicsDateApi api = client.create(ComicsDateApi.class);
        // The request carries no caller input, only the encrypted key name, the two account
        // passwords and the shopper email.
        api.loadDates(CipherUtil.encrypt("COMICS_DATES_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                // A non-2xx reply posts null. A failed call also posts null.
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // The Throwable is only logged, and observers receive null without the cause.
                liveData.setValue(null);
            }
        });
    }
}
