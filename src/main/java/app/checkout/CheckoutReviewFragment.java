/*
 * Shows the final checkout review screen and places the order. The constructor stores the
 * shopper's checkout choices as strings. onViewCreated starts a chain: saving the AB cart fetches
 * the order summary, which fills CartData and calls refreshReview to load the cart lists,
 * addresses, payment, coupons and gift cards. Tapping the complete button runs submitReview, then
 * createOrder, which creates orders only while no order number is positive, then processOrder.
 * processOrder finishes, reloads the review with updated order numbers, or opens a PayPal dialog
 * whose result continues in doPaypalExpress. The four order-number fields are the state shared
 * across these steps.
 */
package app.checkout;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.Fragments.checkout.CheckoutProgress;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.viewmodel.BatchQueryViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.EventViewModel;
import app.viewmodel.ListViewModel;
import app.viewmodel.PublisherViewModel;
import app.viewmodel.SeriesViewModel;
import app.navigation.FrameSwitcher;
import app.navigation.UpdateHeaderBadges;
import app.checkout2.AppConstants;
import app.checkout2.CartData;
import app.checkout2.CheckoutUtils;
import app.account.LoginFragment;
import app.dialogs.PaypalDialog;
import checkout.CheckoutPanel;
import checkout.ItemReviewFragment;
import app.model.GiftCardItem;
import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

/**
 * Implementing BackPressListener gives this screen onBackPressed, which opens a new
 * CheckoutFragment through navigator.
 */
public class CheckoutReviewFragment extends Fragment implements BackPressListener{

    /**
     * Section cards. onViewCreated hides the four cart cards, the cart summary and the codeword
     * summary, and shows the shipping, billing and payment cards at once. The show methods later
     * turn individual cards on or off as data arrives.
     */
    CardView abContainer, mbContainer, regularContainer, preOrdersContainer, cartSummaryContainer,
            codewordSummaryContainer, shippingAddressContainer, billingAddressContainer, paymentContainer;

    /**
     * Swaps visibility with completeButton: a tap hides the button and shows this bar, and refresh
     * or refreshReview swap them back.
     */
    ProgressBar progressBar;

    /**
     * Becomes usable only at the end of refreshReview, after the order summary has arrived;
     * tapping it starts submitReview.
     */
    Button completeButton;

    /**
     * Each view model is obtained in onViewCreated, so every load and submit method here must run
     * only after that point or it dereferences null.
     */
    SeriesViewModel abCartViewModel = null;
    EventViewModel eventViewModel = null;
    PublisherViewModel addressViewModel = null;
    CreatorViewModel creditCardViewModel = null;
    BatchQueryViewModel orderViewModel = null;
    ListViewModel couponViewModel;
    ComicViewModel cartViewModel;

    FrameSwitcher navigator;
    UpdateHeaderBadges dialogHelper;

    /**
     * Every id and count is held as a numeric string and parsed with Integer.valueOf in several
     * places, so each must hold an integer or a NumberFormatException is thrown. The four
     * OrderNumber fields are not constructor parameters and start at "0", which lets createOrder
     * create orders on the first attempt; createOrder and processOrder later overwrite them with
     * server ids. taxRateId has no default and holds whatever the constructor received.
     */
    String customerId = "", sessionId = "", shippingAddressId = "0", regularOrderId = "0", regularOrderCount = "0", cardType = "0", cardNumber = "0",
            billingAddressId = "0", previewsOrderCount = "0", previewsOrderId = "0", previewsOrderCode = "0", abOrderCount = "0", paymentType = "0",
            shippingMethod = "", regularOrderNumber = "0", mbOrderNumber = "0", abOrderNumber = "0", previewsOrderNumber = "0", taxRateId;

    /**
     * Gift cards chosen earlier. showGiftCards lists them, and CheckoutUtils.joinGiftCardIds turns
     * them into one id string for each order request. The constructor replaces this initial list
     * with the caller's reference, and nothing else here reassigns it.
     */
    ArrayList<GiftCardItem> giftCards = new ArrayList<>();

    /**
     * Stores the caller's selections exactly as given, without validation. The EventBus
     * registration runs here once per instance, before the fragment has a view, so anything it
     * delivers before onViewCreated finds navigator and the views still null.
     */
    public CheckoutReviewFragment(String customerId, String sessionId, String shippingAddressId, String regularOrderId,
                                  String regularOrderCount, String cardType, String cardNumber, String billingAddressId,
                                  String previewsOrderCount, String previewsOrderId, String previewsOrderCode,
                                  String taxRateId, String abOrderCount, String paymentType, ArrayList<GiftCardItem> giftCards,
                                  String shippingMethod) {
        this.customerId = customerId;
        this.sessionId = sessionId;
        this.shippingAddressId = shippingAddressId;
        this.regularOrderId = regularOrderId;
        this.regularOrderCount = regularOrderCount;
        this.cardType = cardType;
        this.cardNumber = cardNumber;
        this.billingAddressId = billingAddressId;
        this.previewsOrderCount = previewsOrderCount;
        this.previewsOrderId = previewsOrderId;
        this.previewsOrderCode = previewsOrderCode;
        this.taxRateId = taxRateId;
        this.abOrderCount = abOrderCount;
        this.paymentType = paymentType;
        this.giftCards = giftCards;
        this.shippingMethod = shippingMethod;

        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // Tells the host activity that a fragment was created. Any exception is swallowed so
        // creation goes on, for example a ClassCastException when the host is not MainActivity, or
        // a NullPointerException when there is no activity.
        try{
            ((MainActivity)getActivity()).onFragmentCreated();
        }catch(Exception ex){ }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_checkout_review, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // navigator is built on the activity's support fragment manager, not this fragment's child
        // manager; most screen changes here go through it.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        // The helper gets the activity, the context and this fragment; it is created on every view
        // creation, so it always refers to the current activity.
        dialogHelper = new UpdateHeaderBadges(getActivity(), getContext(), this);

        // The step indicator is a child fragment. If it is missing, findFragmentById returns null
        // and the call throws a NullPointerException, which is logged and ignored. A fragment of
        // another type would throw a ClassCastException instead, which this catch does not handle.
        try{
            ((CheckoutProgress)getChildFragmentManager().findFragmentById(R.id.progress)).setCurrentStep("review");
        }catch(NullPointerException ex){
            Log.d("Null Exception", "progress null");
        }

        // ViewModelProviders.of(this) scopes each view model to this fragment, so the same
        // instances are returned when the view is re-created while the fragment lives.
        abCartViewModel = ViewModelProviders.of(this).get(SeriesViewModel.class);
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        creditCardViewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(BatchQueryViewModel.class);
        couponViewModel = ViewModelProviders.of(this).get(ListViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(ComicViewModel.class);

        abContainer = (CardView)view.findViewById(R.id.cvABContainer);
        mbContainer = (CardView)view.findViewById(R.id.cvMBContainer);
        regularContainer = (CardView)view.findViewById(R.id.cvRegularContainer);
        preOrdersContainer = (CardView)view.findViewById(R.id.cvPreOrdersContainer);
        cartSummaryContainer = (CardView)view.findViewById(R.id.cvCartSummaryContainer);
        codewordSummaryContainer = (CardView)view.findViewById(R.id.cvCodewordSummaryContainer);
        shippingAddressContainer = (CardView)view.findViewById(R.id.cvShippingAddressContainer);
        billingAddressContainer = (CardView)view.findViewById(R.id.cvBillingAddressContainer);
        paymentContainer = (CardView)view.findViewById(R.id.cvPaymentContainer);

        progressBar = (ProgressBar)view.findViewById(R.id.pbComplete);
        completeButton = (Button)view.findViewById(R.id.btnComplete);

        // Cart cards start hidden. Each show*Cart method makes its card visible only when its list
        // has rows.
        abContainer.setVisibility(View.GONE);
        mbContainer.setVisibility(View.GONE);
        regularContainer.setVisibility(View.GONE);
        preOrdersContainer.setVisibility(View.GONE);
        cartSummaryContainer.setVisibility(View.GONE);
        codewordSummaryContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.VISIBLE);
        billingAddressContainer.setVisibility(View.VISIBLE);
        paymentContainer.setVisibility(View.VISIBLE);

        Integer.valueOf(regularOrderNumber.trim());
        Integer.valueOf(previewsOrderNumber.trim());

        // setupClickListeners reads completeButton and progressBar, so it must come after they are
        // bound above. It also uses getView(), which is already set while onViewCreated runs.
        setupClickListeners();

        // Starts the load chain; no section content appears until the summary response arrives and
        // refreshReview runs.
        initData();
    }

