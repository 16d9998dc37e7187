/*
 * Shows the confirmation page after checkout for up to four separate orders, whose ids arrive as
 * fragment arguments. onViewCreated reads the ids, shows a card only for ids above zero and starts
 * a LiveData query for each such order. Each observer pulls the order summary and item list out of
 * the response and passes them to the bind method and item method for that order kind. The bind
 * methods feed shared helpers that fill the payment, shipping and billing views, while the item
 * methods add one child review fragment per item. A child summary fragment gets all four ids, and
 * a back press replaces this page with a new checkout page.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import app.navigation.UpdateHeaderBadges;
import app.viewmodel.BatchQueryViewModel;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.ItemQueryViewModel;
import app.viewmodel.PublisherViewModel;
import checkout.CheckoutSummaryFragment;
import checkout.SimpleItemReviewFragment;
import app.events.BackPressListener;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

/**
 * Implements BackPressListener so onBackPressed can be called from outside. The view model, card
 * and tracker fields stay null until onViewCreated assigns them, so any method that uses them must
 * run after that point.
 */
public class CheckoutCompleteFragment extends Fragment implements BackPressListener {
    PublisherViewModel cartViewModel = null;
    CreatorViewModel accountViewModel = null;
    /**
     * Used only by loadPreOrder, which calls getOrderDetail instead of the query the other three
     * order kinds use.
     */
    ItemQueryViewModel preOrderViewModel = null;
    /**
     * Shared by the regular, MB and AB loads, which call the same query and differ only in the
     * order id they pass.
     */
    BatchQueryViewModel orderViewModel = null;
    /**
     * These are the outer containers for each order kind. onViewCreated shows or hides each one
     * from its parsed order id before any data arrives.
     */
    CardView abCard, mbCard, regularCard, preOrdersCard;
    /**
     * Built in onViewCreated from the host activity's fragment manager. onBackPressed relies on it
     * to swap pages.
     */
    FrameSwitcher tracker;


    /**
     * The "0" default parses to zero, so a card stays hidden when no arguments were supplied.
     * onViewCreated overwrites each value from its argument key.
     */
    String regularOrderId = "0";
    String mbOrderId = "0";
    String abOrderId = "0";
    String preOrderId = "0";

