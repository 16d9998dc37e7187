/*
 * Declares Retrofit GET calls on Account.svc for checkout and the shopper profile. They load the
 * settings page and the shipping methods for a delivery type and address, save the chosen payment,
 * billing, cycle, address and shipping method, and update or manage the profile. Each returns an
 * unsent Call whose body is read as ApiResponse. All arguments are strings placed in the query
 * string.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckoutService {

    @GET("Account.svc/load-settings-page")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Takes both delivery_type and sa_id, and Retrofit drops either one from the URL when it is
     * null.
     */
    @GET("Account.svc/load-previews-shipping-methods")
    Call<ApiResponse> submit(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("delivery_type") String deliveryType,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    @GET("Account.svc/update-profile")
    Call<ApiResponse> submitDetails(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sh_fname") String shFname,
            @Query("sh_lname") String shLname,
            @Query("sh_dob") String shDob,
            @Query("sh_lgid") String shLgid,
            @Query("app_id") String appId
    );

    /**
     * Saves five selections in one request for the given sh_id: pm_id, ba_id, ssbillcycle, sa_id
     * and sm_id.
     */
    @GET("Account.svc/save-previews-settings")
    Call<ApiResponse> submitFull(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pm_id") String pmId,
            @Query("ba_id") String baId,
            @Query("ssbillcycle") String ssbillcycle,
            @Query("sa_id") String saId,
            @Query("sm_id") String smId,
            @Query("app_id") String appId
    );

    /**
     * Sends sh_lgid with old_sh_lgid and sh_lgid_confirm, the sh_pass pair and three email flags
     * in one query string. Nothing in this interface compares the paired values.
     */
    @GET("Account.svc/manage-profile")
    Call<ApiResponse> submitExtended(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sh_fname") String shFname,
            @Query("sh_lname") String shLname,
            @Query("sh_dob") String shDob,
            @Query("sh_lgid") String shLgid,
            @Query("sh_lgid_confirm") String shLgidConfirm,
            @Query("sh_pass") String shPass,
            @Query("sh_pass_confirm") String shPassConfirm,
            @Query("birthday_coupon_email") String birthdayCouponEmail,
            @Query("sh_sendmarketingemail") String shSendmarketingemail,
            @Query("sh_sendtrckinfoemail") String shSendtrckinfoemail,
            @Query("old_sh_lgid") String oldShLgid,
            @Query("action") String action,
            @Query("app_id") String appId
    );
}
