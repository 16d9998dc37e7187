/*
 * Declares Retrofit GET calls under GC.svc, each taking sh_id after the common keys and returning
 * an ApiResponse Call. Two of them read by shopper alone, one saves a gift card from many fields,
 * and two send a gc_num together with a gc_pin.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GiftCardApi {

    @GET("GC.svc/load-by-shopper")
    Call<ApiResponse> loadByShopper(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("GC.svc/load-page-data")
    Call<ApiResponse> loadPageData(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Amount, quantity and delivery date are all Strings, so the caller formats them: a quantity
     * of 2 goes as "2". A null receiver_email or receiver_sa_id is left out of the URL by Retrofit
     * instead of being sent empty. The interface does not require either one to be set.
     */
    @GET("GC.svc/Save")
    Call<ApiResponse> save(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("delivery_type") String deliveryType,
            @Query("design_id") String designId,
            @Query("gc_amount") String gcAmount,
            @Query("gc_qty") String gcQty,
            @Query("sender_name") String senderName,
            @Query("sender_message") String senderMessage,
            @Query("delivery_date") String deliveryDate,
            @Query("receiver_email") String receiverEmail,
            @Query("receiver_sa_id") String receiverSaId,
            @Query("app_id") String appId
    );

    /**
     * Takes the same gc_num and gc_pin arguments, in the same order, as claimGiftCard; only the
     * path differs. A caller can switch between the two without changing its arguments.
     */
    @GET("GC.svc/assign-to-shopper")
    Call<ApiResponse> assignToShopper(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("gc_num") String gcNum,
            @Query("gc_pin") String gcPin,
            @Query("app_id") String appId
    );

    @GET("GC.svc/gc-claim")
    Call<ApiResponse> claimGiftCard(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("gc_num") String gcNum,
            @Query("gc_pin") String gcPin,
            @Query("app_id") String appId
    );
}
