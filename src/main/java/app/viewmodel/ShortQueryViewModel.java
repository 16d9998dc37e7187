package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ShippingMethodService;
import app.api.ApiResponse;

public class ShortQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> spareResultC = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> shippingDetailsResult = new MutableLiveData<>();

    /**
     * Each call returns a new LiveData, and only the latest one is kept in shippingDetailsResult. The three
     * Strings go to getShippingMethods in this order.
     */
    public LiveData<ApiResponse> loadShippingMethodDetails(String regShippingMethodId, String mbShippingMethodId, String preShippingMethodId) {
        shippingDetailsResult = new MutableLiveData<>();
        new ShippingMethodService().getShippingMethods(shippingDetailsResult, regShippingMethodId, mbShippingMethodId, preShippingMethodId);
        return shippingDetailsResult;
    }
}
