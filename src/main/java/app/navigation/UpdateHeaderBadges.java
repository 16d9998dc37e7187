/*
 * Refreshes the cart and pull-list counters in the activity's header from server data. Each notify
 * call creates a fresh view model, requests data for AppConstants.shopperId, and observes the
 * returned LiveData with the fragment as lifecycle owner. The callback parses the JSON payload,
 * sets the badge number and picks the green or default background. Any exception while parsing is
 * logged and leaves the badge as it was.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.midtowncomics.R;
import com.nex3z.notificationbadge.NotificationBadge;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.interfaces.HeaderBadgeListener;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;

public class UpdateHeaderBadges implements HeaderBadgeListener {
    private Activity activity;
    private Context context;
    private Fragment fragment;
    private NotificationBadge cartBadge, pullListBadge;

    /**
     * The badges are looked up in the activity's current layout, so this must be built after a
     * layout holding both badge views is set; otherwise the fields are null.
     */
    public UpdateHeaderBadges(Activity act, Context ctx, Fragment frag) {
        activity = act;
        context = ctx;
        fragment = frag;

        cartBadge = activity.findViewById(R.id.nbCartBadge);
        pullListBadge = activity.findViewById(R.id.nbPullListBadge);
    }

    @Override
    public void notifyCartBadge() {
        // NewInstanceFactory builds an unscoped view model on every call, and each call adds
        // another observer tied to the fragment, which receives updates only while the fragment is
        // started and is removed when it is destroyed.
        ViewModelProvider.NewInstanceFactory model = new ViewModelProvider.NewInstanceFactory();

        EventViewModel viewModel = model.create(EventViewModel.class);

        viewModel.getCartCount(AppConstants.shopperId, "0", "0").observe(fragment, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONObject cartTotals = null;

                    // Only a code of "0" with a cartCount object present updates the badge; any
                    // other response leaves it untouched.
                    if (apiResponse.getCode().equals("0") && !CheckoutUtils.isMissingObject(apiResponse.getData(), "cartCount")) {
                        cartTotals = apiResponse.getData().getJSONObject("cartCount");
                    }

                    if (cartTotals != null) {
                        // Totals arrive as strings and are parsed; a non-numeric value throws and
                        // is caught below, skipping the badge update.
                        double regularComics = Double.valueOf(cartTotals.getString("regular_comics_total"));
                        double regularNonComics = Double.valueOf(cartTotals.getString("regular_non_comics_total"));
                        double freeComicsLimit = Double.valueOf(cartTotals.getString("free_comics_limit"));

                        int regularQty = Integer.valueOf(cartTotals.getString("regular_total_qty"));
                        int previewsQty = Integer.valueOf(cartTotals.getString("previews_total_qty"));
                        int giftCardQty = Integer.valueOf(cartTotals.getString("gc_qty"));
                        int mysteryBoxQty = Integer.valueOf(cartTotals.getString("mystry_box_qty"));
                        int accountBalanceQty = Integer.valueOf(cartTotals.getString("account_balance_qty"));

                        // Example: 3 regular, 1 previews, 0 gift card, 2 mystery box and 0 account
                        // balance items show 6.
                        cartBadge.setNumber(regularQty + previewsQty + giftCardQty + mysteryBoxQty + accountBalanceQty);

                        // green badge once the comics total reaches the free comics limit
                        if (regularComics >= freeComicsLimit) {
                            cartBadge.setBadgeBackgroundDrawable(context.getDrawable(R.drawable.greenbadge));
                        } else {
                            cartBadge.setBadgeBackgroundDrawable(context.getDrawable(R.drawable.badge));
                        }

                    }
                } catch (Exception ex) {
                    System.out.println("Example Shop: UpdateHeaderBadges -> notifyCartBadge - > onChanged:" + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void notifyPullListBadge() {
        ViewModelProvider.NewInstanceFactory model = new ViewModelProvider.NewInstanceFactory();

        OrderQueryViewModel viewModel = model.create(OrderQueryViewModel.class);

        viewModel.getSubscribedPullList(AppConstants.shopperId).observe(fragment, new Observer<ApiResponse>() {

            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONArray customerPullTotal = null;

                    // Unlike the cart, any response without a non-empty SubscribedPullList,
                    // including a code other than "0", falls to the else branch and resets the
                    // badge to 0.
                    if (apiResponse.getCode().equals("0") && !CheckoutUtils.isMissingArray(apiResponse.getData(), "SubscribedPullList")) {
                        customerPullTotal = apiResponse.getData().getJSONArray("SubscribedPullList");
                    }

                    if (customerPullTotal != null && customerPullTotal.length() > 0) {
                        // The number shown comes from total_sub_qty of the first element only, not
                        // from a sum over the list.
                        int listCount = Integer.valueOf(customerPullTotal.getJSONObject(0).getString("total_sub_qty").trim());
                        int billTotal = 0;

                        // billTotal adds sd_qty only for entries whose su_count is "1"; for
                        // example, entries (1, 4), (2, 5) and (1, 7) give 11.
                        for (int i = 0; i < customerPullTotal.length(); i++) {
                            JSONObject pullTotalJ = customerPullTotal.getJSONObject(i);

                            if (pullTotalJ.getString("su_count").trim().equals("1")) {
                                billTotal += Integer.valueOf(pullTotalJ.getString("sd_qty").trim());
                            } else {
                                Integer.valueOf(pullTotalJ.getString("sd_qty").trim());
                            }
                        }

                        pullListBadge.setNumber(listCount);

                        // At 10 or more the badge turns green, so the 11 above is green and 9
                        // would not be.
                        if (billTotal >= 10) {
                            pullListBadge.setBadgeBackgroundDrawable(context.getDrawable(R.drawable.greenbadge));
                        } else {
                            pullListBadge.setBadgeBackgroundDrawable(context.getDrawable(R.drawable.badge));
                        }

                    } else {
                        pullListBadge.setNumber(0);
                        pullListBadge.setBadgeBackgroundDrawable(context.getDrawable(R.drawable.badge));
                    }

                } catch (Exception ex) {
                    System.out.println("Example Shop: UpdateHeaderBadges -> notifyPullListBadge -> onChanged:" + ex.getMessage());
                }
            }
        });
    }
}
