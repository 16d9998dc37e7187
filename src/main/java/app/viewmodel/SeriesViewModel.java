/*
 * Maps account balance requests onto two AccountApi calls, each taking only the shopper id, and
 * returns the holder given to the call. Fields keep the newest holder per method; there is no
 * shared state or call order.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.AccountApi;

/**
 * Account balance: the balance page and saving the balance into the cart.
 * Each call gets a fresh holder, filled by a new AccountApi.
 */
public class SeriesViewModel extends ViewModel {
    /**
     * Each is replaced on every call; no method reads another method's field.
     */
    private MutableLiveData<ApiResponse> loadSeriesByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadSeriesByTitleResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadSeriesByYearResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> saveAbCartResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> saveCartResult = new MutableLiveData<>();

    /**
     * loadSeriesByTitle makes this identical fetchAccountSettings call; the two return separate
     * holders.
     */
    public LiveData<ApiResponse> loadSeriesById(String shopperId) {
        loadSeriesByIdResult = new MutableLiveData<>();
        new AccountApi().fetchAccountSettings(loadSeriesByIdResult, shopperId);
        return loadSeriesByIdResult;
    }

    public LiveData<ApiResponse> loadSeriesByTitle(String shopperId) {
        loadSeriesByTitleResult = new MutableLiveData<>();
        new AccountApi().fetchAccountSettings(loadSeriesByTitleResult, shopperId);
        return loadSeriesByTitleResult;
    }

    /**
     * loadSeriesByYear, saveAbCart and saveCart all send the same saveAccountSettings request with
     * just the shopper id, so each call reaches the API again rather than sharing one result.
     */
    public LiveData<ApiResponse> loadSeriesByYear(String shopperId) {
        loadSeriesByYearResult = new MutableLiveData<>();
        new AccountApi().saveAccountSettings(loadSeriesByYearResult, shopperId);
        return loadSeriesByYearResult;
    }

    public LiveData<ApiResponse> saveAbCart(String shopperId) {
        saveAbCartResult = new MutableLiveData<>();
        new AccountApi().saveAccountSettings(saveAbCartResult, shopperId);
        return saveAbCartResult;
    }

    public LiveData<ApiResponse> saveCart(String shopperId) {
        saveCartResult = new MutableLiveData<>();
        new AccountApi().saveAccountSettings(saveCartResult, shopperId);
        return saveCartResult;
    }
}
