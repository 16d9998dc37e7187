/*
 * Declares one Retrofit GET on State.svc/load-by-country that lists states for a ct_id, with no
 * sh_id sent.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StatesApi {

    @GET("State.svc/load-by-country")
    Call<ApiResponse> getStates(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("ct_id") String ctId,
            @Query("app_id") String appId
    );
}
