/*
 * Declares two Retrofit GET calls on WeeklyRelease.svc: a sorted, paged list of releases for a
 * wdate and cg_id, and the filters for a wdate.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeeklyReleaseApi {

    /**
     * currentpage and pagesize are sent as text, so page 2 of 25 goes out as
     * currentpage=2&pagesize=25.
     */
    @GET("WeeklyRelease.svc/load-list")
    Call<ApiResponse> getWeeklyReleases(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("cg_id") String cgId,
            @Query("wdate") String wdate,
            @Query("sh_id") String shId,
            @Query("sortby") String sortby,
            @Query("currentpage") String currentpage,
            @Query("pagesize") String pagesize,
            @Query("app_id") String appId
    );

    @GET("WeeklyRelease.svc/load-filters")
    Call<ApiResponse> getWeeklyReleasesByDate(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("wdate") String wdate,
            @Query("sh_id") String shId,
            @Query("app_id") String appId
    );
}
