/*
 * Declares two Retrofit GET calls under the newsletter service path, both keyed by sh_id and
 * sh_lgid. One loads and one subscribes, and each returns an ApiResponse Call.
 */
package shop.api;

import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsletterApi {

    @GET("acmenewsletter.svc/load-all")
    Call<ApiResponse> loadAll(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sh_lgid") String shLgid,
            @Query("app_id") String appId
    );

    /**
     * sh_lgid and sh_lgid_confirm are separate arguments, and nothing here checks that they match.
     * nlList is a single String, so any list of newsletters must be joined before the call.
     */
    @GET("acmenewsletter.svc/subscribe-nl")
    Call<ApiResponse> subscribe(
            @Query("apiKey") String apiKey,
            @Query("mtUser") String mtUser,
            @Query("mtPass") String mtPass,
            @Query("sh_id") String shId,
            @Query("sh_lgid") String shLgid,
            @Query("sh_lgid_confirm") String shLgidConfirm,
            @Query("sh_fname") String shFname,
            @Query("sh_lname") String shLname,
            @Query("nlList") String nlList,
            @Query("app_id") String appId
    );
}
