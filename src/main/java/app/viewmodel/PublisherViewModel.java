/*
 * Forwards address book requests to AddressApi methods and returns the holder passed to each, so
 * screens observe the reply. Arguments pass through unchanged, nothing is shared between methods,
 * and each field keeps only the newest holder of its method.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.AddressApi;

/**
 * Address book: list, one address, default/delete, save.
 * Each call gets a fresh holder, filled by a new AddressApi.
 */
public class PublisherViewModel extends ViewModel {
    /**
     * The starting holders are never handed out, since every method replaces its field first.
     */
    private MutableLiveData<ApiResponse> loadPublisherListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadPublisherByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getAddressResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadPublisherCoversResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadPublisherFeedResult = new MutableLiveData<>();

    /**
     * addressType is the only value passed with the shopper id to fetchAddress.
     */
    public LiveData<ApiResponse> loadPublisherList(String shopperId, String addressType) {
        loadPublisherListResult = new MutableLiveData<>();
        new AddressApi().fetchAddress(loadPublisherListResult, shopperId, addressType);
        return loadPublisherListResult;
    }

    /**
     * getAddress issues this same updateAddress call with the same ids; only the returned holder
     * differs.
     */
    public LiveData<ApiResponse> loadPublisherById(String shopperId, String addressId) {
        loadPublisherByIdResult = new MutableLiveData<>();
        new AddressApi().updateAddress(loadPublisherByIdResult, shopperId, addressId);
        return loadPublisherByIdResult;
    }

    public LiveData<ApiResponse> getAddress(String shopperId, String addressId) {
        getAddressResult = new MutableLiveData<>();
        new AddressApi().updateAddress(getAddressResult, shopperId, addressId);
        return getAddressResult;
    }

    /**
     * The action string selects nothing here; it travels with the address id and type to
     * saveAddress.
     */
    public LiveData<ApiResponse> loadPublisherCovers(String shopperId, String addressId, String addressType, String action) {
        loadPublisherCoversResult = new MutableLiveData<>();
        new AddressApi().saveAddress(loadPublisherCoversResult, shopperId, addressId, addressType, action);
        return loadPublisherCoversResult;
    }

    /**
     * Sixteen String parameters go by position to saveAddressExtended, isDefault among them as
     * text, so swapped arguments of the same type still compile.
     */
    public LiveData<ApiResponse> loadPublisherFeed(String shopperId, String addressId, String action, String nickname, String firstName, String lastName, String company, String address1, String address2, String city, String state, String zip, String country, String phone, String isDefault, String deliveryInstructions) {
        loadPublisherFeedResult = new MutableLiveData<>();
        new AddressApi().saveAddressExtended(loadPublisherFeedResult, shopperId, addressId, action, nickname, firstName, lastName, company, address1, address2, city, state, zip, country, phone, isDefault, deliveryInstructions);
        return loadPublisherFeedResult;
    }
}