    /**
     * Stores the four ids under the "_reg_od_id", "_mb_od_id", "_ab_od_id" and "_pre_od_id" keys
     * that onViewCreated reads back, so a key renamed here must be renamed there too. Pass a value
     * that parses to zero or less, such as "0", for an order kind that does not exist, because
     * each id is later parsed with Integer.valueOf.
     */
    public static CheckoutCompleteFragment newInstance(String reg_od_id, String mb_od_id, String ab_od_id, String pre_od_id) {
        Bundle args = new Bundle();
        CheckoutCompleteFragment fragment = new CheckoutCompleteFragment();
        args.putString("_reg_od_id", reg_od_id);
        args.putString("_mb_od_id", mb_od_id);
        args.putString("_ab_od_id", ab_od_id);
        args.putString("_pre_od_id", pre_od_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers every instance with EventBus as soon as it is built. This includes instances the
     * framework recreates through this no-argument constructor.
     */
    public CheckoutCompleteFragment() {
        EventBus.register(this);
    }

    /**
     * Asks the host to scroll to the top before this page's view is built. The cast to
     * MainActivity sits inside a try, so a host of another type, or no host at all, is ignored
     * silently.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            MainActivity activity = (MainActivity)getActivity();
            activity.scrollToTop();
        }catch (Exception e){

        }

    }

    /**
     * Only inflates the layout. All view lookups and data loading happen in onViewCreated, once
     * getView() returns this root for the helper methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_order_complete, container, false);



        return rootView;
    }

    /**
     * The order of steps matters here. The tracker, view models and card views must be assigned
     * before the id checks, because the load methods use orderViewModel or preOrderViewModel
     * directly and the checks set visibility on the card fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tracker = new FrameSwitcher(getActivity().getSupportFragmentManager());



        // ViewModelProviders.of(this) scopes each view model to this fragment rather than to the
        // host activity, so another fragment asking the same way gets its own instances.
        cartViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        accountViewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);
        preOrderViewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(BatchQueryViewModel.class);

        abCard = (CardView)view.findViewById(R.id.cvABContainer);
        mbCard = (CardView)view.findViewById(R.id.cvMBContainer);
        regularCard = (CardView)view.findViewById(R.id.cvRegularContainer);
        preOrdersCard = (CardView) view.findViewById(R.id.cvPreOrdersContainer);

        // Each id is read in its own try. A failure for one key leaves the others unaffected, and
        // the failed field keeps its previous value.
        try{
            if (getArguments() != null) {
                regularOrderId = getArguments().getString("_reg_od_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if (getArguments() != null) {
                mbOrderId = getArguments().getString("_mb_od_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if (getArguments() != null) {
                abOrderId = getArguments().getString("_ab_od_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if (getArguments() != null) {
                preOrderId = getArguments().getString("_pre_od_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The id is trimmed and parsed as an integer, and only a positive value shows the card and
        // starts its query. For example, " 1025 " becomes 1025 and loads, while "0" or "-1" hides
        // the card without sending any request.
        if (Integer.valueOf(regularOrderId.trim()).intValue() > 0){
            regularCard.setVisibility(View.VISIBLE);
            loadRegularOrder(regularOrderId);
        }else{
            regularCard.setVisibility(View.GONE);
        }

        if (Integer.valueOf(mbOrderId.trim()).intValue() > 0){
            mbCard.setVisibility(View.VISIBLE);
            loadMbOrder(mbOrderId);
        }else{
            mbCard.setVisibility(View.GONE);
        }

        if (Integer.valueOf(abOrderId.trim()).intValue() > 0){
            abCard.setVisibility(View.VISIBLE);
            loadAbOrder(abOrderId);
        }else{
            abCard.setVisibility(View.GONE);
        }

        // Pre-orders follow the same rule but load through preOrderViewModel rather than
        // orderViewModel.
        if (Integer.valueOf(preOrderId.trim()).intValue() > 0){
            preOrdersCard.setVisibility(View.VISIBLE);
            loadPreOrder(preOrderId);
        }else{
            preOrdersCard.setVisibility(View.GONE);
        }
        // Runs for all four ids, whichever cards are visible, and passes zero ids on unchanged to
        // the child summary fragment.
        showCartSummary(regularOrderId, mbOrderId, abOrderId, preOrderId);



        // Created with the activity, the context and this fragment. The instance is not stored, so
        // whatever it does has to start from its constructor.
        new UpdateHeaderBadges(getActivity(),getContext(), this);
        try{
            // Dismisses LoadingDialog as soon as the cards are set up, without waiting for the
            // order queries to return. Any exception from it is printed and ignored.
            LoadingDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever sits in llCartSummary with a new CheckoutSummaryFragment built from the
     * four ids, under the tag "Cart Summary". It uses the child fragment manager, so the summary
     * is tied to this fragment. getView() must be non-null, which holds when this is called from
     * onViewCreated.
     */
    public void showCartSummary(String reg_od_id, String mb_od_id, String ab_od_id, String pre_od_id){
        try{
            LinearLayout llCartSummary = (LinearLayout) getView().findViewById(R.id.llCartSummary);

            CheckoutSummaryFragment subFragment = CheckoutSummaryFragment.newInstance(reg_od_id, mb_od_id, ab_od_id, pre_od_id);
            getChildFragmentManager().beginTransaction().replace(llCartSummary.getId(), subFragment, "Cart Summary").commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Observes the query result with the view lifecycle owner, so callbacks stop once the view is
     * destroyed and cannot reach a layout that is gone. Only a response code of "0" counts as
     * success. For any other code, or when orderSummary or orderDetail is missing from the data,
     * the matching local stays null and is passed on as null.
     */
    private void loadRegularOrder(String regularOrderId){

        orderViewModel.queryUser(AppConstants.shopperId,regularOrderId,"0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    JSONObject results = null;

                    JSONObject objOrderSummary = null;
                    JSONArray arrOrderItems = null;
                    // A null response or a null code throws here and is caught below. In that case
                    // neither the bind method nor the item method runs for this emission.
                    if(apiResponse.getCode().equals("0")){
                        results = apiResponse.getData();

                        objOrderSummary = (CheckoutUtils.isMissingObject(results,"orderSummary") ? null : results.getJSONObject("orderSummary"));
                        arrOrderItems = (CheckoutUtils.isMissingArray(results,"orderDetail") ? null : results.getJSONArray("orderDetail"));

                    }

                    // Both calls run even when the code is not "0". bindRegularOrder leaves the
                    // views untouched for a null summary, and showRegularItems with null clears
                    // and hides the item list.
                    bindRegularOrder(objOrderSummary);
                    showRegularItems(arrOrderItems);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as loadRegularOrder, using the MB id and the MB bind and item methods with the
     * same orderViewModel query.
     */
    private void loadMbOrder(String mbOrderId){

        orderViewModel.queryUser(AppConstants.shopperId,mbOrderId,"0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                JSONArray arrOrderItems = null;
                JSONObject objOrderSummary = null;
                try{
                    JSONObject results = null;
                    if(apiResponse.getCode().equals("0")){
                        results = apiResponse.getData();

                        objOrderSummary = (CheckoutUtils.isMissingObject(results,"orderSummary") ? null : results.getJSONObject("orderSummary"));
                        arrOrderItems = (CheckoutUtils.isMissingArray(results,"orderDetail") ? null : results.getJSONArray("orderDetail"));

                    }

                    bindMbOrder(objOrderSummary);
                    showMbItems(arrOrderItems);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same flow as loadRegularOrder, using the AB id and the AB bind and item methods.
     */
    private void loadAbOrder(String abOrderId){

        orderViewModel.queryUser(AppConstants.shopperId,abOrderId,"0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    JSONObject results = null;

                    JSONObject objOrderSummary = null;
                    JSONArray arrOrderItems = null;
                    if(apiResponse.getCode().equals("0")){
                        results = apiResponse.getData();

                        objOrderSummary = (CheckoutUtils.isMissingObject(results,"orderSummary") ? null : results.getJSONObject("orderSummary"));
                        arrOrderItems = (CheckoutUtils.isMissingArray(results,"orderDetail") ? null : results.getJSONArray("orderDetail"));

                    }

                    bindAbOrder(objOrderSummary);
                    showAbItems(arrOrderItems);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Calls preOrderViewModel.getOrderDetail instead of the orderViewModel query. It still expects
     * the same response shape: a code of "0", with orderSummary and orderDetail inside the data.
     */
    private void loadPreOrder(String preOrderId){

        preOrderViewModel.getOrderDetail(AppConstants.shopperId, preOrderId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try{
                    JSONObject results = null;

                    JSONObject objOrderSummary = null;
                    JSONArray arrOrderItems = null;
                    if(apiResponse.getCode().equals("0")){
                        results = apiResponse.getData();

                        objOrderSummary = (CheckoutUtils.isMissingObject(results,"orderSummary") ? null : results.getJSONObject("orderSummary"));
                        arrOrderItems = (CheckoutUtils.isMissingArray(results,"orderDetail") ? null : results.getJSONArray("orderDetail"));

                    }

                    bindPreOrder(objOrderSummary);
                    showPreOrderItems(arrOrderItems);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With a null summary nothing changes, not even the order number. Otherwise every field is
     * read with getString, so one missing key throws JSONException, which the catch prints. The
     * order number already set stays, but payment, shipping and billing are not shown.
     */
    private void bindRegularOrder(JSONObject objOrderSummary){
        try{
            // The view is looked up from the root view on each call instead of being cached, so
            // getView() must be non-null when the observer fires.
            TextView tvOrderID = (TextView)getView().findViewById(R.id.tvRegularOrderID);

            if (objOrderSummary != null){
                // For example, an od_id of " 5001 " is trimmed and shown as "Order #5001".
                tvOrderID.setText("Order #" + objOrderSummary.getString("od_id").trim());

                // Payment Information

                String pa_type = objOrderSummary.getString("pa_type").trim();
                String pa_num = objOrderSummary.getString("pa_num").trim();
                String pa_mthd = objOrderSummary.getString("pa_mthd").trim();


                String shipDesc = objOrderSummary.getString("shipdesc").trim();
                // First and last names, and the two street lines, are joined with one space after
                // each part is trimmed, so empty parts leave a lone or trailing space. For
                // example, an empty shipaddr2 turns "12 Main St" into "12 Main St ", and two empty
                // names give " ". The show helpers treat " " as empty because they trim before
                // checking.
                String shipFullName = objOrderSummary.getString("shipfname").trim() + " " + objOrderSummary.getString("shiplname").trim();
                String shipAddress1 = objOrderSummary.getString("shipaddr1").trim() + " " + objOrderSummary.getString("shipaddr2").trim();
                String shipCompany = objOrderSummary.getString("shipcompany").trim();
                String shipCity = objOrderSummary.getString("shipcity").trim();
                String shipState = objOrderSummary.getString("shipstate").trim();
                String shipZip = objOrderSummary.getString("shipzip").trim();
                String shipCntry = objOrderSummary.getString("shippingcountryname").trim();

                // Passed only to showShippingAddress, where it chooses between the store and
                // non-store address containers.
                String shipCode = objOrderSummary.getString("shmt_code").trim();

                String billDesc = objOrderSummary.getString("billdesc").trim();
                String billFullName = objOrderSummary.getString("billfname").trim() + " " + objOrderSummary.getString("billlname").trim();
                String billAddress1 = objOrderSummary.getString("billaddr1").trim() + " " + objOrderSummary.getString("billaddr2").trim();
                String billCompany = objOrderSummary.getString("billcompany").trim();
                String billCity = objOrderSummary.getString("billcity").trim();
                String billState = objOrderSummary.getString("billstate").trim();
                String billZip = objOrderSummary.getString("billzip").trim();
                String billCntry = objOrderSummary.getString("billingcountryname").trim();

                // The three helpers look up fixed view ids in the root view, so the regular, MB,
                // AB and pre-order bind methods all write to the same payment, shipping and
                // billing ids. Whichever summary arrives last is the one left on screen.
                showPaymentMethod(pa_type, pa_num, pa_mthd);
                showShippingAddress(shipDesc, shipFullName, shipAddress1, shipCompany, shipCity, shipState, shipZip, shipCntry, shipCode);
                showBillingAddress(billDesc, billFullName, billAddress1, billCompany, billCity, billState, billZip, billCntry);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as bindRegularOrder, but the order number goes into tvMBOrderID.
     */
    private void bindMbOrder(JSONObject objOrderSummary){
        try{
            TextView tvOrderID = (TextView)getView().findViewById(R.id.tvMBOrderID);

            if (objOrderSummary != null){
                tvOrderID.setText("Order #" + objOrderSummary.getString("od_id").trim());

                // Payment Information

                String pa_type = objOrderSummary.getString("pa_type").trim();
                String pa_num = objOrderSummary.getString("pa_num").trim();
                String pa_mthd = objOrderSummary.getString("pa_mthd").trim();


                String shipDesc = objOrderSummary.getString("shipdesc").trim();
                String shipFullName = objOrderSummary.getString("shipfname").trim() + " " + objOrderSummary.getString("shiplname").trim();
                String shipAddress1 = objOrderSummary.getString("shipaddr1").trim() + " " + objOrderSummary.getString("shipaddr2").trim();
                String shipCompany = objOrderSummary.getString("shipcompany").trim();
                String shipCity = objOrderSummary.getString("shipcity").trim();
                String shipState = objOrderSummary.getString("shipstate").trim();
                String shipZip = objOrderSummary.getString("shipzip").trim();
                String shipCntry = objOrderSummary.getString("shippingcountryname").trim();

                String shipCode = objOrderSummary.getString("shmt_code").trim();

                String billDesc = objOrderSummary.getString("billdesc").trim();
                String billFullName = objOrderSummary.getString("billfname").trim() + " " + objOrderSummary.getString("billlname").trim();
                String billAddress1 = objOrderSummary.getString("billaddr1").trim() + " " + objOrderSummary.getString("billaddr2").trim();
                String billCompany = objOrderSummary.getString("billcompany").trim();
                String billCity = objOrderSummary.getString("billcity").trim();
                String billState = objOrderSummary.getString("billstate").trim();
                String billZip = objOrderSummary.getString("billzip").trim();
                String billCntry = objOrderSummary.getString("billingcountryname").trim();

                showPaymentMethod(pa_type, pa_num, pa_mthd);
                showShippingAddress(shipDesc, shipFullName, shipAddress1, shipCompany, shipCity, shipState, shipZip, shipCntry, shipCode);
                showBillingAddress(billDesc, billFullName, billAddress1, billCompany, billCity, billState, billZip, billCntry);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as bindRegularOrder, but the order number goes into tvABOrderID.
     */
    private void bindAbOrder(JSONObject objOrderSummary){
        try{
            TextView tvOrderID = (TextView)getView().findViewById(R.id.tvABOrderID);

            if (objOrderSummary != null){
                tvOrderID.setText("Order #" + objOrderSummary.getString("od_id").trim());

                // Payment Information

                String pa_type = objOrderSummary.getString("pa_type").trim();
                String pa_num = objOrderSummary.getString("pa_num").trim();
                String pa_mthd = objOrderSummary.getString("pa_mthd").trim();


                String shipDesc = objOrderSummary.getString("shipdesc").trim();
                String shipFullName = objOrderSummary.getString("shipfname").trim() + " " + objOrderSummary.getString("shiplname").trim();
                String shipAddress1 = objOrderSummary.getString("shipaddr1").trim() + " " + objOrderSummary.getString("shipaddr2").trim();
                String shipCompany = objOrderSummary.getString("shipcompany").trim();
                String shipCity = objOrderSummary.getString("shipcity").trim();
                String shipState = objOrderSummary.getString("shipstate").trim();
                String shipZip = objOrderSummary.getString("shipzip").trim();
                String shipCntry = objOrderSummary.getString("shippingcountryname").trim();

                String shipCode = objOrderSummary.getString("shmt_code").trim();

                String billDesc = objOrderSummary.getString("billdesc").trim();
                String billFullName = objOrderSummary.getString("billfname").trim() + " " + objOrderSummary.getString("billlname").trim();
                String billAddress1 = objOrderSummary.getString("billaddr1").trim() + " " + objOrderSummary.getString("billaddr2").trim();
                String billCompany = objOrderSummary.getString("billcompany").trim();
                String billCity = objOrderSummary.getString("billcity").trim();
                String billState = objOrderSummary.getString("billstate").trim();
                String billZip = objOrderSummary.getString("billzip").trim();
                String billCntry = objOrderSummary.getString("billingcountryname").trim();

                showPaymentMethod(pa_type, pa_num, pa_mthd);
                showShippingAddress(shipDesc, shipFullName, shipAddress1, shipCompany, shipCity, shipState, shipZip, shipCntry, shipCode);
                showBillingAddress(billDesc, billFullName, billAddress1, billCompany, billCity, billState, billZip, billCntry);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as bindRegularOrder except for the target view and the order number prefix.
     */
    private void bindPreOrder(JSONObject objOrderSummary){
        try{
            TextView tvOrderID = (TextView)getView().findViewById(R.id.tvPreOrdersOrderID);

            if (objOrderSummary != null){
                // Pre-order numbers get a "P" after "Order # ", so an od_id of "77" shows as
                // "Order # P77".
                tvOrderID.setText("Order # P" + objOrderSummary.getString("od_id").trim());

                // Payment Information

                String pa_type = objOrderSummary.getString("pa_type").trim();
                String pa_num = objOrderSummary.getString("pa_num").trim();
                String pa_mthd = objOrderSummary.getString("pa_mthd").trim();


                String shipDesc = objOrderSummary.getString("shipdesc").trim();
                String shipFullName = objOrderSummary.getString("shipfname").trim() + " " + objOrderSummary.getString("shiplname").trim();
                String shipAddress1 = objOrderSummary.getString("shipaddr1").trim() + " " + objOrderSummary.getString("shipaddr2").trim();
                String shipCompany = objOrderSummary.getString("shipcompany").trim();
                String shipCity = objOrderSummary.getString("shipcity").trim();
                String shipState = objOrderSummary.getString("shipstate").trim();
                String shipZip = objOrderSummary.getString("shipzip").trim();
                String shipCntry = objOrderSummary.getString("shippingcountryname").trim();

                String shipCode = objOrderSummary.getString("shmt_code").trim();

                String billDesc = objOrderSummary.getString("billdesc").trim();
                String billFullName = objOrderSummary.getString("billfname").trim() + " " + objOrderSummary.getString("billlname").trim();
                String billAddress1 = objOrderSummary.getString("billaddr1").trim() + " " + objOrderSummary.getString("billaddr2").trim();
                String billCompany = objOrderSummary.getString("billcompany").trim();
                String billCity = objOrderSummary.getString("billcity").trim();
                String billState = objOrderSummary.getString("billstate").trim();
                String billZip = objOrderSummary.getString("billzip").trim();
                String billCntry = objOrderSummary.getString("billingcountryname").trim();

                showPaymentMethod(pa_type, pa_num, pa_mthd);
                showShippingAddress(shipDesc, shipFullName, shipAddress1, shipCompany, shipCity, shipState, shipZip, shipCntry, shipCode);
                showBillingAddress(billDesc, billFullName, billAddress1, billCompany, billCity, billState, billZip, billCntry);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides all four method sections first, then sets the card icon and name from pa_type, then
     * reveals sections by scanning pa_mthd. An empty pa_type leaves the previous icon, name and
     * number in place.
     */
    private void showPaymentMethod(String pa_type, String pa_num, String pa_mthd){
        try{
            View currentView = getView();

            ImageView ivCardImage = (ImageView)currentView.findViewById(R.id.ivCardImage);
            TextView tvCardType = (TextView)currentView.findViewById(R.id.tvCardtype);
            TextView tvCardDesc = (TextView)currentView.findViewById(R.id.tvCardDesc);

            View llOnlyAB = (LinearLayout)currentView.findViewById(R.id.llOnlyAB);
            View llOnlyGC = (LinearLayout)currentView.findViewById(R.id.llOnlyGC);
            View llOnlyCC = (LinearLayout)currentView.findViewById(R.id.llOnlyCC);
            View llOnlyPP = (LinearLayout)currentView.findViewById(R.id.llOnlyPP);

            llOnlyAB.setVisibility(View.GONE);
            llOnlyGC.setVisibility(View.GONE);
            llOnlyCC.setVisibility(View.GONE);
            llOnlyPP.setVisibility(View.GONE);

            // The type is trimmed and lowercased before each comparison, so "MC " and "mc" take
            // the same branch.
            if (!pa_type.trim().isEmpty()){
                String cardname ="";
                if(pa_type.trim().toLowerCase().equals("di")){
                    ivCardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_discover_48));
                    cardname = "Discover";
                }else if (pa_type.trim().toLowerCase().equals("mc")){
                    ivCardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_mastercard_48));
                    cardname = "Master Card";
                }else if(pa_type.trim().toLowerCase().equals("ax")){
                    ivCardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_american_express_48));
                    cardname = "American Express";
                }else{
                    // Any non-empty code other than the three above, including an unrecognised
                    // one, falls back to this icon and name.
                    ivCardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_visa_48));
                    cardname = "Visa";
                }

                tvCardType.setText(cardname);
                // pa_num is shown as it arrives; the bind methods have already trimmed it.
                tvCardDesc.setText(pa_num);
            }

            // These are substring tests, not equality, and they are not exclusive. A value such as
            // "cc+gc" reveals both the CC and GC sections, and an empty value reveals none, so all
            // four stay hidden.
            if (pa_mthd.trim().toLowerCase().indexOf("cc") != -1){
                llOnlyCC.setVisibility(View.VISIBLE);

            }
            if (pa_mthd.trim().toLowerCase().indexOf("pp") != -1){
                llOnlyPP.setVisibility(View.VISIBLE);

            }
            if (pa_mthd.trim().toLowerCase().indexOf("gc") != -1){
                llOnlyGC.setVisibility(View.VISIBLE);

            }
            if (pa_mthd.trim().toLowerCase().indexOf("ab") != -1){
                llOnlyAB.setVisibility(View.VISIBLE);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides every address line, then shows only those whose trimmed text is non-empty, so a blank
     * company or country leaves no empty row. Finally shipping_code decides which of the store and
     * non-store containers is visible.
     */
    private void showShippingAddress(String address_desc, String address_fullname, String address_line1,String address_company, String address_city,
                                     String address_state, String address_zip, String address_cntry, String shipping_code){
        try{
            View currentView = getView();

            TextView tvAdd_Desc = (TextView) currentView.findViewById(R.id.tvShippingAddressDesc);
            TextView tvAdd_Name = (TextView) currentView.findViewById(R.id.tvShippingAddressName);
            TextView tvAdd_Street = (TextView) currentView.findViewById(R.id.tvShippingAddressStreet);
            TextView tvAdd_Company = (TextView) currentView.findViewById(R.id.tvShippingAddressCompanyName);
            TextView tvAdd_City = (TextView) currentView.findViewById(R.id.tvShippingAddressCityStateZip);
            TextView tvAdd_Cntry = (TextView) currentView.findViewById(R.id.tvShippingAddressCountry);

            LinearLayout llStoreAddress = (LinearLayout) currentView.findViewById(R.id.llStoreAddressDesc);
            LinearLayout llNonStoreAddress = (LinearLayout) currentView.findViewById(R.id.llNonStoreAddress);

            tvAdd_Desc.setVisibility(View.GONE);
            tvAdd_Name.setVisibility(View.GONE);
            tvAdd_Street.setVisibility(View.GONE);
            tvAdd_Company.setVisibility(View.GONE);
            tvAdd_City.setVisibility(View.GONE);
            tvAdd_Cntry.setVisibility(View.GONE);

            if (!address_desc.trim().isEmpty()){
                tvAdd_Desc.setText(address_desc);
                tvAdd_Desc.setVisibility(View.VISIBLE);
            }

            if (!address_fullname.trim().isEmpty()){
                tvAdd_Name.setText(address_fullname);
                tvAdd_Name.setVisibility(View.VISIBLE);
            }

            if (!address_line1.trim().isEmpty()){
                tvAdd_Street.setText(address_line1);
                tvAdd_Street.setVisibility(View.VISIBLE);
            }

            if (!address_company.trim().isEmpty()){
                tvAdd_Company.setText(address_company);
                tvAdd_Company.setVisibility(View.VISIBLE);
            }

            // The city line is built only when the city is non-empty, and the state and zip are
            // not checked. City "Austin", state "TX" and zip "78701" give "Austin, TX 78701",
            // while an empty state gives "Austin,  78701" with two spaces.
            if (!address_city.trim().isEmpty()){
                String cityStateZip = address_city + ", " + address_state + " " + address_zip;
                tvAdd_City.setText(cityStateZip);
                tvAdd_City.setVisibility(View.VISIBLE);
            }

            if (!address_cntry.trim().isEmpty()){
                tvAdd_Cntry.setText(address_cntry);
                tvAdd_Cntry.setVisibility(View.VISIBLE);
            }

            // SHIPPING METHOD CODE for STORE PICKUP IS 32, 40, 45 or 64
            if(shipping_code.trim().equals("32") || shipping_code.trim().equals("40") || shipping_code.trim().equals("45") || shipping_code.trim().equals("64")){
                // For a store pickup code, the store description block is shown and the personal
                // address block is hidden. Every other code does the reverse, so exactly one of
                // the two is visible after this call.
                llStoreAddress.setVisibility(View.VISIBLE);
                llNonStoreAddress.setVisibility(View.GONE);
            }else{
                llStoreAddress.setVisibility(View.GONE);
                llNonStoreAddress.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same hide-then-show rule as showShippingAddress on the billing view ids. It has no
     * shipping code and no store or non-store switch, so its container visibility is never changed
     * here.
     */
    private void showBillingAddress(String address_desc, String address_fullname, String address_line1,String address_company, String address_city, String address_state, String address_zip, String address_cntry){
        try{
            View currentView = getView();

            TextView tvAdd_Desc = (TextView) currentView.findViewById(R.id.tvBillingAddressDesc);
            TextView tvAdd_Name = (TextView) currentView.findViewById(R.id.tvBillingAddressName);
            TextView tvAdd_Street = (TextView) currentView.findViewById(R.id.tvBillingAddressStreet);
            TextView tvAdd_Company = (TextView) currentView.findViewById(R.id.tvBillingAddressCompanyName);
            TextView tvAdd_City = (TextView) currentView.findViewById(R.id.tvBillingAddressCityStateZip);
            TextView tvAdd_Cntry = (TextView) currentView.findViewById(R.id.tvBillingAddressCountry);

            tvAdd_Desc.setVisibility(View.GONE);
            tvAdd_Name.setVisibility(View.GONE);
            tvAdd_Street.setVisibility(View.GONE);
            tvAdd_Company.setVisibility(View.GONE);
            tvAdd_City.setVisibility(View.GONE);
            tvAdd_Cntry.setVisibility(View.GONE);

            if (!address_desc.trim().isEmpty()){
                tvAdd_Desc.setText(address_desc);
                tvAdd_Desc.setVisibility(View.VISIBLE);
            }

            if (!address_fullname.trim().isEmpty()){
                tvAdd_Name.setText(address_fullname);
                tvAdd_Name.setVisibility(View.VISIBLE);
            }

            if (!address_line1.trim().isEmpty()){
                tvAdd_Street.setText(address_line1);
                tvAdd_Street.setVisibility(View.VISIBLE);
            }

            if (!address_company.trim().isEmpty()){
                tvAdd_Company.setText(address_company);
                tvAdd_Company.setVisibility(View.VISIBLE);
            }

            if (!address_city.trim().isEmpty()){
                String cityStateZip = address_city + ", " + address_state + " " + address_zip;
                tvAdd_City.setText(cityStateZip);
                tvAdd_City.setVisibility(View.VISIBLE);
            }

            if (!address_cntry.trim().isEmpty()){
                tvAdd_Cntry.setText(address_cntry);
                tvAdd_Cntry.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the container and hides it. For a non-empty array it then shows the container again,
     * adds one SimpleItemReviewFragment per item and sets the counter to the summed pr_qty.
     * Clearing first removes rows left by an earlier call. A null or empty array leaves the
     * container hidden and the counter text unchanged.
     */
    private void showRegularItems(JSONArray arrOrderItems){
        try{

            View currentView = getView();
            TextView tvItemCounter = (TextView)currentView.findViewById(R.id.tvRegularCartCounter);

            LinearLayout itemLayout = (LinearLayout) currentView.findViewById(R.id.llRegularItemContainer);
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.GONE);

            int totalItems = 0;

            if (arrOrderItems != null && arrOrderItems.length() > 0){
                itemLayout.setVisibility(View.VISIBLE);
                for(int i= 0; i<arrOrderItems.length(); i++){
                    JSONObject objItem = arrOrderItems.getJSONObject(i);
                    // Quantities are summed rather than rows counted, so items with pr_qty "2" and
                    // "3" give "5 Items to Ship". A non-numeric pr_qty throws and ends the loop;
                    // fragments already added stay, and the counter is not updated.
                    totalItems += Integer.valueOf(objItem.getString("pr_qty").trim()).intValue();
                    SimpleItemReviewFragment cart_card = SimpleItemReviewFragment.newInstance(objItem,this);
                    // Each item is added to the container by id in its own transaction. All items
                    // share the tag "objItemReviewCard", so a tag lookup cannot single out one
                    // item.
                    getChildFragmentManager().beginTransaction().add(itemLayout.getId(),cart_card,"objItemReviewCard").commit();
                }
                tvItemCounter.setText(totalItems + " Items to Ship");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as showRegularItems for the pre-order container, except the counter reads, for example,
     * "3 Pre-Order".
     */
    private void showPreOrderItems(JSONArray arrOrderItems){
        try{

            View currentView = getView();
            TextView tvItemCounter = (TextView)currentView.findViewById(R.id.tvPreOrdersCartCounter);

            LinearLayout itemLayout = (LinearLayout) currentView.findViewById(R.id.llPreOrdersItemContainer);
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.GONE);

            int totalItems = 0;

            if (arrOrderItems != null && arrOrderItems.length() > 0){
                itemLayout.setVisibility(View.VISIBLE);
                for(int i= 0; i<arrOrderItems.length(); i++){
                    JSONObject objItem = arrOrderItems.getJSONObject(i);
                    totalItems += Integer.valueOf(objItem.getString("pr_qty").trim()).intValue();
                    SimpleItemReviewFragment cart_card = SimpleItemReviewFragment.newInstance(objItem,this);
                    getChildFragmentManager().beginTransaction().add(itemLayout.getId(),cart_card,"objItemReviewCard").commit();
                }
                tvItemCounter.setText(totalItems + " Pre-Order");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as showRegularItems for the MB container and counter, including the "Items to Ship"
     * wording.
     */
    private void showMbItems(JSONArray arrOrderItems){
        try{

            View currentView = getView();
            TextView tvItemCounter = (TextView)currentView.findViewById(R.id.tvMBCartCounter);

            LinearLayout itemLayout = (LinearLayout) currentView.findViewById(R.id.llMBItemContainer);
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.GONE);

            int totalItems = 0;

            if (arrOrderItems != null && arrOrderItems.length() > 0){
                itemLayout.setVisibility(View.VISIBLE);
                for(int i= 0; i<arrOrderItems.length(); i++){
                    JSONObject objItem = arrOrderItems.getJSONObject(i);

                    totalItems += Integer.valueOf(objItem.getString("pr_qty").trim()).intValue();
                    SimpleItemReviewFragment cart_card = SimpleItemReviewFragment.newInstance(objItem,this);
                    getChildFragmentManager().beginTransaction().add(itemLayout.getId(),cart_card,"objItemReviewCard").commit();
                }
                tvItemCounter.setText(totalItems + " Items to Ship");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as showRegularItems for the AB container, except the counter is set to the fixed text
     * "Account Balance Charged" instead of the summed quantity.
     */
    private void showAbItems(JSONArray arrOrderItems){
        try{

            View currentView = getView();
            TextView tvItemCounter = (TextView)currentView.findViewById(R.id.tvABCartCounter);

            LinearLayout itemLayout = (LinearLayout) currentView.findViewById(R.id.llABItemContainer);
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.GONE);

            int totalItems = 0;

            if (arrOrderItems != null && arrOrderItems.length() > 0){
                itemLayout.setVisibility(View.VISIBLE);
                for(int i= 0; i<arrOrderItems.length(); i++){
                    JSONObject objItem = arrOrderItems.getJSONObject(i);
                    totalItems += Integer.valueOf(objItem.getString("pr_qty").trim()).intValue();
                    SimpleItemReviewFragment cart_card = SimpleItemReviewFragment.newInstance(objItem,this);
                    getChildFragmentManager().beginTransaction().add(itemLayout.getId(),cart_card,"objItemReviewCard").commit();
                }
                tvItemCounter.setText("Account Balance Charged");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces this page with a new CheckoutFragment under the tag "Checkout Page" through
     * tracker, which is assigned in onViewCreated. Any exception is caught, and only its message
     * is printed to standard output.
     */
    @Override
    public void onBackPressed() {
        System.out.println("Example Shop: CheckoutComplete --> onBackPressed");
        try{

            CheckoutFragment homeFrag = new CheckoutFragment();
            tracker.switchFrame(homeFrag,"Checkout Page");

        }catch(Exception e){
            System.out.println("Example Shop: CheckoutComplete --> onBackPressed --> Exception : " + e.getMessage());
        }
    }

}
