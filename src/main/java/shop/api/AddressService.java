/*
 * Declares Retrofit GET calls on the Address.svc endpoints that list, load, act on and save
 * addresses for an sh_id. Each method only builds a Call. Nothing is sent until the caller runs
 * execute() or enqueue(), and a Call runs once, so a retry needs clone(). Every request carries
 * apiKey, mtUser, mtPass and app_id, and every value goes as text in the query string.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AddressService {

    /**
     * Loads the list for sh_id filtered by sa_type. Retrofit leaves out any query parameter whose
     * value is null, so passing null for sa_type sends no filter at all.
     */
    @GET("Address.svc/load-list")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sa_type") String saType,
            @Query("app_id") String appId
    );

    @GET("Address.svc/load-by-id")
    Call<ApiResponse> update(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sa_id") String saId,
            @Query("app_id") String appId
    );

    /**
     * Sends an action string against one sa_id, together with sa_type, on the Address.svc/action
     * path.
     */
    @GET("Address.svc/action")
    Call<ApiResponse> save(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sa_id") String saId,
            @Query("sa_type") String saType,
            @Query("action") String action,
            @Query("app_id") String appId
    );

    /**
     * Sends every address field in the query string of one GET, including is_default and the
     * delivery instructions, and Retrofit URL-encodes each value.
     */
    @GET("Address.svc/save")
    Call<ApiResponse> saveExtended(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sa_id") String saId,
            @Query("action") String action,
            @Query("sa_desc") String saDesc,
            @Query("sa_fname") String saFname,
            @Query("sa_lname") String saLname,
            @Query("sa_cmpny") String saCmpny,
            @Query("sa_addr1") String saAddr1,
            @Query("sa_addr2") String saAddr2,
            @Query("sa_city") String saCity,
            @Query("sa_state") String saState,
            @Query("sa_zip") String saZip,
            @Query("sa_cntry") String saCntry,
            @Query("sa_phone1") String saPhone1,
            @Query("is_default") String isDefault,
            @Query("sa_delivery_instructions") String saDeliveryInstructions,
            @Query("app_id") String appId
    );
}
