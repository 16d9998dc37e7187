/*
 * Declares two Retrofit GET calls on Category.svc: one loads a page chosen by page_name for an
 * sh_id, and the other loads the best-seller categories.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CategoryShippingService {

    @GET("Category.svc/load-page")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("page_name") String pageName,
            @Query("app_id") String appId
    );

    /**
     * Takes no page_name, so only the shared credentials, sh_id and app_id go with it.
     */
    @GET("Category.svc/load-best-seller-categories")
    Call<ApiResponse> update(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
