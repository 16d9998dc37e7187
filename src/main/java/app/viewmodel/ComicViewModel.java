/*
 * Sixteen entry points over nine CheckoutApi2 calls, and several methods differ only in the field
 * that keeps their holder. For example, getCart and getCartLists both call fetchCheckoutQuote.
 * loadComicCollections, reviewCheckout, saveCheckout and updateCheckout all call
 * fetchCheckoutExtended with the same 21 arguments. Each method replaces only its own field before
 * starting its request, so one method never overwrites another's holder. A field always points at
 * that method's latest request.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.CheckoutApi2;

/**
 * Checkout steps: cart lists, counts and totals, shipping, addresses, save for later and the step checks.
 * Each call gets a fresh holder, filled by a new CheckoutApi2.
 */
public class ComicViewModel extends ViewModel {
    /**
     * One field per method. An observer attached to an older holder is not moved to the newer one
     * when the method runs again.
     */
    private MutableLiveData<ApiResponse> getCartResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCartListsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getCartSummaryResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getOrderSummaryResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadComicListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getShippingMethodsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getDefaultAddressResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getShippingAddressResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getAddressListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadComicSearchResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadComicEventsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadComicSeriesResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadComicCollectionsResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> reviewCheckoutResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> saveCheckoutResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updateCheckoutResult = new MutableLiveData<>();

    /**
     * The order ids go in reg, mb, ab, pre order here, unlike the detailed quote methods below.
     */
    public LiveData<ApiResponse> getCart(String shopperId, String regOdId, String mbOdId, String abOdId, String preOdId) {
        // Replacing the field first leaves an observer of an earlier getCart call on its own
        // holder, so it is not fed this reply.
        getCartResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutQuote(getCartResult, shopperId, regOdId, mbOdId, abOdId, preOdId);
        return getCartResult;
    }

    /**
     * Same request and arguments as getCart; only the field differs, so the two can be observed
     * independently.
     */
    public LiveData<ApiResponse> getCartLists(String shopperId, String regOdId, String mbOdId, String abOdId, String preOdId) {
        getCartListsResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutQuote(getCartListsResult, shopperId, regOdId, mbOdId, abOdId, preOdId);
        return getCartListsResult;
    }

    /**
     * Here the ids go reg, pre, mb, ab, then saId, then the four shipping costs in that same reg,
     * pre, mb, ab order. All are Strings, so a mix-up still compiles.
     */
    public LiveData<ApiResponse> getCartSummary(String shopperId, String regOdId, String preOdId, String mbOdId, String abOdId, String saId, String regShippingCost, String preShippingCost, String mbShippingCost, String abShippingCost) {
        getCartSummaryResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutQuoteDetailed(getCartSummaryResult, shopperId, regOdId, preOdId, mbOdId, abOdId, saId, regShippingCost, preShippingCost, mbShippingCost, abShippingCost);
        return getCartSummaryResult;
    }

    /**
     * Same request and argument order as getCartSummary, kept in its own field.
     */
    public LiveData<ApiResponse> getOrderSummary(String shopperId, String regOdId, String preOdId, String mbOdId, String abOdId, String saId, String regShippingCost, String preShippingCost, String mbShippingCost, String abShippingCost) {
        getOrderSummaryResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutQuoteDetailed(getOrderSummaryResult, shopperId, regOdId, preOdId, mbOdId, abOdId, saId, regShippingCost, preShippingCost, mbShippingCost, abShippingCost);
        return getOrderSummaryResult;
    }

    /**
     * A third entry point for fetchCheckoutQuoteDetailed, again with identical arguments.
     */
    public LiveData<ApiResponse> loadComicList(String shopperId, String regOdId, String preOdId, String mbOdId, String abOdId, String saId, String regShippingCost, String preShippingCost, String mbShippingCost, String abShippingCost) {
        loadComicListResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutQuoteDetailed(loadComicListResult, shopperId, regOdId, preOdId, mbOdId, abOdId, saId, regShippingCost, preShippingCost, mbShippingCost, abShippingCost);
        return loadComicListResult;
    }

    /**
     * Passes ssBillCycle, ssGroup, countryId and saId to fetchCheckoutDelivery unchanged and in
     * that order.
     */
    public LiveData<ApiResponse> getShippingMethods(String shopperId, String ssBillCycle, String ssGroup, String countryId, String saId) {
        getShippingMethodsResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutDelivery(getShippingMethodsResult, shopperId, ssBillCycle, ssGroup, countryId, saId);
        return getShippingMethodsResult;
    }

    /**
     * Needs only the shopper id, which it sends to fetchCheckoutStatus.
     */
    public LiveData<ApiResponse> getDefaultAddress(String shopperId) {
        getDefaultAddressResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutStatus(getDefaultAddressResult, shopperId);
        return getDefaultAddressResult;
    }

    /**
     * Sends the shopper id and saId to fetchCheckoutConfirmation.
     */
    public LiveData<ApiResponse> getShippingAddress(String shopperId, String saId) {
        getShippingAddressResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutConfirmation(getShippingAddressResult, shopperId, saId);
        return getShippingAddressResult;
    }

