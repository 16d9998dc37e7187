/*
 * Declares Retrofit GET calls on Search.svc for a filtered product search, the search categories
 * and title suggestions. The search takes every filter as its own query parameter. One method
 * therefore covers any combination of filters, with null passed for those not in use, since
 * Retrofit omits null parameters.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * pageSize and pageNumber are strings like the rest; for example, pageSize "20" with
     * pageNumber "3" goes out as pageSize=20&pageNumber=3. No filter is checked or combined here
     * before sending.
     */
    @GET("Search.svc/search")
    Call<ApiResponse> search(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("q") String q,
            @Query("pageSize") String pageSize,
            @Query("pageNumber") String pageNumber,
            @Query("cat") String cat,
            @Query("scat") String scat,
            @Query("mn") String mn,
            @Query("sp") String sp,
            @Query("ep") String ep,
            @Query("rel") String rel,
            @Query("art") String art,
            @Query("wrt") String wrt,
            @Query("os") String os,
            @Query("sb") String sb,
            @Query("sd") String sd,
            @Query("ed") String ed,
            @Query("sdisc") String sdisc,
            @Query("edisc") String edisc,
            @Query("di") String di,
            @Query("si") String si,
            @Query("genre") String genre,
            @Query("cfr") String cfr,
            @Query("nt") String nt,
            @Query("rt") String rt,
            @Query("clr") String clr,
            @Query("ustmp") String ustmp,
            @Query("prids") String prids,
            @Query("pr_condition") String prCondition,
            @Query("app_id") String appId
    );

    @GET("Search.svc/load-categories")
    Call<ApiResponse> searchByTerm(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );

    /**
     * Unlike the other two calls, this one sends no sh_id. Only title and offset go with the
     * shared credentials and app_id.
     */
    @GET("Search.svc/suggestions")
    Call<ApiResponse> searchByTitle(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("title") String title,
            @Query("offset") String offset,
            @Query("app_id") String appId
    );
}
