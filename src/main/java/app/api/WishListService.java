/*
 * Queries WishListApi for wish-list shipping data by ship date, by date range, or with paging and
 * sorting, and for a named list by user or by store. Each of the five methods encrypts the same
 * key literal, builds a new Retrofit client through ApiClientFactory and enqueues one call. The
 * parsed body, or null, is posted to the caller's MutableLiveData. The arguments sit between the
 * two account passwords and AppConstants.shopperEmail in the order each method declares them.
 */
package app.api;

import androidx.lifecycle.MutableLiveData;

import app.checkout2.AccountConstants;
import app.checkout2.AppConstants;
import app.api.ApiResponse;
import app.navigation.CipherUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.api.WishListApi;

public class WishListService {

    /**
     * shipDate selects the listing, and sortField with sortOrder sets its order; all three are
     * strings passed as given.
     */
    public void getWishListShipping(final MutableLiveData<ApiResponse> listener, String shipDate, String sortField, String sortOrder) {
        WishListApi service = new ApiClientFactory().createClient().create(WishListApi.class);
        Call<ApiResponse> call = service.getWishListShipping(CipherUtil.encrypt("YOUR_WISH_LIST_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, shipDate, sortField, sortOrder, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit's body is null for a non-2xx status, so null can reach listener.
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Failures are printed and listener gets null, as for a non-2xx status.
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * Only the date range is sent; no sort or paging arguments are available on this request.
     */
    public void getWishListShippingForRange(final MutableLiveData<ApiResponse> listener, String startDate, String endDate) {
        WishListApi service = new ApiClientFactory().createClient().create(WishListApi.class);
        Call<ApiResponse> call = service.getWishListShippingForRange(CipherUtil.encrypt("YOUR_WISH_LIST_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, startDate, endDate, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                // Null reaches observers when the status is not 2xx.
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * Paging comes first, then the date range, then the sort pair, which here follows the dates
     * rather than preceding them as in getWishListShipping.
     */
    public void getWishListShippingWithFilters(final MutableLiveData<ApiResponse> listener, String page, String pageSize, String startDate, String endDate, String sortField, String sortOrder) {
        WishListApi service = new ApiClientFactory().createClient().create(WishListApi.class);
        Call<ApiResponse> call = service.getWishListShippingWithFilters(CipherUtil.encrypt("YOUR_WISH_LIST_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, page, pageSize, startDate, endDate, sortField, sortOrder, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // A failure posts null after printing, the same as the other four methods.
                listener.postValue(null);
            }
        });
    }

    /**
     * Takes the same single wlname argument as getWishListByStore; only the WishListApi method
     * called differs, so confusing the two still compiles.
     */
    public void getWishListByUser(final MutableLiveData<ApiResponse> listener, String wlname) {
        WishListApi service = new ApiClientFactory().createClient().create(WishListApi.class);
        Call<ApiResponse> call = service.getWishListByUser(CipherUtil.encrypt("YOUR_WISH_LIST_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, wlname, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                listener.postValue(null);
            }
        });
    }

    /**
     * wlname is passed as given, with no checking for null or empty values here.
     */
    public void getWishListByStore(final MutableLiveData<ApiResponse> listener, String wlname) {
        WishListApi service = new ApiClientFactory().createClient().create(WishListApi.class);
        Call<ApiResponse> call = service.getWishListByStore(CipherUtil.encrypt("YOUR_WISH_LIST_SHIPPING_METHOD_API_KEY"), AccountConstants.appPassword, AccountConstants.serverPassword, wlname, AppConstants.shopperEmail);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse dto = response.body();
                listener.postValue(dto);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                t.printStackTrace();
                // As elsewhere in this class, observers get null after a failure and must handle
                // it.
                listener.postValue(null);
            }
        });
    }
}
