/*
 * Shows the shopper's cart in an Android fragment, split into account-balance, mystery-box,
 * regular, pre-order and saved-for-later sections, and lets the shopper apply promo codes and gift
 * cards, estimate shipping and go on to checkout. Opening the view starts a chain of server calls
 * through the view models: saveCart, then the cart summary (stored in CartData), then the cart
 * lists, then the applied coupons and codewords. The pre-order shipping settings are fetched only
 * when pre-orders are present. Each JSON response is rendered by swapping child fragments or views
 * into container layouts. The chosen shipping cycle and group live in fields shared by the radio
 * group, the shipping calculator and the checkout request, and applying a promo code reruns the
 * whole chain.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.LoginFragment;
import app.alerts.AlertHelper;
import app.checkout2.AppConstants;
import app.checkout2.CartData;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.dialogs.ShippingMethodDialogFragment;
import app.home.HomeFragment;
import app.model.CountryItem;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.ui.CountrySpinner;
import app.viewmodel.CollectionViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.ItemQueryViewModel;
import app.viewmodel.ListViewModel;
import app.viewmodel.SeriesViewModel;
import checkout.CartItemAbFragment;
import checkout.CartItemFragment;
import checkout.CartItemFragment2;
import checkout.CheckoutPanel;

/**
 * Implements BackPressListener so that back presses routed to it are handled by onBackPressed,
 * which leaves for the home screen.
 */
public class CheckoutFragment extends Fragment implements BackPressListener {

    private static final String TAG = CheckoutFragment.class.getSimpleName();

    /**
     * These view models stay null until onViewCreated fetches them, so no load method or listener
     * may run before that point.
     */
    ComicViewModel checkoutViewModel = null;
    ItemQueryViewModel shippingViewModel = null;
    CollectionViewModel giftCardViewModel = null;
    ListViewModel promoViewModel = null;

    /**
     * Section cards are bound in onViewCreated and start hidden. Each display method shows its own
     * container card only when its list has at least one entry.
     */
    CardView emptyCartCard;
    CardView nonEmptyCartCard;
    CardView codewordSection;
    CardView checkoutButtonSection;
    CardView applyCodewordSection;
    CardView giftCardSection;
    CardView shippingCalculatorSection;
    CardView abContainer;
    CardView mbContainer;
    CardView regularContainer;
    CardView preOrdersContainer;
    CardView savedForLaterContainer;


    /**
     * Hold the promo and gift-card result messages. showPromoMessage and showGiftCardMessage hide
     * them first and show them again only for status 0 or 1.
     */
    LinearLayout codewordMessageContainer;
    LinearLayout giftCardMessageContainer;

    /**
     * Used only by saveAbCart, whose reply starts the refresh chain.
     */
    SeriesViewModel cartViewModel =null;

    /**
     * Switches top-level screens (home, login and the shipping step). onCreate builds it on the
     * activity's fragment manager.
     */
    private FrameSwitcher navigator;

    /**
     * Count parameters sent with the cart and summary requests. They start as "0" and the shown
     * code does not reassign them.
     */
    String regularCount = "0";
    String mysteryBoxCount = "0";
    String accountBalanceCount = "0";
    String previewsCount = "0";
    String saveLaterCount = "0";

    /**
     * Promotion counts sent only with the summary request, also left at "0" here.
     */
    String couponCount = "0";
    String codewordCount = "0";
    String giftCardCount = "0";
    String promoCount = "0";

    /**
     * Subscription flag read from the cart response's validSubscriber object and passed to each
     * account-balance, mystery-box, regular and pre-order item fragment. It keeps its last value
     * when a response has no such object.
     */
    String validSubscription = "0";

    /**
     * The chosen bill cycle and the server's shipping group. An empty cycle means none is chosen,
     * and validateCheckout rejects that when pre-orders are in the cart. Both values go to the
     * shipping-method lookup and to the next checkout step.
     */
    String shippingCycle = "";
    String shippingGroup = "";

    /**
     * Each new instance registers itself with the event bus at construction, before it is attached
     * to any activity.
     */
    public CheckoutFragment() {
        EventBus.register(this);
    }

    /**
     * Called from the radio group listener with the tag of the checked button.
     */
    private void setShippingCycle(String cycle)
    {
        shippingCycle = cycle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigator works on the activity's fragment manager, not on this fragment's child
        // manager. Screens it switches to therefore replace the whole checkout page.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        FragmentActivity activity = getActivity();
        // Tells the host that a fragment was created. If the host is not a MainActivity, the cast
        // fails and the exception is ignored, so the fragment still runs under other hosts.
        try {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onFragmentCreated();
        }
        catch (Exception e) {}
    }

