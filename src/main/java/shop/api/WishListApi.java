/*
 * Declares Retrofit GET calls on WishList.svc that save an item by pr_id and qty, remove an item
 * by pr_id, load a searched, sorted and paged list, and load categories and sort options. Every
 * call carries apiKey, mtUser, mtPass, sh_id and app_id in the query string.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WishListApi {

    /**
     * qty goes as text, like every other value here.
     */
    @GET("WishList.svc/save-item")
    Call<ApiResponse> getWishListShipping(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("qty") String qty,
            @Query("app_id") String appId
    );

    /**
     * Removal takes only pr_id; no qty is sent.
     */
    @GET("WishList.svc/remove-item")
    Call<ApiResponse> getWishListShippingForRange(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("app_id") String appId
    );

    /**
     * search_text, cg_id and sortby are sent along with pageSize and pageNumber, and Retrofit
     * leaves any null among them out of the URL.
     */
    @GET("WishList.svc/load-list")
    Call<ApiResponse> getWishListShippingWithFilters(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("search_text") String searchText,
            @Query("cg_id") String cgId,
            @Query("sortby") String sortby,
            @Query("pageSize") String pageSize,
            @Query("pageNumber") String pageNumber,
            @Query("app_id") String appId
    );

    @GET("WishList.svc/load-categories")
    Call<ApiResponse> getWishListByUser(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("WishList.svc/load-sort-options")
    Call<ApiResponse> getWishListByStore(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
