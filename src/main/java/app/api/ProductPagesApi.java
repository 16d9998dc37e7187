/*
 * Loads store pages and related lists through the service interface StoreProcessApi and posts each
 * result into a MutableLiveData passed in by the caller. Every method takes the same three steps.
 * It creates a client with ApiClientFactory, calls one StoreProcessApi endpoint with the encrypted
 * "PRODUCT_API_KEY" literal, AccountConstants.appPassword, AccountConstants.serverPassword, its
 * String parameters in order and AppConstants.shopperEmail, and then enqueues the Call. The reply
 * arrives asynchronously; onResponse posts the body and onFailure posts null, so data is the only
 * channel back to the caller. The method, not its arguments, fixes which endpoint runs, and
 * several methods with matching parameter lists reach different endpoints.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.api.ApiResponse;
import shop.api.StoreProcessApi;
import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.navigation.CipherUtil;

/**
 * No fields are declared, so instances share nothing and every request stands alone. Apart from
 * parameters, the only values read are the AccountConstants and AppConstants fields, taken each
 * time a method builds its Call, so a change to them affects later requests only.
 */
public class ProductPagesApi {

    /**
     * Results reach the caller only through data, since the method returns void, and data receives
     * null when the request fails. start and limit go to StoreProcessApi.loadAllNotificationTypes as given, null
     * or empty included.
     */
    public void loadFirstPage(MutableLiveData<ApiResponse> data, String start, String limit) {
        // Six arguments reach loadAllNotificationTypes: the shared three, start, limit and the
        // shopper email. start and limit are Strings, so a value such as "0" or "20" goes out
        // exactly as written, with no parsing here.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadAllNotificationTypes(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,

                        start, limit, AppConstants.shopperEmail);

