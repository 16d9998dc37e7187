/*
 * Drives the payment step of checkout. It is built with the shipping choices and fee strings from
 * the previous step, then loads an order summary, the shopper's account balance, gift cards and
 * saved addresses through view models. It hosts child fragments for the card, PayPal, balance,
 * gift card and billing address choices, and those children report back through the public
 * setters, which update shared string fields and reload their section. Loading is chained:
 * refreshCart leads to refreshSummary, then loadOrderSummary, which fills CartData before the
 * sections that read it are loaded. The review button validates the fields, splits the total
 * across payment sources, may ask for confirmation, and then submits before moving to the review
 * page.
 */
package app.checkout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.Fragments.checkout.CheckoutProgress;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.LoginFragment;
import app.alerts.AlertHelper;
import app.api.ApiResponse;
import app.backpress.BackPressDispatcher;
import app.events.BackPressListener;
import app.checkout2.AppConstants;
import app.checkout2.CartData;
import app.checkout2.CheckoutUtils;
import app.fragments.AccountBalanceFragment;
import app.fragments.GiftCardFragment;
import app.model.GiftCardItem;
import app.navigation.FrameSwitcher;
import app.viewmodel.CollectionViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.SeriesViewModel;
import checkout.ShippingAddressFragment;
import dialogs.AddressFormFragment;

/**
 * Passes itself to its child fragments and to the address dialog, which can then call setBalances,
 * setPaymentMethod, setBillingAddress, setOrderNote and addPreOrderItem on it.
 */
public class CheckoutPaymentFragment extends Fragment implements BackPressListener {

    /**
     * Payment option containers. onViewCreated hides the balance and gift card cards at first, and
     * displayAccountBalance and displayGiftCards show them again only when there is something to
     * offer.
     */
    CardView creditCardPayPalCard;
    CardView accountBalanceCard;
    CardView giftCardCard;

    Switch paymentIdSwitch;

    /**
     * Created in onViewCreated from the activity's fragment manager. Back press and placeOrder use
     * it to replace this page.
     */
    FrameSwitcher navigator;
    InputMethodManager inputMethodManager;
    /**
     * Supplies the order summary (loadComicList), the billing address list (loadComicSearch) and
     * the final submission (loadComicCollections).
     */
    ComicViewModel checkoutViewModel = null;

    /**
     * Lets the anonymous click listener in setupClickListeners hand this fragment to the address
     * form, because inside the listener this refers to the listener itself.
     */
    CheckoutPaymentFragment fragmentSelf = this;

    CreatorViewModel cartViewModel = null;
    /**
     * Supplies the saved gift card list for loadGiftCards.
     */
    CollectionViewModel giftCardViewModel = null;
    /**
     * Supplies both the refresh request in refreshSummary and the account balance summary in
     * loadAccountBalance.
     */
    SeriesViewModel accountBalanceViewModel = null;

    /**
     * shippingCycle is checked only for emptiness, and only when the cart holds previews items.
     * strCartID is only forwarded to the submission and the review page.
     */
    String shippingCycle = "";
    String strCartID = "";
    /**
     * For the address and for each shipping method, reviewOrder rewrites an empty value to "0" and
     * then treats "0" as not chosen.
     */
    String selectedShippingAddress_ID = "0";

    String regularShippingMethod = "0";
    /**
     * shippingFeeValue, subtotalValue and taxAmountValue are parsed with Double.valueOf in
     * reviewOrder. Text that does not parse throws there, and the catch ends the review without
     * placing the order.
     */
    String shippingFeeValue = "0";
    String mysteryBoxShippingMethod = "0";

    String taxAmountValue = "0";
    String mysteryBoxFeeValue = "0";
    String subtotalValue = "0";

    String previewsShippingMethod = "0";
    String previewsFeeValue = "0";

