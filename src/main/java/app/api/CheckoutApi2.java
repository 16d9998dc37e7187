/*
 * Wraps the CheckoutApi Retrofit service. Each method builds a new client and calls one endpoint
 * with the encrypted key name, the app and server passwords from AccountConstants, the caller's
 * values, and the shopper email last, then enqueues the call. Results come back only through the
 * MutableLiveData the caller passes in, which receives the response body or null. No state is kept
 * between calls, so this class imposes no order on the checkout steps. If two methods share one
 * liveData, the reply that arrives last wins, not the call made last.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.CheckoutApi;
import app.navigation.CipherUtil;

public class CheckoutApi2 {

    /**
     * Requests a checkout quote. Arguments are positional, so their order must match
     * shop.api.CheckoutApi.loadCart's parameters. Here step comes before items.
     */
    public void fetchCheckoutQuote(MutableLiveData<ApiResponse> liveData, String userId, String cartId, String hash, String step, String items) {
        // A new ApiClientFactory and Retrofit instance per request means no client or connection
        // setup is reused between calls, in this method or in any other here.
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        // enqueue returns immediately, and the callback sets liveData later. The method itself
        // yields nothing, so callers must observe liveData for the outcome.
        api.loadCart(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, cartId, hash, step, items, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // A non-2xx reply gives a null body, the same value onFailure sets, so observers
                // see a single null for both cases.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failed call is logged, and liveData receives null so observers learn that no
                // response arrived.
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * A quote variant that sends address and phone fields in place of items. With eleven string
     * values, a swapped argument still compiles, so check the order against
     * shop.api.CheckoutApi.loadCountSummary.
     */
    public void fetchCheckoutQuoteDetailed(MutableLiveData<ApiResponse> liveData, String userId, String cartId, String hash, String step, String country, String prov, String town, String pcode, String phone, String postal) {
        // The address and phone fields are passed to loadCountSummary exactly as given. Nothing
        // here checks for empty or null strings.
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        // After step, the address parts run country, prov, town, pcode, followed by phone and then
        // postal. All of them come before the shopper email.
        api.loadCountSummary(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, cartId, hash, step, country, prov, town, pcode, phone, postal, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Sends only userId and hash to saveForLaterAddToCart, with no cart id.
     */
    public void fetchCheckoutCart(MutableLiveData<ApiResponse> liveData, String userId, String hash) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.saveForLaterAddToCart(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, hash, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Calls loadShippingMethods with items before step, the reverse of fetchCheckoutQuote. The two
     * argument lists are therefore not interchangeable, even though both have the same types.
     */
    public void fetchCheckoutOptions(MutableLiveData<ApiResponse> liveData, String userId, String cartId, String hash, String items, String step) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.loadShippingMethods(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, cartId, hash, items, step, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Calls loadShippingMethodsV1 with the chosen method in the slot where fetchCheckoutOptions
     * passes items. step stays last before the shopper email.
     */
    public void fetchCheckoutDelivery(MutableLiveData<ApiResponse> liveData, String user, String cartId, String hash, String method, String step) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.loadShippingMethodsV1(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, cartId, hash, method, step, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();

                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Takes only the user and calls loadShopperDefaultAddress, so no cart id or hash is needed.
     */
    public void fetchCheckoutStatus(MutableLiveData<ApiResponse> liveData, String user) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.loadShopperDefaultAddress(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Only null reaches observers. The Throwable is logged and then dropped.
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Sends the user and code to loadByShopperPreviewsEffected. The reply body, or null, is passed
     * on unchanged.
     */
    public void fetchCheckoutCoupon(MutableLiveData<ApiResponse> liveData, String user, String code) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.loadByShopperPreviewsEffected(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, code, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Calls saveForLater with user, cartId and hash. Compare fetchCheckoutCart, which uses
     * saveForLaterAddToCart and sends no cart id.
     */
    public void fetchCheckoutPayment(MutableLiveData<ApiResponse> liveData, String user, String cartId, String hash) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.saveForLater(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, cartId, hash, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // If liveData already holds an earlier reply, this value replaces it, so observers
                // keep only the most recent result.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Passes the payment value to loadAddressDetail along with the user.
     */
    public void fetchCheckoutConfirmation(MutableLiveData<ApiResponse> liveData, String user, String payment) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        api.loadAddressDetail(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, payment, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // The body is forwarded without inspection, and interpreting it is left to the
                // observer.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Sends the whole checkout in one request: delivery address, chosen delivery option, payment,
     * coupon and a separate billing address. All 22 caller values are strings, so a misplaced
     * argument compiles silently. Check the order against shop.api.CheckoutApi.validateCheckoutDataV1.
     */
    public void fetchCheckoutExtended(MutableLiveData<ApiResponse> liveData, String user, String cartId, String hash, String step, String items, String country, String prov, String town, String pcode, String phone, String deliveryOption, String payment,
                                      String coupon, String billing_fname, String billing_lname, String billing_address, String billing_country, String billing_province, String billing_city, String billing_pcode, String billing_phone) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        CheckoutApi api = client.create(CheckoutApi.class);
        // The caller's values follow the parameter list. The delivery fields come first, then
        // deliveryOption, payment and coupon, then the nine billing fields. The shopper email is
        // appended after billing_phone.
        api.validateCheckoutDataV1(CipherUtil.encrypt("CHECKOUT_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, cartId, hash, step, items, country, prov, town, pcode, phone, deliveryOption, payment, coupon, billing_fname, billing_lname, billing_address, billing_country, billing_province, billing_city, billing_pcode, billing_phone, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();
                // The body is forwarded without inspection. Only transport failures and non-2xx
                // replies turn into null.
                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // printStackTrace writes to standard error only. The Throwable itself never
                // reaches observers, who see just null.
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }
}
