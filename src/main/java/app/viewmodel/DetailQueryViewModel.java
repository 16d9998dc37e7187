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

    public LiveData<ApiResponse> queryBeta(String storeName, String lastKey) {
        // A fresh holder per call keeps one request's result from reaching observers of another.
        // lastKey is passed through unchanged.
        filtersResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleasesByDate(filtersResult, storeName, lastKey);
        return filtersResult;
    }

    /**
     * Six Strings are forwarded by position to getWeeklyReleases. limitStr is passed as text and
     * is not parsed here.
     */
    public LiveData<ApiResponse> queryAlpha(String displayName, String message, String timestamp,
            String releasingThisWeek, String relatedItemId, String limitStr) {
        listResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleases(listResult, displayName, message, timestamp, releasingThisWeek, relatedItemId, limitStr);
        return listResult;
    }
}
