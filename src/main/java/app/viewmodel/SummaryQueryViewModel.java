package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.WishListService;
import app.api.ApiResponse;

/**
 * Each query has its own holder, which is replaced on every call and filled by a new
 * WishListService.
 */
public class SummaryQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> gammaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> epsilonResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> betaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> deltaResult = new MutableLiveData<>();

    public LiveData<ApiResponse> queryDelta(String subjectType) {
        deltaResult = new MutableLiveData<>();
        new WishListService().getWishListByUser(deltaResult, subjectType);
        return deltaResult;
    }

    public LiveData<ApiResponse> queryEpsilon(String storeName) {
        epsilonResult = new MutableLiveData<>();
        new WishListService().getWishListByStore(epsilonResult, storeName);
        return epsilonResult;
    }

    /**
     * startDate and endDate are passed in that order, with no check that one comes before the
     * other.
     */
    public LiveData<ApiResponse> queryBeta(String startDate, String endDate) {
        betaResult = new MutableLiveData<>();
        new WishListService().getWishListShippingForRange(betaResult, startDate, endDate);
        return betaResult;
    }

    /**
     * Six Strings are forwarded by position. shippingDate and defaultInt are not parsed or checked
     * here, so any text reaches the service as it is.
     */
    public LiveData<ApiResponse> queryGamma(String displayName, String message, String shippingDate,
            String categoryFilter, String statusFilter, String defaultInt) {
        gammaResult = new MutableLiveData<>();
        new WishListService().getWishListShippingWithFilters(gammaResult, displayName, message, shippingDate, categoryFilter, statusFilter, defaultInt);
        return gammaResult;
    }

    public LiveData<ApiResponse> queryAlpha(String displayName, String message, String shippingDate) {
        alphaResult = new MutableLiveData<>();
        new WishListService().getWishListShipping(alphaResult, displayName, message, shippingDate);
        return alphaResult;
    }

    public LiveData<ApiResponse> saveWishList(String shopperId, String productId, String quantity) {
        alphaResult = new MutableLiveData<>();
        new WishListService().getWishListShipping(alphaResult, shopperId, productId, quantity);
        return alphaResult;
    }

    public LiveData<ApiResponse> updateWishList(String shopperId, String productId, String quantity) {
        alphaResult = new MutableLiveData<>();
        new WishListService().getWishListShipping(alphaResult, shopperId, productId, quantity);
        return alphaResult;
    }

    public LiveData<ApiResponse> removeWishListItem(String shopperId, String productId) {
        betaResult = new MutableLiveData<>();
        new WishListService().getWishListShippingForRange(betaResult, shopperId, productId);
        return betaResult;
    }

    public LiveData<ApiResponse> getWishList(String shopperId, String searchText, String categoryId, String sortBy, String pageSize, String pageNumber) {
        gammaResult = new MutableLiveData<>();
        new WishListService().getWishListShippingWithFilters(gammaResult, shopperId, searchText, categoryId, sortBy, pageSize, pageNumber);
        return gammaResult;
    }

    public LiveData<ApiResponse> getCategories(String shopperId) {
        deltaResult = new MutableLiveData<>();
        new WishListService().getWishListByUser(deltaResult, shopperId);
        return deltaResult;
    }

    public LiveData<ApiResponse> getSortOptions(String shopperId) {
        epsilonResult = new MutableLiveData<>();
        new WishListService().getWishListByStore(epsilonResult, shopperId);
        return epsilonResult;
    }
}
