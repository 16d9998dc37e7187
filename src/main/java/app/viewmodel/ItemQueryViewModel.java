/*
 * Wraps preview requests: each method creates a new MutableLiveData, assigns it to a field, passes
 * it with the caller's Strings to a new PreviewsApi instance, and returns it. The methods overlap
 * in two places. loadUnprocessedTitles and queryEta both call loadPreviewsByPublisher with one
 * String, and getPreviewsSettings and loadUnprocessedOrders both write zetaResult. Nothing reads
 * the fields back, so the returned LiveData is the only way to see a call's result.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.PreviewsApi;
import app.api.ApiResponse;

public class ItemQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> orderDetailResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> epsilonResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> previewsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> filtersResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> defaultResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultH = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> zetaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> unprocessedTitlesResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadUnprocessedTitles(String shopperId) {
        // The holder kept here is unprocessedTitlesResult. zetaResult is the one getPreviewsSettings writes.
        unprocessedTitlesResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByPublisher(unprocessedTitlesResult, shopperId);
        return unprocessedTitlesResult;
    }

    /**
     * This sends the same request as loadUnprocessedTitles, but the argument is filter and the
     * holder lives in epsilonResult, so the two calls never share an observer.
     */
    public LiveData<ApiResponse> queryEta(String filter) {
        epsilonResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByPublisher(epsilonResult, filter);
        return epsilonResult;
    }

    public LiveData<ApiResponse> getPreviewsSettings(String shopperId) {
        // zetaResult is set here, not in loadUnprocessedTitles.
        zetaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByDate(zetaResult, shopperId);
        return zetaResult;
    }

    public LiveData<ApiResponse> loadFilters(String shopperId, String previewCode) {
        filtersResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByCategory(filtersResult, shopperId, previewCode);
        return filtersResult;
    }

    /**
     * Seven String arguments are forwarded by position to loadPreviewsPage.
     */
    public LiveData<ApiResponse> loadPreviews(String shopperId, String category, String previewCode, String previewSwitch,
            String sortBy, String currentPage, String pageSize) {
        previewsResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsPage(previewsResult, shopperId, category, previewCode, previewSwitch, sortBy, currentPage, pageSize);
        return previewsResult;
    }

    /**
     * Takes no arguments, and loadPreviewsLatest receives only the holder.
     */
    public LiveData<ApiResponse> queryDefault() {
        defaultResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsLatest(defaultResult);
        return defaultResult;
    }

    /**
     * Shares zetaResult with getPreviewsSettings. If getPreviewsSettings runs first and then this
     * method, the field ends up on this method's holder, while the LiveData that
     * getPreviewsSettings returned still gets only the settings result.
     */
    public LiveData<ApiResponse> loadUnprocessedOrders(String shopperId) {
        zetaResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewById(zetaResult, shopperId);
        return zetaResult;
    }

    /**
     * orderId goes to loadPreviewsByTitle as its second String, after shopperId.
     */
    public LiveData<ApiResponse> getOrderDetail(String shopperId, String orderId) {
        orderDetailResult = new MutableLiveData<>();
        new PreviewsApi().loadPreviewsByTitle(orderDetailResult, shopperId, orderId);
        return orderDetailResult;
    }
}
