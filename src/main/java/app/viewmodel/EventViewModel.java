/*
 * Maps each cart request onto a ProductApi call and returns the holder that call was given, so the
 * screen can observe the answer. The view model adds no checks and keeps no state beyond one field
 * per method for the latest holder. No order between calls is required, and repeated calls never
 * reuse a holder.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ProductApi;

/**
 * Cart lines: the mini cart, adding/updating/removing a product, the cart badge count.
 * Each call gets a fresh holder, filled by a new ProductApi.
 */
public class EventViewModel extends ViewModel {
    /**
     * Replaced on every call of the matching method; the values set at construction are never
     * handed out.
     */
    private MutableLiveData<ApiResponse> loadEventByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadEventSearchResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> saveCartResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updateCartResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updateCartQuantityResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCartCountResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadEventById(String shopperId) {
        loadEventByIdResult = new MutableLiveData<>();
        new ProductApi().fetchProduct(loadEventByIdResult, shopperId);
        return loadEventByIdResult;
    }

    /**
     * loadEventSearch, saveCart, updateCart and updateCartQuantity all make the same saveProduct
     * call with shopper, product and quantity; only the holder differs, so each screen sees its
     * own result.
     */
    public LiveData<ApiResponse> loadEventSearch(String shopperId, String productId, String quantity) {
        loadEventSearchResult = new MutableLiveData<>();
        new ProductApi().saveProduct(loadEventSearchResult, shopperId, productId, quantity);
        return loadEventSearchResult;
    }

    public LiveData<ApiResponse> saveCart(String shopperId, String productId, String quantity) {
        saveCartResult = new MutableLiveData<>();
        new ProductApi().saveProduct(saveCartResult, shopperId, productId, quantity);
        return saveCartResult;
    }

    public LiveData<ApiResponse> updateCart(String shopperId, String productId, String quantity) {
        updateCartResult = new MutableLiveData<>();
        new ProductApi().saveProduct(updateCartResult, shopperId, productId, quantity);
        return updateCartResult;
    }

    public LiveData<ApiResponse> updateCartQuantity(String shopperId, String productId, String quantity) {
        updateCartQuantityResult = new MutableLiveData<>();
        new ProductApi().saveProduct(updateCartQuantityResult, shopperId, productId, quantity);
        return updateCartQuantityResult;
    }

    /**
     * Passes the two order ids to updateProduct as given; no argument is checked before the call.
     */
    public LiveData<ApiResponse> getCartCount(String shopperId, String regOdId, String preOdId) {
        getCartCountResult = new MutableLiveData<>();
        new ProductApi().updateProduct(getCartCountResult, shopperId, regOdId, preOdId);
        return getCartCountResult;
    }
}
