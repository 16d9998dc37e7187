/*
 * Sends each promo request to a ProductApi2 method and returns the holder it fills, keeping only
 * the newest holder per method.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ProductApi2;

/**
 * Promo codes and the coupons/codewords a shopper has used.
 * Each call gets a fresh holder, filled by a new ProductApi2.
 */
public class ListViewModel extends ViewModel {
    /**
     * Replaced by every call, so the initial holders are never returned.
     */
    private MutableLiveData<ApiResponse> applyPromoCodeResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCouponsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCouponsAndCodewordsResult = new MutableLiveData<>();

    /**
     * The promo code is forwarded exactly as received, with no trimming or other change made here.
     */
    public LiveData<ApiResponse> applyPromoCode(String shopperId, String promoCode) {
        applyPromoCodeResult = new MutableLiveData<>();
        new ProductApi2().fetchProductDetails(applyPromoCodeResult, shopperId, promoCode);
        return applyPromoCodeResult;
    }

    /**
     * getCouponsAndCodewords makes this same fetchProductList call; the two results arrive in
     * separate holders.
     */
    public LiveData<ApiResponse> getCoupons(String shopperId) {
        getCouponsResult = new MutableLiveData<>();
        new ProductApi2().fetchProductList(getCouponsResult, shopperId);
        return getCouponsResult;
    }

    public LiveData<ApiResponse> getCouponsAndCodewords(String shopperId) {
        getCouponsAndCodewordsResult = new MutableLiveData<>();
        new ProductApi2().fetchProductList(getCouponsAndCodewordsResult, shopperId);
        return getCouponsAndCodewordsResult;
    }
}
