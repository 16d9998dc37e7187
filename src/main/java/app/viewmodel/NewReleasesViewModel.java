/*
 * Both methods make the identical fetchCountries call with no arguments, each into its own new
 * holder that it returns.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.CountryApi;

/**
 * The country list.
 * Each call gets a fresh holder, filled by a new CountryApi.
 */
public class NewReleasesViewModel extends ViewModel {
    /**
     * Only the holder of the latest call is kept; the field is not read elsewhere.
     */
    private MutableLiveData<ApiResponse> getCountryListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadNewReleasesResult = new MutableLiveData<>();

    public LiveData<ApiResponse> getCountryList() {
        getCountryListResult = new MutableLiveData<>();
        new CountryApi().fetchCountries(getCountryListResult);
        return getCountryListResult;
    }

    /**
     * Same request as getCountryList; observers of one never receive the other's result.
     */
    public LiveData<ApiResponse> loadNewReleases() {
        loadNewReleasesResult = new MutableLiveData<>();
        new CountryApi().fetchCountries(loadNewReleasesResult);
        return loadNewReleasesResult;
    }
}
