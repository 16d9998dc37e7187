/*
 * Drives the shipping step of checkout. Once the view exists it saves the cart, then chains
 * asynchronous requests: the order summary loads first, then the default address is read, and only
 * then are the address list and shipping method lists fetched and shown in child fragments. The
 * String fields hold the current selections, each starting at "0". Child fragments call
 * selectAddress and onShippingSelected to change them, and selectAddress resets every other
 * selection and reloads both lists. Continue posts all selections through saveCheckout and, on
 * status "0", hands them to CheckoutPaymentFragment; Back goes to CheckoutFragment.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;
import app.navigation.FrameSwitcher;
import app.viewmodel.ComicViewModel;
import app.viewmodel.SeriesViewModel;
import app.checkout2.AppConstants;
import app.checkout2.CartData;
import app.checkout2.CheckoutUtils;
import app.ui.ToastUtils;
import app.alerts.AlertHelper;
import dialogs.AddressFormFragment;
import checkout.PreviewsShippingFragment;
import checkout.RegularShippingFragment;
import checkout.ShippingAddressFragment;

public class CheckoutShippingFragment extends Fragment implements BackPressListener {

    ComicViewModel checkoutViewModel = null ;
    SeriesViewModel cartViewModel = null ;
    FrameSwitcher navigator ;
    /**
     * Reference to this fragment for use inside anonymous listeners, where this would mean the
     * listener. It is passed as the callback owner to child fragments and dialogs.
     */
    CheckoutShippingFragment self = this ;
    String userId, sessionId;

    /**
     * Selections sent to the server and carried into the payment step; "0" means nothing chosen
     * yet. Note that onShippingSelected stores a regular choice's id in storeAddressId and its
     * name in regularShippingMethodId.
     */
    String shippingAddressId = "0" ;
    String storeAddressId = "0" ;
    String regularShippingMethodId = "0" ;
    String previewsShippingMethodId = "0" ;
    String previewsShippingMethodName = "0" ;
    String paymentId = "0" ;
    String cardId = "0" ;
    String pickupId = "0" ;
    String pickupName = "0" ;

    /**
     * Stores the user and session ids that getShippingMethods, saveCheckout and the payment step
     * need. It registers with EventBus at construction, before any lifecycle callback runs.
     */
    public CheckoutShippingFragment(String userId, String sessionId) {

        this.userId = userId ;
        this.sessionId = sessionId ;
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws if the host is not a MainActivity, and the exception is swallowed so
        // creation still proceeds.
        try {
            ((MainActivity) getActivity()).scrollToTop() ;
        }
        catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_checkout_shipping, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Built on the activity's fragment manager, so switchFragment swaps whole pages; the
        // embedded lists use the child manager instead.
        this.navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // Both view models are scoped to this fragment, so each new instance of the page gets
        // fresh ones.
        checkoutViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ComicViewModel.class) ;
        cartViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(SeriesViewModel.class) ;

        // Listeners must be attached here because setupClickListeners reads getView(), which only
        // returns the view from this callback onward.
        this.setupClickListeners();
        
        this.initCheckout() ;
    }


    /**
     * Starts the load chain: saveCart, then loadCartSummary, then loadDefaultAddress, then
     * loadAddressList and loadShippingMethods.
     */
    public void initCheckout() {

        this.saveCart() ;

        
    }


    public void saveCart() {

        final String shopperId = AppConstants.shopperId ;

        // Observed with the view lifecycle. The response is not inspected, so the summary loads
        // whatever status the save returns.
        cartViewModel.saveCart(shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {
                   loadCartSummary() ;
                }
                catch(Exception e) {
                    System.out.println("Harbor Shop:CheckoutShipping --> ABSaveCart --> Exception:" + e.getMessage()) ;
                }
            }
        });
    }


    public void loadCartSummary() {

        final String shopperId = AppConstants.shopperId ;

        // Requests the summary for the current address, regular method, pickup name, previews
        // method name and card. It is observed with the fragment's own lifecycle rather than the
        // view's.
        checkoutViewModel.getOrderSummary(shopperId,"0","0","0","0",shippingAddressId,regularShippingMethodId,pickupName,previewsShippingMethodName,cardId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONObject orderData = null;
                    JSONObject regTaxData = null;
                    JSONObject preTaxData = null;
                    JSONObject mbTaxData = null;

                    // A section is read only when the status is "0" and its key is present.
                    // Otherwise it stays null and is still passed to setCartData, so a failed call
                    // stores null sections.
                    if(response.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingObject(response.getData(), "countSummary"))
                            orderData = response.getData().getJSONObject("countSummary") ;

                        if(!CheckoutUtils.isMissingObject(response.getData(), "regTaxSummary"))
                            regTaxData = response.getData().getJSONObject("regTaxSummary") ;

                        if(!CheckoutUtils.isMissingObject(response.getData(), "preTaxSummary"))
                            preTaxData = response.getData().getJSONObject("preTaxSummary") ;

                        if(!CheckoutUtils.isMissingObject(response.getData(), "mbTaxSummary"))
                            mbTaxData = response.getData().getJSONObject("mbTaxSummary") ;
                    }

                    CartData.setCartData(orderData,regTaxData,preTaxData,mbTaxData,"0","0","0","0") ;

                    // Visibility depends on the count CartData now holds, so this call must follow
                    // setCartData.
                    updateCartVisibility() ;
                    // Address loading starts only inside this callback, so the rest of the chain
                    // waits on the summary response.
                    loadDefaultAddress();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateCartVisibility() {

        View rootView = this.getView() ;
        CardView cvEmptyCart = (CardView) rootView.findViewById(R.id.cvEmptyCart) ;
        CardView cvNonEmptyCart = (CardView) rootView.findViewById(R.id.cvNonEmptyCart) ;

        // A count of 0 shows the empty-cart card and hides the other; any other count does the
        // reverse.
        boolean showEmptyCart = CartData.getCartCount() == 0 ;

        if(showEmptyCart) {
            cvEmptyCart.setVisibility(View.VISIBLE);
            cvNonEmptyCart.setVisibility(View.GONE);
        }
        else {
            cvEmptyCart.setVisibility(View.GONE);
            cvNonEmptyCart.setVisibility(View.VISIBLE);
        }
    }


    private void loadDefaultAddress() {

        final String shopperId = AppConstants.shopperId ;

        checkoutViewModel.getDefaultAddress(shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {

                    // If no default address comes back, shippingAddressId keeps its current value,
                    // which is "0" on the first load.
                    if(response.getStatus().equals("0")) {

                        if(!CheckoutUtils.isMissingObject(response.getData(),"defaultAddress")) {
                            JSONObject address = response.getData().getJSONObject("defaultAddress");
                            shippingAddressId = address.getString("sa_id").trim();
                        }
                    }

                    // Both lists load after the default id is known, so the list is rendered with
                    // it and the methods are requested for it. The country argument is always "0".
                    loadAddressList() ;
                    loadShippingMethods("0",shippingAddressId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadAddressList() {

        // The current storeAddressId is sent with the request. onShippingSelected calls this again
        // after choosing ids 32, 40, 45 or 64, so the list is re-requested with that store id.
        checkoutViewModel.getAddressList(AppConstants.shopperId, storeAddressId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {

                    JSONArray addressList = null ;

                    // A non-"0" status or a missing key leaves the list null.
                    // displayShippingAddresses treats that as empty and only clears the container.
                    if(response.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingArray(response.getData(),"addressList"))
                            addressList = response.getData().getJSONArray("addressList") ;
                    }


                    displayShippingAddresses(addressList);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadShippingMethods(String countryId, String addressId) {

        final String shopperId = AppConstants.shopperId ;

        checkoutViewModel.getShippingMethods(shopperId,userId,sessionId,countryId,addressId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {
                    JSONArray regularShippingMethodList = null ;
                    JSONArray previewsShippingMethodList = null ;
                    JSONArray mysteryBoxShippingMethodList = null ;

                    // The lists are read only on status "0". Any other status shows the server
                    // message as a toast, and all three lists are still rendered as null, which
                    // hides their containers.
                    if(response.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingArray(response.getData(),"regularShippingMethodList"))
                            regularShippingMethodList = response.getData().getJSONArray("regularShippingMethodList") ;

                        if(!CheckoutUtils.isMissingArray(response.getData(),"previewsShippingMethodList"))
                            previewsShippingMethodList = response.getData().getJSONArray("previewsShippingMethodList") ;

                        if(!CheckoutUtils.isMissingArray(response.getData(),"mystryBoxShippingMethodList"))
                            mysteryBoxShippingMethodList = response.getData().getJSONArray("mystryBoxShippingMethodList") ;
                    }
                    else {
                        String message = response.getMessage() ;
                        ToastUtils.makeBottomToast(getContext(),message).show();
                    }

                    displayRegularMethods(regularShippingMethodList);
                    displayPreviewsMethods(previewsShippingMethodList);
                    displayMysteryBoxMethods(mysteryBoxShippingMethodList);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void displayShippingAddresses(JSONArray shippingAddressList) {

        try {
            LinearLayout container = (LinearLayout) this.getView().findViewById(R.id.llShippingAddressContainer) ;
            // Old rows are removed first, so a reload after selectAddress or a store choice does
            // not duplicate entries.
            container.removeAllViews() ;

            if(shippingAddressList == null || shippingAddressList.length() <= 0) {
                return ;
            }

            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction() ;

            boolean shouldChecked = false ;

            // For store address ids 32, 40, 45 or 64, the user's address choice is cleared. It is
            // replaced by the entry whose store_address_id matches, and stays "0" if none matches.
            if(this.storeAddressId.trim().equals("32") || this.storeAddressId.trim().equals("40") || this.storeAddressId.trim().equals("45") || this.storeAddressId.trim().equals("64"))
                this.shippingAddressId = "0" ;

            for(int i = 0 ; i < shippingAddressList.length() ; i++) {

                JSONObject addressObject  = shippingAddressList.getJSONObject(i) ;

                if((this.storeAddressId.trim().equals("32") || this.storeAddressId.trim().equals("40") || this.storeAddressId.trim().equals("45") || this.storeAddressId.trim().equals("64")) && !shouldChecked) {
                    String store_address_id = addressObject.getString("store_address_id").trim();

                    if (store_address_id.trim().equals(this.storeAddressId.trim())) {
                        this.shippingAddressId = addressObject.getString("sa_id").trim();
                        shouldChecked = true ; // only the first matching address gets selected
                    }
                }

                // Each row is built with the selected id as it stands at that moment. For example,
                // if the match is at index 2, rows 0 and 1 get "0" and rows 2 onward get the
                // match's sa_id.
                ShippingAddressFragment addressesFragment = ShippingAddressFragment.newInstance(addressObject,this.shippingAddressId,this) ;
                // All rows share the tag "shippingAddress" and are committed together in the
                // single transaction below.
                transaction.add(container.getId(), addressesFragment, "shippingAddress");

            }

            transaction.commit() ;

        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("Harbor Shop: checkoutShipping --> displayShippingAddress:" + e.getMessage()) ;
        }
    }

    private void displayRegularMethods(JSONArray regularShippingMethodList) {

        // Each method container is cleared and hidden first, then shown only when its list has
        // entries. Using replace keeps at most one child fragment per container.
        FrameLayout container = (FrameLayout) this.getView().findViewById(R.id.flRegularShippingMethodContainer) ;
        container.removeAllViews() ;
        container.setVisibility(View.GONE) ;

        if(regularShippingMethodList == null || regularShippingMethodList.length() <= 0)
            return ;

        container.setVisibility(View.VISIBLE) ;


        // The false flag marks the regular list; the mystery box list reuses this fragment class
        // with true.
        RegularShippingFragment regularShippingFragment = RegularShippingFragment.newInstance(regularShippingMethodList, self,false);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction() ;

        transaction.replace(container.getId(),regularShippingFragment,"regularShippingMethod");
        transaction.commit() ;
    }

    private void displayPreviewsMethods(JSONArray previewsShippingMethodList) {

        FrameLayout container = (FrameLayout) this.getView().findViewById(R.id.flPreviewsShippingMethodContainer) ;
        container.removeAllViews() ;
        container.setVisibility(View.GONE) ;

        if(previewsShippingMethodList == null || previewsShippingMethodList.length() <= 0)
            return ;

        container.setVisibility(View.VISIBLE) ;

        PreviewsShippingFragment previewsShippingFragment = PreviewsShippingFragment.newInstance(previewsShippingMethodList, self);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction() ;

        transaction.replace(container.getId(),previewsShippingFragment,"previewsShippingMethod");
        transaction.commit() ;
    }


    private void displayMysteryBoxMethods(JSONArray mysteryShippingMethodList) {

        FrameLayout container = (FrameLayout) this.getView().findViewById(R.id.flMystryBoxShippingMethodContainer) ;
        container.removeAllViews() ;
        container.setVisibility(View.GONE) ;

        if(mysteryShippingMethodList == null || mysteryShippingMethodList.length() <= 0)
            return ;

        container.setVisibility(View.VISIBLE) ;


        // Mystery box methods reuse RegularShippingFragment and differ only by the true flag and
        // their own tag and container.
        RegularShippingFragment mysteryShippingFragment = RegularShippingFragment.newInstance(mysteryShippingMethodList, self,true);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction() ;

        transaction.replace(container.getId(),mysteryShippingFragment,"mystryBoxShippingMethod");
        transaction.commit() ;
    }

    private void setupClickListeners() {

        // Needs the view to exist, so it is only called from onViewCreated.
        View rootView = this.getView() ;
        TextView tvAddShippingAddress = (TextView)rootView.findViewById(R.id.tvAddShippingAddress);
        tvAddShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressFormFragment page = new AddressFormFragment(self,"0","S") ;
                // Shown with the parent fragment manager rather than the child one.
                page.show(getFragmentManager(),"Add new Address");
            }
        });

        Button btnContinuePayment = (Button)rootView.findViewById(R.id.btnContinuePayment) ;
        btnContinuePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitShipping(view) ;
            }
        });
    }

    /**
     * Called when the user picks an address. Every other selection belonged to the old address, so
     * all are reset to "0" before both lists are reloaded for the new id.
     */
    public void selectAddress(String addressId) {

        this.shippingAddressId = addressId ;

        this.storeAddressId = "0" ;
        this.regularShippingMethodId = "0" ;
        this.previewsShippingMethodId = "0" ;
        this.previewsShippingMethodName = "0" ;
        this.paymentId = "0" ;
        this.cardId = "0" ;
        this.pickupId = "0" ;
        this.pickupName = "0" ;

        this.loadAddressList();
        this.loadShippingMethods("0",this.shippingAddressId);
    }

    private void submitShipping(View v) {

        String shopperId = AppConstants.shopperId ;

        // Sends the current selections under the step name "shipping". The literal arguments fill
        // positions this step does not set.
        checkoutViewModel.saveCheckout("shipping",shopperId,userId,sessionId,shippingAddressId,
                "0","0","","0",
                "0","0","0",regularShippingMethodId,
                previewsShippingMethodName,cardId,pickupName,storeAddressId,previewsShippingMethodId,paymentId,pickupId,
                "").observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {

                    // Only on status "0" does the page move on, carrying every selection into
                    // CheckoutPaymentFragment. Otherwise the server message is shown in an alert
                    // and the user stays on this page.
                    if(response.getStatus().equals("0")) {

                        CheckoutPaymentFragment payment = new CheckoutPaymentFragment(userId, sessionId, shippingAddressId,
                                storeAddressId, regularShippingMethodId, previewsShippingMethodId, previewsShippingMethodName,
                                paymentId, cardId, pickupId, pickupName);

                        navigator.switchFragment(payment, "CheckoutPayment");
                    }
                    else {
                        String message = response.getMessage() ;
                        AlertHelper.makeAlert(getContext(),message).show() ;
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback from the method fragments. Type "R" stores the id and name either as the regular
     * choice (isPreviews false) or as the previews choice (isPreviews true). Type "P" stores the
     * pickup id and name; any other type changes nothing.
     */
    public void onShippingSelected(String methodType, String methodId, String methodName, boolean isPreviews) {

        if(methodType.equals("R")) {
            if(!isPreviews) {
                this.storeAddressId = methodId;
                this.regularShippingMethodId = methodName;
                // Ids 32, 40, 45 and 64 trigger an address list reload, in which
                // displayShippingAddresses selects the matching entry. A non-numeric id makes
                // Integer.valueOf throw NumberFormatException, which is not caught here.
                if(Integer.valueOf(methodId.trim()) == 32 || Integer.valueOf(this.storeAddressId.trim()) == 40 || Integer.valueOf(this.storeAddressId.trim()) == 45 || Integer.valueOf(this.storeAddressId.trim()) == 64) {
                    this.loadAddressList() ;
                }
            }
            else {
                this.previewsShippingMethodId = methodId;
                this.previewsShippingMethodName = methodName;
                // This branch uses the same id check, but the reload does not change
                // storeAddressId, so the list is fetched with whatever store id was last set.
                if(Integer.valueOf(methodId.trim()) == 32 || Integer.valueOf(this.previewsShippingMethodId.trim()) == 40 || Integer.valueOf(this.previewsShippingMethodId.trim()) == 45 || Integer.valueOf(this.previewsShippingMethodId.trim()) == 64) {
                    this.loadAddressList() ;
                }
            }

        }

        if(methodType.equals("P")) {
            this.pickupId = methodId ;
            this.pickupName = methodName ;
        }
    }

    @Override
    public void onBackPressed() {

        System.out.println("Harbor Shop: CheckoutShipping --> onBackPressed");
        try {

            // Back always opens a new CheckoutFragment through the navigator; any exception is
            // only logged.
            CheckoutFragment cartFragment = new CheckoutFragment();
            navigator.switchFragment(cartFragment,"Checkout Page") ;
        }
        catch (Exception e) {
            System.out.println("Harbor Shop: CheckoutShipping --> onBackPressed --> Exception : " + e.getMessage()) ;
        }
    }
}
