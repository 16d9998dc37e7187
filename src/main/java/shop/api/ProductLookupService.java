/*
 * Declares Retrofit GET calls on Product.svc that read product data. They load recently viewed
 * items, best sellers for a cg_id, detail for a pr_parentid, the deal of the day and a single
 * product by pr_id. None of them sends a body: every input goes in the query string alongside
 * apiKey, mtUser, mtPass, sh_id and app_id.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProductLookupService {

    /**
     * Passes cat, rvl and record_history through unchanged as text, and Retrofit omits any of them
     * that is null.
     */
    @GET("Product.svc/load-recently-viewed")
    Call<ApiResponse> loadRecentlyViewed(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("cat") String cat,
            @Query("rvl") String rvl,
            @Query("record_history") String recordHistory,
            @Query("app_id") String appId
    );

    @GET("Product.svc/load-best-sellers")
    Call<ApiResponse> loadBestSellers(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("cg_id") String cgId,
            @Query("app_id") String appId
    );

    /**
     * Keys the lookup by pr_parentid, while loadById below uses pr_id.
     */
    @GET("Product.svc/load-detail")
    Call<ApiResponse> loadDetail(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_parentid") String prParentid,
            @Query("app_id") String appId
    );

    @GET("Product.svc/load-deal-of-the-day")
    Call<ApiResponse> loadDealOfTheDay(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("Product.svc/load-by-id")
    Call<ApiResponse> loadById(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("app_id") String appId
    );
}
