/*
 * Wraps product requests: each method assigns a new MutableLiveData to a field, hands it with the
 * caller's Strings to a new ProductApi3, and returns it. getLatestResponse is the only reader of
 * any field, and it reads byIdResult. So, of the several methods that call loadProductsByCategory,
 * only loadById feeds it. getProductDetail and getParentProduct make the same call and share
 * detailResult.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ProductApi3;
import app.api.ApiResponse;

public class UserQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> dealOfTheDayResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> productResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> detailResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> productDetailByPkResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> byIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> bestSellersResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> recentlyViewedResult = new MutableLiveData<>();

    /**
     * Four Strings go to loadProductsByFilter by position, and recordHistory stays text.
     */
    public LiveData<ApiResponse> loadRecentlyViewed(String shopperId, String category, String recentlyViewList, String recordHistory) {
        recentlyViewedResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByFilter(recentlyViewedResult, shopperId, category, recentlyViewList, recordHistory);
        return recentlyViewedResult;
    }

    public LiveData<ApiResponse> loadById(String shopperId, String productId) {
        // getLatestResponse reads this field, so the new holder must stay assigned to byIdResult.
        byIdResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(byIdResult, shopperId, productId);
        return byIdResult;
    }

    public LiveData<ApiResponse> loadBestSellers(String shopperId, String categoryId) {
        bestSellersResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByTitle(bestSellersResult, shopperId, categoryId);
        return bestSellersResult;
    }

    /**
     * This makes the same call and writes the same field as getParentProduct, so whichever of the
     * two ran last owns detailResult.
     */
    public LiveData<ApiResponse> getProductDetail(String shopperId, String parentId) {
        detailResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByBrand(detailResult, shopperId, parentId);
        return detailResult;
    }

    public LiveData<ApiResponse> getParentProduct(String shopperId, String parentId) {
        detailResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByBrand(detailResult, shopperId, parentId);
        return detailResult;
    }

    /**
     * Sends the same request as loadById, but stores the holder in productResult, so
     * getLatestResponse is not affected. For example, after loadById for P1 and then getProduct
     * for P2, getLatestResponse still returns P1's value once it is set.
     */
    public LiveData<ApiResponse> getProduct(String shopperId, String productId) {
        productResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(productResult, shopperId, productId);
        return productResult;
    }

    /**
     * Also calls loadProductsByCategory, but writes productDetailByPkResult, which no method here
     * reads back.
     */
    public LiveData<ApiResponse> getProductDetailByPk(String shopperId, String productId) {
        productDetailByPkResult = new MutableLiveData<>();
        new ProductApi3().loadProductsByCategory(productDetailByPkResult, shopperId, productId);
        return productDetailByPkResult;
    }

    /**
     * Only shopperId is sent, to loadProductById.
     */
    public LiveData<ApiResponse> getDealOfTheDay(String shopperId) {
        dealOfTheDayResult = new MutableLiveData<>();
        new ProductApi3().loadProductById(dealOfTheDayResult, shopperId);
        return dealOfTheDayResult;
    }

    /**
     * Reads the value of the latest loadById holder without observing it. It is null before any
     * loadById call, and null again right after a new call until a value is set on the new
     * holder. Once a holder is replaced, its result is never returned here.
     */
    public ApiResponse getLatestResponse() {
        return byIdResult.getValue();
    }
}
