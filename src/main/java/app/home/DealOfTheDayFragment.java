/*
 * Shows one featured deal for the current shopper: a countdown to the deal's end time, the
 * product's details, the action buttons that suit its stock, cart, wish-list and subscription
 * flags, and a child carousel of extra deals. onViewCreated binds the views and wires the
 * listeners, then onResume clears the cache and calls loadDeal. loadDeal hands the response's main
 * deal to showMainDeal and its extra deals to showExtraDeals. The button listeners read the
 * ProductTag that showMainDeal attached, call addToCart, addToWishList or addToPullList, and each
 * of those reloads the deal when its response arrives. cartSpinnerPrimed and countDownTimer are
 * shared between the reload path and the listeners, so that programmatic spinner changes and
 * repeated loads don't trigger extra saves or leave extra timers running.
 */
package app.home;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.carousel.ProductListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.EnlargeImageDialog;
import app.navigation.FrameSwitcher;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;
import app.viewmodel.UserQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ProductTag;
import model.QuantityOption;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.api.ApiResponse;

/**
 * The callbacks required by the two implemented interfaces have empty bodies, so nothing delivered
 * through them changes this screen; only loadDeal refreshes what is shown.
 */
public class DealOfTheDayFragment extends Fragment implements ProductListener, BackPressListener {

/*
    ========================================================================
        region FIELD VARIABLES
    ========================================================================
 */

    ImageView productImage;
    TextView hoursLeft;
    TextView minutesLeft;
    TextView secondsLeft;
    TextView month;
    TextView day;
    TextView productTitle;
    TextView publisher;
    TextView writer;
    TextView artist;
    TextView releaseDate;
    TextView listPrice;
    TextView price;
    TextView discount;
    TextView writer2;
    TextView artist2;
    TextView description;
    TextView itemNumber;
    TextView diamondCode;
    TextView upc;
    LinearLayout bonusContainer;
    Button addToPreOrderButton;
    Button addToCartButton;
    Spinner cartSpinner;
    Button addToWishListButton;
    Button addedToWishListButton;
    ProgressBar progressBar;
    Button addToPullListButton;
    Button addedToPullListButton;

    /**
     * False means the next onItemSelected call came from code rather than the user and must not be
     * saved; that call flips the flag to true and is otherwise ignored.
     */
    boolean cartSpinnerPrimed = false;

    /**
     * The three strings below hold the parts of the most recent countdown tick before they are
     * written to the hour, minute and second views.
     */
    String hoursText;
    String minutesText;
    String secondsText;

    /**
     * Holds the single running timer; startCountDown and onDestroyView cancel it before it is
     * replaced or the views go away.
     */
    CountDownTimer countDownTimer;

    /**
     * Assigned in onViewCreated, which runs before onResume, so it is set by the time loadDeal
     * uses it.
     */
    UserQueryViewModel viewModel;

/*
    ========================================================================
        region CONSTRUCTOR
    ========================================================================
 */

    public DealOfTheDayFragment() {
        // Registration happens at construction, before any view exists, so the view fields are
        // still null until onViewCreated runs.
        EventBus.register(this);
    }

/*
    ========================================================================
        region LOCAL METHODS
    ========================================================================
 */

    /**
     *   METHOD:  ADD TO CART
     *
     *  -->  Adds an item to the user's cart.
     *
     * @param productId
     * @param quantity
     */

