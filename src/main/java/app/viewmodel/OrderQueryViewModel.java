package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.PullListService;
import app.api.ApiResponse;

/**
 * Each query uses its own holder and a new PullListService. Queries of different kinds do not
 * share a holder, and repeating a query replaces only that query's holder.
 */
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

    public LiveData<ApiResponse> queryAlpha(String subscriptionId, String startDate, String endDate, String userType) {
        // Observers of a previous queryAlpha keep the old holder and do not see this call's
        // result.
        subscriptionResult = new MutableLiveData<>();
        new PullListService().getPullList(subscriptionResult, subscriptionId, startDate, endDate, userType);
        return subscriptionResult;
    }

    public LiveData<ApiResponse> queryBeta(String subscriptionId, String eventId) {
        addProductResult = new MutableLiveData<>();
        new PullListService().getPullListByDateRange(addProductResult, subscriptionId, eventId);
        return addProductResult;
    }

    /**
     * Nine Strings are passed by position to getPullListWithFilters. Swapping any two still
     * compiles, so the order has to match that signature by hand.
     */
    public LiveData<ApiResponse> queryGamma(String subscriptionId, String startDate, String endDate, String artistFilter,
            String creatorFilter, String publisherFilter, String categoryFilter, String storeFilter, String userType) {
        settingsResult = new MutableLiveData<>();
        new PullListService().getPullListWithFilters(settingsResult, subscriptionId, startDate, endDate, artistFilter, creatorFilter, publisherFilter, categoryFilter, storeFilter, userType);
        return settingsResult;
    }

    public LiveData<ApiResponse> queryDelta(String orderId, String productId) {
        deliveryFrequenciesResult = new MutableLiveData<>();
        new PullListService().getPullListByPublisher(deliveryFrequenciesResult, orderId, productId);
        return deliveryFrequenciesResult;
    }

    /**
     * Five Strings are forwarded by position. endMonth and endDate are separate arguments and must
     * not be swapped.
     */
    public LiveData<ApiResponse> queryEpsilon(String subscriptionId, String endMonth, String paypalFilter, String endDate, String consumerName) {
        browseResult = new MutableLiveData<>();
        new PullListService().getPullListByStore(browseResult, subscriptionId, endMonth, paypalFilter, endDate, consumerName);
        return browseResult;
    }

    public LiveData<ApiResponse> queryZeta(String subscriptionId) {
        publishersResult = new MutableLiveData<>();
        new PullListService().getPullListByTitle(publishersResult, subscriptionId);
        return publishersResult;
    }

    public LiveData<ApiResponse> queryEta(String userEmail) {
        myListResult = new MutableLiveData<>();
        new PullListService().getPullListByCategory(myListResult, userEmail);
        return myListResult;
    }

    public LiveData<ApiResponse> queryTheta(String subscriptionId, String nickname, String userEmail) {
        shippingAddressesResult = new MutableLiveData<>();
        new PullListService().getPullListByArtist(shippingAddressesResult, subscriptionId, nickname, userEmail);
        return shippingAddressesResult;
    }

    /**
     * Four Strings are forwarded in this order to getPullListByCreator.
     */
    public LiveData<ApiResponse> queryIota(String subscriptionId, String eventId, String editMode, String sort) {
        shippingMethodsResult = new MutableLiveData<>();
        new PullListService().getPullListByCreator(shippingMethodsResult, subscriptionId, eventId, editMode, sort);
        return shippingMethodsResult;
    }

    /**
     * expiryDate is passed through as given and is not parsed or checked here.
     */
    public LiveData<ApiResponse> queryKappa(String subscriptionId, String expiryDate) {
        storesResult = new MutableLiveData<>();
        new PullListService().getPullListByYear(storesResult, subscriptionId, expiryDate);
        return storesResult;
    }

    public LiveData<ApiResponse> getSubscribedPullList(String shopperId) {
        myListResult = new MutableLiveData<>();
        new PullListService().getPullListByCategory(myListResult, shopperId);
        return myListResult;
    }

    public LiveData<ApiResponse> getPullListPublishers(String shopperId) {
        publishersResult = new MutableLiveData<>();
        new PullListService().getPullListByTitle(publishersResult, shopperId);
        return publishersResult;
    }

    public LiveData<ApiResponse> addToPullList(String shopperId, String subscriptionId, String quantity, String flag) {
        subscriptionResult = new MutableLiveData<>();
        new PullListService().getPullList(subscriptionResult, shopperId, subscriptionId, quantity, flag);
        return subscriptionResult;
    }

    public LiveData<ApiResponse> savePullList(String shopperId, String subscriptionId, String quantity, String flag) {
        subscriptionResult = new MutableLiveData<>();
        new PullListService().getPullList(subscriptionResult, shopperId, subscriptionId, quantity, flag);
        return subscriptionResult;
    }

    public LiveData<ApiResponse> updatePullList(String shopperId, String subscriptionId, String quantity, String flag) {
        subscriptionResult = new MutableLiveData<>();
        new PullListService().getPullList(subscriptionResult, shopperId, subscriptionId, quantity, flag);
        return subscriptionResult;
    }

    public LiveData<ApiResponse> updateSubscription(String shopperId, String subscriptionId, String quantity, String flag) {
        subscriptionResult = new MutableLiveData<>();
        new PullListService().getPullList(subscriptionResult, shopperId, subscriptionId, quantity, flag);
        return subscriptionResult;
    }

    public LiveData<ApiResponse> addToPullList(String shopperId, String productId) {
        addProductResult = new MutableLiveData<>();
        new PullListService().getPullListByDateRange(addProductResult, shopperId, productId);
        return addProductResult;
    }

    public LiveData<ApiResponse> loadDeliveryFrequencyList(String shopperId, String subType) {
        deliveryFrequenciesResult = new MutableLiveData<>();
        new PullListService().getPullListByPublisher(deliveryFrequenciesResult, shopperId, subType);
        return deliveryFrequenciesResult;
    }
}
