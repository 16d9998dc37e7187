/*
 * Four request methods share one shape: each replaces its own field with a new holder, hands that
 * holder to ProductPagesApi with the caller's arguments, and returns it. Because the field is
 * overwritten, a second call leaves the first returned LiveData detached from the ViewModel.
 * Observers must switch to the newest return value to see the newer result.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ProductPagesApi;

/**
 * Store information pages (shipping info, privacy policy, in-store pickup, FAQ).
 * Each call gets a fresh holder, filled by a new ProductPagesApi.
 */
public class InfoViewModel extends ViewModel {
    /**
     * These initial holders are replaced on the first call to the matching method and are never
     * returned themselves.
     */
    private MutableLiveData<ApiResponse> loadProcessByTokenResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadProcessByKeyResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadProcessByCodeResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadProcessByIdPairResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadProcessByToken(String shopperId) {
        loadProcessByTokenResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageByCode(loadProcessByTokenResult, shopperId);
        return loadProcessByTokenResult;
    }

    public LiveData<ApiResponse> loadProcessByKey(String shopperId) {
        loadProcessByKeyResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageBySlug(loadProcessByKeyResult, shopperId);
        return loadProcessByKeyResult;
    }

    public LiveData<ApiResponse> loadProcessByCode(String shopperId) {
        loadProcessByCodeResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageById(loadProcessByCodeResult, shopperId);
        return loadProcessByCodeResult;
    }

    /**
     * Passes sectionName as a second argument after shopperId; this is the only method here that
     * forwards two values.
     */
    public LiveData<ApiResponse> loadProcessByIdPair(String shopperId, String sectionName) {
        loadProcessByIdPairResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageWithFilter(loadProcessByIdPairResult, shopperId, sectionName);
        return loadProcessByIdPairResult;
    }
}