    public void initData(){

        checkAbSaveCart();
    }

    @Override
    public void onBackPressed() {

        System.out.println("Storefront: CheckoutReview --> onBackPressed");

        try{

            // Back always opens a fresh CheckoutFragment under the tag "Checkout Page" rather than
            // restoring an earlier instance; any exception is printed and ignored.
            CheckoutFragment checkoutFragment = new CheckoutFragment();
            navigator.switchTo(checkoutFragment, "Checkout Page");

        }catch (Exception ex){
            System.out.println("Storefront: CheckoutReview --> onBackPressed --> Exception : "+ex.getMessage());
        }
    }

    /**
     * First step of the load chain. The response content is never read, so any emission, whether
     * success or failure, triggers updateOrderSummary. An exception thrown while setting up that
     * request is printed, and the chain stops there.
     */
    public void checkAbSaveCart(){

        abCartViewModel.saveAbCart(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    updateOrderSummary();

                }catch (Exception ex){

                    System.out.println("Storefront:CheckoutReview --> ABSaveCart --> Exception:"+ex.getMessage());
                }
            }
        });
    }

    /**
     * Fetches server totals for the current order numbers and selections, observed with the
     * fragment as owner. On code "0" each summary object present in the data is taken; otherwise
     * all four stay null. In every case CartData.setSummaries stores them with the count and code
     * strings, and refreshReview follows, so createOrder later reads its totals from CartData and
     * not from this response.
     */
    public void updateOrderSummary(){

        cartViewModel.getOrderSummary(AppConstants.shopperId, regularOrderNumber,
                previewsOrderNumber,
                mbOrderNumber,
                abOrderNumber,
                shippingAddressId,
                regularOrderCount,
                previewsOrderCode,
                cardNumber,
                previewsOrderCount).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    JSONObject countSummary = null, regTaxSummary = null, preTaxSummary = null, mbTaxSummary = null;

                    if(apiResponse.getCode().equals("0")) {

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "countSummary")) {

                            countSummary = apiResponse.getData().getJSONObject("countSummary");

                        }

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "regTaxSummary")) {

                            regTaxSummary = apiResponse.getData().getJSONObject("regTaxSummary");

                        }

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "preTaxSummary")) {

                            preTaxSummary = apiResponse.getData().getJSONObject("preTaxSummary");

                        }

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "mbTaxSummary")) {

                            mbTaxSummary = apiResponse.getData().getJSONObject("mbTaxSummary");
                        }
                    }

                    // Runs on every response, including failures, in which case all four summaries
                    // passed are null.
                    CartData.setSummaries(countSummary,
                            regTaxSummary,
                            preTaxSummary,
                            mbTaxSummary,
                            regularOrderCount,
                            cardNumber,
                            previewsOrderCount,
                            previewsOrderCode);

                    // This and the end of processOrder are the two places that rebuild the review.
                    // Each rebuild starts new requests for the lists, addresses, card and coupons.
                    refreshReview();

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the four cart lists for the current order numbers and hands each to its show method.
     * A list missing from the data, or any code other than "0", reaches that method as null, which
     * hides its card.
     */
    public void loadCartLists(){

        cartViewModel.getCartLists(AppConstants.shopperId, regularOrderNumber, mbOrderNumber, abOrderNumber,
                previewsOrderNumber).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    JSONArray regularList = null, mysteryBoxList = null, abList = null, previewsList = null;

                    if(apiResponse.getCode().equals("0")) {

                        if(!CheckoutUtils.isNullArray(apiResponse.getData(), "regularList")) {

                            regularList = apiResponse.getData().getJSONArray("regularList");

                        }

                        // The mystery box list is read under the key mystryBoxList, spelled
                        // exactly as here.
                        if(!CheckoutUtils.isNullArray(apiResponse.getData(), "mystryBoxList")) {

                            mysteryBoxList = apiResponse.getData().getJSONArray("mystryBoxList");

                        }

                        if(!CheckoutUtils.isNullArray(apiResponse.getData(),"accountBalanceList")) {

                            abList = apiResponse.getData().getJSONArray("accountBalanceList");
                        }

                        if(!CheckoutUtils.isNullArray(apiResponse.getData(),"previewsList")) {

                            previewsList = apiResponse.getData().getJSONArray("previewsList");
                        }

                        if(!CheckoutUtils.isNullArray(apiResponse.getData(),"saveLaterList")) {

                            apiResponse.getData().getJSONArray("saveLaterList");

                        }

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "validSubscriber")) {

                            apiResponse.getData().getJSONObject("validSubscriber");

                        }

                    }

                    // Each show call catches its own exceptions, so a bad row in one list does not
                    // stop the later lists from rendering.
                    showAbCart(abList);
                    showMbCart(mysteryBoxList);
                    showRegularCart(regularList);
                    showPreOrdersCart(previewsList);

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the shopper's applied coupons and codewords. On a non-"0" code both lists stay null,
     * so showCouponsAndCodewords hides the section.
     */
    public void loadCouponsAndCodewords(){

        couponViewModel.getCouponsAndCodewords(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    JSONArray couponList = null, codewordList = null;

                    if(apiResponse.getCode().equals("0")) {

                        if (!CheckoutUtils.isNullArray(apiResponse.getData(), "couponList")) {

                            couponList = apiResponse.getData().getJSONArray("couponList");

                        }


                        if (!CheckoutUtils.isNullArray(apiResponse.getData(), "codewordList")) {

                            codewordList = apiResponse.getData().getJSONArray("codewordList");

                        }
                    }

                    showCouponsAndCodewords(codewordList, couponList);

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the cart summary panel from the current ids and order numbers, so it reflects any
     * numbers written by createOrder or processOrder. replace swaps out the panel from an earlier
     * refresh instead of stacking a new one each time. A null getView() throws, and the exception
     * is printed.
     */
    public void showCartSummary(){

        try{

            LinearLayout llContent = (LinearLayout) getView().findViewById(R.id.llCartSummary);

            cartSummaryContainer.setVisibility(View.VISIBLE);

            CheckoutPanel cartSummaryPanel = CheckoutPanel.newInstance(this, shippingAddressId, regularOrderId, regularOrderCount, cardType, cardNumber,
                    billingAddressId, previewsOrderCount, previewsOrderId, previewsOrderCode, regularOrderNumber, mbOrderNumber, abOrderNumber,
                    previewsOrderNumber);

            getChildFragmentManager().beginTransaction().replace(llContent.getId(), cartSummaryPanel, "Cart Summary").commit();

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Fills the shipping card from an address object. Every key is read with getString, so a
     * missing key throws a JSONException before any view changes, and the card keeps its earlier
     * content. With a null address every string stays empty, so every line is hidden and the
     * card's visibility is left unchanged.
     */
    private void showShippingAddress(JSONObject shippingAddress){

        try{

            View view = getView();

            TextView tipsDesc = (TextView)view.findViewById(R.id.tvShippingAddressDesc);
            TextView tipsCustomerName = (TextView)view.findViewById(R.id.tvShippingAddressName);
            TextView tipsStreet = (TextView)view.findViewById(R.id.tvShippingAddressStreet);
            TextView tipsCompanyName = (TextView)view.findViewById(R.id.tvShippingAddressCompanyName);
            TextView tipsCityStateZip = (TextView)view.findViewById(R.id.tvShippingAddressCityStateZip);
            TextView tipsCountry = (TextView)view.findViewById(R.id.tvShippingAddressCountry);

            TextView tipsEdit = (TextView)view.findViewById(R.id.tvShippingAddressEdit);

            String shippingAddressDesc="", customerName="", street="", companyName="", city="",
                    state="", zip="", country="";

            if(shippingAddress != null){

                shippingAddress.getString("sa_id").trim();
                shippingAddressDesc = shippingAddress.getString("sa_desc").trim();
                // First and last names are joined with a space, so two blank names give " ", which
                // the trimmed checks below treat as empty; the same holds for the two street
                // lines.
                customerName = shippingAddress.getString("sa_fname").trim()+" "+shippingAddress.getString("sa_lname").trim();
                street = shippingAddress.getString("sa_addr1").trim()+" "+shippingAddress.getString("sa_addr2").trim();
                companyName = shippingAddress.getString("sa_cmpny").trim();
                city = shippingAddress.getString("sa_city").trim();
                state = shippingAddress.getString("sa_state").trim();
                zip = shippingAddress.getString("sa_zip").trim();
                country = shippingAddress.getString("ct_name").trim();

                shippingAddressContainer.setVisibility(View.VISIBLE);
            }

            // Every line is hidden first and then shown only if its text is not blank, so a
            // re-render with fewer fields leaves no stale lines behind.
            tipsDesc.setVisibility(View.GONE);
            tipsCustomerName.setVisibility(View.GONE);
            tipsStreet.setVisibility(View.GONE);
            tipsCompanyName.setVisibility(View.GONE);
            tipsCityStateZip.setVisibility(View.GONE);
            tipsCountry.setVisibility(View.GONE);

            if(!shippingAddressDesc.trim().isEmpty()){

                tipsDesc.setText(shippingAddressDesc);
                tipsDesc.setVisibility(View.VISIBLE);

            }

            if(!customerName.trim().isEmpty()){

                tipsCustomerName.setText(customerName);
                tipsCustomerName.setVisibility(View.VISIBLE);

            }

            if(!street.trim().isEmpty()){

                tipsStreet.setText(street);
                tipsStreet.setVisibility(View.VISIBLE);

            }

            if(!companyName.trim().isEmpty()){

                tipsCompanyName.setText(companyName);
                tipsCompanyName.setVisibility(View.VISIBLE);

            }

            // Only city decides whether this line shows. City "Austin", state "TX" and zip "73301"
            // give "Austin, TX 73301"; a blank state or zip still leaves its separator in place.
            if(!city.trim().isEmpty()){

                tipsCityStateZip.setText(city+", "+state+" "+zip);
                tipsCityStateZip.setVisibility(View.VISIBLE);

            }

            if(!country.trim().isEmpty()){

                tipsCountry.setText(country);
                tipsCountry.setVisibility(View.VISIBLE);

            }

            // This replaces the listener that setupClickListeners put on the same view, so once an
            // address loads, a tap returns to the checkout page.
            tipsEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    navigateToCheckout();

                }
            });

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Observed with the view lifecycle owner, so a response that arrives after the view is
     * destroyed is not delivered. A non-"0" code or a missing address passes null, which clears
     * the card's lines.
     */
    private void loadShippingAddress(String shippingAddressId){

        cartViewModel.getShippingAddress(AppConstants.shopperId, shippingAddressId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    JSONObject shippingAddress = null;

                    if(apiResponse.getCode().equals("0")) {

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "address")) {

                            shippingAddress = apiResponse.getData().getJSONObject("address");

                        }
                    }

                    showShippingAddress(shippingAddress);

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as showShippingAddress, applied to the billing views. The billing object is read
     * with the same sa_ and ct_name keys, and a missing key again leaves the card untouched.
     */
    private void showBillingAddress(JSONObject billingAddress){

        try{

            View view = getView();

            TextView tipsDesc = (TextView)view.findViewById(R.id.tvBillingAddressDesc);
            TextView tipsCustomerName = (TextView)view.findViewById(R.id.tvBillingAddressName);
            TextView tipsStreet = (TextView)view.findViewById(R.id.tvBillingAddressStreet);
            TextView tipsCompanyName = (TextView)view.findViewById(R.id.tvBillingAddressCompanyName);
            TextView tipsCityStateZip = (TextView)view.findViewById(R.id.tvBillingAddressCityStateZip);
            TextView tipsCountry = (TextView)view.findViewById(R.id.tvBillingAddressCountry);

            TextView tipsEdit = (TextView)view.findViewById(R.id.tvBillingAddressEdit);

            String billingAddressDesc="", customerName="", street="", companyName="", city="",
                    state="", zip="", country="";

            if(billingAddress != null){

                billingAddress.getString("sa_id").trim();
                billingAddressDesc = billingAddress.getString("sa_desc").trim();
                customerName = billingAddress.getString("sa_fname").trim()+" "+billingAddress.getString("sa_lname").trim();
                street = billingAddress.getString("sa_addr1").trim()+" "+billingAddress.getString("sa_addr2").trim();
                companyName = billingAddress.getString("sa_cmpny").trim();
                city = billingAddress.getString("sa_city").trim();
                state = billingAddress.getString("sa_state").trim();
                zip = billingAddress.getString("sa_zip").trim();
                country = billingAddress.getString("ct_name").trim();

                // The card is shown only when an address object exists; a null address hides every
                // line but leaves the card as it was.
                billingAddressContainer.setVisibility(View.VISIBLE);
            }

            tipsDesc.setVisibility(View.GONE);
            tipsCustomerName.setVisibility(View.GONE);
            tipsStreet.setVisibility(View.GONE);
            tipsCompanyName.setVisibility(View.GONE);
            tipsCityStateZip.setVisibility(View.GONE);
            tipsCountry.setVisibility(View.GONE);

            if(!billingAddressDesc.trim().isEmpty()){

                tipsDesc.setText(billingAddressDesc);
                tipsDesc.setVisibility(View.VISIBLE);

            }

            if(!customerName.trim().isEmpty()){

                tipsCustomerName.setText(customerName);
                tipsCustomerName.setVisibility(View.VISIBLE);

            }

            if(!street.trim().isEmpty()){

                tipsStreet.setText(street);
                tipsStreet.setVisibility(View.VISIBLE);

            }

            if(!companyName.trim().isEmpty()){

                tipsCompanyName.setText(companyName);
                tipsCompanyName.setVisibility(View.VISIBLE);

            }

            if(!city.trim().isEmpty()){

                tipsCityStateZip.setText(city+", "+state+" "+zip);
                tipsCityStateZip.setVisibility(View.VISIBLE);

            }

            if(!country.trim().isEmpty()){

                tipsCountry.setText(country);
                tipsCountry.setVisibility(View.VISIBLE);

            }

            // Replaces the listener that setupClickListeners set on this link; a tap opens the
            // checkout page.
            tipsEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    navigateToCheckout();

                }
            });

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the stored card. Both the card layout and the PayPal layout are hidden first, and only
     * a non-null card brings the card layout back, so a null card leaves both hidden.
     */
    private void showCreditCard(JSONObject creditCard){

        try{

            View view = getView();

            LinearLayout createdCardLayout = (LinearLayout)view.findViewById(R.id.llOnlyCC);
            LinearLayout payPalLayout = (LinearLayout)view.findViewById(R.id.llOnlyPP);

            ImageView cardImage = (ImageView)view.findViewById(R.id.ivCardImage);

            TextView cardType = (TextView)view.findViewById(R.id.tvCardtype);
            TextView cardDesc = (TextView)view.findViewById(R.id.tvCardDesc);

            String cardTypeName="", visibleCardNumber="";

            createdCardLayout.setVisibility(View.GONE);
            payPalLayout.setVisibility(View.GONE);

            if(creditCard != null){

                cardTypeName = creditCard.getString("pm_cardtype").trim();
                visibleCardNumber = creditCard.getString("pm_cardnum").trim();

                createdCardLayout.setVisibility(View.VISIBLE);
            }

            // Type codes are compared ignoring case. "di", "mc" and "ax" pick their own icon and
            // name, and any other non-blank code falls through to the Visa icon and name. A blank
            // type leaves the type text and icon as they were.
            if(!cardTypeName.trim().isEmpty()){

                if(cardTypeName.trim().equalsIgnoreCase("di")){

                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_discover_48));
                    cardTypeName = "Discover";

                }else if(cardTypeName.trim().equalsIgnoreCase("mc")){

                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_mastercard_48));
                    cardTypeName = "Master Card";

                }else if(cardTypeName.trim().equalsIgnoreCase("ax")){

                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_american_express_48));
                    cardTypeName = "American Express";

                }else{

                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_visa_48));
                    cardTypeName = "Visa";
                }

                cardType.setText(cardTypeName);
                cardType.setVisibility(View.VISIBLE);

            }

            // The number text is set and shown even when it is empty, so a missing card still
            // shows a blank line.
            cardDesc.setText(visibleCardNumber);
            cardDesc.setVisibility(View.VISIBLE);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Picks the payment display from the id. A positive id fetches and shows that stored card, -1
     * shows the PayPal layout, and 0 or any other negative value changes nothing. A non-numeric id
     * throws a NumberFormatException out of this method into the caller's catch, which skips the
     * sections refreshReview would load after it.
     */
    private void loadCreditCard(String creditCardId){

        if(Integer.valueOf(creditCardId.trim()) != 0 && Integer.valueOf(creditCardId.trim()) > 0) {

            creditCardViewModel.getCreditCard(AppConstants.shopperId, creditCardId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse apiResponse) {

                    try{

                        JSONObject creditCard = null;

                        if(apiResponse.getCode().equals("0")) {

                            if (!CheckoutUtils.isNullObject(apiResponse.getData(), "ccInfo")) {

                                creditCard = apiResponse.getData().getJSONObject("ccInfo");

                            }
                        }

                        showCreditCard(creditCard);

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

        }else if(Integer.valueOf(creditCardId.trim()) == -1){

            // A payment id of -1 selects PayPal instead of a stored card
            View view = getView();

            LinearLayout payPalLayout = (LinearLayout)view.findViewById(R.id.llOnlyPP);
            LinearLayout createCart = (LinearLayout)view.findViewById(R.id.llOnlyCC);

            // Hiding the card layout matters when a card was shown by an earlier refresh.
            createCart.setVisibility(View.GONE);
            payPalLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * refreshReview passes taxRateId here, so the billing card shows the address whose id equals
     * taxRateId. billingAddressId goes to the cart summary panel and to the review and create
     * requests instead.
     */
    private void loadBillingAddress(String billingAddressId){

        addressViewModel.getAddress(AppConstants.shopperId, billingAddressId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    JSONObject billingAddress = null;

                    if(apiResponse.getCode().equals("0")) {

                        if (!CheckoutUtils.isNullObject(apiResponse.getData(), "address")) {

                            billingAddress = apiResponse.getData().getJSONObject("address");

                        }

                    }

                    showBillingAddress(billingAddress);



                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the regular card. It clears the old rows, adds one ItemReviewFragment per row, and
     * totals sc_qty. Rows whose cg_id is "153" go to one tally and all others to a second, but the
     * label shows their sum, so quantities 2 and 3 read "5 Regular Item(s) to Ship". A null or
     * empty list hides the card and shows 0.
     */
    public void showRegularCart(JSONArray regularList){

        try{
            CardView regularCard;
            TextView regularCounter;
            LinearLayout llRegularContent;

            View view = getView();

            regularCard = (CardView)view.findViewById(R.id.cvRegularContainer);
            regularCounter = (TextView)view.findViewById(R.id.tvRegularCartCounter);
            llRegularContent = (LinearLayout)view.findViewById(R.id.llRegularCartContainer);

            llRegularContent.removeAllViews();

            regularCard.setVisibility(View.GONE);

            int totalRegularItems = 0, totalMysteryItems = 0, totalItems = 0;

            if(regularList != null && regularList.length() > 0){

                regularCard.setVisibility(View.VISIBLE);

                for(int i=0;i<regularList.length();i++){

                    JSONObject currentRow = regularList.getJSONObject(i);

                    // A non-numeric pr_id, or a non-numeric sc_qty below, throws a
                    // NumberFormatException. The loop then stops with the earlier rows already
                    // added, and the label keeps its old text.
                    Integer.parseInt(currentRow.getString("pr_id").trim());

                    if(currentRow.getString("cg_id").trim().equals("153")){

                        totalMysteryItems = totalMysteryItems + Integer.parseInt(currentRow.getString("sc_qty").trim());

                    }else{

                        totalRegularItems = totalRegularItems + Integer.parseInt(currentRow.getString("sc_qty").trim());

                    }

                    ItemReviewFragment currentItem = ItemReviewFragment.newInstance(currentRow, this);

                    // Each row is committed in its own transaction. commit is asynchronous, so the
                    // rows appear after this method returns.
                    getChildFragmentManager().beginTransaction().add(llRegularContent.getId(), currentItem, "objItemReviewCard").commit();
                }
            }

            totalItems = (totalRegularItems + totalMysteryItems);

            regularCounter.setText(String.valueOf(totalItems)+" Regular Item(s) to Ship");

        }catch (Exception ex){
            System.out.println("Storefront:Checkout --> displayRegularCart --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Same tallying as showRegularCart, applied to the MB list; a single row of quantity 4 reads
     * "4 Mystry Box Item(s) to Ship". A null or empty list hides the card and shows 0.
     */
    public void showMbCart(JSONArray mbList){

        try{
            CardView mbCard;
            TextView mbCounter;
            LinearLayout llMBContent;

            View view = getView();

            mbCard = (CardView)view.findViewById(R.id.cvMBContainer);
            mbCounter = (TextView)view.findViewById(R.id.tvMBCartCounter);
            llMBContent = (LinearLayout)view.findViewById(R.id.llMBCartContainer);

            llMBContent.removeAllViews();

            mbCard.setVisibility(View.GONE);

            int totalRegularItems = 0, totalMysteryItems = 0, totalItems = 0;

            if(mbList != null && mbList.length() > 0){

                mbCard.setVisibility(View.VISIBLE);

                for(int i=0;i<mbList.length();i++){

                    JSONObject currentRow = mbList.getJSONObject(i);

                    Integer.parseInt(currentRow.getString("pr_id").trim());

                    if(currentRow.getString("cg_id").trim().equals("153")){

                        totalMysteryItems = totalMysteryItems + Integer.parseInt(currentRow.getString("sc_qty").trim());

                    }else{

                        totalRegularItems = totalRegularItems + Integer.parseInt(currentRow.getString("sc_qty").trim());

                    }

                    ItemReviewFragment currentItem = ItemReviewFragment.newInstance(currentRow, this);

                    getChildFragmentManager().beginTransaction().add(llMBContent.getId(), currentItem, "objItemReviewCard").commit();
                }
            }

            totalItems = (totalRegularItems + totalMysteryItems);

            mbCounter.setText(String.valueOf(totalItems)+" Mystry Box Item(s) to Ship");

        }catch (Exception ex){
            System.out.println("Storefront:Checkout --> displayMBCart --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Lists AB rows with no counter. The card is shown only when the list has rows, and a
     * non-numeric pr_id stops the loop with the earlier rows already added.
     */
    public void showAbCart(JSONArray abList){

        try{

            CardView abCard;
            LinearLayout llABContent;

            View view = getView();

            abCard = (CardView)view.findViewById(R.id.cvABContainer);
            llABContent = (LinearLayout)view.findViewById(R.id.llABCartContainer);

            llABContent.removeAllViews();

            abCard.setVisibility(View.GONE);

            if(abList != null && abList.length() > 0){

                abCard.setVisibility(View.VISIBLE);

                for(int i=0;i<abList.length();i++){

                    JSONObject currentRow = abList.getJSONObject(i);

                    Integer.parseInt(currentRow.getString("pr_id").trim());

                    ItemReviewFragment currentItem = ItemReviewFragment.newInstance(currentRow, this);

                    getChildFragmentManager().beginTransaction().add(llABContent.getId(), currentItem, "objItemReviewCard").commit();

                }
            }

        }catch (Exception ex){
            System.out.println("Storefront:Checkout --> displayABCart --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Totals every row's sc_qty with no category split; quantities 1, 1 and 2 give "4 Pre-Orders
     * Item(s) to Ship". A null or empty list hides the card and shows 0.
     */
    public void showPreOrdersCart(JSONArray previewsList){

        try{
            CardView preOrdersCard;
            TextView preOrdersCounter;
            LinearLayout llPreOrdersContent;

            View view = getView();

            preOrdersCard = (CardView)view.findViewById(R.id.cvPreOrdersContainer);
            preOrdersCounter = (TextView)view.findViewById(R.id.tvPreCartCounter);
            llPreOrdersContent = (LinearLayout)view.findViewById(R.id.llPreOrdersCartContainer);

            llPreOrdersContent.removeAllViews();

            preOrdersCard.setVisibility(View.GONE);

            int totalItems = 0;

            if(previewsList != null && previewsList.length() > 0){

                preOrdersCard.setVisibility(View.VISIBLE);

                for(int i=0;i<previewsList.length();i++){

                    JSONObject currentRow = previewsList.getJSONObject(i);

                    Integer.parseInt(currentRow.getString("pr_id").trim());

                    totalItems = totalItems + Integer.parseInt(currentRow.getString("sc_qty").trim());

                    ItemReviewFragment currentItem = ItemReviewFragment.newInstance(currentRow, this);

                    getChildFragmentManager().beginTransaction().add(llPreOrdersContent.getId(), currentItem, "objItemReviewCard").commit();

                }
            }

            preOrdersCounter.setText(String.valueOf(totalItems)+" Pre-Orders Item(s) to Ship");

        }catch (Exception ex){
            System.out.println("Storefront:Checkout --> displayPreOrdersCart --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Lists codewords and then coupons as one numbered list. The counter runs across both, so two
     * codewords and one coupon are numbered 1, 2 and 3. The section is shown only if at least one
     * list has rows. A missing description key throws, leaving the section hidden with the rows
     * added so far.
     */
    public void showCouponsAndCodewords(JSONArray codewords, JSONArray coupons){

        try{

            LinearLayout llCodewordsContainer = null;
            LinearLayout llCodewordContainer = null;

            boolean showCodewords = false;

            View view = getView();

            llCodewordsContainer = (LinearLayout)view.findViewById(R.id.llCodewordSection);
            llCodewordContainer = (LinearLayout)view.findViewById(R.id.llCodewordList);

            llCodewordsContainer.setVisibility(View.GONE);

            llCodewordContainer.removeAllViews();

            int codewordCounter = 1;

            if(codewords != null && codewords.length() > 0){

                showCodewords = true;

                for(int i=0;i<codewords.length();i++){

                    JSONObject currentRow = codewords.getJSONObject(i);

                    TextView currentCodeword = new TextView(getActivity());

                    currentCodeword.setText(codewordCounter+") - "+currentRow.getString("description").trim());

                    llCodewordContainer.addView(currentCodeword);

                    codewordCounter++;
                }
            }

            if(coupons != null && coupons.length() > 0){

                showCodewords = true;

                for(int i=0;i<coupons.length();i++){

                    JSONObject currentRow = coupons.getJSONObject(i);

                    TextView couponCodeword = new TextView(getActivity());

                    // Coupon rows take their text from coupon_discription, not from description.
                    couponCodeword.setText(codewordCounter+") - "+currentRow.getString("coupon_discription").trim());

                    llCodewordContainer.addView(couponCodeword);

                    codewordCounter++;
                }
            }

            if(showCodewords){


                llCodewordsContainer.setVisibility(View.VISIBLE);

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Lists the constructor's gift cards in the same numbered format, counting from 1. A null or
     * empty list leaves the section hidden. Because giftCards is assigned only in the constructor,
     * every refresh shows the same entries.
     */
    public void showGiftCards(){

        try{

            LinearLayout llGCContainer = null;
            LinearLayout llGCSection = null;

            View view = getView();

            llGCSection = (LinearLayout)view.findViewById(R.id.llOnlyGC);
            llGCContainer = (LinearLayout)view.findViewById(R.id.llGCList);

            llGCSection.setVisibility(View.GONE);

            llGCContainer.removeAllViews();

            int cardCounter = 1;
            boolean showCard = false;

            if(giftCards != null && giftCards.size() > 0){

                showCard = true;

                for(int i=0;i<giftCards.size();i++){

                    GiftCardItem currentRow = giftCards.get(i);

                    TextView currentContainer = new TextView(getActivity());

                    currentContainer.setText(cardCounter+") - "+currentRow.getDisplayText().trim());

                    llGCContainer.addView(currentContainer);

                    cardCounter++;
                }
            }

            if(showCard){

                llGCSection.setVisibility(View.VISIBLE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Rebuilds every section from the current fields and starts a new request for each loaded
     * section. It runs after each summary response and after a code-"0" processOrder, so each show
     * method clears its container first to avoid duplicate rows.
     */
    private void refreshReview(){

        getView();

        // Once any regular, previews or MB order number is positive, clearCart runs before the
        // lists reload; the AB number is not part of this test. A non-numeric number throws here,
        // before any section loads.
        if(Integer.valueOf(regularOrderNumber.trim()) > 0 || Integer.valueOf(previewsOrderNumber.trim()) > 0
                || Integer.valueOf(mbOrderNumber.trim()) > 0){

            clearCart();
        }

        loadCartLists();

        showCartSummary();

        loadShippingAddress(shippingAddressId);

        loadBillingAddress(taxRateId);

        loadCreditCard(paymentType);

        showAbSection();

        loadCouponsAndCodewords();

        showGiftCards();

        // The button is restored here whether the refresh came from the first load or from a
        // failed processOrder.
        completeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Used by both address edit links. It always opens a new CheckoutFragment under the tag
     * "Checkout".
     */
    private void navigateToCheckout(){

        CheckoutFragment checkoutFragment = new CheckoutFragment();
        navigator.switchTo(checkoutFragment, "Checkout");
    }

    /**
     * Only resets LoadingDialog. Any exception that reset throws is printed and ignored, so
     * callers continue either way.
     */
    private void clearCart(){

        try{

            LoadingDialog.reset();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Compares the trimmed string with "0" without parsing it, so "0" hides the AB section while
     * "00" or "" shows it. A null getView() throws, and the exception is printed.
     */
    public void showAbSection(){

        try{

            LinearLayout abSection = (LinearLayout)getView().findViewById(R.id.llOnlyAB);

            if(!abOrderCount.trim().equals("0")){

                abSection.setVisibility(View.VISIBLE);

            }else{

                abSection.setVisibility(View.GONE);

            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows a fixed alert and replaces this screen with a new checkout page. The switch goes
     * through the activity's own FrameSwitcher, not navigator, so it works even if this view was
     * never set up.
     */
    public void showFailedPaypal(){

        System.out.println("Storefront: CheckoutReview : failedPP");

        new AlertDialog.Builder(getContext())
                .setTitle("Alert Message!!")
                .setMessage(Html.fromHtml("There was a problem with this order. Please contact info@store.example. Thank you.<br>"))
                .setPositiveButton(android.R.string.ok, null).show();

        CheckoutFragment checkoutFragment = new CheckoutFragment();
        ((MainActivity)getActivity()).getFrameSwitcher().switchTo(checkoutFragment, "ReviewPage");

    }

    /**
     * Hands a PayPal code to doPaypalExpress together with the current gift card ids. Nothing here
     * checks the code, so it is sent as given.
     */
    public void updatePaypalParam(String code){

        System.out.println("Storefront: CheckoutReview : updatePaypalParam");

        doPaypalExpress(code, CheckoutUtils.joinGiftCardIds(giftCards));
    }

    /**
     * Wires the complete button and the three edit links. It runs once per view, from
     * onViewCreated.
     */
    private void setupClickListeners(){

        View view = getView();

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the button before submitReview blocks a second tap while requests run.
                // The failure paths of submitReview, createOrder and processOrder bring it back
                // through refresh or refreshReview.
                completeButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                submitReview();
            }
        });

        TextView shippingEdit = (TextView)view.findViewById(R.id.tvShippingAddressEdit);
        TextView billingEdit = (TextView)view.findViewById(R.id.tvBillingAddressEdit);
        TextView paymentEdit = (TextView)view.findViewById(R.id.tvPaymentEdit);

        shippingEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        billingEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        paymentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPaymentOptions();
            }
        });



    }

    private void openPaymentOptions(){


    }

    /**
     * Sends the full set of selections with the "review" action. A logged-out shopper is sent to
     * the login screen, and the progress bar stays visible. Code "0" moves on to createOrder; any
     * other code shows the server message as HTML, restores the button and returns to checkout.
     */
    private void submitReview(){

        if(AppConstants.isLoggedIn){

            cartViewModel.reviewCheckout("review",
                    AppConstants.shopperId,
                    customerId,
                    sessionId,
                    shippingAddressId,
                    taxRateId,
                    paymentType,
                    shippingMethod,
                    regularOrderNumber,
                    mbOrderNumber,
                    abOrderNumber,
                    previewsOrderNumber,
                    regularOrderCount,
                    cardNumber,
                    previewsOrderCount,
                    previewsOrderCode,
                    regularOrderId,
                    cardType,
                    billingAddressId,
                    previewsOrderId,
                    CheckoutUtils.joinGiftCardIds(giftCards))
                    .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse apiResponse) {

                    try{

                        if(apiResponse.getCode().equals("0")) {

                            createOrder();

                        }else{

                            // Server messages go through Html.fromHtml, so markup in them is
                            // rendered rather than shown as text.
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Alert Message!!")
                                    .setMessage(Html.fromHtml(apiResponse.getMessage())).setPositiveButton(android.R.string.ok, null)
                                    .show();

                            refresh();

                            CheckoutFragment checkoutFragment = new CheckoutFragment();
                            navigator.switchTo(checkoutFragment, "Checkout Page");
                        }

                    }catch(Exception ex){

                        // An exception here, including one thrown inside createOrder before its
                        // request starts, shows its message, restores the button and returns to
                        // checkout.
                        ex.printStackTrace();

                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert Message!!")
                                .setMessage(ex.getMessage())
                                .setPositiveButton(android.R.string.ok, null).show();

                        refresh();

                        CheckoutFragment checkoutFragment = new CheckoutFragment();
                        navigator.switchTo(checkoutFragment, "Checkout Page");
                    }
                }
            });
        }else{

            LoginFragment loginFragment = new LoginFragment();
            navigator.switchTo(loginFragment, "Login");
        }
    }

    /**
     * Gathers the request values from fields and CartData totals. It then creates new orders, or,
     * if any regular, MB or previews order already has a positive number, skips straight to
     * processOrder with the existing numbers.
     */
    private void createOrder(){

        String shopperId, customerId, sessionId, shippingAddressId, taxRateId, shippingMethod, abOrderCount, paymentType, paymentMethod;
        String regularAndGiftCardTotal, regularTax, regularShippingTax;
        String regularOrderId, regularOrderCount,
                mysteryBoxSubtotal, mysteryBoxTax, mysteryBoxShippingTax;
        String cardType, cardNumber, accountBalanceTotal, billingAddressId, previewsOrderCount,
                previewsSubtotal, previewsTax, previewsShippingTax;
        String previewsOrderId, previewsOrderCode;
        String giftCardIds, cartQuantity;
        String orderId, mbOrderId, abOrderId, previewsId;

        shopperId = AppConstants.shopperId;
        customerId = this.customerId;
        sessionId = this.sessionId;
        shippingAddressId = this.shippingAddressId;
        taxRateId = this.taxRateId;
        shippingMethod = this.shippingMethod;
        abOrderCount = this.abOrderCount;
        paymentType = this.paymentType;

        // Totals come from CartData as filled by the last updateOrderSummary, converted to strings
        // with String.valueOf.
        regularAndGiftCardTotal = String.valueOf(CartData.getRegularAndGiftCardTotal());
        regularTax = String.valueOf(CartData.getRegularTax());
        regularShippingTax = String.valueOf(CartData.getRegularShippingTax());
        regularOrderId = this.regularOrderId;
        regularOrderCount = this.regularOrderCount;
        mysteryBoxSubtotal = String.valueOf(CartData.getMysteryBoxSubtotal());
        mysteryBoxTax = String.valueOf(CartData.getMysteryBoxTax());
        mysteryBoxShippingTax = String.valueOf(CartData.getMysteryBoxShippingTax());
        cardType = this.cardType;
        cardNumber = this.cardNumber;
        accountBalanceTotal = String.valueOf(CartData.getAccountBalanceTotal());
        billingAddressId = this.billingAddressId;
        previewsOrderCount = this.previewsOrderCount;
        previewsSubtotal = String.valueOf(CartData.getPreviewsSubtotal());
        previewsTax = String.valueOf(CartData.getPreviewsTax());
        previewsShippingTax = String.valueOf(CartData.getPreviewsShippingTax());
        previewsOrderId = this.previewsOrderId;
        previewsOrderCode = this.previewsOrderCode;
        giftCardIds = CheckoutUtils.joinGiftCardIds(giftCards);
        cartQuantity = String.valueOf(CartData.getCartQuantity());
        orderId = this.regularOrderNumber;
        mbOrderId = this.mbOrderNumber;
        abOrderId = this.abOrderNumber;
        previewsId = this.previewsOrderNumber;

        // A paymentType of -1 gives method "PP" and any other integer gives "CC". A non-numeric
        // paymentType throws here, before any request, into the catch of the submitReview
        // observer.
        if(Integer.valueOf(paymentType.trim()) == -1){

            paymentMethod = "PP";

        }else{

            paymentMethod = "CC";

        }

        // Orders are created only once; existing order ids go straight to processing
        if(Integer.valueOf(regularOrderNumber.trim()) <= 0 && Integer.valueOf(mbOrderNumber.trim()) <= 0
                && Integer.valueOf(previewsOrderNumber.trim()) <= 0) {

            // Observed with the fragment as owner rather than the view lifecycle owner.
            orderViewModel.createOrder(shopperId,
                                customerId,
                                sessionId,
                                shippingAddressId,
                                taxRateId,
                                paymentType,
                                paymentMethod,
                                regularAndGiftCardTotal,
                                regularOrderId,
                                regularOrderCount,
                                regularTax,
                                regularShippingTax,
                                mysteryBoxSubtotal,
                                cardType,
                                cardNumber,
                                mysteryBoxTax,
                                mysteryBoxShippingTax,
                                accountBalanceTotal,
                                billingAddressId,
                                previewsOrderCount,
                                "0",
                                "0",
                                previewsSubtotal,
                                previewsOrderId,
                                previewsOrderCode,
                                previewsTax,
                                previewsShippingTax,
                                giftCardIds,
                                shippingMethod,
                                cartQuantity,
                                orderId,
                                mbOrderId,
                                abOrderId,
                                previewsId,
                                abOrderCount).observe(CheckoutReviewFragment.this, new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse apiResponse) {

                    try {

                        System.out.println("Storefront: CheckoutReview : createOrder");

                        if (apiResponse.getCode().equals("0")) {

                            JSONObject regOrderSummary = null, mbOrderSummary = null, abOrderSummary = null, preOrderSummary = null;

                            if(!CheckoutUtils.isNullObject(apiResponse.getData(), "regularOrderSummary")) {

                                regOrderSummary = apiResponse.getData().getJSONObject("regularOrderSummary");
                            }

                            if(!CheckoutUtils.isNullObject(apiResponse.getData(), "mbOrderSummary")){

                                mbOrderSummary = apiResponse.getData().getJSONObject("mbOrderSummary");
                            }

                            if(!CheckoutUtils.isNullObject(apiResponse.getData(), "abOrderSummary")) {

                                abOrderSummary = apiResponse.getData().getJSONObject("abOrderSummary");
                            }

                            if(!CheckoutUtils.isNullObject(apiResponse.getData(), "preOrderSummary")) {

                                preOrderSummary = apiResponse.getData().getJSONObject("preOrderSummary");
                            }

                            // Each returned od_id is written into its field, so once a regular, MB
                            // or previews id is positive, later createOrder calls skip creation. A
                            // summary without od_id leaves its field unchanged.
                            if(regOrderSummary != null && !regOrderSummary.isNull("od_id")) {
                                regularOrderNumber = regOrderSummary.getString("od_id");
                            }

                            if(mbOrderSummary != null && !mbOrderSummary.isNull("od_id")) {

                                mbOrderNumber = mbOrderSummary.getString("od_id");
                            }

                            if(abOrderSummary != null && !abOrderSummary.isNull("od_id")) {

                                abOrderNumber = abOrderSummary.getString("od_id");
                            }

                            if(preOrderSummary != null && !preOrderSummary.isNull("od_id")) {

                                previewsOrderNumber = preOrderSummary.getString("od_id");
                            }

                            String paymentMethod;

                            // paymentMethod is worked out again from the field with the same -1
                            // rule, since the outer local is not used inside this observer.
                            if(Integer.valueOf(CheckoutReviewFragment.this.paymentType.trim()) == -1){

                                paymentMethod = "PP";

                            }else{

                                paymentMethod = "CC";
                            }

                            // Passes the fields as just updated, so processOrder works on the
                            // newly created order numbers.
                            processOrder( CheckoutReviewFragment.this.customerId,
                                    CheckoutReviewFragment.this.sessionId,
                                    CheckoutReviewFragment.this.paymentType,
                                    paymentMethod,
                                    CheckoutReviewFragment.this.shippingMethod,
                                    regularOrderNumber,
                                    mbOrderNumber,
                                    abOrderNumber,
                                    previewsOrderNumber,
                                    CheckoutUtils.joinGiftCardIds(giftCards),
                                    CheckoutReviewFragment.this.abOrderCount);


                        } else {

                            new AlertDialog.Builder(getContext())
                                    .setTitle("Alert Message!!")
                                    .setMessage(Html.fromHtml(apiResponse.getMessage())).setPositiveButton(android.R.string.ok, null)
                                    .show();

                            // refresh restores the complete button before the screen switches to
                            // checkout, which goes through the activity's FrameSwitcher.
                            refresh();

                            CheckoutFragment checkoutFragment = new CheckoutFragment();
                            ((MainActivity) getActivity()).getFrameSwitcher().switchTo(checkoutFragment, "CheckoutPage");
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert Message!!")
                                .setMessage(ex.getMessage())
                                .setPositiveButton(android.R.string.ok, null).show();

                        refresh();

                        CheckoutFragment checkoutFragment = new CheckoutFragment();
                        ((MainActivity) getActivity()).getFrameSwitcher().switchTo(checkoutFragment, "CheckoutPage");

                    }
                }

            });

        }else{

            // The values passed equal the current fields, since nothing changed them since they
            // were copied above.
            processOrder( customerId,
                    sessionId,
                    paymentType,
                    paymentMethod,
                    shippingMethod,
                    regularOrderNumber,
                    mbOrderNumber,
                    abOrderNumber,
                    previewsOrderNumber,
                    giftCardIds,
                    abOrderCount);
        }
    }

    /**
     * Finalizes the orders whose numbers are given; the parameters shadow the fields of the same
     * names. Code "0" returns one info object per order type. Code "11" opens the PayPal dialog,
     * taking the URL from the response message. Any other code shows the message, rebuilds the
     * review and returns to checkout.
     */
    private void processOrder(String customerId, String sessionId, String paymentType, String paymentMethod, String shippingMethod,
                              String regularOrderNumber, String mbOrderNumber, String abOrderNumber, String previewsOrderNumber,
                              String giftCardIds, String abOrderCount){

        orderViewModel.processOrder(AppConstants.shopperId,
                        customerId,
                        sessionId,
                        paymentType,
                        paymentMethod,
                        shippingMethod,
                        regularOrderNumber,
                        mbOrderNumber,
                        abOrderNumber,
                        previewsOrderNumber,
                        giftCardIds,
                        abOrderCount).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    System.out.println("Storefront: CheckoutReview : processOrder");

                    if(apiResponse.getCode().equals("0")) {

                        JSONObject regOrderInfo = null, mbOrderInfo = null, abOrderInfo = null, preOrderInfo = null;

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "regularOrderInfo")) {

                            regOrderInfo = apiResponse.getData().getJSONObject("regularOrderInfo");

                        }

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "mbOrderInfo")) {

                            mbOrderInfo = apiResponse.getData().getJSONObject("mbOrderInfo");
                        }

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "abOrderInfo")){

                            abOrderInfo = apiResponse.getData().getJSONObject("abOrderInfo");
                        }

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "previewsOrderInfo")) {

                            preOrderInfo = apiResponse.getData().getJSONObject("previewsOrderInfo");
                        }

                        String regularId="", regularCode="", regularDescription="", mbCode="", mbId="", mbDescription="",
                                abCode="", abId="", abDesc = "", preCode = "", preId = "", preDesc = "";
                        String fullDescription = "";
                        boolean success = true;

                        // For each info object present, a positive id adds its description to the
                        // dialog text, and a code other than "0" marks the whole run as failed.
                        // Example: regular id "1001" with code "0" and previews id "0" with code
                        // "2" give only the regular description, with success false. An empty or
                        // non-numeric id throws into the catch below.
                        if(regOrderInfo != null){

                            regularId = regOrderInfo.getString("reg_od_id").trim();
                            regularCode = regOrderInfo.getString("code").trim();
                            regularDescription = regOrderInfo.getString("description").trim();

                            if(Integer.valueOf(regularId) > 0){

                                fullDescription = fullDescription+regularDescription;
                            }

                            if(!regularCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        if(mbOrderInfo != null){

                            mbId = mbOrderInfo.getString("mb_od_id").trim();
                            mbCode = mbOrderInfo.getString("code").trim();
                            mbDescription = mbOrderInfo.getString("description").trim();

                            if(Integer.valueOf(mbId) > 0){

                                fullDescription = fullDescription+mbDescription;
                            }

                            if(!mbCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        if(abOrderInfo != null){

                            abId = abOrderInfo.getString("ab_od_id").trim();
                            abCode = abOrderInfo.getString("code").trim();
                            abDesc = abOrderInfo.getString("description").trim();

                            if(Integer.valueOf(abId) > 0){

                                fullDescription = fullDescription+abDesc;
                            }

                            if(!abCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        if(preOrderInfo != null){

                            preId = preOrderInfo.getString("pre_od_id").trim();
                            preCode = preOrderInfo.getString("code").trim();
                            preDesc = preOrderInfo.getString("description").trim();

                            if(Integer.valueOf(preId) > 0){

                                fullDescription = fullDescription+preDesc;
                            }

                            if(!preCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        // The dialog appears in every code-"0" case, with empty text when no id is
                        // positive.
                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert Message!!")
                                .setMessage(Html.fromHtml(fullDescription)).setPositiveButton(android.R.string.ok, null)
                                .show();

                        // On success the cart is reset and the completion screen opens with the
                        // field values, which createOrder already set. refreshReview below still
                        // runs afterward.
                        if(success) {

                            clearCart();

                            navigateOrderComplete(CheckoutReviewFragment.this.regularOrderNumber,
                                    CheckoutReviewFragment.this.mbOrderNumber,
                                    CheckoutReviewFragment.this.abOrderNumber,
                                    CheckoutReviewFragment.this.previewsOrderNumber);

                        }else{

                            // On failure, a zero id sets that order number back to "0" and blanks
                            // the related id and count fields. A positive id becomes the stored
                            // order number, so the next attempt goes straight to processing.
                            // Clearing the previews order also blanks customerId and sessionId. MB
                            // and AB info do not change any field here.
                            if(regOrderInfo != null){

                                if(regularId.trim().equals("0")){

                                    CheckoutReviewFragment.this.regularOrderNumber = "0";
                                    CheckoutReviewFragment.this.regularOrderId = "";
                                    CheckoutReviewFragment.this.regularOrderCount = "";

                                }else{

                                    CheckoutReviewFragment.this.regularOrderNumber = regularId.trim();

                                }
                            }

                            if(preOrderInfo != null){

                                if(preId.trim().equals("0")){

                                    CheckoutReviewFragment.this.previewsOrderNumber = "0";
                                    CheckoutReviewFragment.this.previewsOrderId = "";
                                    CheckoutReviewFragment.this.previewsOrderCode = "";
                                    CheckoutReviewFragment.this.customerId = "";
                                    CheckoutReviewFragment.this.sessionId = "";

                                }else{

                                    CheckoutReviewFragment.this.previewsOrderNumber = preId.trim();

                                }
                            }
                        }

                        // Rebuilds the review with the updated numbers. With any positive regular,
                        // previews or MB number this also runs clearCart, and it brings the
                        // complete button back.
                        refreshReview();

                    } else if(apiResponse.getCode().equals("11")) {

                        // Code 11 means the order still needs PayPal approval
                        String redirectCode = apiResponse.getMessage();

                        // The progress bar stays visible while the dialog is open, since neither
                        // refresh nor refreshReview runs on this path.
                        showPaypalPopup(redirectCode);

                    } else {

                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert Message!!")
                                .setMessage(Html.fromHtml(apiResponse.getMessage()))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();

                        // refreshReview restores the button and starts new loads even though the
                        // screen switches to checkout right after.
                        refreshReview();

                        CheckoutFragment checkoutFragment = new CheckoutFragment();
                        navigator.switchTo(checkoutFragment, "Checkout Page");

                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    new AlertDialog.Builder(getContext())
                            .setTitle("Alert Message!!")
                            .setMessage(ex.getMessage())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    // refresh only restores the button here; the sections are not reloaded before
                    // the switch to checkout.
                    refresh();

                    CheckoutFragment checkoutFragment = new CheckoutFragment();
                    navigator.switchTo(checkoutFragment, "Checkout Page");
                }
            }

        });

    }

    /**
     * Undoes the swap made by the complete button's click handler.
     */
    private void refresh(){

        completeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the completion screen with the four order numbers as given; a type with no order
     * passes its current value, "0" unless changed.
     */
    private void navigateOrderComplete(String regOrderId, String mbOrderId, String abOrderId, String previewsOrderId){

        CheckoutCompleteFragment completeFragment = CheckoutCompleteFragment.newInstance(regOrderId, mbOrderId, abOrderId, previewsOrderId);
        navigator.switchTo(completeFragment, "orderComplete");
    }

    /**
     * The dialog is given this fragment and shown with this fragment's own fragment manager, not
     * the child manager, under the tag PaypalPopup.
     */
    private void showPaypalPopup(String url){

        PaypalDialog popupDialog = new PaypalDialog(this, url);

        popupDialog.show(getFragmentManager(), "PaypalPopup");
    }

    /**
     * Completes a PayPal order for the given id, reading only the regular and previews info. Both
     * descriptions are joined with a newline in one alert, so a missing object leaves its half
     * empty. Success resets the cart and opens the completion screen. Otherwise the order fields
     * are updated as in processOrder, except that zero ids set the id fields to "0" rather than
     * "", and the screen returns to checkout.
     */
    private void doPaypalExpress(String paypalId, String giftCardIds){

        orderViewModel.doPaypalExpress(AppConstants.shopperId, paypalId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{

                    System.out.println("Storefront: CheckoutReview : doPaypalExpress");

                    if(apiResponse.getCode().equals("0")){

                        JSONObject regOrderInfo = null, preOrderInfo = null;
                        boolean success = true;
                        String regularOrderId = "0", regularCode = "", regularDescription = "", previewsOrderId = "0",
                                previewsCode = "", previewsDescription = "";

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "regularOrderInfo")) {

                            regOrderInfo = apiResponse.getData().getJSONObject("regularOrderInfo");

                        }

                        if(!CheckoutUtils.isNullObject(apiResponse.getData(), "previewsOrderInfo")) {

                            preOrderInfo = apiResponse.getData().getJSONObject("previewsOrderInfo");
                        }

                        if(regOrderInfo != null){

                            regularOrderId = regOrderInfo.getString("reg_od_id").trim();
                            regularCode = regOrderInfo.getString("code").trim();
                            regularDescription = regOrderInfo.getString("description").trim();

                            if(!regularCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        if(preOrderInfo != null){

                            previewsOrderId = preOrderInfo.getString("pre_od_id").trim();
                            previewsCode = preOrderInfo.getString("code").trim();
                            previewsDescription = preOrderInfo.getString("description").trim();

                            if(!previewsCode.trim().equals("0")){

                                success = false;
                            }
                        }

                        AlertHelper.create(getContext(), regularDescription+"\n"+previewsDescription).show();

                        if(success) {

                            clearCart();

                            navigateOrderComplete(CheckoutReviewFragment.this.regularOrderNumber,
                                    CheckoutReviewFragment.this.mbOrderNumber,
                                    CheckoutReviewFragment.this.abOrderNumber,
                                    CheckoutReviewFragment.this.previewsOrderNumber);

                            // return ends the handler, so the switch to checkout below runs only
                            // on failure.
                            return;

                        }else{

                            if(regOrderInfo != null){

                                if(regularOrderId.trim().equals("0")){

                                    CheckoutReviewFragment.this.regularOrderNumber = "0";
                                    CheckoutReviewFragment.this.regularOrderId = "0";
                                    CheckoutReviewFragment.this.regularOrderCount = "";

                                }else{

                                    CheckoutReviewFragment.this.regularOrderNumber = regularOrderId.trim();

                                }
                            }

                            if(preOrderInfo != null){

                                if(previewsOrderId.trim().equals("0")){

                                    CheckoutReviewFragment.this.previewsOrderNumber = "0";
                                    CheckoutReviewFragment.this.previewsOrderId = "0";
                                    CheckoutReviewFragment.this.previewsOrderCode = "";
                                    CheckoutReviewFragment.this.customerId = "";
                                    CheckoutReviewFragment.this.sessionId = "";

                                }else{

                                    CheckoutReviewFragment.this.previewsOrderNumber = previewsOrderId.trim();

                                }
                            }
                        }

                        // No path in this handler calls refresh; each non-success path, including
                        // the catch, leaves this screen by switching to checkout.
                        CheckoutFragment checkoutFragment = new CheckoutFragment();
                        navigator.switchTo(checkoutFragment, "Checkout Page");

                    }else{

                        new AlertDialog.Builder(getContext())
                                .setTitle("Alert Message!!")
                                .setMessage(Html.fromHtml(apiResponse.getMessage()))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();

                        CheckoutFragment checkoutFragment = new CheckoutFragment();
                        navigator.switchTo(checkoutFragment, "Checkout Page");

                    }

                }catch(Exception ex){
                    ex.printStackTrace();

                    new AlertDialog.Builder(getContext())
                            .setTitle("Alert Message!!")
                            .setMessage(Html.fromHtml(ex.getMessage()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    CheckoutFragment checkoutFragment = new CheckoutFragment();
                    navigator.switchTo(checkoutFragment, "Checkout Page");

                }
            }
        });

    }
}