    /**
     * Set by setBalances. hasPaymentSelected parses accountBalanceAmount with Integer.valueOf, so
     * it must be a whole-number string; giftCardBalanceAmount is parsed as a double for the
     * payment split.
     */
    String accountBalanceAmount = "0";
    String giftCardBalanceAmount = "0";
    /**
     * A positive value means a saved credit card and -1 means PayPal, as reviewOrder's charge
     * lines label them; "0" means nothing is chosen. Both child sections receive it as their
     * selector.
     */
    String creditCardOrPayPalPaymentID = "0";
    String orderNote = "";
    /**
     * Gift cards the shopper picked, at most one entry per ID. It is built by updatePreOrderItems
     * and passed to each GiftCardFragment, to the submission call and to the review page.
     */
    ArrayList<GiftCardItem> gclist = new ArrayList<>();
    /**
     * Stays "0" until setBillingAddress stores a choice. reviewOrder refuses to continue while it
     * is empty or "0".
     */
    String selectedBillingAddress_ID = "0";

    /**
     * Promotion and gift-wrap values start at "0", and nothing in this class changes them. They
     * are sent unchanged with the summary and submission requests.
     */
    String promoCode = "0";
    String promoValue = "0";
    String orderGiftWrap = "0";
    String totalCouponValue = "0";

    EditText cscEditText = null;



