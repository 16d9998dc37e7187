package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.StatesService;
import app.api.ApiResponse;

public class SingleQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> statesResult = new MutableLiveData<>();

    /**
     * countryId stays a String and is not parsed here. Each call gets its own holder.
     */
    public LiveData<ApiResponse> loadStates(String countryId) {
        statesResult = new MutableLiveData<>();
        new StatesService().getStates(statesResult, countryId);
        return statesResult;
    }
}
