/*
 * Wraps order requests for a screen: each public method makes a new MutableLiveData, stores it in
 * that method's own field, hands it to a new OrdersApi instance along with the caller's Strings,
 * and returns it as read-only LiveData. No method reads any field back, so the methods share no
 * working state and may be called in any order. Because the holder is replaced on each call, a
 * caller sees a request's result only through the object returned by that same call.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.OrdersApi;
import app.api.ApiResponse;

public class BatchQueryViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> itemResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> userResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultE = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultF = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> batchResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultH = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> orderResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultJ = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> pairResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> spareResultL = new MutableLiveData<>();

    /**
     * Two calls in a row, with ids A then B, return two different holders: the first observer gets
     * only what the A request writes, and itemResult ends up pointing at B's holder.
     */
    public LiveData<ApiResponse> queryItem(String itemId) {
        itemResult = new MutableLiveData<>();
        new OrdersApi().loadOrderById(itemResult, itemId);
        return itemResult;
    }

    /**
     * The three Strings go to loadOrdersByRange in the same order, and isArchived stays text with
     * no conversion to a boolean here.
     */
    public LiveData<ApiResponse> queryUser(String shopperId, String orderId, String isArchived) {
        userResult = new MutableLiveData<>();
        new OrdersApi().loadOrdersByRange(userResult, shopperId, orderId, isArchived);
        return userResult;
    }

    /**
     * All arguments are Strings and are forwarded strictly by position. A reordering here or in
     * OrdersApi.loadAllOrders still compiles but sends values to the wrong parameters.
     */
    public LiveData<ApiResponse> createOrder(String shopperId, String ssBillCycle, String ssGroup, String saId,
            String baId, String pmId, String pm, String regPrTotal, String regSmId,
            String regShippingCost, String regPrTax, String regShippingTax, String mbPrTotal, String mbSmId,
            String mbShippingCost, String mbPrTax, String mbShippingTax, String abPrTotal, String abSmId,
            String abShippingCost, String abPrTax, String abShippingTax, String prePrTotal, String preSmId,
            String preShippingCost, String prePrTax, String preShippingTax, String gcList, String csc,
            String cartQty, String regOdId, String mbOdId, String abOdId, String preOdId,
            String abId) {
        batchResult = new MutableLiveData<>();
        new OrdersApi().loadAllOrders(batchResult, shopperId, ssBillCycle, ssGroup, saId, baId, pmId, pm, regPrTotal, regSmId, regShippingCost, regPrTax, regShippingTax, mbPrTotal, mbSmId, mbShippingCost, mbPrTax, mbShippingTax, abPrTotal, abSmId, abShippingCost, abPrTax, abShippingTax, prePrTotal, preSmId, preShippingCost, prePrTax, preShippingTax, gcList, csc, cartQty, regOdId, mbOdId, abOdId, preOdId, abId);
        return batchResult;
    }

    /**
     * Twelve Strings go to loadOrdersPage by position. They are all createOrder arguments but in a
     * different order, with csc placed before the order ids, so copying an argument list from
     * createOrder's call would misplace values.
     */
    public LiveData<ApiResponse> processOrder(String shopperId, String ssBillCycle, String ssGroup, String pmId,
            String pm, String csc, String regOdId, String mbOdId, String abOdId,
            String preOdId, String gcList, String abId) {
        orderResult = new MutableLiveData<>();
        new OrdersApi().loadOrdersPage(orderResult, shopperId, ssBillCycle, ssGroup, pmId, pm, csc, regOdId, mbOdId, abOdId, preOdId, gcList, abId);
        return orderResult;
    }

    /**
     * ppParam is forwarded unchanged after shopperId, and the result is delivered through the new
     * holder kept in pairResult.
     */
    public LiveData<ApiResponse> doPaypalExpress(String shopperId, String ppParam) {
        pairResult = new MutableLiveData<>();
        new OrdersApi().loadOrdersByDate(pairResult, shopperId, ppParam);
        return pairResult;
    }
}