    /**
     * Only inflates the layout. View lookups, view models and the first load all happen in
     * onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View currentPage = inflater.inflate(R.layout.page_checkout, container, false);

        return currentPage;
    }

    /**
     * Fetches the cart lists and renders them. It is the third link of the refresh chain and is
     * called from updateCartSummary after the summary is stored in CartData. getCart takes the
     * counts in the order regular, previews, save-later, mystery-box.
     */
    public void loadCart()
    {
        checkoutViewModel.getCart(AppConstants.shopperId, regularCount, previewsCount, saveLaterCount, mysteryBoxCount).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    JSONArray abCartList = null;
                    JSONArray mbCartList = null;
                    JSONArray regularCartList = null;
                    JSONArray preOrdersCartList = null;
                    JSONArray saveForLaterCartList = null;

                    JSONObject validSubscriber = null;

                    // Any status other than "0" leaves every list null. The display calls below
                    // then hide all sections and set their count labels to 0 instead of keeping
                    // old items.
                    if (apiResponse.getStatus().equals("0")) {

                        // isNullArray guards each key, so a missing or null list becomes null
                        // instead of throwing. The keys, "mystryBoxList" included, must match the
                        // server's spelling exactly.
                        regularCartList = CheckoutUtils.isNullArray(apiResponse.getData(), "regularList") == true ? null : apiResponse.getData().getJSONArray("regularList");
                        mbCartList = CheckoutUtils.isNullArray(apiResponse.getData(), "mystryBoxList") == true ? null : apiResponse.getData().getJSONArray("mystryBoxList");
                        abCartList = CheckoutUtils.isNullArray(apiResponse.getData(), "accountBalanceList") == true ? null : apiResponse.getData().getJSONArray("accountBalanceList");
                        preOrdersCartList = CheckoutUtils.isNullArray(apiResponse.getData(), "previewsList") == true ? null : apiResponse.getData().getJSONArray("previewsList");
                        saveForLaterCartList = CheckoutUtils.isNullArray(apiResponse.getData(), "saveLaterList") == true ? null : apiResponse.getData().getJSONArray("saveLaterList");

                        validSubscriber = CheckoutUtils.isNullObject(apiResponse.getData(), "validSubscriber") == true ? null : apiResponse.getData().getJSONObject("validSubscriber");

                        // Read before the display calls so that the item fragments receive this
                        // response's subscription flag.
                        if (validSubscriber != null)
                            validSubscription = validSubscriber.getString("valid_subscription");

                    }

                    // Each display method clears and rebuilds its own section on its own, so a
                    // failure in one does not stop the next. displayPreOrdersCart may also start
                    // the shipping-cycle load.
                    displayAbCart(abCartList);
                    displayMbCart(mbCartList);
                    displayRegularCart(regularCartList);
                    displayPreOrdersCart(preOrdersCartList);
                    displaySavedForLaterCart(saveForLaterCartList);

                    // The summary panel chooses between the empty and non-empty cards from
                    // CartData's count, not from the lists just rendered.
                    displaySummarySection();

                   // Coupons and codewords load last; in the shown code this is their only
                   // trigger. A JSON error earlier in this block skips them.
                   loadCoupons();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
    }

    /**
     * Starts the full refresh chain: saveAbCart, updateCartSummary, loadCart, loadCoupons. It runs
     * on first display and after every promo code attempt.
     */
    public void refreshCart()
    {
        saveAbCart();
    }

    /**
     * Returns the shared count held in CartData rather than counting the rendered rows.
     */
    public int getCartItemCount()
    {
        return CartData.getCartCount();
    }

    public void onPromoApplied()
    {
        //update cart
        refreshCart();
    }