    private void addToCart(String productId, String quantity) {
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // The response body is not inspected: success or failure alike hides the loading dialog,
        // clears the cache and reloads the deal, so the buttons and spinner are rebuilt from what
        // the server now reports.
        ViewModelProviders.of(this).get(EventViewModel.class).saveCart(AppConstants.shopperId, productId, quantity).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse u) {
                try {
                    LoadingDialog.hide();
                    CacheManager.clear();
                    // A quantity of "0", which comes from the spinner's "-Remove-" entry, travels
                    // through the same save call, and the reload then shows whichever button fits
                    // the new cart state.
                    loadDeal();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Harbor Books: DealOfTheDay-->SaveCart== " + e.getMessage());
                }
            }
        });
    }

    /**
     *   METHOD:  ADD TO PULL LIST
     *
     *  -->  Adds a product to a user's pull list.
     *
     * @param subscriptionId
     * @param quantity
     * @param flag
     */

    private void addToPullList(String subscriptionId, String quantity, String flag) {
        // Same pattern as addToCart: whatever the response says, the dialog is hidden, the cache
        // cleared and the deal reloaded so that the pull-list buttons reflect the saved
        // subscription.
        ViewModelProviders.of(this).get(OrderQueryViewModel.class).saveSubscription(AppConstants.shopperId, subscriptionId, quantity, flag).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse r) {
                LoadingDialog.hide();
                CacheManager.clear();
                loadDeal();
            }
        });
    }

    /**
     *   METHOD:  ADD TO WISH LIST
     *
     *  -->  Adds a book to the user's wish list.
     *
     * @param productId
     * @param quantity
     */

    private void addToWishList(String productId, String quantity){
        // The id passed here is the one the wish-list listener chose, the product's parent id, and
        // the outcome is shown only through the reload that follows.
        ViewModelProviders.of(this).get(SummaryQueryViewModel.class).saveWishList(AppConstants.shopperId,productId,quantity).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            public void onChanged(ApiResponse response) {
                try{
                    CacheManager.clear();
                    loadDeal();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Harbor Books: ProductModel-->saveWishList== " + e.getMessage());
                }
            }
        });
    }

    /**
     *   METHOD:  LOAD  DEAL
     *
     *  -->  Loads the Deal Of The Day data.
     */

    private void loadDeal(){
        // The progress bar stays visible and the image hidden until the response arrives, when
        // showMainDeal makes the image visible again if a deal is present.
        progressBar.setVisibility(View.VISIBLE);
        productImage.setVisibility(View.GONE);
        viewModel.getDealOfTheDay(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse r) {
                try {
                    System.out.println("Harbor Books: DealOfTheDay --> loadDOD --> onChanged -->");
                    progressBar.setVisibility(View.GONE);
                    JSONObject mainDeal = null;
                    JSONArray extraDeal = null;
                    // Only status "0" counts as usable data. For any other status, or a missing
                    // key, the value stays null, and the two calls below then hide every action
                    // button and empty the extra-deal container.
                    if (r.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingObject(r.getData(),"mainDeal")) {
                            mainDeal = r.getData().getJSONObject("mainDeal");
                        }
                        if (!CheckoutUtils.isMissingArray(r.getData(),"extraDeal")) {
                            extraDeal = r.getData().getJSONArray("extraDeal");
                        }
                    }
                    // Both calls run on every response, so a failed reload still clears the
                    // buttons and carousel that a previous load left on screen.
                    showMainDeal(mainDeal);
                    showExtraDeals(extraDeal);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Harbor Books: DealOfTheDay --> loadDOD --> onChanged --> Exception:" + e.getMessage());
                }

            }
        });

    }

    /**
     *   METHOD: POPULATE CART QUANTITY
     *
     *  -->  Builds the cart quantity selection box contents.
     *
     * @param productId
     * @param quantity
     */

    private void populateCartQuantities(String productId, int quantity) {
        // Position in the list equals quantity. For example, a max of 3 gives four entries:
        // "-Remove-" (0), "1 in Cart", "2 in Cart" and "3 in Cart". A max of 0 or less leaves only
        // the remove entry.
        try {
            List<QuantityOption> options = new ArrayList<>();
            QuantityOption option0 = new QuantityOption(productId, "0", "-Remove-");
            options.add(option0);
            for (int i = 1; i <= quantity; i++) {
                QuantityOption option = new QuantityOption(productId, String.valueOf(i), String.valueOf(i) + " in Cart");
                options.add(option);
            }
            // Replacing the adapter rebuilds the spinner on every load, which is why the cart
            // quantity is then chosen again through selectCartQuantity.
            ArrayAdapter<QuantityOption> adapter = new ArrayAdapter<QuantityOption>(getContext(), android.R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cartSpinner.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   METHOD: SELECT CART QUANTITY
     *
     *  -->  Selects the correct quantity value for the quantity select box.
     *
     * @param quantity
     */

    private void selectCartQuantity(String quantity) {
        // Position 0, the remove entry, is the fallback. If the cart quantity isn't among the
        // options (for example, a cart quantity of 5 with a max of 3), the spinner shows
        // "-Remove-".
        int spinnerPosition = 0;
        for (int i = 0; i < cartSpinner.getCount(); i++) {
            QuantityOption option = (QuantityOption) cartSpinner.getItemAtPosition(i);
            if (option.getQuantity().trim().equals(quantity)) {
                spinnerPosition = i;
                break;
            }
        }
        // Clearing the flag before setSelection makes the listener swallow the selection event
        // this causes. Without that, every reload would save the quantity again, and that save's
        // reload would select again, repeating the cycle.
        cartSpinnerPrimed = false;
        cartSpinner.setSelection(spinnerPosition);
    }

    /**
     *   METHOD: SHOW EXTRA DEALS
     *
     *  -->  Inserts an extra deals carousel if any extra deals are returned.
     *
     * @param extraDeal
     */

    private void showExtraDeals(JSONArray extraDeal) {
        try {
            // Old carousel views are removed first so that an empty or null array leaves the
            // container blank rather than showing a previous load's deals.
            bonusContainer.removeAllViews();
            if (extraDeal != null && extraDeal.length() > 0) {
                ProductListFragment prodList = ProductListFragment.newInstance(extraDeal);
                // The container's id is the target, so each load swaps out the previous
                // ProductListFragment instead of adding another one.
                getChildFragmentManager().beginTransaction().replace(bonusContainer.getId(), prodList).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   METHOD: SHOW MAIN DEAL
     *
     *  -->  This method drives the display for the featured deal.
     *
     * @param deal
     */

    private void  showMainDeal (JSONObject deal) {
        try {
            // Every action button starts hidden, so only the ones picked by the flags below become
            // visible. With a null deal they all stay hidden and the text views keep their earlier
            // contents.
            addToPreOrderButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            cartSpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);
            if (deal != null) {
                // All keys are read before any view is touched, so a missing key throws a
                // JSONException into the catch at the end, and the details on screen stay
                // unchanged while the buttons stay hidden.
                String productId = deal.getString("pr_id").trim();
                String parentId = deal.getString("pr_parentid").trim();
                final String imageId = deal.getString("pr_bimg").trim();
                String title = deal.getString("pr_ttle").trim();
                String price = deal.getString("pr_price").trim();
                String releaseDate = deal.getString("pr_reldt").trim();
                String listPrice = deal.getString("pr_lprice").trim();
                String writer = deal.getString("pr_writ").trim();
                String artist = deal.getString("pr_artst").trim();
                String publisher = deal.getString("mn_name").trim();
                String description = deal.getString("pr_sdesc").trim();
                String diamondCode = deal.getString("pre_code").trim();
                String upc = deal.getString("upc").trim();
                String prQty = deal.getString("pr_qty").trim();
                String isAdOnly = deal.getString("pr_advord").trim();
                String inCart = deal.getString("in_cart").trim();
                String cartQty = deal.getString("sc_qty").trim();
                String addedToWL = deal.getString("addedtowl").trim();
                String subId = deal.getString("su_id").trim();
                String isSubscribe = deal.getString("issubscribe").trim();
                String maxCartQty = deal.getString("pr_mxqty").trim();
                String dealDate = deal.getString("dealdate").trim();
                // A non-numeric max quantity throws here and ends the method through the catch,
                // before the timer starts or any tag is set.
                populateCartQuantities(productId, Integer.valueOf(maxCartQty));
                startCountDown(dealDate);
                // Each button carries its own tag holding the same ids; the listeners read the tag
                // from the clicked view instead of from a field.
                addToPreOrderButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                addToCartButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                addedToWishListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                addToWishListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                addToPullListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                addedToPullListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subId)));
                productImage.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = new ImageLoader();
                // parentId must parse as a long and imageId as an int. The enlarge dialog is built
                // once per load and shown again on each tap of the image.
                imageLoader.loadProductImage(Long.valueOf(parentId), productImage);
                final EnlargeImageDialog enlargeDialog = EnlargeImageDialog.newInstance(Long.valueOf(parentId),Integer.valueOf(imageId));
                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View e) {
                        enlargeDialog.show(getChildFragmentManager(), "enlargeImage");
                    }
                });
                productTitle.setText(title);
                this.price.setText(PriceFormatter.formatUsPrice(Double.valueOf(price)));
                this.price.setPaintFlags(this.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                DateUtils dateUtils = new DateUtils();
                String formattedDate = dateUtils.normalizeDateTime(releaseDate);
                this.releaseDate.setText(formattedDate);
                this.listPrice.setText(PriceFormatter.formatUsPrice(Double.valueOf(listPrice)));
                // The discount label is worked out from the raw price and list-price numbers, not
                // from the formatted strings above.
                discount.setText(PriceFormatter.formatDiscountLabel(Double.valueOf(price), Double.valueOf(listPrice)));
                this.writer.setText(writer);
                this.writer2.setText(writer);
                this.artist.setText(artist);
                this.artist2.setText(artist);
                this.publisher.setText(publisher);
                this.description.setText(PriceFormatter.stripHtml(description));
                // Going through Long.valueOf drops leading zeros, so a product id of "000123" is
                // shown as "123"; a non-numeric id throws and aborts the rest of the display.
                this.itemNumber.setText(String.format(Locale.US, "%d", Long.valueOf(productId)));
                this.diamondCode.setText(diamondCode);
                this.upc.setText(upc);

                // With stock above zero, an isAdOnly value of 1 selects the pre-order button and
                // any other value selects add-to-cart. In both cases the spinner replaces that
                // button once the item is in the cart. For example, prQty "4", isAdOnly "0",
                // inCart "2" and cartQty "2" show the spinner on "2 in Cart". With no stock, the
                // wish-list pair is used instead.
                if (Integer.parseInt(prQty) > 0) {
                    if (Integer.parseInt(isAdOnly) == 1) {
                        if (Integer.parseInt(inCart) <= 0) {
                            addToPreOrderButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            cartSpinner.setVisibility(View.VISIBLE);
                            selectCartQuantity(cartQty);
                        }
                    } else {
                        if (Integer.parseInt(inCart) <= 0) {
                            addToCartButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            cartSpinner.setVisibility(View.VISIBLE);
                            selectCartQuantity(cartQty);
                        }
                    }
                } else {
                    if (Integer.parseInt(addedToWL) > 0) {
                        addedToWishListButton.setVisibility(View.VISIBLE);
                    } else {
                        addToWishListButton.setVisibility(View.VISIBLE);
                    }
                }
                // A subscription id of 0 or less hides both pull-list buttons. Otherwise, any
                // isSubscribe value other than "0" shows the already-added button in place of the
                // add button.
                if (Integer.valueOf(subId) > 0) {
                    if (!isSubscribe.trim().equals("0")) {
                        addedToPullListButton.setVisibility(View.VISIBLE);
                        addToPullListButton.setVisibility(View.GONE);
                    } else {
                        addedToPullListButton.setVisibility(View.GONE);
                        addToPullListButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    addToPullListButton.setVisibility(View.GONE);
                    addedToPullListButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Parse and format failures are only logged; whatever was set before the failure stays
            // on screen.
            System.out.println("Harbor Books: DealOfTheDay -> displayMainDeal -> Exception :" + e.getMessage());
        }
    }

    /**
     *   METHOD: START COUNT DOWN
     *
     *  -->  Starts the countdown timer.
     *
     * @param dealDate
     */

    private void startCountDown(String dealDate) {
        try {
            // Each reload calls this again, so the earlier timer is cancelled first; otherwise
            // several timers would write to the same three views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // dealDate must match the pattern "MM/dd/yyyy hh:mm aa", or a ParseException ends the
            // method and no timer starts; df1 expects the same pattern with seconds added.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US);
            DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Only the time of day survives; the date part is dropped. Parsing and formatting both
            // use the device zone, so a deal time of 11:59 PM becomes "23:59:00".
            String dealTimeString = fmt.format(df.parse(dealDate));
            String nowString = dealTimeString;
            String[] nowTime = nowString.split(":");
            int dealHour = 0;
            int dealMinutes = 0;
            int dealSeconds = 0;

            // The split always yields three parts for the "HH:mm:ss" pattern, so the switch fills
            // hour, minute and second in order.
            for (int i = 0; i < nowTime.length; i++) {
                switch (i) {
                    case 0:
                        dealHour = Integer.parseInt(nowTime[0].trim());
                        break;
                    case 1:
                        dealMinutes = Integer.parseInt(nowTime[1].trim());
                        break;
                    case 2:
                        dealSeconds = Integer.parseInt(nowTime[2].trim());
                        break;
                }
            }

            // The current time is formatted through DateUtils' Eastern formatter and parsed back
            // with df1, so that formatter's output must follow df1's pattern for the method to go
            // on.
            final Date now = new Date();
            nowString = new DateUtils().getEasternDateTimeFormat().format(now);
            nowTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(df1.parse(nowString)).split(":");
            int currHours = 0;
            int currMinutes = 0;
            int currSeconds = 0;
            for (int i = 0; i < nowTime.length; i++) {
                switch (i) {
                    case 0:
                        currHours = Integer.parseInt(nowTime[0].trim());
                        break;
                    case 1:
                        currMinutes = Integer.parseInt(nowTime[1].trim());
                        break;
                    case 2:
                        currSeconds = Integer.parseInt(nowTime[2].trim());
                        break;
                }
            }

            // Both calendars start from today's date in the New York zone and have only their time
            // fields replaced, so the difference is deal time minus current time within the same
            // day. For example, a deal at 23:59:00 and a current time of 22:30:15 give 5,325,000
            // ms.
            Calendar futureTime = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
            futureTime.set(Calendar.HOUR_OF_DAY, dealHour);
            futureTime.set(Calendar.MINUTE, dealMinutes);
            futureTime.set(Calendar.SECOND, dealSeconds);
            Date futureDate = futureTime.getTime();

            Calendar currentTime = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
            currentTime.set(Calendar.HOUR_OF_DAY, currHours);
            currentTime.set(Calendar.MINUTE, currMinutes);
            currentTime.set(Calendar.SECOND, currSeconds);
            Date currentDate = currentTime.getTime();

            // If the deal time of day is not later than the current one, this is zero or negative,
            // and Android's CountDownTimer then calls onFinish straight away, showing 00:00:00.
            long diffmili = futureDate.getTime() - currentDate.getTime();

            // The timer ticks once per second and is kept in the field so that later loads and
            // onDestroyView can cancel it.
            countDownTimer = new CountDownTimer(diffmili, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped, but minutes and seconds are taken modulo 60;
                    // 5,325,000 ms formats as "01:28:45".
                    String hms = String.format(Locale.US, "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES
                                    .toSeconds(1));
                    // The formatted string is split back into its parts so that each of the three
                    // views gets its own two-digit value.
                    String[] hourElements = hms.split(":");
                    for (int i = 0; i < hourElements.length; i++) {
                        switch (i) {
                            case 0:
                                hoursText = hourElements[0].trim();
                                break;
                            case 1:
                                minutesText = hourElements[1].trim();
                                break;
                            case 2:
                                secondsText = hourElements[2].trim();
                                break;
                        }
                    }

                    hoursLeft.setText(hoursText);
                    minutesLeft.setText(minutesText);
                    secondsLeft.setText(secondsText);

                }

                // At the end, all three parts are set to "00" explicitly, since the last tick can
                // fire while up to a second still remains.
                public void onFinish() {
                    hoursLeft.setText("00");
                    minutesLeft.setText("00");
                    secondsLeft.setText("00");
                }
            }.start();

        } catch (Exception e) {
            // Any parse failure lands here, leaving the countdown views with whatever they showed
            // before.
            System.out.println("Harbor Books: DealOfTheDay -> setCountDown -> Exception :" + e.getMessage());
        }
    }

    /**
     *   METHOD: SETUP LISTENERS
     *
     *  -->  Method to initialize the onClick listeners.
     */

   private void setupListeners () {

       // LISTENER:  ADD TO PULL LIST
       // 	This listener adds an item to the user's pull list.  If the user is not logged in
       //	the login page is displayed.

        addToPullListButton.setOnClickListener((new View.OnClickListener() {
            // The tag is the one showMainDeal set. Quantity "1" and flag "0" are passed through
            // unchanged to saveSubscription.
            public void onClick(View v) {
                ProductTag tag = (ProductTag) v.getTag();
                if (AppConstants.isLoggedIn) {
                    addToPullList(tag.getSubscriptionId(),"1","0");
                }
                else {
                    Fragment newFragment = new LoginFragment();
                    FrameSwitcher fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    fs.switchFrame(newFragment,"Login");
                }
            }
        }));

       // LISTENER:  ADDED TO PULL LIST
       // 	This listener opens the user's pull list.  If the user is not logged in
       //	the login page is displayed.

        addedToPullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // This button is only shown when the deal reports a subscription, so it opens
                    // the pull-list screen instead of saving anything.
                    Fragment fragment;
                    FrameSwitcher fs;
                    if (AppConstants.isLoggedIn) {
                        fragment = new PullListMyFragment();
                        fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "myPullList");
                    }
                    else {
                        fragment = new LoginFragment();
                        fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "Login");
                    }
            }
        });

       // LISTENER:  ADD TO PREORDER
       // 	This listener adds a pre-order item to the shopper's cart.  If the users is not
       //	logged in the login page is displayed.

       addToPreOrderButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   if (AppConstants.isLoggedIn) {
                       // Pre-order and regular add-to-cart use the same save with quantity "1";
                       // they differ only in which of the two buttons the stock flags made
                       // visible.
                       ProductTag tag = (ProductTag) v.getTag();
                       String productId = tag.getProductId();
                       String quantity = "1";
                       addToCart(productId, quantity);
                   }
                   else {
                       Fragment fragment = new LoginFragment();
                       FrameSwitcher fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                       fs.switchFrame(fragment, "Login");
                   }
               } catch (Exception ex) {
               }

           }
        });

       // LISTENER:  ADD TO CART
       // 	This listener adds an item to the shopper's cart.  If the users is not
       //	logged in the login page is displayed.

       addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConstants.isLoggedIn) {
                        // Only the product id is sent; afterwards the reload swaps this button for
                        // the quantity spinner once the deal reports the item in the cart.
                        ProductTag tag = (ProductTag) v.getTag();
                        String productId = tag.getProductId();
                        String quantity = "1";
                        addToCart(productId, quantity);
                    } else {
                        Fragment fragment = new LoginFragment();
                        FrameSwitcher fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "Login");
                    }
                } catch (Exception ex) {
                    System.out.println("Harbor Books: ProductModel-->btnAddToCart.setOnClickListener== " + ex.getMessage());
                }
            }
        });

       // LISTENER:  CART QUANTITY SELECTION
       // 	This listener monitors the value selected for the cart quantity selection
       //	and updates the shopper's cart quantity.

        cartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                // There is no login check here; the spinner is only made visible when the deal
                // reports the item already in the cart.
                if (cartSpinnerPrimed) {
                    System.out.println("Harbor Books: spinnerAddedToCart.setOnItemSelectedListener==beforIF ");
                    QuantityOption Use_user = (QuantityOption) cartSpinner.getSelectedItem();
                    String newProduct = Use_user.getProductId();
                    // Choosing "-Remove-" sends quantity "0" to the same save call that sets other
                    // quantities.
                    String quantity = String.valueOf(Use_user.getQuantity());
                    addToCart(newProduct, quantity);
                }
                else {
                    // The first event after a reset (the one caused by setSelection in
                    // selectCartQuantity) only re-arms the flag, so later user choices are saved.
                    cartSpinnerPrimed = true;
                }
            }
                catch (Exception e) {
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

       // LISTENER:  ADD TO WISH LIST
       // 	This listener adds an item to the shopper's wish list.  If the users is not
       //	logged in the login page is displayed.

       addToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConstants.isLoggedIn) {
                        ProductTag tag = (ProductTag) v.getTag();
                        // The wish list is saved under the parent id, unlike the cart, which uses
                        // the product id.
                        String productId = tag.getParentId();;
                        String quantity = "1";
                        addToWishList(productId,quantity);
                    } else {
                        Fragment fragment = new LoginFragment();
                        FrameSwitcher fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "Login");
                    }
                } catch (Exception ex) {
                }
           }
        });

       // LISTENER:  ADDED TO WISH LIST
       // 	This listener opens the shopper's wish list.  If the users is not
       //	logged in the login page is displayed.

       addedToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Fragment fragment;
                    FrameSwitcher fs;
                    if (AppConstants.isLoggedIn) {
                        // Shown only when the deal says the item is already wished for, so a click
                        // opens the list instead of adding the item again.
                        fragment = new WishListFragment();
                        fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "myWishList");
                    }
                    else {
                        fragment = new LoginFragment();
                        fs = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        fs.switchFrame(fragment, "Login");
                    }
                } catch (Exception ex) {
                }
            }
        });
   }



