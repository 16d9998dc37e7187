/*
 * Declares two Retrofit GET calls under codeword.svc. One sends a cw_name for a shopper; the other
 * lists by sh_id alone. Both return an ApiResponse Call.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CodewordApi {

    /**
     * Retrofit URL-encodes cw_name, so spaces or symbols in it need no escaping by the caller.
     */
    @GET("codeword.svc/apply")
    Call<ApiResponse> applyCodeword(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("cw_name") String cwName,
            @Query("app_id") String appId
    );

    @GET("codeword.svc/used-by-shopper")
    Call<ApiResponse> listUsedByShopper(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
