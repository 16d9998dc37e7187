/*
 * Declares one Retrofit GET to country.svc/load-all that carries only the common keys, so no
 * shopper id is sent.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CountryApi {

    @GET("country.svc/load-all")
    Call<ApiResponse> loadAll(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("app_id") String appId
    );
}
