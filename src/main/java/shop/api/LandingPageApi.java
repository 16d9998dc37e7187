/*
 * Declares one Retrofit GET to landingpage.svc/load-by-name that picks the page by the page_name
 * query key, along with sh_id and the common keys.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LandingPageApi {

    @GET("landingpage.svc/load-by-name")
    Call<ApiResponse> loadByName(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("page_name") String pageName,
            @Query("app_id") String appId
    );
}
