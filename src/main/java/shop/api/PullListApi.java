/*
 * Declares Retrofit GET calls on PullList.svc for a shopper's pull list. They save a subscription,
 * add a product, save subscription settings, browse titles, and load delivery frequencies,
 * publishers, the shopper's list, shipping addresses, shipping methods and stores. Several loads
 * are narrowed by sub_type. The address and method loads also take ss_location, and the method
 * load adds sa_id. Each method returns an unsent Call that runs once per execute() or enqueue().
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PullListApi {

    /**
     * Sends su_id, qty and flag together to save-subscription, each as text.
     */
    @GET("PullList.svc/save-subscription")
    Call<ApiResponse> getPullList(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("su_id") String suId,
            @Query("qty") String qty,
            @Query("flag") String flag,
            @Query("app_id") String appId
    );

    @GET("PullList.svc/add-product")
    Call<ApiResponse> getPullListByDateRange(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pr_id") String prId,
            @Query("app_id") String appId
    );

    /**
     * Carries the whole settings form in one query string: eight values besides the credentials,
     * sh_id and app_id. Retrofit leaves null values out of the URL.
     */
    @GET("PullList.svc/save-settings")
    Call<ApiResponse> getPullListWithFilters(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sub_type") String subType,
            @Query("ss_billcycle") String ssBillcycle,
            @Query("sm_id") String smId,
            @Query("sa_id") String saId,
            @Query("ba_id") String baId,
            @Query("pm_id") String pmId,
            @Query("ss_location") String ssLocation,
            @Query("active") String active,
            @Query("app_id") String appId
    );

    /**
     * Lists delivery frequencies for one sub_type.
     */
    @GET("PullList.svc/load-delivery-frequencies")
    Call<ApiResponse> getPullListByPublisher(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sub_type") String subType,
            @Query("app_id") String appId
    );

    /**
     * Browses by mn_id and sub_mn_id, with search_text and sortby alongside them. Passing null for
     * a filter that isn't in use drops it from the request.
     */
    @GET("PullList.svc/browse")
    Call<ApiResponse> getPullListByStore(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("mn_id") String mnId,
            @Query("sub_mn_id") String subMnId,
            @Query("search_text") String searchText,
            @Query("sortby") String sortby,
            @Query("app_id") String appId
    );

    @GET("PullList.svc/load-publishers")
    Call<ApiResponse> getPullListByTitle(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Takes no filter beyond sh_id.
     */
    @GET("PullList.svc/load-my-list")
    Call<ApiResponse> getPullListByCategory(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Shares sub_type and ss_location with the shipping-methods call below, which adds sa_id, so a
     * caller can pass the same pair to both.
     */
    @GET("PullList.svc/load-shipping-addresses")
    Call<ApiResponse> getPullListByArtist(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sub_type") String subType,
            @Query("ss_location") String ssLocation,
            @Query("app_id") String appId
    );

    @GET("PullList.svc/load-shipping-methods")
    Call<ApiResponse> getPullListByCreator(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sub_type") String subType,
            @Query("ss_location") String ssLocation,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    /**
     * Loads stores for a sub_type only.
     */
    @GET("PullList.svc/load-stores")
    Call<ApiResponse> getPullListByYear(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sub_type") String subType,
            @Query("app_id") String appId
    );
}
