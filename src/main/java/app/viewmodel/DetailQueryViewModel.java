package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.WeeklyReleaseService;
import app.api.ApiResponse;

public class DetailQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> listResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> filtersResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultE = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultF = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultG = new MutableLiveData<>();

    public LiveData<ApiResponse> loadFilters(String releaseDate, String shopperId) {
        // A fresh holder per call keeps one request's result from reaching observers of another.
        // shopperId is passed through unchanged.
        filtersResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleasesByDate(filtersResult, releaseDate, shopperId);
        return filtersResult;
    }

    /**
     * Six Strings are forwarded by position to getWeeklyReleases. pageSize is passed as text and
     * is not parsed here.
     */
    public LiveData<ApiResponse> loadList(String categoryId, String releaseDate, String shopperId,
            String sortBy, String currentPage, String pageSize) {
        listResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleases(listResult, categoryId, releaseDate, shopperId, sortBy, currentPage, pageSize);
        return listResult;
    }
}