/*
    ========================================================================
        region FRAGMENT LIFE-CYCLE METHODS
    ========================================================================
 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host activity isn't MainActivity, the ClassCastException is swallowed and the
        // drawer stays as it was.
        try {
            ((MainActivity) getActivity()).lockDrawer();
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Attach is false because the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.page_deal_of_the_day, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // Each resume re-registers with CacheManager, clears it and fetches the deal again, so
        // coming back from the login or list screens shows current cart and list flags.
        super.onResume();
        LoadingDialog.show();
        LoadingDialog.hide();
        CacheManager.unregister();
        CacheManager.register(this);
        CacheManager.clear();
        loadDeal();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from writing into the views of a layout that has been torn
        // down; a new timer starts on the next load.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showHeader();
        // The view model has to exist before onResume calls loadDeal, which uses this field.
        viewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);
        productImage = (ImageView) view.findViewById(R.id.ivProductImage);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The screen starts in its loading state, matching what loadDeal sets, until the first
        // response arrives.
        productImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        hoursLeft = (TextView) view.findViewById(R.id.tvHoursLeft);
        minutesLeft = (TextView) view.findViewById(R.id.tvMinsLeft);
        secondsLeft = (TextView) view.findViewById(R.id.tvSecsLeft);
        productTitle = (TextView) view.findViewById(R.id.tvProductTitle);
        publisher = (TextView) view.findViewById(R.id.tvPublisher);
        writer = (TextView) view.findViewById(R.id.tvWriter);
        artist = (TextView) view.findViewById(R.id.tvArtist);
        releaseDate = (TextView) view.findViewById(R.id.tvReleaseDate);
        listPrice = (TextView) view.findViewById(R.id.tvListPrice);
        price = (TextView) view.findViewById(R.id.tvPrice);
        discount = (TextView) view.findViewById(R.id.tvDiscount);
        artist2 = (TextView) view.findViewById(R.id.tvArtist2);
        writer2 = (TextView) view.findViewById(R.id.tvWriter2);
        description = (TextView) view.findViewById(R.id.tvDescription);
        itemNumber = (TextView) view.findViewById(R.id.tvItemNum);
        diamondCode = (TextView) view.findViewById(R.id.tvDiamondCode);
        upc = (TextView) view.findViewById(R.id.tvUPC);
        bonusContainer = (LinearLayout) view.findViewById(R.id.llBonusDODContainer);
        addToPreOrderButton = (Button) view.findViewById(R.id.btnAddToPreOrder);
        addToCartButton = (Button) view.findViewById(R.id.btnAddToCart);
        cartSpinner = (Spinner) view.findViewById(R.id.spinnerAddedToCart);
        addToWishListButton = (Button) view.findViewById(R.id.btnAddToWL);
        addedToWishListButton = (Button) view.findViewById(R.id.btnAddedToWL);
        addToPullListButton = (Button) view.findViewById(R.id.btnAddToPullList);
        addedToPullListButton = (Button) view.findViewById(R.id.btnAddedToPullList);
        // Every action button stays hidden until showMainDeal decides which ones the deal's flags
        // allow.
        addToPreOrderButton.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.GONE);
        cartSpinner.setVisibility(View.GONE);
        addToWishListButton.setVisibility(View.GONE);
        addedToWishListButton.setVisibility(View.GONE);
        addToPullListButton.setVisibility(View.GONE);
        addedToPullListButton.setVisibility(View.GONE);
        month = (TextView) view.findViewById(R.id.dodMonth);
        day = (TextView) view.findViewById(R.id.dodDay);
        DateUtils dateUtils = new DateUtils();
        // The month and day shown come from DateUtils and are set once per view creation, not on
        // each reload.
        month.setText(dateUtils.getMonthAbbreviation());
        day.setText(dateUtils.getDayOfMonth());
        // The listeners are wired last because they use the button and spinner fields found above.
        setupListeners();
    }

/*
    ========================================================================
        region BACK-PRESS METHODS REQUIRED BY INTERFACE
    ========================================================================
 */

    @Override
    public void onRefresh() {
    }



/*
    ========================================================================
        region CACHE MANAGER METHODS REQUIRED BY INTERFACE
    ========================================================================
 */

    @Override
    public void onResponse(String token, String response) {
    }

    /**
     * Like the other interface callbacks here, this one ignores its arguments, so values sent by
     * element id never reach the deal's views.
     */
    @Override
    public void onUpdate(String elementId, String elementValue, String token) {
    }

    /**
     * Status messages sent to this listener are dropped; failed saves show up only through the
     * reload that follows them.
     */
    @Override
    public void onMessage(String status, String message) {
    }

    /**
     * A reset request changes nothing here; the screen refreshes only through onResume or a
     * completed save.
     */
    @Override
    public void onReset() {
    }

}

/*
    ========================================================================
        endregion CLASS DEFINITION
    ========================================================================
 */
