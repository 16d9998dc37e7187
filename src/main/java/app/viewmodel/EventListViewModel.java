package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ShippingMethodApi;

/**
 * Landing pages by name.
 * Each call gets a fresh holder, filled by a new ShippingMethodApi.
 */
public class EventListViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> loadEventListByRangeResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadEventListByRange(String shopperId, String pageName) {
        loadEventListByRangeResult = new MutableLiveData<>();
        new ShippingMethodApi().fetchShippingMethods(loadEventListByRangeResult, shopperId, pageName);
        return loadEventListByRangeResult;
    }
}
