/*
 * Declares Retrofit GET calls under Previews.svc. Most are keyed by sh_id; loadFilters and
 * loadBody also take pre_code, and loadCodes sends only the common keys. loadBody is the only call
 * that takes a sort key, a current page and a page size.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PreviewsApi {

    @GET("Previews.svc/load-order-detail-unprocessed")
    Call<ApiResponse> loadOrderDetailUnprocessed(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("od_id") String odId,
            @Query("app_id") String appId
    );

    /**
     * Here pre_code comes before sh_id, while in loadBody sh_id comes first. Arguments are
     * positional, so each call site must follow its own declaration.
     */
    @GET("Previews.svc/load-filters")
    Call<ApiResponse> loadFilters(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("pre_code") String preCode,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("Previews.svc/load-orders-by-shopper-unprocess")
    Call<ApiResponse> loadOrdersByShopperUnprocess(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * currentPage and pageSize are Strings, so the caller converts numbers: page 3 with 20 items
     * per page goes as "3" and "20". Whether pages count from 0 or from 1 is not defined here.
     */
    @GET("Previews.svc/load-body")
    Call<ApiResponse> loadBody(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pre_cat") String preCat,
            @Query("pre_code") String preCode,
            @Query("pre_sw") String preSw,
            @Query("sortby") String sortby,
            @Query("currentPage") String currentPage,
            @Query("pageSize") String pageSize,
            @Query("app_id") String appId
    );

    @GET("Previews.svc/load-titles-by-shopper-unprocess")
    Call<ApiResponse> loadTitlesByShopperUnprocess(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("Previews.svc/load-settings")
    Call<ApiResponse> loadSettings(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Sends no sh_id, so the request is the same for every shopper.
     */
    @GET("Previews.svc/load-codes")
    Call<ApiResponse> loadCodes(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("app_id") String appId
    );
}
