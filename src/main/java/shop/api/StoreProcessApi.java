/*
 * Declares the Retrofit GET calls under the store process service path: menu, login, registration,
 * devices, notifications, store detail, and content pages such as the FAQ and privacy policy.
 * Login, registration, device and notification calls send sh_lgid, and the page and content calls
 * send sh_id. loadSocialLogin sends neither, and loadMenu and loadStoreDetail take no shopper key.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StoreProcessApi {

    /**
     * Sends only the common keys, so every caller builds the same request.
     */
    @GET("AcmeProcess.svc/load-menu")
    Call<ApiResponse> loadMenu(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("app_id") String appId
    );

    /**
     * Takes sh_lgid and sh_pass rather than sh_id. A null for either one is left out of the URL
     * instead of being sent empty.
     */
    @GET("AcmeProcess.svc/load-login")
    Call<ApiResponse> loadLogin(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("sh_pass") String shPass,
            @Query("app_id") String appId
    );

    /**
     * plateform is the exact query key as spelled. Renaming the Java parameter changes nothing on
     * the wire, but editing the annotation string changes the key the server receives.
     */
    @GET("AcmeProcess.svc/load-all-notification-types")
    Call<ApiResponse> loadAllNotificationTypes(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("plateform") String plateform,
            @Query("app_id") String appId
    );

    /**
     * The only method here that sends store_id, and it sends no shopper key.
     */
    @GET("AcmeProcess.svc/load-store-detail")
    Call<ApiResponse> loadStoreDetail(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("store_id") String storeId,
            @Query("app_id") String appId
    );

    /**
     * notification_status and isDeleted are Strings, so any boolean flag must be converted by the
     * caller. The interface does not fix their allowed values.
     */
    @GET("AcmeProcess.svc/notification-save")
    Call<ApiResponse> saveNotification(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("notification_type_id") String notificationTypeId,
            @Query("notification_status") String notificationStatus,
            @Query("isDeleted") String isDeleted,
            @Query("plateform") String plateform,
            @Query("app_id") String appId
    );

    /**
     * pgn and rvl are passed through as given. loadHomeData sends pgn as well but not rvl.
     */
    @GET("AcmeProcess.svc/load-page-data-vr1")
    Call<ApiResponse> loadPageDataVr1(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pgn") String pgn,
            @Query("rvl") String rvl,
            @Query("app_id") String appId
    );

    /**
     * Its 20 String parameters mix sh_ shopper keys with sa_ address keys, and sa_cntry and
     * sa_state come after sh_pass_confirm rather than with the other address fields. The two
     * confirm pairs are separate arguments that nothing here compares. A null optional field such
     * as sa_addr2 is omitted from the URL.
     */
    @GET("AcmeProcess.svc/register-shopper")
    Call<ApiResponse> registerShopper(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("sh_lgid_confirm") String shLgidConfirm,
            @Query("sa_desc") String saDesc,
            @Query("sh_fname") String shFname,
            @Query("sh_lname") String shLname,
            @Query("sh_dob") String shDob,
            @Query("sa_cmpny") String saCmpny,
            @Query("sa_addr1") String saAddr1,
            @Query("sa_addr2") String saAddr2,
            @Query("sa_city") String saCity,
            @Query("sa_zip") String saZip,
            @Query("sa_phone1") String saPhone1,
            @Query("sh_pass") String shPass,
            @Query("sh_pass_confirm") String shPassConfirm,
            @Query("sa_cntry") String saCntry,
            @Query("sa_state") String saState,
            @Query("app_id") String appId
    );

    @GET("AcmeProcess.svc/load-shipping-info")
    Call<ApiResponse> loadShippingInfo(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("AcmeProcess.svc/load-home-data")
    Call<ApiResponse> loadHomeData(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pgn") String pgn,
            @Query("app_id") String appId
    );

    /**
     * Identifies the shopper through social_account_name, email, access_token and userid instead
     * of sh_lgid or sh_id. sh_dob is the only shopper key it shares with registerShopper.
     */
    @GET("AcmeProcess.svc/load-social-login")
    Call<ApiResponse> loadSocialLogin(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("social_account_name") String socialAccountName,
            @Query("email") String email,
            @Query("access_token") String accessToken,
            @Query("userid") String userid,
            @Query("sh_dob") String shDob,
            @Query("app_id") String appId
    );

    /**
     * The Java names deviceId and deviceIsoVersion map to the keys deviceID and deviceISOVersion,
     * because the annotation strings, not the parameter names, set what is sent.
     * push_notification_settings and is_display_message are plain Strings.
     */
    @GET("AcmeProcess.svc/register-device")
    Call<ApiResponse> registerDevice(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("deviceID") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceISOVersion") String deviceIsoVersion,
            @Query("is_display_message") String isDisplayMessage,
            @Query("display_message") String displayMessage,
            @Query("push_notification_settings") String pushNotificationSettings,
            @Query("app_id") String appId
    );

    @GET("AcmeProcess.svc/load-privacy-policy")
    Call<ApiResponse> loadPrivacyPolicy(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("AcmeProcess.svc/load-instore-pickup")
    Call<ApiResponse> loadInstorePickup(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Adds section_name to the sh_id key used by the other content loads.
     */
    @GET("AcmeProcess.svc/load-faq")
    Call<ApiResponse> loadFaq(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("section_name") String sectionName,
            @Query("app_id") String appId
    );

    /**
     * Shares sh_lgid, plateform and notification_type_id with saveNotification and adds operation,
     * whose values this interface does not fix.
     */
    @GET("AcmeProcess.svc/notification-load-unread")
    Call<ApiResponse> notificationLoadUnread(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_lgid") String shLgid,
            @Query("plateform") String plateform,
            @Query("operation") String operation,
            @Query("notification_type_id") String notificationTypeId,
            @Query("app_id") String appId
    );
}
