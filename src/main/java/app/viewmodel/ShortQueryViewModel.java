package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ShippingMethodService;
import app.api.ApiResponse;

public class ShortQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> spareResultC = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();

    /**
     * Each call returns a new LiveData, and only the latest one is kept in alphaResult. The three
     * Strings go to getShippingMethods in this order.
     */
    public LiveData<ApiResponse> queryAlpha(String displayName, String message, String timestamp) {
        alphaResult = new MutableLiveData<>();
        new ShippingMethodService().getShippingMethods(alphaResult, displayName, message, timestamp);
        return alphaResult;
    }
}
