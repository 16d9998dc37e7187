package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ComicsDatesApi;

/**
 * Release dates for the weekly releases page.
 * Each call gets a fresh holder, filled by a new ComicsDatesApi.
 */
public class FeaturedViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> loadFeaturedResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadFeatured() {
        loadFeaturedResult = new MutableLiveData<>();
        new ComicsDatesApi().fetchComicsDates(loadFeaturedResult);
        return loadFeaturedResult;
    }
}
