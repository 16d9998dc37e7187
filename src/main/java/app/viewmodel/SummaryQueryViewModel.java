/*
 * Wraps wish-list requests: each method assigns a new MutableLiveData to its own field, passes it
 * with the caller's Strings to a new WishListService, and returns it. No field is read back. Each
 * call's result therefore reaches only observers of the LiveData that call returned, and repeated
 * calls of one method leave the field on the newest holder.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.WishListService;
import app.api.ApiResponse;

public class SummaryQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> saveItemResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> listResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> sortOptionsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> removeItemResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> categoriesResult = new MutableLiveData<>();

    /**
     * getCategories and getSortOptions each send only shopperId, to getWishListByUser and
     * getWishListByStore respectively, and each writes its own field.
     */
    public LiveData<ApiResponse> getCategories(String shopperId) {
        categoriesResult = new MutableLiveData<>();
        new WishListService().getWishListByUser(categoriesResult, shopperId);
        return categoriesResult;
    }

    public LiveData<ApiResponse> getSortOptions(String shopperId) {
        sortOptionsResult = new MutableLiveData<>();
        new WishListService().getWishListByStore(sortOptionsResult, shopperId);
        return sortOptionsResult;
    }

    /**
     * shopperId and productId are passed in that order, unchecked.
     */
    public LiveData<ApiResponse> removeWishListItem(String shopperId, String productId) {
        removeItemResult = new MutableLiveData<>();
        new WishListService().getWishListShippingForRange(removeItemResult, shopperId, productId);
        return removeItemResult;
    }

    /**
     * Six Strings are forwarded by position. categoryId and pageNumber are not parsed or checked
     * here, so any text reaches the service as it is.
     */
    public LiveData<ApiResponse> getWishList(String shopperId, String searchText, String categoryId,
            String sortBy, String pageSize, String pageNumber) {
        listResult = new MutableLiveData<>();
        new WishListService().getWishListShippingWithFilters(listResult, shopperId, searchText, categoryId, sortBy, pageSize, pageNumber);
        return listResult;
    }

    /**
     * quantity stays a String and is the third argument to getWishListShipping, after shopperId
     * and productId.
     */
    public LiveData<ApiResponse> saveWishList(String shopperId, String productId, String quantity) {
        saveItemResult = new MutableLiveData<>();
        new WishListService().getWishListShipping(saveItemResult, shopperId, productId, quantity);
        return saveItemResult;
    }
}
