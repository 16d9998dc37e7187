package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.PreviewsApi;
import app.api.ApiResponse;

/**
 * Each call gets a fresh MutableLiveData, which is filled by a new PreviewsApi. Each field keeps
 * only the latest holder for its query.
 */
public class ItemQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> gammaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> epsilonResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> betaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> defaultResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultH = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> zetaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> deltaResult = new MutableLiveData<>();

    public LiveData<ApiResponse> queryZeta(String previewId) {
        // The holder kept here is deltaResult. zetaResult is the one queryEpsilon writes.
        deltaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByPublisher(deltaResult, previewId);
        return deltaResult;
    }

    public LiveData<ApiResponse> queryEta(String filter) {
        epsilonResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByPublisher(epsilonResult, filter);
        return epsilonResult;
    }

    public LiveData<ApiResponse> queryEpsilon(String endDate) {
        // zetaResult is set here, not in queryZeta.
        zetaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByDate(zetaResult, endDate);
        return zetaResult;
    }

    public LiveData<ApiResponse> queryBeta(String startDate, String endDate) {
        betaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByCategory(betaResult, startDate, endDate);
        return betaResult;
    }

    /**
     * Seven String arguments are forwarded by position to loadPreviewsByRange.
     */
    public LiveData<ApiResponse> queryAlpha(String startDate, String endDate, String lastKey, String direction,
            String defaultInt, String creatorId, String category) {
        alphaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsPage(alphaResult, startDate, endDate, lastKey, direction, defaultInt, creatorId, category);
        return alphaResult;
    }

    /**
     * This query takes no arguments, but repeated calls still create separate holders, so each
     * caller observes only its own request.
     */
    public LiveData<ApiResponse> queryDefault() {
        defaultResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsLatest(defaultResult);
        return defaultResult;
    }

    public LiveData<ApiResponse> queryGamma(String searchQuery, String userType) {
        gammaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByTitle(gammaResult, searchQuery, userType);
        return gammaResult;
    }

    public LiveData<ApiResponse> queryDelta(String shopperId) {
        zetaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewById(zetaResult, shopperId);
        return zetaResult;
    }

    public LiveData<ApiResponse> getPreviewsSettings(String shopperId) {
        spareResultH = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByDate(spareResultH, shopperId);
        return spareResultH;
    }

    public LiveData<ApiResponse> getOrderDetail(String shopperId, String orderId) {
        gammaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByTitle(gammaResult, shopperId, orderId);
        return gammaResult;
    }
}
