package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ProductApi3;
import app.api.ApiResponse;

public class UserQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> betaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultD = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> deltaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultF = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> gammaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> epsilonResult = new MutableLiveData<>();

    public LiveData<ApiResponse> queryEpsilon(String brand, String category, String searchQuery, String userType) {
        epsilonResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByFilter(epsilonResult, brand, category, searchQuery, userType);
        return epsilonResult;
    }

    public LiveData<ApiResponse> queryDelta(String category, String userType) {
        deltaResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByBrand(deltaResult, category, userType);
        return deltaResult;
    }

    public LiveData<ApiResponse> queryBeta(String productId) {
        betaResult = new MutableLiveData<>();
        new ProductApi3().loadProductById(betaResult, productId);
        return betaResult;
    }

    public LiveData<ApiResponse> queryGamma(String productId, String userType) {
        // latestGamma reads this field, so the new holder must stay assigned to gammaResult.
        gammaResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(gammaResult, productId, userType);
        return gammaResult;
    }

    /**
     * Reads the value of the latest queryGamma holder without observing it. It is null before any
     * queryGamma call, and null again right after a new call until a value is set on the new
     * holder. Once a holder is replaced, its result is never returned here.
     */
    public ApiResponse latestGamma() {
        return gammaResult.getValue();
    }

    public LiveData<ApiResponse> queryAlpha(String searchQuery, String userType) {
        alphaResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByTitle(alphaResult, searchQuery, userType);
        return alphaResult;
    }

    public LiveData<ApiResponse> getProductDetail(String shopperId, String parentId) {
        deltaResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByBrand(deltaResult, shopperId, parentId);
        return deltaResult;
    }

    public LiveData<ApiResponse> getParentProduct(String shopperId, String parentId) {
        deltaResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByBrand(deltaResult, shopperId, parentId);
        return deltaResult;
    }

    public LiveData<ApiResponse> getProduct(String shopperId, String productId) {
        spareResultD = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(spareResultD, shopperId, productId);
        return spareResultD;
    }

    public LiveData<ApiResponse> getProductDetailByPk(String shopperId, String productId) {
        spareResultF = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(spareResultF, shopperId, productId);
        return spareResultF;
    }

    public LiveData<ApiResponse> getDealOfTheDay(String shopperId) {
        betaResult = new MutableLiveData<>();
        new ProductApi3().loadProductById(betaResult, shopperId);
        return betaResult;
    }

    public ApiResponse getLatestResponse() {
        return gammaResult.getValue();
    }
}
