/*
 * Declares one Retrofit GET on BackIssue.svc/load-page, keyed by sh_id plus the shared apiKey,
 * mtUser, mtPass and app_id query values.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BackIssueService {

    @GET("BackIssue.svc/load-page")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
