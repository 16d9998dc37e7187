/*
 * Loads weekly release listings from WeeklyReleaseApi, either with paging and filters or for a
 * date range. Both methods build a fresh client via ApiClientFactory, send the encrypted key and
 * the two account passwords first and AppConstants.shopperEmail last, and enqueue the call so the
 * calling thread never blocks. The outcome reaches the caller only through the MutableLiveData it
 * passes in.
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
import shop.api.WeeklyReleaseApi;

public class WeeklyReleaseService {

    /**
     * Six caller arguments go between the credentials and the email, in the order pageNum,
     * pageSize, upcOrSku, category, shipDate, searchterm.
     */
    public void getWeeklyReleases(final MutableLiveData<ApiResponse> listener, String pageNum, String pageSize, String upcOrSku, String category, String shipDate, String searchterm) {
        WeeklyReleaseApi service = new ApiClientFactory().createClient().create(WeeklyReleaseApi.class);
        Call<ApiResponse> call = service.getWeeklyReleases(CipherUtil.encrypt("YOUR_WEEKLY_RELEASE_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, pageNum, pageSize, upcOrSku, category, shipDate, searchterm, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // For a non-2xx status the body is null, and that null reaches listener.
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures are printed, and a null value then reaches listener.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * startDate and endDate are passed unchanged; nothing here checks that the start precedes the
     * end.
     */
    public void getWeeklyReleasesByDate(final MutableLiveData<ApiResponse> listener, String startDate, String endDate) {
        WeeklyReleaseApi service = new ApiClientFactory().createClient().create(WeeklyReleaseApi.class);
        Call<ApiResponse> call = service.getWeeklyReleasesByDate(CipherUtil.encrypt("YOUR_WEEKLY_RELEASE_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, startDate, endDate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // An error status posts null here as well, since the body is null.
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // No retry follows a failure; the caller must start a new request.
                listener.postValue(null);
            }
        });
    }
}
