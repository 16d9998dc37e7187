package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.WeeklyReleaseService;
import app.api.ApiResponse;

public class DetailQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> betaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultE = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultF = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultG = new MutableLiveData<>();

    public LiveData<ApiResponse> queryBeta(String storeName, String lastKey) {
        // A fresh holder per call keeps one request's result from reaching observers of another.
        // lastKey is passed through unchanged.
        betaResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleasesByDate(betaResult, storeName, lastKey);
        return betaResult;
    }

    /**
     * Six Strings are forwarded by position to getWeeklyReleases. limitStr is passed as text and
     * is not parsed here.
     */
    public LiveData<ApiResponse> queryAlpha(String displayName, String message, String timestamp,
            String releasingThisWeek, String relatedItemId, String limitStr) {
        alphaResult = new MutableLiveData<>();
        new WeeklyReleaseService().getWeeklyReleases(alphaResult, displayName, message, timestamp, releasingThisWeek, relatedItemId, limitStr);
        return alphaResult;
    }
}
