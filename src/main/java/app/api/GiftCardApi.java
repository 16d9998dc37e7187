/*
 * Calls gift card endpoints on a Retrofit service and reports each reply through a MutableLiveData
 * the caller passes in. Every method sends the encrypted key name and the two account passwords
 * first, its own values next, and the shopper email last. The call is then enqueued, so the method
 * returns before the reply arrives. The callback sets liveData to the body or to null, and this
 * class keeps no state between calls.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.navigation.CipherUtil;

/**
 * Every gift card call uses shop.api.GiftCardApi and the same key name. Each call creates its own
 * client.
 */
public class GiftCardApi {

    /**
     * Calls assignToShopper with userId, cardNumber and cardSecret. fetchGiftCardTransactions
     * sends the same three values to claimGiftCard instead.
     */
    public void fetchGiftCardBalance(MutableLiveData<ApiResponse> liveData, String userId, String cardNumber, String cardSecret) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.GiftCardApi api = client.create(shop.api.GiftCardApi.class);
        // enqueue hands the request to Retrofit and returns. liveData changes only later, from one
        // of the two callbacks.
        api.assignToShopper(CipherUtil.encrypt("GIFT_CARD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, cardNumber, cardSecret, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();

                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On failure liveData gets null, the same value observers see for a non-2xx response.
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
    }

    /**
     * Sends only the user to loadByShopper.
     */
    public void fetchGiftCardList(MutableLiveData<ApiResponse> liveData, String user) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.GiftCardApi api = client.create(shop.api.GiftCardApi.class);
        api.loadByShopper(CipherUtil.encrypt("GIFT_CARD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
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
     * Calls loadPageData with only the user. The inputs are the same as in fetchGiftCardList, but
     * the endpoint is different.
     */
    public void fetchGiftCardProducts(MutableLiveData<ApiResponse> liveData, String user) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.GiftCardApi api = client.create(shop.api.GiftCardApi.class);
        api.loadPageData(CipherUtil.encrypt("GIFT_CARD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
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
     * Accepts exactly four item and quantity pairs, all as strings. A caller with fewer items must
     * fill the unused slots itself, because no defaults are applied here.
     */
    public void fetchGiftCardOrder(MutableLiveData<ApiResponse> liveData, String user, String cartId, String item1, String qty1, String item2, String qty2, String item3, String qty3, String item4, String qty4) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.GiftCardApi api = client.create(shop.api.GiftCardApi.class);
        // The pairs go through in order, item1 and qty1 through item4 and qty4, after user and
        // cartId. Swapping an item with its quantity still compiles.
        api.save(CipherUtil.encrypt("GIFT_CARD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, user, cartId, item1, qty1, item2, qty2, item3, qty3, item4, qty4, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();

                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // If liveData already holds an earlier result, this null replaces it, and
                // observers lose the previous value.
                liveData.setValue(null);
            }
        });
    }

    /**
     * Same arguments as fetchGiftCardBalance, sent to claimGiftCard.
     */
    public void fetchGiftCardTransactions(MutableLiveData<ApiResponse> liveData, String userId, String cardNumber, String cardSecret) {
        ApiClientFactory factory = new ApiClientFactory();
        retrofit2.Retrofit client = factory.createClient();
        shop.api.GiftCardApi api = client.create(shop.api.GiftCardApi.class);
        api.claimGiftCard(CipherUtil.encrypt("GIFT_CARD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, userId, cardNumber, cardSecret, AppConstants.shopperEmail).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> res) {
                ApiResponse responseBody = res.body();

                liveData.setValue(responseBody);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // Only null reaches observers. The Throwable is logged and then dropped.
                liveData.setValue(null);
            }
        });
    }
}
