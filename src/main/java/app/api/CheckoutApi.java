/*
 * Checkout requests go out through a Retrofit CheckoutService in five forms, from a plain fetch up
 * to a submit that carries card and billing fields. Each result is posted to a caller-supplied
 * MutableLiveData. Every method makes a new client, encrypts the same fixed label for the first
 * argument, and sends the two AccountConstants passwords and the authorization value, then its own
 * values. Each one ends with AppConstants.shopperEmail. The methods return before the response
 * arrives and share no fields, so the caller decides which submit variant to call and when.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.CheckoutService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutApi {

    /**
     * Fetches checkout data with no values beyond the credentials, the authorization value and the
     * shopper email.
     */
    public void fetchCheckout(MutableLiveData<ApiResponse> liveData, String authorization) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CheckoutService service = apiClientFactory.createClient().create(CheckoutService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit's body() is null for a non-2xx status, so an HTTP error and a network
                // failure both reach observers as null.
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
     * Submits with the cart path and a caller-given email. The shopper email from AppConstants is
     * still appended after them.
     */
    public void submitCheckout(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String email) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CheckoutService service = apiClientFactory.createClient().create(CheckoutService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.submit(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,cartPath,email, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The response.body() value is forwarded without any status check.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);

            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // A failed request prints its stack trace, and liveData receives null.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * Adds payment and shipping paths to the submit. They follow the email in the argument list,
     * with payment first.
     */
    public void submitCheckoutDetails(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String email, String paymentPath, String shippingPath) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CheckoutService service = apiClientFactory.createClient().create(CheckoutService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.submitDetails(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,cartPath,email, paymentPath, shippingPath, AppConstants.shopperEmail);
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
     * Same as submitCheckoutDetails plus discountCode, which goes after the shipping path.
     */
    public void submitCheckoutFull(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String email, String paymentPath, String shippingPath, String discountCode) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CheckoutService service = apiClientFactory.createClient().create(CheckoutService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        Call<ApiResponse> call = service.submitFull(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,cartPath,email, paymentPath, shippingPath, discountCode, AppConstants.shopperEmail);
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
     * Sends card data and the billing name and address as plain String parameters. The class
     * passes them on unchanged, without validating any of them.
     */
    public void submitCheckoutExtended(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String email, String cardName,
                                       String cardNumber, String expirationMonth, String expirationYear, String cardCode, String firstName,
                                       String lastName, String address1, String postalCode, String city) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        CheckoutService service = apiClientFactory.createClient().create(CheckoutService.class);
        String tempKey = CipherUtil.encrypt("ACCOUNT_SETTINGS_API_KEY");
        // Card fields come first, then name, address1, postal code and city; there is no address2
        // here. All values are Strings, so mistakes in their order would still compile.
        Call<ApiResponse> call = service.submitExtended(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,cartPath,email,
                cardName, cardNumber, expirationMonth, expirationYear, cardCode,firstName, lastName, address1, postalCode, city,
                AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                // postValue can be called from any thread. When posts come faster than the main
                // thread handles them, only the last one is delivered.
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
