/*
 * Forwards category requests to CategoryShippingApi and returns the holder each call fills,
 * keeping only the newest one per method.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.CategoryShippingApi;

/**
 * Category pages and best-seller categories.
 * Each call gets a fresh holder, filled by a new CategoryShippingApi.
 */
public class StoryViewModel extends ViewModel {
    /**
     * Replaced by their methods before first use.
     */
    private MutableLiveData<ApiResponse> loadStoryByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadStoryListResult = new MutableLiveData<>();

    /**
     * The page name is passed to fetchCategoryShipping as given, together with the shopper id.
     */
    public LiveData<ApiResponse> loadStoryById(String shopperId, String pageName) {
        loadStoryByIdResult = new MutableLiveData<>();
        new CategoryShippingApi().fetchCategoryShipping(loadStoryByIdResult, shopperId, pageName);
        return loadStoryByIdResult;
    }

    /**
     * Takes only the shopper id; updateCategoryShipping gets no page name.
     */
    public LiveData<ApiResponse> loadStoryList(String shopperId) {
        loadStoryListResult = new MutableLiveData<>();
        new CategoryShippingApi().updateCategoryShipping(loadStoryListResult, shopperId);
        return loadStoryListResult;
    }
}
