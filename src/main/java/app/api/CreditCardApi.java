/*
 * Credit-card requests are sent through a Retrofit CreditCardService: create, update, delete, a
 * lookup and a detailed lookup. Each method builds a new client, encrypts one fixed label for the
 * first argument, and adds the AccountConstants passwords and the authorization value. It then
 * adds its own card values and ends with AppConstants.shopperEmail. The outcome is posted to the
 * MutableLiveData the caller passes in, either as the response body or as null, and nothing is
 * returned.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.CreditCardService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardApi {

    /**
     * creditCardData is forwarded as a single String, with no parsing or checks here.
     */
    public void createCreditCard(MutableLiveData<ApiResponse> liveData, String authorization, String creditCardData) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CreditCardService service = apiClientFactory.createClient().create(CreditCardService.class);
        String tempKey = CipherUtil.encrypt("CC_API_KEY");
        Call<ApiResponse> call = service.create(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, creditCardData, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // No status check is made, so the response.body() value reaches liveData for every
                // received response.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);

            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // Failed requests are printed, and liveData receives null.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Update and delete take no card data. The request holds only the credentials, the
     * authorization value and the shopper email.
     */
    public void updateCreditCard(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CreditCardService service = apiClientFactory.createClient().create(CreditCardService.class);
        String tempKey = CipherUtil.encrypt("CC_API_KEY");
        Call<ApiResponse> call = service.update(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // For a non-2xx status Retrofit's body() is null, so an HTTP error looks the same
                // to observers as the null from onFailure.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Same argument list as updateCreditCard, sent through service.delete instead.
     */
    public void deleteCreditCard(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CreditCardService service = apiClientFactory.createClient().create(CreditCardService.class);
        // The label is encrypted again on every call, and all five methods use the same label.
        String tempKey = CipherUtil.encrypt("CC_API_KEY");
        Call<ApiResponse> call = service.delete(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Looks up a card by cardData and a caller-given email. Both come before
     * AppConstants.shopperEmail, so two emails are sent.
     */
    public void fetchCreditCard(MutableLiveData<ApiResponse> liveData, String authorization, String cardData, String email) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CreditCardService service = apiClientFactory.createClient().create(CreditCardService.class);
        String tempKey = CipherUtil.encrypt("CC_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, cardData, email, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                // The stack trace goes only to standard error; callers learn of the failure just
                // from the null value.
                liveData.postValue(null);
            }
        });
    }

    /**
     * Takes the full card fields plus cartPath and email, all as Strings.
     */
    public void fetchCreditCardDetails(MutableLiveData<ApiResponse> liveData, String authorization, String cardName, String cardNumber,
                                       String expirationMonth, String expirationYear, String cardCode, String cartPath,
                                       String email) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CreditCardService service = apiClientFactory.createClient().create(CreditCardService.class);
        String tempKey = CipherUtil.encrypt("CC_API_KEY");
        // The seven caller values keep the order they were received in, after authorization. Since
        // every one is a String, a reordering here or in getDetails would compile and pair values
        // with the wrong fields.
        Call<ApiResponse> call = service.getDetails(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,
                cardName, cardNumber, expirationMonth, expirationYear, cardCode, cartPath, email, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                // postValue may be called from any thread. If several values are posted before the
                // main thread runs, only the last one is delivered.
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }
}
