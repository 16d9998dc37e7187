/*
 * Declares Retrofit GET calls on CreditCard.svc for one shopper's stored payment methods. They
 * load one method by pm_id, load the list, load the options, run an action on a pm_id and save
 * card details. The Java method names and the paths line up differently, so pick a method by its
 * @GET path. Each call returns an unsent Call carrying the shared apiKey, mtUser, mtPass, sh_id
 * and app_id.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CreditCardService {

    @GET("CreditCard.svc/load-by-id")
    Call<ApiResponse> create(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pm_id") String pmId,
            @Query("app_id") String appId
    );

    @GET("CreditCard.svc/load-list")
    Call<ApiResponse> update(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("CreditCard.svc/load-options")
    Call<ApiResponse> delete(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    @GET("CreditCard.svc/action")
    Call<ApiResponse> get(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pm_id") String pmId,
            @Query("action") String action,
            @Query("app_id") String appId
    );

    /**
     * Puts the holder's first and last name, the card type, the card number and the expiry month
     * and year into the query string of a GET, each as a string.
     */
    @GET("CreditCard.svc/save")
    Call<ApiResponse> getDetails(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("pm_id") String pmId,
            @Query("first_name") String firstName,
            @Query("last_name") String lastName,
            @Query("pm_cardtype") String pmCardtype,
            @Query("pm_cardnum") String pmCardnum,
            @Query("pm_expmnth") String pmExpmnth,
            @Query("pm_expyear") String pmExpyear,
            @Query("app_id") String appId
    );
}
