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
    private MutableLiveData<ApiResponse> betaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> etaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> alphaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> epsilonResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> zetaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> gammaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultI = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> deltaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> kappaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> thetaResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> iotaResult = new MutableLiveData<>();

    public LiveData<ApiResponse> queryAlpha(String subscriptionId, String startDate, String endDate, String userType) {
        // Observers of a previous queryAlpha keep the old holder and do not see this call's
        // result.
        alphaResult = new MutableLiveData<>();
        new PullListService().getPullList(alphaResult, subscriptionId, startDate, endDate, userType);
        return alphaResult;
    }

    public LiveData<ApiResponse> queryBeta(String subscriptionId, String eventId) {
        betaResult = new MutableLiveData<>();
        new PullListService().getPullListByDateRange(betaResult, subscriptionId, eventId);
        return betaResult;
    }

    /**
     * Nine Strings are passed by position to getPullListWithFilters. Swapping any two still
     * compiles, so the order has to match that signature by hand.
     */
    public LiveData<ApiResponse> queryGamma(String subscriptionId, String startDate, String endDate, String artistFilter,
            String creatorFilter, String publisherFilter, String categoryFilter, String storeFilter, String userType) {
        gammaResult = new MutableLiveData<>();
        new PullListService().getPullListWithFilters(gammaResult, subscriptionId, startDate, endDate, artistFilter, creatorFilter, publisherFilter, categoryFilter, storeFilter, userType);
        return gammaResult;
    }

    public LiveData<ApiResponse> queryDelta(String orderId, String productId) {
        deltaResult = new MutableLiveData<>();
        new PullListService().getPullListByPublisher(deltaResult, orderId, productId);
        return deltaResult;
    }

    /**
     * Five Strings are forwarded by position. endMonth and endDate are separate arguments and must
     * not be swapped.
     */
    public LiveData<ApiResponse> queryEpsilon(String subscriptionId, String endMonth, String paypalFilter, String endDate, String consumerName) {
        epsilonResult = new MutableLiveData<>();
        new PullListService().getPullListByStore(epsilonResult, subscriptionId, endMonth, paypalFilter, endDate, consumerName);
        return epsilonResult;
    }

    public LiveData<ApiResponse> queryZeta(String subscriptionId) {
        zetaResult = new MutableLiveData<>();
        new PullListService().getPullListByTitle(zetaResult, subscriptionId);
        return zetaResult;
    }

    public LiveData<ApiResponse> queryEta(String userEmail) {
        etaResult = new MutableLiveData<>();
        new PullListService().getPullListByCategory(etaResult, userEmail);
        return etaResult;
    }

    public LiveData<ApiResponse> queryTheta(String subscriptionId, String nickname, String userEmail) {
        thetaResult = new MutableLiveData<>();
        new PullListService().getPullListByArtist(thetaResult, subscriptionId, nickname, userEmail);
        return thetaResult;
    }

    /**
     * Four Strings are forwarded in this order to getPullListByCreator.
     */
    public LiveData<ApiResponse> queryIota(String subscriptionId, String eventId, String editMode, String sort) {
        iotaResult = new MutableLiveData<>();
        new PullListService().getPullListByCreator(iotaResult, subscriptionId, eventId, editMode, sort);
        return iotaResult;
    }

    /**
     * expiryDate is passed through as given and is not parsed or checked here.
     */
    public LiveData<ApiResponse> queryKappa(String subscriptionId, String expiryDate) {
        kappaResult = new MutableLiveData<>();
        new PullListService().getPullListByYear(kappaResult, subscriptionId, expiryDate);
        return kappaResult;
    }

    public LiveData<ApiResponse> getSubscribedPullList(String shopperId) {
        etaResult = new MutableLiveData<>();
        new PullListService().getPullListByCategory(etaResult, shopperId);
        return etaResult;
    }

    public LiveData<ApiResponse> getPullListPublishers(String shopperId) {
        zetaResult = new MutableLiveData<>();
        new PullListService().getPullListByTitle(zetaResult, shopperId);
        return zetaResult;
    }

    public LiveData<ApiResponse> addToPullList(String shopperId, String subscriptionId, String quantity, String flag) {
        alphaResult = new MutableLiveData<>();
        new PullListService().getPullList(alphaResult, shopperId, subscriptionId, quantity, flag);
        return alphaResult;
    }

    public LiveData<ApiResponse> savePullList(String shopperId, String subscriptionId, String quantity, String flag) {
        alphaResult = new MutableLiveData<>();
        new PullListService().getPullList(alphaResult, shopperId, subscriptionId, quantity, flag);
        return alphaResult;
    }

    public LiveData<ApiResponse> updatePullList(String shopperId, String subscriptionId, String quantity, String flag) {
        alphaResult = new MutableLiveData<>();
        new PullListService().getPullList(alphaResult, shopperId, subscriptionId, quantity, flag);
        return alphaResult;
    }

    public LiveData<ApiResponse> updateSubscription(String shopperId, String subscriptionId, String quantity, String flag) {
        alphaResult = new MutableLiveData<>();
        new PullListService().getPullList(alphaResult, shopperId, subscriptionId, quantity, flag);
        return alphaResult;
    }

    public LiveData<ApiResponse> addToPullList(String shopperId, String productId) {
        betaResult = new MutableLiveData<>();
        new PullListService().getPullListByDateRange(betaResult, shopperId, productId);
        return betaResult;
    }

    public LiveData<ApiResponse> loadDeliveryFrequencyList(String shopperId, String subType) {
        deltaResult = new MutableLiveData<>();
        new PullListService().getPullListByPublisher(deltaResult, shopperId, subType);
        return deltaResult;
    }
}
