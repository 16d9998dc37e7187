/*
 * Declares one Retrofit GET on ShippingMethod.svc/load-details that takes three ids, reg_sm_id,
 * mb_sm_id and pre_sm_id, and sends no sh_id.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShippingMethodApi {

    @GET("ShippingMethod.svc/load-details")
    Call<ApiResponse> getShippingMethods(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("reg_sm_id") String regSmId,
            @Query("mb_sm_id") String mbSmId,
            @Query("pre_sm_id") String preSmId,
            @Query("app_id") String appId
    );
}
