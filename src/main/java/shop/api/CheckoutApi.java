/*
 * Declares the Retrofit GET endpoints under the Checkout.svc path. Each argument becomes a URL
 * query parameter, and the response body is converted to ApiResponse by the converter of the
 * Retrofit instance that builds the proxy. A method only builds a Call: nothing is sent until
 * execute or enqueue runs, and a Call runs at most once, so a retry needs clone. Many methods
 * repeat the same reg, pre, mb and ab families of query keys for order id, shipping cost and
 * shipping method id.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Instances come from Retrofit.create. Every method starts with apiKey, mtUser and mtPass and ends
 * with app_id. A null argument drops that key from the URL rather than sending an empty value.
 */
public interface CheckoutApi {

    /**
     * Sends sh_id and sa_id along with the common keys. All parameters are Strings, so swapping
     * two arguments still compiles, and call sites must follow the declared order exactly.
     */
    @GET("Checkout.svc/load-address-detail")
    Call<ApiResponse> loadAddressDetail(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    /**
     * Takes the same query keys, in the same order, as loadShippingMethodsV1, and only the path
     * differs. Switching a caller between the two needs no change to its arguments.
     */
    @GET("Checkout.svc/load-shipping-methods")
    Call<ApiResponse> loadShippingMethods(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("ssgroup") String ssgroup,
            @Query("sa_cntry") String saCntry,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    /**
     * The four od ids come in the order reg, pre, mb, ab, while loadCart takes them as reg, mb,
     * ab, pre. A call site copied from one method to the other silently sends values under the
     * wrong keys. Shipping costs are Strings, so the caller formats numbers first: a cost of 4.5
     * goes as "4.5".
     */
    @GET("Checkout.svc/load-count-summary-v1")
    Call<ApiResponse> loadCountSummary(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("reg_od_id") String regOdId,
            @Query("pre_od_id") String preOdId,
            @Query("mb_od_id") String mbOdId,
            @Query("ab_od_id") String abOdId,
            @Query("sa_id") String saId,
            @Query("reg_shipping_cost") String regShippingCost,
            @Query("pre_shipping_cost") String preShippingCost,
            @Query("mb_shipping_cost") String mbShippingCost,
            @Query("ab_shipping_cost") String abShippingCost,
            @Query("app_id") String appId
    );

    /**
     * pr_action is free text, and the interface puts no limit on which values may be sent.
     */
    @GET("Checkout.svc/save-for-later")
    Call<ApiResponse> saveForLater(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("pr_action") String prAction,
            @Query("app_id") String appId
    );

    /**
     * Needs nothing beyond the common keys and sh_id.
     */
    @GET("Checkout.svc/load-shopper-default-address")
    Call<ApiResponse> loadShopperDefaultAddress(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Declares the od ids as reg, mb, ab, pre, the same order validateCheckoutDataV1 uses but not
     * the order in loadCountSummary.
     */
    @GET("Checkout.svc/load-cart-v1")
    Call<ApiResponse> loadCart(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("reg_od_id") String regOdId,
            @Query("mb_od_id") String mbOdId,
            @Query("ab_od_id") String abOdId,
            @Query("pre_od_id") String preOdId,
            @Query("app_id") String appId
    );

    /**
     * reg_sm_id is the only order-family key it sends, with no mb, ab or pre counterpart.
     */
    @GET("Checkout.svc/load-by-shopper-previews-effected")
    Call<ApiResponse> loadByShopperPreviewsEffected(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("reg_sm_id") String regSmId,
            @Query("app_id") String appId
    );

    @GET("Checkout.svc/load-shipping-methods-v1")
    Call<ApiResponse> loadShippingMethodsV1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("ssgroup") String ssgroup,
            @Query("sa_cntry") String saCntry,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    /**
     * Unlike saveForLater, it sends only pr_id and no pr_action.
     */
    @GET("Checkout.svc/save-for-later-add-to-cart")
    Call<ApiResponse> saveForLaterAddToCart(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("app_id") String appId
    );

    /**
     * Sends every family key at once (od id, shipping cost and sm id for each of reg, mb, ab and
     * pre) plus sa_id, ba_id, pm_id, csc and gcList: 25 parameters in all. gcList is a single
     * String, so any list must be joined before the call; its format is not defined by this
     * interface.
     */
    @GET("Checkout.svc/validate-checkout-data-v1")
    Call<ApiResponse> validateCheckoutDataV1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("page_name") String pageName,
            @Query("sh_id") String shId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("ssgroup") String ssgroup,
            @Query("sa_id") String saId,
            @Query("ba_id") String baId,
            @Query("pm_id") String pmId,
            @Query("csc") String csc,
            @Query("reg_od_id") String regOdId,
            @Query("mb_od_id") String mbOdId,
            @Query("ab_od_id") String abOdId,
            @Query("pre_od_id") String preOdId,
            @Query("reg_shipping_cost") String regShippingCost,
            @Query("mb_shipping_cost") String mbShippingCost,
            @Query("ab_shipping_cost") String abShippingCost,
            @Query("pre_shipping_cost") String preShippingCost,
            @Query("reg_sm_id") String regSmId,
            @Query("mb_sm_id") String mbSmId,
            @Query("ab_sm_id") String abSmId,
            @Query("pre_sm_id") String preSmId,
            @Query("gcList") String gcList,
            @Query("app_id") String appId
    );
}
