/*
 * Address requests are sent through a Retrofit AddressService, and each result is posted to a
 * MutableLiveData that the caller supplies. Every method builds a new client and encrypts the same
 * fixed label for the first argument. It then adds the two AccountConstants passwords, the
 * caller's authorization value and its own address values, and finishes with
 * AppConstants.shopperEmail before enqueuing. Nothing is returned; callers observe liveData, which
 * receives either the response body or null.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import shop.api.AddressService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressApi {

    /**
     * Looks up one address by addressName, which is sent between the authorization value and the
     * shopper email.
     */
    public void fetchAddress(MutableLiveData<ApiResponse> liveData, String authorization, String addressName) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AddressService service = apiClientFactory.createClient().create(AddressService.class);
        String tempKey = CipherUtil.encrypt("ADDRESS_API_KEY");
        Call<ApiResponse> call = service.get(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, addressName, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit gives a null body() for a non-2xx status, so observers cannot tell an
                // HTTP error from the null that onFailure posts.
                ApiResponse logResponse = response.body();
                liveData.postValue(logResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, final Throwable t) {
                // When the request fails, the trace is printed and liveData gets a null value.
                t.printStackTrace();
                liveData.postValue(null);
            }
        });
    }

    /**
     * addressData is passed on as one String. This class does not parse or check it, so its format
     * is whatever AddressService and the server expect.
     */
    public void updateAddress(MutableLiveData<ApiResponse> liveData, String authorization, String addressData) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AddressService service = apiClientFactory.createClient().create(AddressService.class);
        String tempKey = CipherUtil.encrypt("ADDRESS_API_KEY");
        Call<ApiResponse> call = service.update(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, addressData, AppConstants.shopperEmail);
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
     * Sends the cart path, the shipping path and a caller-given email. AppConstants.shopperEmail
     * is still appended last, so the request carries both emails.
     */
    public void saveAddress(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String shippingPath, String email) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AddressService service = apiClientFactory.createClient().create(AddressService.class);
        String tempKey = CipherUtil.encrypt("ADDRESS_API_KEY");
        Call<ApiResponse> call = service.save(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization, cartPath, shippingPath, email, AppConstants.shopperEmail);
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
     * Takes the whole address as separate Strings. This includes the flags isUsingDefaultAddresses
     * and isSavedInAddressBook, which travel as text rather than as booleans.
     */
    public void saveAddressExtended(MutableLiveData<ApiResponse> liveData, String authorization, String cartPath, String firstName,
                                    String lastName, String address1, String address2, String postalCode,
                                    String city, String province, String country, String email, String defaultAddresses,
                                    String dayPhone, String faxPhone, String isUsingDefaultAddresses,
                                    String isSavedInAddressBook) {
        ApiClientFactory apiClientFactory = new ApiClientFactory();
        AddressService service = apiClientFactory.createClient().create(AddressService.class);
        String tempKey = CipherUtil.encrypt("ADDRESS_API_KEY");
        // The fifteen caller values are passed in the order received, between authorization and
        // the shopper email. Since all of them are Strings, a reordering on either side would
        // still compile and mix up fields.
        Call<ApiResponse> call = service.saveExtended(tempKey, AccountConstants.appPassword, AccountConstants.serverPassword, authorization,
                cartPath, firstName, lastName, address1, address2, postalCode, city, province, country, email, defaultAddresses,
                dayPhone, faxPhone, isUsingDefaultAddresses, isSavedInAddressBook, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse logResponse = response.body();
                // postValue may run on any thread. If two posts come before the main thread runs,
                // only the later value reaches observers.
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
