/*
 * Declares Retrofit GET calls on Cart.svc that load the cart, load the cart count for a reg_od_id
 * and pre_od_id pair, and save an item by pr_id and qty.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProductService {

    @GET("Cart.svc/load-cart")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("Cart.svc/load-cart-count")
    Call<ApiResponse> update(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("reg_od_id") String regOdId,
            @Query("pre_od_id") String preOdId,
            @Query("app_id") String appId
    );

    /**
     * qty is a String, so the caller formats the number itself; for example, 2 must be passed as
     * "2" to go out as qty=2.
     */
    @GET("Cart.svc/save-item")
    Call<ApiResponse> save(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("qty") String qty,
            @Query("app_id") String appId
    );
}
