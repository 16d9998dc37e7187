/*
 * Turns each card request from a screen into a LiveData that the screen observes. A method swaps
 * its field for the new holder, passes that holder and its unchanged arguments to a CreditCardApi,
 * and returns it straight away. Methods share no state and need no call order. A caller still
 * holding an older holder keeps observing that one, not the newer one.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.CreditCardApi;

/**
 * Saved credit cards: list, one card, form options, default/delete, save.
 * Each call gets a fresh holder, filled by a new CreditCardApi.
 */
public class CreatorViewModel extends ViewModel {
    /**
     * Each field keeps only the holder from the latest call to its method; the initial holder is
     * replaced before any method returns it.
     */
    private MutableLiveData<ApiResponse> getCreditCardListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadCreatorListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCardInfoResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCreditCardResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCardOptionsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadCreatorEventsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> saveCardResult = new MutableLiveData<>();

    /**
     * loadCreatorList makes this same updateCreditCard call with the same argument, but each
     * method fills its own holder.
     */
    public LiveData<ApiResponse> getCreditCardList(String shopperId) {
        getCreditCardListResult = new MutableLiveData<>();
        new CreditCardApi().updateCreditCard(getCreditCardListResult, shopperId);
        return getCreditCardListResult;
    }

    public LiveData<ApiResponse> loadCreatorList(String shopperId) {
        loadCreatorListResult = new MutableLiveData<>();
        new CreditCardApi().updateCreditCard(loadCreatorListResult, shopperId);
        return loadCreatorListResult;
    }

    /**
     * Makes the same createCreditCard call as getCreditCard; the two differ only in which field
     * keeps the holder.
     */
    public LiveData<ApiResponse> getCardInfo(String shopperId, String cardId) {
        getCardInfoResult = new MutableLiveData<>();
        new CreditCardApi().createCreditCard(getCardInfoResult, shopperId, cardId);
        return getCardInfoResult;
    }

    public LiveData<ApiResponse> getCreditCard(String shopperId, String cardId) {
        getCreditCardResult = new MutableLiveData<>();
        new CreditCardApi().createCreditCard(getCreditCardResult, shopperId, cardId);
        return getCreditCardResult;
    }

    public LiveData<ApiResponse> getCardOptions(String shopperId) {
        getCardOptionsResult = new MutableLiveData<>();
        new CreditCardApi().deleteCreditCard(getCardOptionsResult, shopperId);
        return getCardOptionsResult;
    }

    /**
     * The action string reaches fetchCreditCard as given; no value, null included, is checked
     * here.
     */
    public LiveData<ApiResponse> loadCreatorEvents(String shopperId, String cardId, String action) {
        loadCreatorEventsResult = new MutableLiveData<>();
        new CreditCardApi().fetchCreditCard(loadCreatorEventsResult, shopperId, cardId, action);
        return loadCreatorEventsResult;
    }

    /**
     * The eight form values are passed by position, so swapping two String arguments still
     * compiles but sends them in the wrong slots.
     */
    public LiveData<ApiResponse> saveCard(String shopperId, String cardId, String firstName, String lastName, String cardType, String cardNumber, String month, String year) {
        saveCardResult = new MutableLiveData<>();
        new CreditCardApi().fetchCreditCardDetails(saveCardResult, shopperId, cardId, firstName, lastName, cardType, cardNumber, month, year);
        return saveCardResult;
    }
}
