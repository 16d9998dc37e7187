/*
 * Declares Retrofit GET calls under Orders.svc for listing a shopper's orders, loading one order's
 * detail, and creating or processing orders. createOrderV1 and processOrderV1 both carry the reg,
 * mb, ab and pre od ids plus pm_id, pm, csc, gcList and ab_id. Only createOrderV1 also sends
 * totals, taxes, shipping costs and method ids for each family. Every method returns a Call that
 * sends nothing until executed.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrdersApi {

    @GET("Orders.svc/load-by-shopper")
    Call<ApiResponse> loadByShopper(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * ppparam is passed through as one opaque String, and this interface neither builds nor parses
     * it.
     */
    @GET("Orders.svc/process-pp-v1")
    Call<ApiResponse> processPpV1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("ppparam") String ppparam,
            @Query("app_id") String appId
    );

    /**
     * Takes 39 positional String parameters. Each family repeats the same five keys in the same
     * order: pr_total, sm_id, shipping_cost, pr_tax, shipping_tax. Because every type is String,
     * an argument shifted by one still compiles. Totals, taxes and cart_qty are formatted by the
     * caller: a total of 12.99 goes as "12.99".
     */
    @GET("Orders.svc/create-order-v1")
    Call<ApiResponse> createOrderV1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("ssgroup") String ssgroup,
            @Query("sa_id") String saId,
            @Query("ba_id") String baId,
            @Query("pm_id") String pmId,
            @Query("pm") String pm,
            @Query("reg_pr_total") String regPrTotal,
            @Query("reg_sm_id") String regSmId,
            @Query("reg_shipping_cost") String regShippingCost,
            @Query("reg_pr_tax") String regPrTax,
            @Query("reg_shipping_tax") String regShippingTax,
            @Query("mb_pr_total") String mbPrTotal,
            @Query("mb_sm_id") String mbSmId,
            @Query("mb_shipping_cost") String mbShippingCost,
            @Query("mb_pr_tax") String mbPrTax,
            @Query("mb_shipping_tax") String mbShippingTax,
            @Query("ab_pr_total") String abPrTotal,
            @Query("ab_sm_id") String abSmId,
            @Query("ab_shipping_cost") String abShippingCost,
            @Query("ab_pr_tax") String abPrTax,
            @Query("ab_shipping_tax") String abShippingTax,
            @Query("pre_pr_total") String prePrTotal,
            @Query("pre_sm_id") String preSmId,
            @Query("pre_shipping_cost") String preShippingCost,
            @Query("pre_pr_tax") String prePrTax,
            @Query("pre_shipping_tax") String preShippingTax,
            @Query("gcList") String gcList,
            @Query("csc") String csc,
            @Query("cart_qty") String cartQty,
            @Query("reg_od_id") String regOdId,
            @Query("mb_od_id") String mbOdId,
            @Query("ab_od_id") String abOdId,
            @Query("pre_od_id") String preOdId,
            @Query("ab_id") String abId,
            @Query("app_id") String appId
    );

    /**
     * is_archived is a String rather than a boolean, and this interface does not restrict which
     * values it carries.
     */
    @GET("Orders.svc/load-order-detail")
    Call<ApiResponse> loadOrderDetail(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("od_id") String odId,
            @Query("is_archived") String isArchived,
            @Query("app_id") String appId
    );

    /**
     * The query key here is ssGroup with a capital G, while the other endpoints send ssgroup.
     * Retrofit sends the name exactly as written in the annotation, so the two spellings reach the
     * server as different keys.
     */
    @GET("Orders.svc/process-order-v1")
    Call<ApiResponse> processOrderV1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("ssGroup") String ssGroup,
            @Query("pm_id") String pmId,
            @Query("pm") String pm,
            @Query("csc") String csc,
            @Query("reg_od_id") String regOdId,
            @Query("mb_od_id") String mbOdId,
            @Query("ab_od_id") String abOdId,
            @Query("pre_od_id") String preOdId,
            @Query("gcList") String gcList,
            @Query("ab_id") String abId,
            @Query("app_id") String appId
    );
}
