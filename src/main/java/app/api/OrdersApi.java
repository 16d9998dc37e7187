/*
 * Sends order queries to the service interface shop.api.OrdersApi and hands each reply to the
 * caller through a MutableLiveData. Every method follows one path. It builds a client with
 * ApiClientFactory, gets the interface from it and calls one endpoint with the encrypted
 * "ORDERS_API_KEY" literal, AccountConstants.appPassword and AccountConstants.serverPassword
 * first, the caller's Strings next and AppConstants.shopperEmail last. It then enqueues the Call.
 * The request runs asynchronously, so each method returns before data changes, and the callback
 * later posts either the response body or null. Apart from their parameters, the methods read only
 * the AccountConstants and AppConstants fields, at the moment each request is built.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.api.ApiResponse;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.navigation.CipherUtil;

/**
 * Same pattern as ProductPagesApi but against shop.api.OrdersApi, with the "ORDERS_API_KEY" literal
 * passed to CipherUtil.encrypt. The class holds no state.
 */
public class OrdersApi {
    /**
     * Takes thirty-five caller values, every one a String, so shop.api.OrdersApi.createOrderV1 receives thirty-nine
     * arguments. The line breaks in the call mirror those in this signature, which makes a missed
     * or swapped value easier to spot.
     */
    public void loadAllOrders(MutableLiveData<ApiResponse> data, String filter, String orderFrom, String orderTo, String orderStatus
            , String firstName, String lastName, String email, String vendor, String item, String param
            , String stringContains, String proVideOnlyGeneric, String page, String pageSize, String pageSorting
            , String sort, String registered, String searchCriteria, String language, String currency
            , String country, String city, String altAmountFrom, String altAmountTo, String paidTotalFrom, String paidTotalTo
            , String payMethodList, String payStatus, String tags, String regionId, String listFilter
            , String directSales, String weightTotal, String sortOrder, String filterValue) {
        // All the caller values are Strings, so the compiler checks only how many there are.
        // Swapping two neighbours such as orderFrom and orderTo still builds and sends the range
        // the other way round, so keep both lists aligned when adding or removing a value.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.OrdersApi.class)
                .createOrderV1(CipherUtil.encrypt("ORDERS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword
                        , filter, orderFrom, orderTo, orderStatus
                        , firstName, lastName, email, vendor, item, param
                        , stringContains, proVideOnlyGeneric, page, pageSize, pageSorting
                        , sort, registered, searchCriteria, language, currency
                        , country, city, altAmountFrom, altAmountTo, paidTotalFrom, paidTotalTo
                        , payMethodList, payStatus, tags, regionId, listFilter
                        , directSales, weightTotal, sortOrder, filterValue, AppConstants.shopperEmail);

        // enqueue returns at once, and exactly one of the two callbacks runs when the exchange
        // ends. call2 stays local, so nothing outside this method can cancel the request. If this
        // method is called twice on the same data, whichever reply arrives last is what data ends
        // up holding.
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit leaves body() null when the HTTP status is not 2xx, so a server error
                // reaches data as null, the same value onFailure posts; observers cannot tell the
                // two cases apart from data alone.
                ApiResponse result = response.body();
                // postValue may be called from any thread and hands the value to the main thread;
                // if several posts land before that thread runs, observers receive only the last
                // one.
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // On failure data is set to null and the throwable is printed.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * id is forwarded to shop.api.OrdersApi.loadByShopper unchecked, null or empty included.
     */
    public void loadOrderById(MutableLiveData<ApiResponse> data, String id) {
        // loadByShopper receives five arguments: the three shared leading values, id, then the
        // shopper email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.OrdersApi.class)
                .loadByShopper(CipherUtil.encrypt("ORDERS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword
                        , id, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // printStackTrace writes only to standard error; the throwable itself is not
                // passed on, so the caller learns of the failure only from the null posted next.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Sends status, startDate and endDate, in that order, to loadOrderDetail between the shared
     * leading values and the shopper email, seven arguments in all. The dates are Strings, passed
     * without parsing and without any check that startDate comes before endDate.
     */
    public void loadOrdersByRange(MutableLiveData<ApiResponse> data, String status, String startDate, String endDate) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.OrdersApi.class)
                .loadOrderDetail(CipherUtil.encrypt("ORDERS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword
                        , status, startDate, endDate, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * Takes twelve caller values. The email here is a value for shop.api.OrdersApi.processOrderV1 and is separate
     * from AppConstants.shopperEmail, which is still appended last.
     */
    public void loadOrdersPage(MutableLiveData<ApiResponse> data, String status, String startDate, String endDate, String firstName, String lastName, String email, String country, String page, String pageSize, String sort, String order, String field) {
        // processOrderV1 receives sixteen arguments: three leading, the twelve caller values in
        // signature order, then the shopper email. email and AppConstants.shopperEmail are both
        // Strings, so confusing the two would still compile.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.OrdersApi.class)
                .processOrderV1(CipherUtil.encrypt("ORDERS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword
                        , status, startDate, endDate, firstName, lastName, email, country, page, pageSize, sort, order, field, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * searchDate and period go to shop.api.OrdersApi.processPpV1 unparsed.
     */
    public void loadOrdersByDate(MutableLiveData<ApiResponse> data, String searchDate, String period) {
        // processPpV1 gets six arguments: the shared three, searchDate, period and the shopper
        // email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(shop.api.OrdersApi.class)
                .processPpV1(CipherUtil.encrypt("ORDERS_API_KEY")
                        , AccountConstants.appPassword, AccountConstants.serverPassword
                        , searchDate, period, AppConstants.shopperEmail);
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }
}