        // onResponse handles the response and onFailure the throwable; both write to data.
        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // There is no null check, so whatever response.body() yields goes straight into data
                // and observers must cope with a null ApiResponse.
                ApiResponse result = response.body();
                // Retrofit returns null from body() whenever the HTTP status is not 2xx, so a
                // server error posts null exactly as a network failure does.
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // Failures are printed and null is posted, so a caller watching data learns that
                // the request ended without a result.
                throwable.printStackTrace();
                data.postValue(null);
            }
        });
    }

    /**
     * selectorName and selectorValue travel as a pair to StoreProcessApi.loadFaq; neither is checked
     * here.
     */
    public void loadPageWithFilter(MutableLiveData<ApiResponse> data, String selectorName, String selectorValue) {
        // Six arguments in all: the shared three, selectorName, selectorValue and the shopper
        // email. Both selector values are Strings, so passing them in swapped order would still
        // compile.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadFaq(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        selectorName, selectorValue, AppConstants.shopperEmail);

        // call2 is a local, so nothing outside this method can cancel the request. A second call
        // on the same data races with the first, and whichever reply arrives later is the value
        // data keeps.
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
     * Same shape as loadFirstPage but with page and pageSize, routed to StoreProcessApi.loadHomeData.
     */
    public void loadPageRange(MutableLiveData<ApiResponse> data, String page, String pageSize) {
        // page and pageSize pass through as Strings, six arguments in all; whether page counts
        // from 0 or 1 is settled by the endpoint, since nothing here adjusts it.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadHomeData(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        page, pageSize, AppConstants.shopperEmail);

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
     * Sends id to loadInstorePickup between the shared three and the shopper email, five arguments
     * in all; a null or empty id is passed on as is.
     */
    public void loadPageById(MutableLiveData<ApiResponse> data, String id) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadInstorePickup(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        id, AppConstants.shopperEmail);

        // Retrofit calls exactly one of onResponse and onFailure per request, and each ends in
        // data.postValue, so every request posts exactly one value to data.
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
     * This takes the same two String parameters as loadFirstPage but is routed to
     * StoreProcessApi.loadLogin instead of loadAllNotificationTypes. The two are not
     * interchangeable even though their signatures match.
     */
    public void loadPageByDate(MutableLiveData<ApiResponse> data, String start, String limit) {
        // loadLogin receives six arguments, in the same order as loadFirstPage: the shared three,
        // start, limit, then the shopper email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadLogin(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        start, limit, AppConstants.shopperEmail);

        // postValue can be called from a background thread and hands the value to the main thread;
        // if two posts arrive before delivery, observers see only the second.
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
     * Takes no query values, so only the shared leading arguments and the shopper email are sent
     * through StoreProcessApi.loadMenu.
     */
    public void loadLatestPage(MutableLiveData<ApiResponse> data) {
        // loadMenu receives four arguments, 3 + 0 + 1: with no caller values, the shopper email
        // directly follows the server password.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadMenu(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,

                        AppConstants.shopperEmail);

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
     * source, output and outputType go to StoreProcessApi.loadPageDataVr1 in that order.
     */
    public void loadPageDataVersionOne(MutableLiveData<ApiResponse> data, String source, String output, String outputType) {
        // loadPageDataVr1 receives seven arguments: the shared three, source, output, outputType
        // and the shopper email.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadPageDataVr1(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        source, output, outputType, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // This line prints for every HTTP reply, error statuses included, and for those
                // the body and so the posted value is null. Its appearance alone does not mean
                // data got a result.
                System.out.println("Sample Store:StoreProcessData --> loadPageDataVersionOne --> onResponse:");
                ApiResponse result = response.body();
                data.postValue(result);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                // Unlike the other failure handlers in this class, this one prints only the
                // message, not the stack trace. A throwable with no message prints null after the
                // prefix, because string concatenation turns a null reference into the text
                // "null".
                System.out.println("Sample Store:StoreProcessData --> loadPageDataVersionOne --> onFailure --> Exception:" + throwable.getMessage());
                // The null is still posted, so observers react the same way as for the other
                // methods.
                data.postValue(null);
            }
        });
    }

    /**
     * Sends slug to loadPrivacyPolicy, five arguments with the shared three and the shopper email;
     * the slug is neither checked nor altered here.
     */
    public void loadPageBySlug(MutableLiveData<ApiResponse> data, String slug) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadPrivacyPolicy(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        slug, AppConstants.shopperEmail);

        // As in the other methods, the callback writes only to data, so this method's result is
        // visible only to observers of that object.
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
     * Same one-value shape as loadPageBySlug, five arguments in all, but code goes to
     * loadShippingInfo; the method called alone decides which endpoint serves the request.
     */
    public void loadPageByCode(MutableLiveData<ApiResponse> data, String code) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadShippingInfo(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        code, AppConstants.shopperEmail);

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
     * Takes five caller values in the order category, filterField, filterValue, sortField, order,
     * so StoreProcessApi.loadSocialLogin receives nine arguments in all.
     */
    public void loadPageDetails(MutableLiveData<ApiResponse> data, String category, String filterField, String filterValue, String sortField, String order) {
        // filterField and filterValue sit together as a pair, and sortField comes right before
        // order; all five are Strings, so only their position tells them apart.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadSocialLogin(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        category, filterField, filterValue, sortField, order, AppConstants.shopperEmail);

        // A null body from a non-2xx reply is posted unchanged, as in every other callback here.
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
     * Passes category alone to loadStoreDetail, five arguments with the shared three and the
     * shopper email; a null or empty category is sent unchanged.
     */
    public void loadPageSummary(MutableLiveData<ApiResponse> data, String category) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .loadStoreDetail(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        category, AppConstants.shopperEmail);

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
     * StoreProcessApi.notificationLoadUnread receives category, pageSize, field and sort between the shared
     * arguments, eight arguments in total.
     */
    public void loadPageList(MutableLiveData<ApiResponse> data, String category, String pageSize, String field, String sort) {
        // category, pageSize, field and sort are passed exactly in signature order; reordering the
        // parameters without reordering these arguments would still compile.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .notificationLoadUnread(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        category, pageSize, field, sort, AppConstants.shopperEmail);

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
     * Sends category, pageSize, page, sort and order to saveNotification, nine arguments in all, 3
     * + 5 + 1. pageSize comes before page here, while loadPageRange takes page first, so the two
     * methods are not filled in the same order.
     */
    public void loadPageSearch(MutableLiveData<ApiResponse> data, String category, String pageSize, String page, String sort, String order) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .saveNotification(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        category, pageSize, page, sort, order, AppConstants.shopperEmail);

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
     * Sends seven caller values to registerDevice, so the endpoint receives 3 + 7 + 1 = 11
     * arguments. sort and order travel next to sortField and sortOrder, and since all four are
     * Strings, their positions are the only thing that tells them apart.
     */
    public void loadPageFeed(MutableLiveData<ApiResponse> data, String category, String pageSize, String field, String sort, String order, String sortField, String sortOrder) {
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .registerDevice(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        category, pageSize, field, sort, order, sortField, sortOrder, AppConstants.shopperEmail);

        // The throwable from onFailure is printed and dropped; data only learns that the request
        // ended, through the null posted.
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
     * Takes sixteen caller values, all Strings including priceFrom, priceTo and withDiscountOnly.
     * StoreProcessApi.registerShopper therefore receives twenty arguments: three leading, these sixteen, then
     * the shopper email. Numeric and flag values are neither parsed nor range-checked here.
     */
    public void loadPageCatalog(MutableLiveData<ApiResponse> data, String filter, String pageSize, String page, String bindingType, String priceFrom, String priceTo, String withDiscountOnly, String sort, String order, String attributes, String sortField, String sortOrder, String keywords, String showCategory, String priceRange, String variantId) {
        // priceFrom and priceTo sit side by side while priceRange comes near the end. Nothing here
        // chooses between the two forms, so whichever ones the caller sets are all sent.
        Call<ApiResponse> call2
                = new ApiClientFactory()
                .createClient()
                .create(StoreProcessApi.class)
                .registerShopper(
                        CipherUtil.encrypt("PRODUCT_API_KEY"),
                        AccountConstants.appPassword,
                        AccountConstants.serverPassword,
                        filter, pageSize, page, bindingType, priceFrom, priceTo, withDiscountOnly, sort, order, attributes, sortField, sortOrder, keywords, showCategory, priceRange, variantId, AppConstants.shopperEmail);

        call2.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Whatever body() returns, including null for an error status, becomes the new
                // value of data.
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
