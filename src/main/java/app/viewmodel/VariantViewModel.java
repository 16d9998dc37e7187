/*
 * Forwards newsletter requests to BackIssuesApi and returns the holder each call fills; only the
 * newest holder per method is kept.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.BackIssuesApi;

/**
 * Newsletter lists and subscribing to them.
 * Each call gets a fresh holder, filled by a new BackIssuesApi.
 */
public class VariantViewModel extends ViewModel {
    /**
     * Overwritten by each call.
     */
    private MutableLiveData<ApiResponse> loadVariantByIdResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadVariantListResult = new MutableLiveData<>();

    /**
     * Sends the login id beside the shopper id to fetchBackIssues.
     */
    public LiveData<ApiResponse> loadVariantById(String shopperId, String loginId) {
        loadVariantByIdResult = new MutableLiveData<>();
        new BackIssuesApi().fetchBackIssues(loadVariantByIdResult, shopperId, loginId);
        return loadVariantByIdResult;
    }

    /**
     * The email and its confirmation travel together to fetchBackIssuesFiltered; the two are not
     * compared here, and newsletterList is not checked.
     */
    public LiveData<ApiResponse> loadVariantList(String shopperId, String email, String confirmEmail, String firstName, String lastName, String newsletterList) {
        loadVariantListResult = new MutableLiveData<>();
        new BackIssuesApi().fetchBackIssuesFiltered(loadVariantListResult, shopperId, email, confirmEmail, firstName, lastName, newsletterList);
        return loadVariantListResult;
    }
}
