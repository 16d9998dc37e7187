/*
 * Forwards each account or checkout form to one CheckoutApi method and returns the holder that
 * call writes to, keeping only the newest holder per method in its field. Every method stands
 * alone: there is no shared state and no required order, and arguments reach the API exactly as
 * passed.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.CheckoutApi;

/**
 * Account settings page, profile and previews settings.
 * Each call gets a fresh holder, filled by a new CheckoutApi.
 */
public class IssueViewModel extends ViewModel {
    /**
     * Each holds just the latest holder of its method; earlier ones stay live only for callers
     * that kept them.
     */
    private MutableLiveData<ApiResponse> loadIssueByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> manageProfileResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updateProfileResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadIssueCoversResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadIssuesByRangeResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadIssueById(String shopperId) {
        loadIssueByIdResult = new MutableLiveData<>();
        new CheckoutApi().fetchCheckout(loadIssueByIdResult, shopperId);
        return loadIssueByIdResult;
    }

    /**
     * Thirteen String parameters pass by position to submitCheckoutExtended, so a swapped pair
     * still compiles; the confirm fields are forwarded beside their originals, not compared here.
     */
    public LiveData<ApiResponse> manageProfile(String shopperId, String firstName, String lastName, String dob, String email, String confirmEmail, String password, String confirmPassword, String birthdayEmail, String marketingEmail, String trackingEmail, String oldEmail, String action) {
        manageProfileResult = new MutableLiveData<>();
        new CheckoutApi().submitCheckoutExtended(manageProfileResult, shopperId, firstName, lastName, dob, email, confirmEmail, password, confirmPassword, birthdayEmail, marketingEmail, trackingEmail, oldEmail, action);
        return manageProfileResult;
    }

    /**
     * Sends a subset of manageProfile's fields, without passwords or email options, to
     * submitCheckoutDetails.
     */
    public LiveData<ApiResponse> updateProfile(String shopperId, String firstName, String lastName, String dob, String email) {
        updateProfileResult = new MutableLiveData<>();
        new CheckoutApi().submitCheckoutDetails(updateProfileResult, shopperId, firstName, lastName, dob, email);
        return updateProfileResult;
    }

    /**
     * The five ids reach submitCheckoutFull in the order pmId, baId, billCycle, saId, smId.
     */
    public LiveData<ApiResponse> loadIssueCovers(String shopperId, String pmId, String baId, String billCycle, String saId, String smId) {
        loadIssueCoversResult = new MutableLiveData<>();
        new CheckoutApi().submitCheckoutFull(loadIssueCoversResult, shopperId, pmId, baId, billCycle, saId, smId);
        return loadIssueCoversResult;
    }

    public LiveData<ApiResponse> loadIssuesByRange(String shopperId, String deliveryType, String saId) {
        loadIssuesByRangeResult = new MutableLiveData<>();
        new CheckoutApi().submitCheckout(loadIssuesByRangeResult, shopperId, deliveryType, saId);
        return loadIssuesByRangeResult;
    }
}