    /**
     * Fetches the applied coupons and codewords. A non-"0" status passes two nulls, which leaves
     * the codeword card hidden.
     */
    public void loadCoupons()
    {

        promoViewModel.getCoupons(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    JSONArray couponsList = null;
                    JSONArray codewordsList = null;

                    if (apiResponse.getStatus().equals("0")) {

                        couponsList = CheckoutUtils.isNullArray(apiResponse.getData(), "couponList") == true ? null : apiResponse.getData().getJSONArray("couponList");

                        codewordsList = CheckoutUtils.isNullArray(apiResponse.getData(), "codewordList") == true ? null : apiResponse.getData().getJSONArray("codewordList");

                    }

                    displayUsedCodewords(codewordsList, couponsList);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }


    /**
     * Maps the server status to the message colour: 0 gives green, 1 gives red, and any other
     * value leaves the container hidden. For example, status 1 with a rejection message shows that
     * text in red, while status 2 shows nothing.
     */
    private void showPromoMessage(int status, String message)
    {
        View view = getView();
        TextView tvPromoMessage = (TextView) view.findViewById(R.id.tvApplyPromoMessage);

        codewordMessageContainer.setVisibility(View.GONE);
        switch (status) {
            case 0:
                codewordMessageContainer.setVisibility(View.VISIBLE);
                tvPromoMessage.setText(String.format(Locale.US, "%s", message));
                tvPromoMessage.setTextColor(getResources().getColor(R.color.green));;
                break;
            case 1:
                codewordMessageContainer.setVisibility(View.VISIBLE);
                tvPromoMessage.setText(String.format(Locale.US, "%s", message));
                tvPromoMessage.setTextColor(getResources().getColor(R.color.gp_red));;
                break;
        }
    }

    /**
     * Follows the same status rules as showPromoMessage, but for the gift-card message container.
     */
    private void showGiftCardMessage(int status, String message)
    {

        View view = getView();
        TextView tvGiftCardMessage = (TextView) view.findViewById(R.id.tvGiftCardMessage);

        giftCardMessageContainer.setVisibility(View.GONE);
        switch (status) {
            case 0:
                giftCardMessageContainer.setVisibility(View.VISIBLE);
                tvGiftCardMessage.setText(String.format(Locale.US, "%s", message));
                tvGiftCardMessage.setTextColor(getResources().getColor(R.color.green));
                break;
            case 1:
                giftCardMessageContainer.setVisibility(View.VISIBLE);
                tvGiftCardMessage.setText(String.format(Locale.US, "%s", message));
                tvGiftCardMessage.setTextColor(getResources().getColor(R.color.gp_red));
                break;
        }
    }

    /**
     * Blocks checkout with an alert when the cart is empty, or when pre-orders are present but no
     * shipping cycle is chosen. Both counts come from CartData. Example: a cart count of 4 with 1
     * pre-order and cycle "" fails, while a cart count of 4 with 0 pre-orders passes whatever the
     * cycle.
     */
    private boolean validateCheckout()
    {
        //check cart items count
        View view = getView();

        int cartCount =  CartData.getCartCount();

        int previewsCount = CartData.getPreviewsCount() ;

        if (cartCount == 0) {
            AlertHelper.create(getContext(), "Please Add Title(s) in Cart").show();
            return false;
        } else if (previewsCount > 0) {
            if (!shippingCycle.trim().isEmpty())
                return true;
            else {
                AlertHelper.create(getContext(), "Please Select Shipping Cycle").show();
                return false;
            }
        }

        return true;
    }

    /**
     * A logged-out shopper is sent to login. For a logged-in shopper, the cart is validated, the
     * server is told to enter checkout, and only a "0" status moves on to the shipping step with
     * the current cycle and group.
     */
    private void startCheckout()
    {
        if (AppConstants.isLoggedIn) {
            if (validateCheckout()) {
                // Apart from the shopper id and the cycle, all arguments are fixed empty or "0"
                // strings. Their positions must match updateCheckout's parameter order.
                checkoutViewModel.updateCheckout("checkout", AppConstants.shopperId,
                        shippingCycle, "", "0", "0", "0",
                        "", "0", "0", "0", "0", "0",
                        "0", "0", "0", "0", "0", "0",
                        "0", "").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse apiResponse) {

                        try {

                            if (apiResponse.getStatus().equals("0")) {

                                // The cycle and group are read when the reply arrives, so a change
                                // made while the request is pending is the one passed on.
                                CheckoutShippingFragment fragment = new CheckoutShippingFragment(shippingCycle, shippingGroup);
                                navigator.switchTo(fragment,"CheckoutShipping");

                            } else {
                                AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        } else {
            //Login Scenario
            LoginFragment fragment = new LoginFragment();
            navigator.switchTo(fragment,"Login");
        }
    }

    /**
     * Fetches the shopper's pre-order shipping settings. Any status other than "0" passes null,
     * which shows the three default cycles.
     */
    private void loadPreviewsSettings()
    {

        shippingViewModel.getPreviewsSettings(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    JSONObject previewSettingObject = null;

                    if (apiResponse.getStatus().equals("0")) {

                        previewSettingObject = CheckoutUtils.isNullObject(apiResponse.getData(), "previewsSettings") == true ? null : apiResponse.getData().getJSONObject("previewsSettings");

                    }

                    displayShippingCycles(previewSettingObject);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Asks for shipping methods for one country and state, using the current cycle and group
     * fields, then shows both method lists in a popup. The country id is sent as a string, and the
     * calculator passes state "0".
     */
    private void loadShippingMethods(final int countryId, String state)
    {
        checkoutViewModel.getShippingMethods(AppConstants.shopperId, shippingCycle, shippingGroup, String.valueOf(countryId), state).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    if (apiResponse.getStatus().equals("0")) {

                        // Either list may be null when its key is missing. The dialog receives
                        // them as they are.
                        JSONArray shippingMethodList = CheckoutUtils.isNullArray(apiResponse.getData(), "regularShippingMethodList") == true ? null : apiResponse.getData().getJSONArray("regularShippingMethodList");

                        JSONArray previewsMethodList = CheckoutUtils.isNullArray(apiResponse.getData(), "previewsShippingMethodList") == true ? null : apiResponse.getData().getJSONArray("previewsShippingMethodList");

                        showShippingMethodPopup(shippingMethodList, previewsMethodList);

                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    // Listeners
    private void setupListeners()
    {
        // Wires every control on the page. It needs the inflated view, so onViewCreated calls it
        // before the first load.
        View view = getView();
        Button btnCheckout = (Button) view.findViewById(R.id.btnCheckout);
        Button btnApplyGiftCard = (Button) view.findViewById(R.id.btnApplyGiftCard);
        final EditText xtGCNum = (EditText) view.findViewById(R.id.xtGCNum);
        final EditText xtGCPin = (EditText) view.findViewById(R.id.xtGCPin);

        Button btnApplyPromo = (Button) view.findViewById(R.id.btnApplyPromo);
        final EditText xtPromoCode = (EditText) view.findViewById(R.id.xtPromoCode);

        Button btnShippingCalculator = (Button) view.findViewById(R.id.btnShippingCalculator);

        //Adding Country Spinner
        final Spinner spinnerCountry = (Spinner) view.findViewById(R.id.spinnerCountry);

        // CountrySpinner fills the spinner. The calculator below reads the selected item back as a
        // CountryItem.
        new CountrySpinner(getActivity(), spinnerCountry, this);

        // This local RadioGroup shadows the shippingGroup string field. Only the field is sent to
        // the server.
        RadioGroup shippingGroup = (RadioGroup) view.findViewById(R.id.rdgShippingCycle);

        shippingGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // The cycle comes from the button's tag, not its label.
                        // displayShippingCycles sets both to the same text, e.g. "Bi-Weekly".
                        RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                        String cycle = checkedRadioButton.getTag().toString();
                        setShippingCycle(cycle);
                    }
                });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startCheckout();
            }
        });

        //Use GC
        btnApplyGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number and PIN are sent exactly as typed, with no trimming or empty check.
                String cardNumber = xtGCNum.getText().toString();
                String cardPin = xtGCPin.getText().toString();

                applyGiftCard(cardNumber, cardPin);
            }
        });

