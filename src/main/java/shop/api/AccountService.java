/*
 * Declares three Retrofit GET calls that send the same five query parameters (the API key, mtUser,
 * mtPass, sh_id and app_id) and return an ApiResponse. Each Call runs only when executed or
 * enqueued.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AccountService {

    @GET("Account.svc/load-account-balance")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("Account.svc/update-settings")
    Call<ApiResponse> update(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Lives under the Cart.svc path rather than Account.svc, though it takes the same parameters.
     */
    @GET("Cart.svc/save-account-balance-cart")
    Call<ApiResponse> save(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
