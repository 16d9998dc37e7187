/*
 * Wraps pull-list and subscription requests for a screen. Every method follows one pattern: it
 * replaces its own field with a new MutableLiveData, hands that holder and the caller's Strings,
 * in the same order, to a new PullListService, and returns the holder as LiveData. Each method
 * writes a distinct field and none reads one, so the calls are independent and may run in any
 * order. Observers must attach to the object a call returns, since a later call of the same method
 * swaps the field to a new holder.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.PullListService;
import app.api.ApiResponse;

public class OrderQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> addProductResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> myListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> subscriptionResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> browseResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> publishersResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> settingsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultI = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> deliveryFrequenciesResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> storesResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> shippingAddressesResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> shippingMethodsResult = new MutableLiveData<>();

    public LiveData<ApiResponse> saveSubscription(String shopperId, String subscriptionId, String quantity, String flag) {
        // Observers of a previous saveSubscription keep the old holder and do not see this call's
        // result.
        subscriptionResult = new MutableLiveData<>();
        // quantity and flag stay Strings, with no numeric or boolean parsing before getPullList.
        new PullListService().getPullList(subscriptionResult, shopperId, subscriptionId, quantity, flag);
        return subscriptionResult;
    }

    /**
     * Two Strings, shopperId then productId, go to getPullListByDateRange.
     */
    public LiveData<ApiResponse> addToPullList(String shopperId, String productId) {
        addProductResult = new MutableLiveData<>();
        new PullListService().getPullListByDateRange(addProductResult, shopperId, productId);
        return addProductResult;
    }

    /**
     * Nine Strings are forwarded by position to getPullListWithFilters. The shipping method,
     * shipping address, billing address and payment method ids sit next to each other, so swapping
     * any two still compiles but sends the wrong id. active stays text.
     */
    public LiveData<ApiResponse> saveSettings(String shopperId, String subType, String billCycle, String shippingMethodId,
            String shippingAddressId, String billingAddressId, String paymentMethodId, String location, String active) {
        settingsResult = new MutableLiveData<>();
        new PullListService().getPullListWithFilters(settingsResult, shopperId, subType, billCycle, shippingMethodId, shippingAddressId, billingAddressId, paymentMethodId, location, active);
        return settingsResult;
    }

    /**
     * Five Strings are forwarded by position. manufacturerId and searchText are separate arguments and must
     * not be swapped.
     */
    public LiveData<ApiResponse> browse(String shopperId, String manufacturerId, String subManufacturerId, String searchText, String sortBy) {
        browseResult = new MutableLiveData<>();
        new PullListService().getPullListByStore(browseResult, shopperId, manufacturerId, subManufacturerId, searchText, sortBy);
        return browseResult;
    }

    /**
     * Only shopperId is sent, and the answer arrives in the new holder kept in publishersResult.
     */
    public LiveData<ApiResponse> getPullListPublishers(String shopperId) {
        publishersResult = new MutableLiveData<>();
        new PullListService().getPullListByTitle(publishersResult, shopperId);
        return publishersResult;
    }

    /**
     * loadShippingMethods takes the same shopperId, subType and location as this method, plus a
     * shippingAddressId.
     */
    public LiveData<ApiResponse> loadShippingAddresses(String shopperId, String subType, String location) {
        shippingAddressesResult = new MutableLiveData<>();
        new PullListService().getPullListByArtist(shippingAddressesResult, shopperId, subType, location);
        return shippingAddressesResult;
    }

    public LiveData<ApiResponse> loadShippingMethods(String shopperId, String subType, String location, String shippingAddressId) {
        shippingMethodsResult = new MutableLiveData<>();
        // shippingAddressId is the fourth String passed to getPullListByCreator, after location.
        new PullListService().getPullListByCreator(shippingMethodsResult, shopperId, subType, location, shippingAddressId);
        return shippingMethodsResult;
    }

    /**
     * subType is passed through as given and is not parsed or checked here.
     */
    public LiveData<ApiResponse> loadStores(String shopperId, String subType) {
        storesResult = new MutableLiveData<>();
        new PullListService().getPullListByYear(storesResult, shopperId, subType);
        return storesResult;
    }

    public LiveData<ApiResponse> getSubscribedPullList(String shopperId) {
        // Only shopperId is passed, and the new holder replaces myListResult.
        myListResult = new MutableLiveData<>();
        new PullListService().getPullListByCategory(myListResult, shopperId);
        return myListResult;
    }

    public LiveData<ApiResponse> loadDeliveryFrequencyList(String shopperId, String subType) {
        deliveryFrequenciesResult = new MutableLiveData<>();
        // subType is passed as text to getPullListByPublisher after shopperId.
        new PullListService().getPullListByPublisher(deliveryFrequenciesResult, shopperId, subType);
        return deliveryFrequenciesResult;
    }
}
