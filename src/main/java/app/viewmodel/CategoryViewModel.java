/*
 * Each method makes a new MutableLiveData, passes it to a new SearchService call and returns it
 * for the caller to observe. Both search overloads store into searchResult, so whichever ran last
 * owns the field. Observers of an earlier holder stay attached only to that call's holder.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.SearchService;

/**
 * Product search, search suggestions and search departments.
 * Each call gets a fresh holder, filled by a new SearchService.
 */
public class CategoryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> searchResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getSearchCategoriesResult = new MutableLiveData<>();

    /**
     * All 28 filters are Strings passed straight through in the same order, so a caller that swaps
     * two of them gets no compile error.
     */
    public LiveData<ApiResponse> search(String shopperId, String query, String pageSize, String pageNumber, String category, String subCategory, String manufacturer, String startPrice, String endPrice, String showPreviews, String artist, String writer, String showOS, String sortBy, String startDate, String endDate, String startDiscount, String endDiscount, String releaseYear, String series, String genre, String cfr, String seriesTitle, String relatedTitles, String clr, String ustmp, String productIds, String productCondition) {
        searchResult = new MutableLiveData<>();
        new SearchService().search(searchResult, shopperId, query, pageSize, pageNumber, category, subCategory, manufacturer, startPrice, endPrice, showPreviews, artist, writer, showOS, sortBy, startDate, endDate, startDiscount, endDiscount, releaseYear, series, genre, cfr, seriesTitle, relatedTitles, clr, ustmp, productIds, productCondition);
        return searchResult;
    }

    /**
     * Title search starting from the given offset.
     */
    public LiveData<ApiResponse> search(String title, String offset) {
        searchResult = new MutableLiveData<>();
        new SearchService().searchByTitle(searchResult, title, offset);
        return searchResult;
    }

    /**
     * Fetches the department list through searchByTerm, using only the shopper id.
     */
    public LiveData<ApiResponse> getSearchCategories(String shopperId) {
        getSearchCategoriesResult = new MutableLiveData<>();
        new SearchService().searchByTerm(getSearchCategoriesResult, shopperId);
        return getSearchCategoriesResult;
    }
}
