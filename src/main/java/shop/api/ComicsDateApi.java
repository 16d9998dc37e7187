/*
 * Declares one Retrofit GET to comicsdate.svc/load-dates that sends only apiKey, mtUser, mtPass
 * and app_id, with no shopper id.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ComicsDateApi {

    @GET("comicsdate.svc/load-dates")
    Call<ApiResponse> loadDates(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("app_id") String appId
    );
}