    /**
     * Only stores the values and registers as the back-press listener. Views and view models are
     * not touched until onViewCreated.
     */
    public CheckoutPaymentFragment(String shippingCycle, String strCartID, String selectedShippingAddress_ID, String regularShippingMethod, String shippingFeeValue, String mysteryBoxShippingMethod, String taxAmountValue, String mysteryBoxFeeValue, String subtotalValue, String previewsShippingMethod, String previewsFeeValue) {
        this.shippingCycle = shippingCycle;
        this.strCartID = strCartID;
        this.selectedShippingAddress_ID = selectedShippingAddress_ID;
        this.regularShippingMethod = regularShippingMethod;
        this.shippingFeeValue = shippingFeeValue;
        this.mysteryBoxShippingMethod = mysteryBoxShippingMethod;
        this.taxAmountValue = taxAmountValue;
        this.mysteryBoxFeeValue = mysteryBoxFeeValue;
        this.subtotalValue = subtotalValue;
        this.previewsShippingMethod = previewsShippingMethod;
        this.previewsFeeValue = previewsFeeValue;
        BackPressDispatcher.setListener(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(R.layout.page_checkout_payment, container, false);
    }
    /**
     * Tells the host activity that a checkout page opened. Any failure, such as a host that is not
     * a MainActivity, is swallowed so the page still opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MainActivity activity = (MainActivity)getActivity();
            activity.onCheckoutPageOpened();
        } catch (Exception e) {

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // When no child fragment has the progress id, findFragmentById returns null and
            // setCurrentStep throws; that exception is caught and logged.
            CheckoutProgress checkoutProgress = (CheckoutProgress) getChildFragmentManager().findFragmentById(R.id.progress);
            checkoutProgress.setCurrentStep("payment");
        } catch (NullPointerException ex) {
            Log.d("Null Exception", "progress null");
        }

        // Hides any soft keyboard open on this window as the page appears.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // All four view models are scoped to this fragment, so they live as long as it does rather
        // than as long as the activity.
        cartViewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);
        giftCardViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        checkoutViewModel = ViewModelProviders.of(this).get(ComicViewModel.class);
        accountBalanceViewModel = ViewModelProviders.of(this).get(SeriesViewModel.class);

        cscEditText = (EditText) view.findViewById(R.id.etCSC);


        accountBalanceCard = (CardView) view.findViewById(R.id.cvAccountBalanceContainer);
        creditCardPayPalCard = (CardView) view.findViewById(R.id.cvCCPPContainer);
        giftCardCard = (CardView) view.findViewById(R.id.cvGCContainer);

        paymentIdSwitch = (Switch) view.findViewById(R.id.switchPaymentIDPP);



        // Only the card and PayPal container starts visible. The balance and gift card cards stay
        // hidden until their data arrives and qualifies.
        accountBalanceCard.setVisibility(View.GONE);
        creditCardPayPalCard.setVisibility(View.VISIBLE);
        giftCardCard.setVisibility(View.GONE);




        // For these four shipping address IDs the billing selection is set back to "0", so
        // reviewOrder will require a billing address to be picked.
        if (selectedShippingAddress_ID.trim().equals("32") || selectedShippingAddress_ID.trim().equals("40") || selectedShippingAddress_ID.trim().equals("45") || selectedShippingAddress_ID.trim().equals("64")) {
            selectedBillingAddress_ID = "0";
        }
        // The click listeners need getView(), which is available by now. refreshCart starts the
        // chained loading of every section.
        setupClickListeners();
        refreshCart();


    }


    /**
     * Makes the refresh request through the series view model and, once it answers, loads the
     * order summary. The response itself is not read, and delivery is tied to the view's
     * lifecycle.
     */
    public void refreshSummary() {

        accountBalanceViewModel.loadSeriesByYear(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    loadOrderSummary();
                } catch (Exception e) {
                   System.out.println("Harbor Pages:CheckoutPayment --> ABSaveCart --> Exception:" + e.getMessage());
                }
            }
        });
    }


    /**
     * Clears the container's views and adds a new CreditCardPaymentFragment with the current
     * payment ID and this fragment. It runs after the summary loads and again from
     * setPaymentMethod. Errors, such as getView() returning null after the view is gone, are
     * caught and printed.
     */
    public void loadCreditCardSection() {
        try {
            LinearLayout llCCContainer = (LinearLayout) getView().findViewById(R.id.llCCContainer);
            llCCContainer.removeAllViews();
            String selector = creditCardOrPayPalPaymentID;
            CreditCardPaymentFragment fragment = new CreditCardPaymentFragment(selector, this);
            getChildFragmentManager().beginTransaction().add(llCCContainer.getId(), fragment, "CheckoutPaymentCC").commit();
        } catch (Exception e) {
            System.out.println("Harbor Pages:CheckoutPayment --> LoadCCSection --> Exception:" + e.getMessage());
        }
    }


    /**
     * Requests the order summary with the current promo, address and fee values. It then stores up
     * to four summary objects in CartData and starts every dependent section load.
     */
    public void loadOrderSummary() {

        checkoutViewModel.loadComicList(AppConstants.shopperId, promoCode, totalCouponValue, promoValue, orderGiftWrap, selectedShippingAddress_ID, shippingFeeValue, previewsFeeValue, taxAmountValue, subtotalValue).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {

                    JSONObject countSummary = null;
                    JSONObject regSummary = null;
                    JSONObject preSummary = null;
                    JSONObject mbSummary = null;

                    // Status "0" is the success case. Any other status, or a missing key, leaves
                    // the matching summary null, and CartData still receives the nulls together
                    // with four "0" strings.
                    if (response.getStatus().equals("0")) {

                        if (!CheckoutUtils.isMissingObject(response.getData(), "countSummary") ) {
                            countSummary = response.getData().getJSONObject("countSummary");
                        }

                        if (!CheckoutUtils.isMissingObject(response.getData(), "regTaxSummary") ) {
                            regSummary = response.getData().getJSONObject("regTaxSummary");
                        }

                        if (!CheckoutUtils.isMissingObject(response.getData(), "preTaxSummary") ) {
                            preSummary = response.getData().getJSONObject("preTaxSummary");
                        }

                        if (!CheckoutUtils.isMissingObject(response.getData(), "mbTaxSummary") ) {
                            mbSummary = response.getData().getJSONObject("mbTaxSummary");
                        }



                    }

                    // CartData must be filled before the loads below, because loadAccountBalance
                    // and displayGiftCards use its counts to decide whether to offer those
                    // options.
                    CartData.setCartData(countSummary, regSummary, preSummary, mbSummary, "0", "0", "0", "0");

                    loadAccountBalance();
                    loadCreditCardSection();
                    loadPayPalSection();
                    loadGiftCards();
                    loadBillingAddresses();
                } catch (Exception e) {
                        e.printStackTrace();
                }

            }
        });

    }

    /**
     * Performs the same rebuild as loadCreditCardSection, for the PayPal section with its own
     * container and tag.
     */
    public void loadPayPalSection() {
        try {
            LinearLayout llPPContainer = (LinearLayout) getView().findViewById(R.id.llPPContainer);
            llPPContainer.removeAllViews();
            String selector = creditCardOrPayPalPaymentID;
            PayPalPaymentFragment fragment = new PayPalPaymentFragment(selector, this);
            getChildFragmentManager().beginTransaction().add(llPPContainer.getId(), fragment, "CheckoutPaymentPP").commit();
        } catch (Exception e) {
            System.out.println("Harbor Pages:CheckoutPayment --> LoadPPSection --> Exception:" + e.getMessage());
        }
    }

    /**
     * Goes back by replacing this page with a newly created CheckoutFragment that is given no
     * arguments. Exceptions from the switch are caught and printed.
     */
    @Override
    public void onBackPressed() {
        System.out.println("Harbor Pages: CheckoutPayment --> onBackPressed");
        try {
            Fragment fragment = new CheckoutFragment();
            navigator.switchFrame(fragment, "CheckoutPage");
        } catch (Exception e){
            System.out.println("Harbor Pages: CheckoutPayment --> onBackPressed --> Exception : " + e.getMessage());
        }
    }





    /**
     * Shows the balance card only when the summary is non-empty and its sh_balance parses to more
     * than zero. For example, "15.25" shows the card with an AccountBalanceFragment, while "0.00",
     * a null or empty summary, or unparsable text leave it hidden.
     */
    public void displayAccountBalance(JSONObject accountBalanceSummary) {
        LinearLayout llAccountBalance = (LinearLayout) getView().findViewById(R.id.llAvailableBalanceContainer);

        accountBalanceCard.setVisibility(View.GONE);
        try {
            if (accountBalanceSummary != null &&  accountBalanceSummary.length() > 0) {
                Double balance = Double.valueOf(accountBalanceSummary.getString("sh_balance").trim());
                if (balance > 0) {
                    accountBalanceCard.setVisibility(View.VISIBLE);
                    AccountBalanceFragment accountBalanceFragment = AccountBalanceFragment.newInstance(accountBalanceSummary, this);
                    getChildFragmentManager().beginTransaction().add(llAccountBalance.getId(), accountBalanceFragment, "CheckoutAccountBalance").commit();
                }
            }
        } catch (Exception e) {
           System.out.println("Harbor Pages:CheckoutPayment --> displayAccountBalance --> Exception:" + e.getMessage());
        }

    }

    /**
     * Wires the review button and the add-billing link. It needs the fragment's view, so it runs
     * from onViewCreated.
     */
    public void setupClickListeners() {
        View v = getView();
        final Button reviewOrder = (Button) v.findViewById(R.id.btnReviewOrder);
        reviewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewOrder();
            }
        });


        final TextView addBilling = (TextView) v.findViewById(R.id.tvAddBillingAddress);
        addBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address form as a dialog, passing this fragment together with "0" and
                // "B" as written.
                AddressFormFragment addressFormFragment = new AddressFormFragment(fragmentSelf, "0","B");
                addressFormFragment.show(getFragmentManager(), "Add new Address");
            }
        });
    }


    /**
     * Fetches the balance only for carts that have regular or mystery box items and no previews or
     * gift card items. For example, 2 regular items with 0 previews and 0 gift cards triggers the
     * request, while a single previews item skips it and leaves the balance card hidden.
     */
    public void loadAccountBalance() {
        int totalCount = CartData.getCartCount();
        int totalRegular = CartData.getRegularAndGiftCardCount();
        int totalAccountBalance = CartData.getAccountBalanceCount();
        int totalPreviews = CartData.getPreviewsCount();
        int totalBoxes = CartData.getMysteryBoxCount();
        int totalGiftcard = CartData.getGiftCardCount();

        if ((totalRegular + totalBoxes) > 0 && totalPreviews == 0 && totalGiftcard == 0) {

            accountBalanceViewModel.loadSeriesByTitle(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        JSONObject accountBalanceSummary = null;
                        if (response.getStatus().equals("0")) {
                            if (!CheckoutUtils.isMissingObject(response.getData(), "accountBalanceSummary")) {
                                accountBalanceSummary = response.getData().getJSONObject("accountBalanceSummary");
                            }

                        }
                        // Also called after a failed request, with a null summary, which keeps the
                        // card hidden.
                        displayAccountBalance(accountBalanceSummary);
                    } catch (Exception e) {
                        System.out.println("Harbor Pages:CheckoutPayment --> loadAccountBalance --> Exception:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Requests the shopper's saved addresses, passing "0" as the second argument, and renders
     * them.
     */
    public void loadBillingAddresses() {

        checkoutViewModel.loadComicSearch(AppConstants.shopperId, "0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray addressList = null;
                    if (response.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "addressList") ) {
                            addressList = response.getData().getJSONArray("addressList");
                        }
                    }
                    // A failed status or a missing key passes null, which just clears the
                    // container.
                    displayBillingAddresses(addressList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Clears the container, then adds one ShippingAddressFragment per address in a single
     * transaction, each given the current billing selection and this fragment. All of them share
     * the tag billingAddress, so that tag does not identify a single row.
     */
    private void displayBillingAddresses(JSONArray addressList) {
        try {

            LinearLayout llBillingAddressContainer = (LinearLayout) getView().findViewById(R.id.llBillingAddressContainer);
            llBillingAddressContainer.removeAllViews();

            if (addressList != null && addressList.length() > 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (int i = 0; i < addressList.length(); i++) {
                    ShippingAddressFragment sa = ShippingAddressFragment.newInstance(addressList.getJSONObject(i), selectedBillingAddress_ID, this);
                    transaction.add(llBillingAddressContainer.getId(), sa, "billingAddress");
                }
                transaction.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Requests the saved gift card list and renders it. addPreOrderItem runs it again after the
     * selection changes.
     */
    public void loadGiftCards() {
        giftCardViewModel.loadCollectionList(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray gcList = null;
                    if (response.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "gcList") ) {
                            gcList = response.getData().getJSONArray("gcList");
                        }
                    }
                    displayGiftCards(gcList);
                } catch (Exception e) {

                    e.printStackTrace();   }

            }
        });

    }

    /**
     * Hides the card and clears the list first. It shows them only under the same cart rule as the
     * account balance, and only when the list is non-empty. Each GiftCardFragment receives its
     * JSON entry, this fragment and the current selection list.
     */
    private void displayGiftCards(JSONArray gcList) {
        try {

            LinearLayout llGCList = (LinearLayout) getView().findViewById(R.id.llGCList);

            giftCardCard.setVisibility(View.GONE);
            llGCList.removeAllViews();

            int cartCount = CartData.getCartCount();
            int totalRegular = CartData.getRegularAndGiftCardCount();
            int totalAccountBalance = CartData.getAccountBalanceCount();
            int totalPreviews = CartData.getPreviewsCount();
            int totalBoxes = CartData.getMysteryBoxCount();
            int totalGiftcard = CartData.getGiftCardCount();

            if ((totalRegular + totalBoxes) > 0 && totalPreviews == 0 && totalGiftcard == 0) {
                if (gcList != null && gcList.length() > 0) {
                    giftCardCard.setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    for (int i = 0; i < gcList.length(); i++) {
                        GiftCardFragment frag = GiftCardFragment.newInstance(gcList.getJSONObject(i), this, gclist);
                        transaction.add(llGCList.getId(), frag, "CheckoutGCList");
                    }
                    transaction.commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Updates the selection, then reloads the gift card list so every row is rebuilt against it. A
     * non-numeric type makes Integer.valueOf throw before any reload happens.
     */
    public void addPreOrderItem(String type, String action, String number, double amount) {
        updatePreOrderItems(type, action, number, amount);
        loadGiftCards();
    }

    /**
     * Reloads everything through refreshSummary, which chains into loadOrderSummary and the
     * section loads.
     */
    public void refreshCart() {
        refreshSummary();
    }

    /**
     * Only stores the strings. Nothing is recalculated until reviewOrder reads them.
     */
    public void setBalances(String accountBalance, String giftCardBalance) {
        accountBalanceAmount = accountBalance;
        giftCardBalanceAmount = giftCardBalance;
    }

    /**
     * Stores the choice and rebuilds both the card and PayPal sections with it as their selector.
     */
    public void setPaymentMethod(String type) {
        creditCardOrPayPalPaymentID = type;
        loadCreditCardSection();
        loadPayPalSection();
    }

    /**
     * Stores the chosen ID and reloads the address list so the rows are rebuilt with the new
     * selection.
     */
    public void setBillingAddress(String addressID) {
        selectedBillingAddress_ID = addressID;
        loadBillingAddresses();
    }

    /**
     * Stored so it can be sent with the submission and passed to the review page.
     */
    public void setOrderNote(String shippingnotes) {
        orderNote = shippingnotes;
    }

    /**
     * type is parsed as the gift card ID. "remove" drops items with that ID, and "add" appends a
     * GiftCardItem(id, amount, number) only if no item has that ID yet, so adding ID 7 twice keeps
     * a single entry. Any other action does nothing.
     */
    private void updatePreOrderItems(String type, String action, String number, double amount) {
        int i;
        if (action.equals("remove")) {
            for(i=0;i<gclist.size();i++) {
                if(gclist.get(i).getId() == Integer.valueOf(type)) {
                    gclist.remove(i);
                }
            }
        } else if (action.equals("add")){
            boolean matchFound = false;
            for(i=0;i<gclist.size();i++){
                if(gclist.get(i).getId() == Integer.valueOf(type)){
                    matchFound = true;
                }
            }
            if(matchFound == false){

                GiftCardItem item = new GiftCardItem(Integer.valueOf(type), amount, number);
                gclist.add(item);
            }
        }
    }



    /**
     * Each check group runs only while canReviewOrder is still true, in this order: non-empty
     * cart, shipping address, billing address, regular shipping method when regular or balance
     * items exist, box shipping method when boxes exist, then cycle and method when previews exist
     * (both of these can alert), and finally the payment ID and a payment source.
     */
    private void reviewOrder() {
        boolean canReviewOrder = true;
        try {

            int totalCount = CartData.getCartCount();
            int totalRegular = CartData.getRegularAndGiftCardCount();
            int totalAccountBalance = CartData.getAccountBalanceCount();
            int totalPreviews = CartData.getPreviewsCount();
            int totalBoxes = CartData.getMysteryBoxCount();

            if (totalCount == 0) {
                canReviewOrder = false;
                AlertHelper.create(this.getContext(), "Please Add Title(s) in Cart").show();
            }

            if (canReviewOrder) {
                if (selectedShippingAddress_ID.trim().isEmpty()) {
                    selectedShippingAddress_ID = "0";
                }
                if (selectedShippingAddress_ID.trim().equals("0")) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "Please Select Shipping Address").show();
                }
            }
            if (canReviewOrder) {
                if (selectedBillingAddress_ID.trim().isEmpty()) {
                    selectedBillingAddress_ID = "0";
                }
                if (selectedBillingAddress_ID.trim().equals("0")) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "Please Select Billing Address").show();
                }
            }

            if (canReviewOrder && (totalRegular + totalAccountBalance) > 0) {
                if (regularShippingMethod.trim().isEmpty()) {
                    regularShippingMethod = "0";
                }
                if (regularShippingMethod.trim().equals("0")) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "*Please Select Regular Shipping Method").show();
                }
            }

            if (canReviewOrder && totalBoxes > 0) {
                if (mysteryBoxShippingMethod.trim().isEmpty()) {
                    mysteryBoxShippingMethod = "0";
                }
                if (mysteryBoxShippingMethod.trim().equals("0")) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "*Please Select Mystry Box Shipping Method").show();
                }
            }
            if (canReviewOrder && totalPreviews > 0) {
                if (shippingCycle.trim().isEmpty()) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "Please Select Shipping Cycle").show();
                }
                if (previewsShippingMethod.trim().isEmpty()) {
                    previewsShippingMethod = "0";
                }
                if (previewsShippingMethod.trim().equals("0")) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "Please Select Previews Shipping Method").show();
                }
            }

            if (canReviewOrder) {
                if (creditCardOrPayPalPaymentID.trim().isEmpty()) {
                    creditCardOrPayPalPaymentID = "0";
                }
                // Accepts any positive ID (a credit card) or -1 (PayPal); "0" and other negatives
                // fail. Non-numeric text throws, and the catch below ends the review without an
                // alert.
                if (Integer.valueOf(creditCardOrPayPalPaymentID) <= 0 && Integer.valueOf(creditCardOrPayPalPaymentID) !=  -1) {
                    canReviewOrder = false;
                    AlertHelper.create(this.getContext(), "Please Select Payment Method").show();
                }
            }

             // Passes when any source is chosen: a whole-number account balance above zero, a
             // card, PayPal, or at least one selected gift card.
             if (canReviewOrder && !hasPaymentSelected()) {
                 canReviewOrder = false;
                 AlertHelper.create(this.getContext(), "Please Select Payment Method").show();
            }

            // The totals are computed even when a check above failed, but they only matter while
            // canReviewOrder is still true. Each group adds its CartData amounts to the fee string
            // written here, and previews contribute nothing.
            double finalTotalRegular = CartData.getRegularAndGiftCardTotal() + CartData.getRegularTax() + CartData.getRegularShippingTax() + Double.valueOf(shippingFeeValue);
            double finalTotalAccountBalance = CartData.getAccountBalanceTotal() + 0 + 0 + Double.valueOf(subtotalValue) + 0;
            double finalTotalPreview = 0;
            double finalTotalBoxes = CartData.getMysteryBoxSubtotal() + CartData.getMysteryBoxTax() + CartData.getMysteryBoxShippingTax() + Double.valueOf(taxAmountValue);
            double finalTotal = finalTotalAccountBalance + finalTotalPreview + finalTotalRegular + finalTotalBoxes;
            double giftCardBalance = Double.valueOf(giftCardBalanceAmount);
            double preOrderTotal = 0;

            // preOrderTotal is the sum of the amounts of the selected gift cards.
            if(gclist != null) {
                for(int p=0;p<gclist.size();p++) {
                    preOrderTotal = preOrderTotal + gclist.get(p).getAmount();
                }
            }

            double totalAvailableBalance = 0;
            double chargeAmountFromAccountBalance = 0;
            double chargeAmountFromGiftCard = 0;
            double chargeAmountFromCreditCard = 0;
            String msgPayments = "";

            // Split the total: balance first, then selected gift cards, the rest goes to card or PayPal
            totalAvailableBalance = giftCardBalance;
            // With finalTotal 50.00, giftCardBalance 20.00 and selected cards worth 10.00: 20.00
            // goes to chargeAmountFromAccountBalance, leaving 30.00. Then 10.00 goes to
            // chargeAmountFromGiftCard, leaving 20.00 for the card or PayPal. A balance of 60.00
            // would take all 50.00 and leave 0 for the later steps.
            if (finalTotal > 0) {

                if (finalTotal > totalAvailableBalance ) {
                    finalTotal = finalTotal - totalAvailableBalance;
                    chargeAmountFromAccountBalance = totalAvailableBalance;
                } else {
                    chargeAmountFromAccountBalance = finalTotal;
                    finalTotal = 0;
                }
            }
            if (finalTotal > 0) {
                if (finalTotal > preOrderTotal ) {
                    finalTotal = finalTotal - preOrderTotal;
                    chargeAmountFromGiftCard = preOrderTotal;
                } else {
                    chargeAmountFromGiftCard = finalTotal;
                    finalTotal = 0;
                }
            }
            chargeAmountFromCreditCard = finalTotal;


            // Builds one line per nonzero charge, rounded to cents and formatted. The remainder is
            // labelled Credit Card for a positive payment ID and Paypal for -1, and gets no line
            // for any other ID.
            if (chargeAmountFromAccountBalance > 0) {
                msgPayments = "Charge amount from Account Balance = " + CheckoutUtils.formatCurrency(CheckoutUtils.roundToCents(chargeAmountFromAccountBalance)) + "\n";
            }
            if (chargeAmountFromGiftCard > 0) {
                msgPayments = msgPayments + "Charge amount from Giftcard = " + CheckoutUtils.formatCurrency(CheckoutUtils.roundToCents(chargeAmountFromGiftCard)) + "\n";
            }
            if (chargeAmountFromCreditCard > 0) {
                int fixedPaymentID = Integer.valueOf(creditCardOrPayPalPaymentID.trim());
                if (fixedPaymentID > 0) {
                    if (chargeAmountFromCreditCard > 0) {
                        msgPayments = msgPayments + "Charge amount from Credit Card = " + CheckoutUtils.formatCurrency(CheckoutUtils.roundToCents(chargeAmountFromCreditCard)) + "\n";
                    }
                } else if (fixedPaymentID == -1) {
                    if (chargeAmountFromCreditCard > 0) {
                        msgPayments = msgPayments + "Charge amount from Paypal = " + CheckoutUtils.formatCurrency(CheckoutUtils.roundToCents(chargeAmountFromCreditCard)) + "\n";
                    }
                }
            }

            // The dialog appears only when validation passed, a gift card balance or selected card
            // is involved, and at least one charge line exists. Yes calls placeOrder and No does
            // nothing. canReviewOrder is then cleared so the order is not also placed directly
            // below.
            if (canReviewOrder && (giftCardBalance > 0 || preOrderTotal > 0) && msgPayments.length() > 0) {
                msgPayments = msgPayments + "\n\nNote:Gift Card and Account Balance are not applicable on Pre-Orders.\n\n";
                msgPayments = msgPayments + "Do you want to continue?\n\n";
                DialogInterface.OnClickListener placeOrderListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                placeOrder();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(msgPayments);
                builder.setPositiveButton("Yes", placeOrderListener);
                builder.setNegativeButton("No", placeOrderListener);
                builder.show();
                canReviewOrder = false;
            }


        } catch (Exception e) {
            // Any parse or view error is printed and stops the order from being placed.
            e.printStackTrace();
            canReviewOrder = false;
        }

        // Reached with true only when every check passed and no confirmation dialog was shown.
        if (canReviewOrder) {
           placeOrder();
        }
    }

    /**
     * Writes "0" into empty fields themselves, then parses them as integers. A non-integer string
     * such as "12.50" throws NumberFormatException, which reviewOrder catches.
     */
    private boolean hasPaymentSelected() {
        if (accountBalanceAmount.trim().isEmpty()) {
            accountBalanceAmount = "0";
        }
        if (creditCardOrPayPalPaymentID.trim().isEmpty()) {
            creditCardOrPayPalPaymentID = "0";
        }

        boolean hasAccountBalance = Integer.valueOf(accountBalanceAmount.trim()) > 0;
        boolean hasCreditCard = Integer.valueOf(creditCardOrPayPalPaymentID.trim()) > 0;
        boolean hasPaypal = Integer.valueOf(creditCardOrPayPalPaymentID.trim()) == -1;
        boolean hasGiftCard;
        if(gclist == null){
            hasGiftCard = false;
        } else {
            if (gclist.size() > 0) {
                hasGiftCard = true;
            } else {
                hasGiftCard = false;
            }
        }
        if (hasAccountBalance == true || hasCreditCard == true || hasPaypal == true || hasGiftCard == true) {
            return true;
        } else
            return false;
    }

    /**
     * Without a login, it goes to the login page instead. When logged in, it sends every collected
     * field plus the joined gift card IDs, with "payment" as the first argument. On status "0" it
     * moves to CheckoutReviewFragment carrying the same values; otherwise it shows the server's
     * message.
     */
    private void placeOrder() {
        if (AppConstants.isLoggedIn == true) {

                checkoutViewModel.loadComicCollections("payment", AppConstants.shopperId, shippingCycle, strCartID,
                        selectedShippingAddress_ID, selectedBillingAddress_ID, creditCardOrPayPalPaymentID, orderNote,
                        promoCode, promoValue, orderGiftWrap, totalCouponValue, shippingFeeValue, taxAmountValue,
                        subtotalValue, previewsFeeValue,regularShippingMethod, mysteryBoxShippingMethod, mysteryBoxFeeValue,
                        previewsShippingMethod, CheckoutUtils.joinIds(gclist)).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {

                            if (response.getStatus().equals("0")) {
                                CheckoutReviewFragment fragment = new CheckoutReviewFragment(shippingCycle, strCartID,
                                        selectedShippingAddress_ID, regularShippingMethod, shippingFeeValue,
                                        mysteryBoxShippingMethod, taxAmountValue, mysteryBoxFeeValue,
                                        subtotalValue, previewsShippingMethod, previewsFeeValue,selectedBillingAddress_ID,
                                        accountBalanceAmount, creditCardOrPayPalPaymentID, gclist, orderNote);
                                navigator.switchFrame(fragment, "reviewOrder");
                            } else {
                                AlertHelper.create(CheckoutPaymentFragment.this.getContext(), response.getMessage()).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        } else {
            LoginFragment loginFragment = new LoginFragment();
            navigator.switchFrame(loginFragment, "LoginPage");
        }
    }



}
