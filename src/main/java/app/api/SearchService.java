/*
 * Runs catalogue searches against SearchApi: a full multi-field search, a search by a single term
 * and a title search with an offset. Each method builds a new client through ApiClientFactory,
 * puts the encrypted search key and the two account passwords before its own arguments, appends
 * AppConstants.shopperEmail, and enqueues the call. The outcome goes only to the MutableLiveData
 * the caller passes in.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;

import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.SearchApi;

public class SearchService {

    /**
     * Every filter is a string, and the 28 arguments after listener are positional, so each caller
     * must supply all of them in this order, from pageNum to newseries.
     */
    public void search(final MutableLiveData<ApiResponse> listener, String pageNum, String pageSize, String series, String title,
                       String issueFrom, String issueTo, String yearFrom, String yearTo, String upcSku, String type, String type2,
                       String creatorType, String creator, String void1, String publisher, String finalSale, String noGraded, String bundle,
                       String allow18, String searchType, String cover, String sortField, String sortOrder, String void2, String fixup,
                       String category, String haveit, String newseries) {
        SearchApi service = new ApiClientFactory().createClient().create(SearchApi.class);
        // The request carries 32 arguments: the encrypted key, the two passwords, the 28 caller
        // values in declared order and the shopper email. Inserting or dropping one here without
        // the same change in SearchApi shifts every later value into the wrong field.
        Call<ApiResponse> call = service.search(CipherUtil.encrypt("YOUR_SEARCH_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, pageNum, pageSize, series,
                title, issueFrom, issueTo, yearFrom, yearTo, upcSku, type, type2, creatorType, creator, void1, publisher, finalSale,
                noGraded, bundle, allow18, searchType, cover, sortField, sortOrder, void2, fixup, category, haveit, newseries, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // For a non-2xx status the body is null, and that null is passed to listener.
                listener.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures are printed, and null is passed to listener as for a non-2xx status.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * Only one free-text term is sent, with no paging arguments.
     */
    public void searchByTerm(final MutableLiveData<ApiResponse> listener, String searchterm) {
        SearchApi service = new ApiClientFactory().createClient().create(SearchApi.class);
        Call<ApiResponse> call = service.searchByTerm(CipherUtil.encrypt("YOUR_SEARCH_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, searchterm, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                listener.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // Each call posts once, whether it succeeds or fails, so an observer can treat any
                // value, null included, as the end of the request.
                listener.postValue(null);
            }
        });
    }

    /**
     * offset is the paging argument for title searches and follows the title as a string.
     */
    public void searchByTitle(final MutableLiveData<ApiResponse> listener, String title, String offset) {
        SearchApi service = new ApiClientFactory().createClient().create(SearchApi.class);
        Call<ApiResponse> call = service.searchByTitle(CipherUtil.encrypt("YOUR_SEARCH_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, title, offset, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                listener.postValue(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // A failed title search posts null, so observers must handle null here too.
                listener.postValue(null);
            }
        });
    }
}
