/*
 * Every request method here follows one pattern. It replaces its holder with a new
 * MutableLiveData, hands that holder and its arguments straight to a ProductPagesApi method, and
 * returns the holder for the screen to observe. No argument is checked or changed on the way, so
 * nulls and empty strings reach ProductPagesApi as given. Calling a method again detaches the
 * LiveData it returned before, so observers must follow the latest return value.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.ProductPagesApi;

/**
 * Login, home, menu, store detail and push-notification requests; each goes through ProductPagesApi.
 * Each call gets a fresh holder, filled by a new ProductPagesApi.
 */
public class ProcessViewModel extends ViewModel {
    /**
     * Each field keeps only the holder from the latest call of its own method, and no other method
     * reads it.
     */
    private MutableLiveData<ApiResponse> loginResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadProcessByNameResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> socialLoginResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadProcessByTypeResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> loadPageDataVersionOneResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getMenuListResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getStoreDetailResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updateDeviceTokenResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getPushNotificationTypesResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> updatePushNotificationSettingResult = new MutableLiveData<>();
    private MutableLiveData<ApiResponse> getPushNotificationsResult = new MutableLiveData<>();

    /**
     * Calls loadPageByDate with userId and password, the same call loadProcessByName makes. It
     * fills its own holder, so the two results never mix.
     */
    public LiveData<ApiResponse> login(String userId, String password) {
        loginResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageByDate(loginResult, userId, password);
        return loginResult;
    }

    public LiveData<ApiResponse> loadProcessByName(String userName, String password) {
        loadProcessByNameResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageByDate(loadProcessByNameResult, userName, password);
        return loadProcessByNameResult;
    }

    /**
     * Forwards the five social-login values in the order received: loginType, loginId, fullName,
     * shopperId, birthDate.
     */
    public LiveData<ApiResponse> socialLogin(String loginType, String loginId, String fullName, String shopperId, String birthDate) {
        socialLoginResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageDetails(socialLoginResult, loginType, loginId, fullName, shopperId, birthDate);
        return socialLoginResult;
    }

    public LiveData<ApiResponse> loadProcessByType(String shopperId, String pageName) {
        loadProcessByTypeResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageRange(loadProcessByTypeResult, shopperId, pageName);
        return loadProcessByTypeResult;
    }

    /**
     * recentlyViewList goes on as the third argument, after shopperId and pageName.
     */
    public LiveData<ApiResponse> loadPageDataVersionOne(String shopperId, String pageName, String recentlyViewList) {
        loadPageDataVersionOneResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageDataVersionOne(loadPageDataVersionOneResult, shopperId, pageName, recentlyViewList);
        return loadPageDataVersionOneResult;
    }

    /**
     * Takes no arguments; only the new holder is passed to loadLatestPage.
     */
    public LiveData<ApiResponse> getMenuList() {
        getMenuListResult = new MutableLiveData<>();
        new ProductPagesApi().loadLatestPage(getMenuListResult);
        return getMenuListResult;
    }

    public LiveData<ApiResponse> getStoreDetail(String storeId) {
        getStoreDetailResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageSummary(getStoreDetailResult, storeId);
        return getStoreDetailResult;
    }

    /**
     * Forwards seven device and message values unchanged. isDisplayMessage is a String, not a
     * boolean, so the caller supplies its text form.
     */
    public LiveData<ApiResponse> updateDeviceToken(String loginId, String deviceToken, String deviceType, String osVersion, String isDisplayMessage, String displayMessage, String notificationSettings) {
        updateDeviceTokenResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageFeed(updateDeviceTokenResult, loginId, deviceToken, deviceType, osVersion, isDisplayMessage, displayMessage, notificationSettings);
        return updateDeviceTokenResult;
    }

    public LiveData<ApiResponse> getPushNotificationTypes(String loginId, String platform) {
        getPushNotificationTypesResult = new MutableLiveData<>();
        new ProductPagesApi().loadFirstPage(getPushNotificationTypesResult, loginId, platform);
        return getPushNotificationTypesResult;
    }

    /**
     * status and isDeleted are Strings too, passed between notificationTypeId and platform in that
     * order.
     */
    public LiveData<ApiResponse> updatePushNotificationSetting(String loginId, String notificationTypeId, String status, String isDeleted, String platform) {
        updatePushNotificationSettingResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageSearch(updatePushNotificationSettingResult, loginId, notificationTypeId, status, isDeleted, platform);
        return updatePushNotificationSettingResult;
    }

    /**
     * operation and notificationTypeId follow loginId and platform in the forwarded order.
     */
    public LiveData<ApiResponse> getPushNotifications(String loginId, String platform, String operation, String notificationTypeId) {
        getPushNotificationsResult = new MutableLiveData<>();
        new ProductPagesApi().loadPageList(getPushNotificationsResult, loginId, platform, operation, notificationTypeId);
        return getPushNotificationsResult;
    }

    /**
     * The create-account page's form, in the order register-shopper takes it.
     */
    public LiveData<ApiResponse> registerShopper(String loginId, String confirmLoginId, String addressName, String firstName, String lastName, String dob, String company, String address1, String address2, String city, String zip, String phone, String password, String confirmPassword, String country, String state) {
        // Uses a local holder instead of a field, so each registration returns an independent
        // LiveData and the ViewModel keeps no reference to it.
        MutableLiveData<ApiResponse> registerShopperResult = new MutableLiveData<>();
        // Sixteen form values pass by position. Swapping any two String arguments here would still
        // compile but would send the values into the wrong fields.
        new ProductPagesApi().loadPageCatalog(registerShopperResult, loginId, confirmLoginId, addressName, firstName, lastName, dob, company, address1, address2, city, zip, phone, password, confirmPassword, country, state);
        return registerShopperResult;
    }
}
