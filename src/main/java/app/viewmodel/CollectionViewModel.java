/*
 * Wraps five gift card calls; each makes a new holder, hands it to a new GiftCardApi and returns
 * it. Four of the calls keep their newest holder in a field. claimGiftCard keeps none, so only
 * whoever observes its returned LiveData sees that result. Nothing here ties the calls together or
 * fixes their order.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.GiftCardApi;

/**
 * Gift cards: the order page, adding one to the cart, the shopper's cards, applying one.
 * Each call gets a fresh holder, filled by a new GiftCardApi.
 */
public class CollectionViewModel extends ViewModel {
    /**
     * Each field is replaced on every call of its method, so these starting holders are never
     * returned.
     */
    private MutableLiveData<ApiResponse> loadCollectionSearchResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadCollectionDetailResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadCollectionListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> applyGiftCardResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadCollectionSearch(String shopperId) {
        loadCollectionSearchResult = new MutableLiveData<>();
        new GiftCardApi().fetchGiftCardProducts(loadCollectionSearchResult, shopperId);
        return loadCollectionSearchResult;
    }

    /**
     * The order fields go through unchanged and in this order. All are Strings, so positions must
     * match fetchGiftCardOrder.
     */
    public LiveData<ApiResponse> loadCollectionDetail(String shopperId, String deliveryType, String designId, String amount, String quantity, String senderName, String message, String deliveryDate, String receiverEmail, String receiverAddressId) {
        loadCollectionDetailResult = new MutableLiveData<>();
        new GiftCardApi().fetchGiftCardOrder(loadCollectionDetailResult, shopperId, deliveryType, designId, amount, quantity, senderName, message, deliveryDate, receiverEmail, receiverAddressId);
        return loadCollectionDetailResult;
    }

    public LiveData<ApiResponse> loadCollectionList(String shopperId) {
        loadCollectionListResult = new MutableLiveData<>();
        new GiftCardApi().fetchGiftCardList(loadCollectionListResult, shopperId);
        return loadCollectionListResult;
    }

    /**
     * Sends the card number and pin to fetchGiftCardBalance; the reply comes through the returned
     * holder.
     */
    public LiveData<ApiResponse> applyGiftCard(String shopperId, String cardNumber, String cardPin) {
        applyGiftCardResult = new MutableLiveData<>();
        new GiftCardApi().fetchGiftCardBalance(applyGiftCardResult, shopperId, cardNumber, cardPin);
        return applyGiftCardResult;
    }

    /**
     * The account gift-card page adds a card to the shopper by its number and pin.
     */
    public LiveData<ApiResponse> claimGiftCard(String shopperId, String cardNumber, String cardPin) {
        // A local holder: each claim gets its own, and the model keeps no reference to it.
        MutableLiveData<ApiResponse> claimGiftCardResult = new MutableLiveData<>();
        new GiftCardApi().fetchGiftCardTransactions(claimGiftCardResult, shopperId, cardNumber, cardPin);
        return claimGiftCardResult;
    }
}