        //Use Codeword

        btnApplyPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is sent as typed. onPromoApplied then refreshes the cart whether the
                // server accepted or rejected the code.
                String promoCode = xtPromoCode.getText().toString();
                applyPromoCode(promoCode);
            }
        });


        //Shipping Calculator
        btnShippingCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A country id of 0 or less counts as no country chosen and gets an alert instead
                // of a request.
                CountryItem item = (CountryItem) spinnerCountry.getSelectedItem();

                int countryId = item.getId();

                if (countryId > 0)
                    loadShippingMethods(countryId, "0");
                else
                    AlertHelper.create(getContext(), "Please Country Name!!").show();

            }
        });


    }

    /**
     * First link of the refresh chain. The reply's content is not inspected: any emitted value
     * moves on to updateCartSummary.
     */
    public void saveAbCart() {

        cartViewModel.saveCart(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    updateCartSummary();
                } catch (Exception ex) {
                    System.out.println("Storefront:CheckoutPayment --> ABSaveCart --> Exception:" + ex.getMessage());
                }


            }
        });
    }

    /**
     * Fetches the item counts and the regular, pre-order and mystery-box tax summaries, stores
     * them in CartData, then reloads the cart. The counts go in the order regular, mystery-box,
     * previews, save-later, account-balance, then the four promotion counts, which differs from
     * getCart's order.
     */
    public void updateCartSummary()
    {

        checkoutViewModel.getCartSummary(AppConstants.shopperId, regularCount, mysteryBoxCount, previewsCount, saveLaterCount, accountBalanceCount, couponCount, codewordCount, giftCardCount, promoCount).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    JSONObject itemSummary = null;
                    JSONObject regularSummary = null;
                    JSONObject previewsSummary = null;
                    JSONObject mbSummary = null;

                    if (apiResponse.getStatus().equals("0")) {

                        itemSummary = CheckoutUtils.isNullObject(apiResponse.getData(), "countSummary") == true ? null : apiResponse.getData().getJSONObject("countSummary");

                        regularSummary = CheckoutUtils.isNullObject(apiResponse.getData(), "regTaxSummary") == true ? null : apiResponse.getData().getJSONObject("regTaxSummary");

                        previewsSummary = CheckoutUtils.isNullObject(apiResponse.getData(), "preTaxSummary") == true ? null : apiResponse.getData().getJSONObject("preTaxSummary");

                        mbSummary = CheckoutUtils.isNullObject(apiResponse.getData(), "mbTaxSummary") == true ? null : apiResponse.getData().getJSONObject("mbTaxSummary");


                    }

                    // Runs even when the status is not "0", in which case CartData receives four
                    // null objects. The four trailing values are fixed "0" strings.
                    CartData.setSummary(itemSummary, regularSummary, previewsSummary,mbSummary, "0", "0", "0", "0");

                    //Reload Cart
                    loadCart();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Back leads to the home screen through the navigator instead of popping a back stack. Any
     * exception is printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        System.out.println("Storefront: CheckoutShipping --> onBackPressed");

        try {
            HomeFragment fragment = new HomeFragment();
            navigator.switchTo(fragment,"Home Page");
        } catch (Exception ex) {
            System.out.println("Storefront: CheckoutShipping --> onBackPressed --> Exception : " + ex.getMessage());
        }

    }

    /**
     * The view models must be set before setupListeners and refreshCart, because both use them.
     * All sections start hidden so that nothing shows until the first replies arrive.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        //set up view models here
        cartViewModel = ViewModelProviders.of(this).get(SeriesViewModel.class);
        // Each view model is scoped to this fragment through ViewModelProviders.of(this).
        checkoutViewModel = ViewModelProviders.of(this).get(ComicViewModel.class);
        giftCardViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        promoViewModel = ViewModelProviders.of(this).get(ListViewModel.class);
        shippingViewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);


        emptyCartCard = (CardView)  view.findViewById(R.id.cvEmptyCart);
        nonEmptyCartCard = (CardView)  view.findViewById(R.id.cvNonEmptyCart);
        codewordSection = (CardView)  view.findViewById(R.id.cvCodewordSection);
        checkoutButtonSection = (CardView)  view.findViewById(R.id.cvCheckoutButtonSection);
        applyCodewordSection = (CardView)  view.findViewById(R.id.cvApplyCodewordSection);
        giftCardSection = (CardView)  view.findViewById(R.id.cvGCSection);
        shippingCalculatorSection = (CardView)  view.findViewById(R.id.cvShippingCalculatorSection);

        abContainer = (CardView)  view.findViewById(R.id.cvABContainer);
        mbContainer = (CardView)  view.findViewById(R.id.cvMBContainer);
        regularContainer = (CardView)  view.findViewById(R.id.cvRegularContainer);
        preOrdersContainer = (CardView)  view.findViewById(R.id.cvPreOrdersContainer);
        savedForLaterContainer = (CardView)  view.findViewById(R.id.cvSavedForLaterContainer);

        codewordMessageContainer  = (LinearLayout)  view.findViewById(R.id.llCodeWordMessageContainer);

        giftCardMessageContainer  = (LinearLayout)  view.findViewById(R.id.llGiftCardMessageContainer);

        emptyCartCard.setVisibility(View.GONE);
        nonEmptyCartCard.setVisibility(View.GONE);

        abContainer.setVisibility(View.GONE);
        mbContainer.setVisibility(View.GONE);
        regularContainer.setVisibility(View.GONE);
        preOrdersContainer.setVisibility(View.GONE);
        savedForLaterContainer.setVisibility(View.GONE);

        codewordMessageContainer.setVisibility(View.GONE);
        giftCardMessageContainer.setVisibility(View.GONE);
        codewordSection.setVisibility(View.GONE);

        // Hides and resets the shared loading dialog before the first requests start.
        LoadingDialog.hide();
        LoadingDialog.reset();

        setupListeners();

        // Starts the refresh chain that fills every section.
        refreshCart();
    }

    private void displayShippingCycles(JSONObject previewSettingObject)
    {
        try {

            View view = getView();

            final RadioGroup shippingGroup = (RadioGroup) view.findViewById(R.id.rdgShippingCycle);

            // Clears the old buttons so that repeated loads do not stack duplicate options.
            shippingGroup.removeAllViews();

            // A saved cycle from the server wins: it becomes the only option, pre-checked, and is
            // written to shippingCycle. An empty saved cycle also resets shippingCycle to empty
            // and offers Weekly, Bi-Weekly and Monthly, all unchecked.
            if (previewSettingObject != null) {
                shippingCycle = previewSettingObject.getString("ss_billcycle");

                // The this. prefix is needed because the local RadioGroup is also named
                // shippingGroup. The field receives the server's ss_group.
                this.shippingGroup = previewSettingObject.getString("ss_group");

                if (shippingCycle.trim().isEmpty()) {

                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setText("Weekly");
                    radioButton.setTag("Weekly");
                    shippingGroup.addView(radioButton);

                    radioButton = new RadioButton(getContext());
                    radioButton.setText("Bi-Weekly");
                    radioButton.setTag("Bi-Weekly");
                    shippingGroup.addView(radioButton);

                    radioButton = new RadioButton(getContext());
                    radioButton.setText("Monthly");
                    radioButton.setTag("Monthly");
                    shippingGroup.addView(radioButton);

                } else {
                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setText(shippingCycle);
                    radioButton.setTag(shippingCycle);
                    shippingGroup.addView(radioButton);

                    // Checking the button also fires the group's listener, which stores the same
                    // tag again as the cycle.
                    radioButton.setChecked(true);
                }

            } else {

                // With no settings object, shippingCycle keeps whatever value it already had while
                // three unchecked defaults are shown.
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText("Weekly");
                radioButton.setTag("Weekly");
                shippingGroup.addView(radioButton);

                radioButton = new RadioButton(getContext());
                radioButton.setText("Bi-Weekly");
                radioButton.setTag("Bi-Weekly");
                shippingGroup.addView(radioButton);

                radioButton = new RadioButton(getContext());
                radioButton.setText("Monthly");
                radioButton.setTag("Monthly");
                shippingGroup.addView(radioButton);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The dialog is shown on the child fragment manager, so it belongs to this fragment.
     */
    private void showShippingMethodPopup(JSONArray shippingList, JSONArray previewsList)
    {

        ShippingMethodDialogFragment dialog = ShippingMethodDialogFragment.newInstance(shippingList, previewsList);

        dialog.show(getChildFragmentManager(), "ShippingMethodPopUp");
    }

    /**
     * Removes every child fragment placed in the given container in one transaction. Display
     * methods call it before removeAllViews and before adding new items, so old fragments leave
     * the manager and not just the layout. This removal is committed before the adds, so it runs
     * first.
     */
    private void removeChildFragments(FragmentManager manager, int containerId)
    {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment child : manager.getFragments()) {
            if (child != null && child.getId() == containerId)
                transaction.remove(child);
        }
        transaction.commit();
    }

    /**
     * Rebuilds the account-balance section with one CartItemAbFragment per entry, each tagged with
     * its pr_id. The card stays hidden for a null or empty list. This section has no count label.
     */
    public void displayAbCart(JSONArray abList)
    {
        try {

            View view = getView();

            final LinearLayout llABCartContainer = (LinearLayout) view.findViewById(R.id.llABCartContainer);

            FragmentManager manager = getChildFragmentManager();

            removeChildFragments(manager, llABCartContainer.getId());
            llABCartContainer.removeAllViews();

            abContainer.setVisibility(View.GONE);

            if (abList != null && abList.length() > 0) {

                abContainer.setVisibility(View.VISIBLE);

                for (int i=0; i < abList.length();i++) {

                    JSONObject item = abList.getJSONObject(i);;

                    // pr_id must parse as an int. Otherwise the exception is printed and the
                    // remaining entries in this section are skipped.
                    int entityId = Integer.parseInt(item.getString("pr_id").trim());

                    Fragment fragment = CartItemAbFragment.newInstance(item, this, validSubscription);

                    manager.beginTransaction().add(llABCartContainer.getId(), fragment, Long.toString(entityId)).commit();
                }

            }

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displayABCart --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Rebuilds the mystery-box section and its count label. The label sums sc_qty across entries
     * rather than counting entries.
     */
    public void displayMbCart(JSONArray mbList)
    {
        try {

            View view = getView();

            final TextView tvMBCount = (TextView) view.findViewById(R.id.tvMBCartCount);

            final LinearLayout llMBCartContainer = (LinearLayout) view.findViewById(R.id.llMBCartContainer);

            FragmentManager manager = getChildFragmentManager();

            removeChildFragments(manager, llMBCartContainer.getId());
            llMBCartContainer.removeAllViews();

            mbContainer.setVisibility(View.GONE);

            int qty = 0;
            int comicBoxQty = 0;
            int totalQty = 0;


            if (mbList != null && mbList.length() > 0) {

                mbContainer.setVisibility(View.VISIBLE);

                for (int i=0; i < mbList.length();i++) {

                    JSONObject item = mbList.getJSONObject(i);

                    int entityId = Integer.parseInt(item.getString("pr_id").trim());

                    String isComicBoxItem = item.getString("cg_id").trim();

                    // items of category 153 are counted separately
                    if (isComicBoxItem.equals("153")) {
                        comicBoxQty += Integer.parseInt(item.getString("sc_qty").trim());;
                    } else
                        qty += Integer.parseInt(item.getString("sc_qty").trim());;


                    Fragment fragment = CartItemFragment.newInstance(item, this, validSubscription);

                    manager.beginTransaction().add(llMBCartContainer.getId(), fragment, Long.toString(entityId)).commit();
                }

            }

            // Both tallies are added back together for the label. Example: a cg_id 153 entry with
            // sc_qty 2 plus another entry with sc_qty 3 shows 5.
            totalQty = comicBoxQty + qty;

            // On an empty list the label still shows 0. If parsing fails earlier, the label keeps
            // its previous text.
            tvMBCount.setText(String.valueOf(totalQty));

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displayMBCart --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Rebuilds the pre-order section. Its label sums sc_qty, so entries with quantities 1 and 2
     * show 3.
     */
    public void displayPreOrdersCart(JSONArray preOrdersList)
    {
        try {

            View view = getView();

            final TextView tvPreOrdersCartCount = (TextView) view.findViewById(R.id.tvPreOrdersCartCount);

            final LinearLayout llPreOrdersCartContainer = (LinearLayout) view.findViewById(R.id.llPreOrdersCartContainer);

            FragmentManager manager = getChildFragmentManager();

            removeChildFragments(manager, llPreOrdersCartContainer.getId());
            llPreOrdersCartContainer.removeAllViews();

            preOrdersContainer.setVisibility(View.GONE);

            int qty = 0;

            if (preOrdersList != null && preOrdersList.length() > 0) {

                preOrdersContainer.setVisibility(View.VISIBLE);
                for (int i=0; i < preOrdersList.length();i++) {

                    JSONObject item = preOrdersList.getJSONObject(i);

                    int entityId = Integer.parseInt(item.getString("pr_id").trim());
                    qty += Integer.parseInt(item.getString("sc_qty").trim());;

                    Fragment fragment = CartItemFragment.newInstance(item, this, validSubscription);

                    manager.beginTransaction().add(llPreOrdersCartContainer.getId(), fragment, Long.toString(entityId)).commit();
                }

            }

            // Set even for a null list, in which case it shows 0 and the settings load below is
            // skipped.
            tvPreOrdersCartCount.setText(String.valueOf(qty));

            // shipping cycles are only needed when pre-orders are in the cart
            if (qty>0)
            loadPreviewsSettings();

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displayPreOrdersCart --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Uses the same layout and counting as displayMbCart, including the cg_id 153 split, for the
     * regular list.
     */
    public void displayRegularCart(JSONArray regularList)
    {
        try {

            View view = getView();

            final TextView tvRegularCartCount = (TextView) view.findViewById(R.id.tvRegularCartCount);

            final LinearLayout llRegularCartContainer = (LinearLayout) view.findViewById(R.id.llRegularCartContainer);

            FragmentManager manager = getChildFragmentManager();

            removeChildFragments(manager, llRegularCartContainer.getId());
            llRegularCartContainer.removeAllViews();

            regularContainer.setVisibility(View.GONE);

            int qty = 0;
            int comicBoxQty = 0;
            int totalQty = 0;

            if (regularList != null && regularList.length() > 0) {

                regularContainer.setVisibility(View.VISIBLE);

                for (int i=0; i < regularList.length();i++) {

                    JSONObject item = regularList.getJSONObject(i);


                    int entityId = Integer.parseInt(item.getString("pr_id").trim());

                    String isComicBoxItem = item.getString("cg_id").trim();

                    // items of category 153 are counted separately
                    if (isComicBoxItem.equals("153")) {
                        comicBoxQty += Integer.parseInt(item.getString("sc_qty").trim());;
                    } else
                        qty += Integer.parseInt(item.getString("sc_qty").trim());;

                    Fragment fragment = CartItemFragment.newInstance(item, this, validSubscription);

                    manager.beginTransaction().add(llRegularCartContainer.getId(), fragment, Long.toString(entityId)).commit();
                }

            }

            totalQty = comicBoxQty + qty;

            tvRegularCartCount.setText(String.valueOf(totalQty));

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displayRegularCart --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Counts entries rather than quantities: three saved titles show 3 whatever their sc_qty. Each
     * row is a CartItemFragment2 built from the pr_id alone.
     */
    public void displaySavedForLaterCart(JSONArray saveForLaterList)
    {
        try {

            View view = getView();

            final TextView tvSavedForLaterCartCount = (TextView) view.findViewById(R.id.tvSavedForLaterCartCount);

            final LinearLayout llSavedForLaterCartContainer = (LinearLayout) view.findViewById(R.id.llSavedForLaterCartContainer);

            FragmentManager manager = getChildFragmentManager();

            removeChildFragments(manager, llSavedForLaterCartContainer.getId());
            llSavedForLaterCartContainer.removeAllViews();

            savedForLaterContainer.setVisibility(View.GONE);

            int qty = 0;

            if (saveForLaterList != null && saveForLaterList.length() > 0) {

                savedForLaterContainer.setVisibility(View.VISIBLE);
                for (int i=0; i < saveForLaterList.length();i++) {

                    JSONObject item = saveForLaterList.getJSONObject(i);

                    int entityId = Integer.parseInt(item.getString("pr_id").trim());
                    qty++;

                    Fragment fragment = CartItemFragment2.newInstance(entityId, this);

                    manager.beginTransaction().add(llSavedForLaterCartContainer.getId(), fragment, Long.toString(entityId)).commit();
                }

            }

            tvSavedForLaterCartCount.setText(String.valueOf(qty));

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displaySavedforLaterCart --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Shows either the empty-cart card or the non-empty card holding a fresh CheckoutPanel, chosen
     * by CartData's count. The lookups here return the same views as emptyCartCard and
     * nonEmptyCartCard.
     */
    public void displaySummarySection()
    {
        try {

            View view = getView();

            CardView cvEmptyCart = (CardView) view.findViewById(R.id.cvEmptyCart);

            CardView cvNonEmptyCart = (CardView) view.findViewById(R.id.cvNonEmptyCart);

            final LinearLayout llCartSummary = (LinearLayout) view.findViewById(R.id.llCartSummary);

            //Check cart
            cvEmptyCart.setVisibility(View.GONE);
            cvNonEmptyCart.setVisibility(View.GONE);

            // The old panel is removed first, so each refresh leaves a single panel under its tag.
            removeChildFragments(getChildFragmentManager(), llCartSummary.getId());
            llCartSummary.removeAllViews();

            if (getCartItemCount() > 0) {
                cvNonEmptyCart.setVisibility(View.VISIBLE);

                // All thirteen trailing arguments are fixed "0" strings.
                Fragment fragment = CheckoutPanel.newInstance(this, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");

                getChildFragmentManager().beginTransaction().add(llCartSummary.getId(), fragment, "Checkout Summary Panel").commit();
            }
            else {
                cvEmptyCart.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            System.out.println("Storefront:Checkout --> displaySummarySection --> Exception:" + ex.getMessage());
        }

    }

    /**
     * Lists codewords, then coupons, as plain numbered TextViews in one layout. The card is shown
     * only if at least one entry was added.
     */
    public void displayUsedCodewords(JSONArray codewordList, JSONArray couponList)
    {
        try {

            View view = getView();

            CardView cvCodewordSection = (CardView) view.findViewById(R.id.cvCodewordSection);

            final LinearLayout llCodewordList = (LinearLayout) view.findViewById(R.id.llCodewordList);

            cvCodewordSection.setVisibility(View.GONE);

            llCodewordList.removeAllViews();

            boolean isListAvailable = false;

            // Numbering runs on across both lists: two codewords and one coupon give 1), 2) and
            // 3), with the coupon last.
            int codewordIndex = 1;

            if (codewordList != null && codewordList.length()>0) {

                for (int i = 0; i < codewordList.length(); i++) {

                    JSONObject codeword = codewordList.getJSONObject(i);

                    TextView tvItem = new TextView(getActivity());
                    tvItem.setText(codewordIndex + ") - " + codeword.getString("description").trim());
                    llCodewordList.addView(tvItem);

                    codewordIndex++;

                    isListAvailable = true;
                }

            }

            if (couponList != null && couponList.length()>0) {

                for (int i = 0; i < couponList.length(); i++) {

                    JSONObject coupon = couponList.getJSONObject(i);

                    TextView tvItem = new TextView(getActivity());
                    // Coupons read their text from "coupon_discription", a different key from the
                    // codewords' "description".
                    tvItem.setText(codewordIndex + ") - " + coupon.getString("coupon_discription").trim());
                    llCodewordList.addView(tvItem);

                    codewordIndex++;

                    isListAvailable = true;
                }

            }

            if (isListAvailable)
                cvCodewordSection.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront:Checkout --> displayUsedCodeword --> Exception:" + ex.getMessage());
        }
    }


    private void applyPromoCode(String promoCode)
    {

        // Each tap registers a new observer, tied to the fragment's own lifecycle.
        promoViewModel.applyPromoCode(AppConstants.shopperId, promoCode).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    // A status that is not a number throws here, which skips both the message and
                    // the refresh.
                    showPromoMessage(Integer.valueOf(apiResponse.getStatus().trim()), apiResponse.getMessage().trim());

                    //update cart
                    onPromoApplied();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }


    /**
     * Unlike applyPromoCode, this only shows the message; the cart is not refreshed after a gift
     * card is applied.
     */
    private void applyGiftCard(String cardNumber, String cardPin)
    {

        giftCardViewModel.applyGiftCard(AppConstants.shopperId, cardNumber, cardPin).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {
                    // A failed status parse throws here and is printed, so no message appears.
                    showGiftCardMessage(Integer.valueOf(apiResponse.getStatus().trim()), apiResponse.getMessage().trim());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

}