    /**
     * getAddressList and loadComicSearch both send shopperId and smId to fetchCheckoutCoupon; they
     * differ only in the field they fill.
     */
    public LiveData<ApiResponse> getAddressList(String shopperId, String smId) {
        getAddressListResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutCoupon(getAddressListResult, shopperId, smId);
        return getAddressListResult;
    }

    public LiveData<ApiResponse> loadComicSearch(String shopperId, String smId) {
        loadComicSearchResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutCoupon(loadComicSearchResult, shopperId, smId);
        return loadComicSearchResult;
    }

    /**
     * The action string is passed unchanged, with the product id, to fetchCheckoutPayment; this
     * method does not check its value.
     */
    public LiveData<ApiResponse> loadComicEvents(String shopperId, String productId, String action) {
        loadComicEventsResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutPayment(loadComicEventsResult, shopperId, productId, action);
        return loadComicEventsResult;
    }

    /**
     * Sends the shopper id and product id to fetchCheckoutCart.
     */
    public LiveData<ApiResponse> loadComicSeries(String shopperId, String productId) {
        loadComicSeriesResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutCart(loadComicSeriesResult, shopperId, productId);
        return loadComicSeriesResult;
    }

    /**
     * pageName is not read here, only passed on first. All 21 arguments go to
     * fetchCheckoutExtended in the same order. The order ids, shipping costs and smIds each run
     * reg, mb, ab, pre, and gcList comes last.
     */
    public LiveData<ApiResponse> loadComicCollections(String pageName, String shopperId, String ssBillCycle, String ssGroup, String saId, String baId, String pmId, String csc, String regOdId, String mbOdId, String abOdId, String preOdId, String regShippingCost, String mbShippingCost, String abShippingCost, String preShippingCost, String regSmId, String mbSmId, String abSmId, String preSmId, String gcList) {
        loadComicCollectionsResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutExtended(loadComicCollectionsResult, pageName, shopperId, ssBillCycle, ssGroup, saId, baId, pmId, csc, regOdId, mbOdId, abOdId, preOdId, regShippingCost, mbShippingCost, abShippingCost, preShippingCost, regSmId, mbSmId, abSmId, preSmId, gcList);
        // Returned for the screen to observe; the field keeps it only until the next
        // loadComicCollections call.
        return loadComicCollectionsResult;
    }

    /**
     * Same call and the same 21 arguments as loadComicCollections, so only the values the caller
     * passes, pageName among them, can make the requests differ.
     */
    public LiveData<ApiResponse> reviewCheckout(String pageName, String shopperId, String ssBillCycle, String ssGroup, String saId, String baId, String pmId, String csc, String regOdId, String mbOdId, String abOdId, String preOdId, String regShippingCost, String mbShippingCost, String abShippingCost, String preShippingCost, String regSmId, String mbSmId, String abSmId, String preSmId, String gcList) {
        reviewCheckoutResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutExtended(reviewCheckoutResult, pageName, shopperId, ssBillCycle, ssGroup, saId, baId, pmId, csc, regOdId, mbOdId, abOdId, preOdId, regShippingCost, mbShippingCost, abShippingCost, preShippingCost, regSmId, mbSmId, abSmId, preSmId, gcList);
        return reviewCheckoutResult;
    }

    /**
     * The same call again, kept in saveCheckoutResult.
     */
    public LiveData<ApiResponse> saveCheckout(String pageName, String shopperId, String ssBillCycle, String ssGroup, String saId, String baId, String pmId, String csc, String regOdId, String mbOdId, String abOdId, String preOdId, String regShippingCost, String mbShippingCost, String abShippingCost, String preShippingCost, String regSmId, String mbSmId, String abSmId, String preSmId, String gcList) {
        saveCheckoutResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutExtended(saveCheckoutResult, pageName, shopperId, ssBillCycle, ssGroup, saId, baId, pmId, csc, regOdId, mbOdId, abOdId, preOdId, regShippingCost, mbShippingCost, abShippingCost, preShippingCost, regSmId, mbSmId, abSmId, preSmId, gcList);
        return saveCheckoutResult;
    }

    /**
     * The same call again, kept in updateCheckoutResult. A repeat call replaces this field, while
     * the earlier holder stays with whoever observed it.
     */
    public LiveData<ApiResponse> updateCheckout(String pageName, String shopperId, String ssBillCycle, String ssGroup, String saId, String baId, String pmId, String csc, String regOdId, String mbOdId, String abOdId, String preOdId, String regShippingCost, String mbShippingCost, String abShippingCost, String preShippingCost, String regSmId, String mbSmId, String abSmId, String preSmId, String gcList) {
        updateCheckoutResult = new MutableLiveData<>();
        new CheckoutApi2().fetchCheckoutExtended(updateCheckoutResult, pageName, shopperId, ssBillCycle, ssGroup, saId, baId, pmId, csc, regOdId, mbOdId, abOdId, preOdId, regShippingCost, mbShippingCost, abShippingCost, preShippingCost, regSmId, mbSmId, abSmId, preSmId, gcList);
        return updateCheckoutResult;
    }
}
