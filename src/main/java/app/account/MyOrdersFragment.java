/*
 * Lists the shopper's orders in five sections (in process, shipped, declined, cancelled and
 * archived). Each section is a container of OrderSummaryRowFragment rows paired with a placeholder
 * shown when that section has no orders. onViewCreated looks up the ten layouts, gets a
 * BatchQueryViewModel and calls loadOrders. loadOrders observes the query for
 * AppConstants.shopperId and, on each response, reads up to five JSON arrays from the data,
 * removes the old rows and hands each array to its show method. openOrderDetail opens an
 * OrderDetailFragment through the FrameSwitcher built in onViewCreated.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.events.EventBus;
import app.navigation.FrameSwitcher;
import app.viewmodel.BatchQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment implements BackPressListener {
    /**
     * Obtained in onViewCreated and scoped to this fragment; loadOrders reads it, so it is null
     * until the view exists.
     */
    BatchQueryViewModel viewModel;
    /**
     * Each status has two layouts: the container that receives the row fragments and the
     * placeholder shown in its place; every show method makes one of the two visible and hides the
     * other.
     */
    LinearLayout inProcessContainer;
    LinearLayout inProcessEmptyContainer;

    LinearLayout shippedContainer;
    LinearLayout shippedEmptyContainer;

    LinearLayout declinedContainer;
    LinearLayout declinedEmptyContainer;

    LinearLayout cancelledContainer;
    LinearLayout cancelledEmptyContainer;

    LinearLayout archivedContainer;
    LinearLayout archivedEmptyContainer;
    /**
     * Built in onViewCreated over the activity's support fragment manager; openOrderDetail depends
     * on it.
     */
    private FrameSwitcher frameSwitcher;

    /**
     * Registration happens in the constructor, so every instance is registered with EventBus
     * before it is attached or shown.
     */
    public MyOrdersFragment(){
        EventBus.register(this);
    }
    /**
     * Must run after the container fields are set, because the show methods write to them; the
     * observer is tied to the view lifecycle, so it runs for each response while the view lives
     * and stops once the view is destroyed.
     */
    private void loadOrders(){
        viewModel.queryItem(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{

                    JSONArray inProcessOrders = null;
                    JSONArray shippedOrders = null;
                    JSONArray declinedOrders = null;
                    JSONArray cancelledOrders = null;
                    JSONArray archivedOrders = null;
                    String message = "";
                    // Status "0" is the only success value; any other status, including another
                    // numeric code, takes the alert branch.
                    boolean success = apiResponse.getStatus().equals("0");
                    if(success){
                        //in process orders...
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData() , "inProcessOrders")){
                            inProcessOrders = apiResponse.getData().getJSONArray("inProcessOrders");
                        }

                        //shipped orders
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData() , "shippedOrders")){
                            shippedOrders = apiResponse.getData().getJSONArray("shippedOrders");
                        }

                        //declined orders
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData() , "declinedOrders")){
                            declinedOrders = apiResponse.getData().getJSONArray("declinedOrders");
                        }

                        //cancelled orders
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "cancelledOrders")){
                            cancelledOrders = apiResponse.getData().getJSONArray("cancelledOrders");
                        }

                        //archived orders
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "archivedOrders")){
                            archivedOrders = apiResponse.getData().getJSONArray("archivedOrders");
                        }

                    }
                    else{
                        // On failure no arrays are read and all five stay null, so the show calls
                        // below still run and switch every section to its empty placeholder.
                        message = apiResponse.getMessage();
                        AlertHelper.createAlert(getContext() , message).show();
                    }

                    // The old row fragments are removed and each show method clears its own
                    // container first, so rows from an earlier response never pile up under new ones.
                    for (Fragment child : getChildFragmentManager().getFragments()) {
                        getChildFragmentManager().beginTransaction().remove(child).commit();
                    }
                    // Each show method has its own try block, so a bad order in one section does
                    // not stop the sections after it from being filled.
                    showInProcessOrders(inProcessOrders);
                    showShippedOrders(shippedOrders);
                    showDeclinedOrders(declinedOrders);
                    showCancelledOrders(cancelledOrders);
                    showArchivedOrders(archivedOrders);

                }
                catch(Exception e){
                    // Any exception here, such as a null status or a non-array value under one of
                    // the keys, is only printed; sections not yet shown keep what they displayed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same steps as the other four show methods: clear the container, then either add one row
     * fragment per order and show the container, or hide it and show the placeholder when the
     * array is null or empty. For example, an array of three orders yields three rows added in
     * array order, each in its own committed transaction.
     */
    private void showArchivedOrders(JSONArray orders){
        try{
            archivedContainer.removeAllViews();
            if(orders != null){
                if(orders.length() > 0){
                    archivedContainer.setVisibility(View.VISIBLE);
                    archivedEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        OrderSummaryRowFragment orderSummaryFragment = OrderSummaryRowFragment.newInstance(order, this , false , "MyOrders");
                        // Every row in every section is added under the same tag, so the tag does
                        // not tell rows or sections apart.
                        getChildFragmentManager().beginTransaction().add(archivedContainer.getId() , orderSummaryFragment , "OrderSummaryRow").commit();
                    }
                }
                else{
                    archivedContainer.setVisibility(View.GONE);
                    archivedEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                archivedContainer.setVisibility(View.GONE);
                archivedEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            // A failure while reading an order keeps the rows already committed and skips the rest
            // of that section.
            e.printStackTrace();
        }
    }
    private void showCancelledOrders(JSONArray orders){
        try{
            cancelledContainer.removeAllViews();
            if(orders != null){
                if(orders.length() > 0){
                    cancelledContainer.setVisibility(View.VISIBLE);
                    cancelledEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        OrderSummaryRowFragment orderSummaryFragment = OrderSummaryRowFragment.newInstance(order, this , false , "MyOrders");
                        getChildFragmentManager().beginTransaction().add(cancelledContainer.getId() , orderSummaryFragment , "OrderSummaryRow").commit();
                    }
                }
                else{
                    cancelledContainer.setVisibility(View.GONE);
                    cancelledEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                cancelledContainer.setVisibility(View.GONE);
                cancelledEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showDeclinedOrders(JSONArray orders){
        try{
            declinedContainer.removeAllViews();
            if(orders != null){
                if(orders.length() > 0){
                    declinedContainer.setVisibility(View.VISIBLE);
                    declinedEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        OrderSummaryRowFragment orderSummaryFragment = OrderSummaryRowFragment.newInstance(order, this , false , "MyOrders");
                        getChildFragmentManager().beginTransaction().add(declinedContainer.getId() , orderSummaryFragment , "OrderSummaryRow").commit();
                    }
                }
                else{
                    declinedContainer.setVisibility(View.GONE);
                    declinedEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                declinedContainer.setVisibility(View.GONE);
                declinedEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showInProcessOrders(JSONArray orders){
        try{
            inProcessContainer.removeAllViews();
            if(orders != null){
                if(orders.length() > 0){
                    inProcessContainer.setVisibility(View.VISIBLE);
                    inProcessEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        OrderSummaryRowFragment orderSummaryFragment = OrderSummaryRowFragment.newInstance(order, this , false , "MyOrders");
                        getChildFragmentManager().beginTransaction().add(inProcessContainer.getId() , orderSummaryFragment , "OrderSummaryRow").commit();
                    }
                }
                else{
                    inProcessContainer.setVisibility(View.GONE);
                    inProcessEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                inProcessContainer.setVisibility(View.GONE);
                inProcessEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showShippedOrders(JSONArray orders){
        try{
            shippedContainer.removeAllViews();
            if(orders != null){
                if(orders.length() > 0){
                    shippedContainer.setVisibility(View.VISIBLE);
                    shippedEmptyContainer.setVisibility(View.GONE);
                    for(int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // Shipped rows are the only ones created with true as the third argument;
                        // the other four sections pass false.
                        OrderSummaryRowFragment orderSummaryFragment = OrderSummaryRowFragment.newInstance(order, this , true , "MyOrders");
                        getChildFragmentManager().beginTransaction().add(shippedContainer.getId() , orderSummaryFragment , "OrderSummaryRow").commit();
                    }
                }
                else{
                    shippedContainer.setVisibility(View.GONE);
                    shippedEmptyContainer.setVisibility(View.VISIBLE);
                }
            }
            else{
                shippedContainer.setVisibility(View.GONE);
                shippedEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The cast and call are wrapped so that a host other than MainActivity, or a null
            // activity, does not stop the fragment from being created; the error is dropped
            // without logging.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.scrollToTop();
        }
        catch(Exception e){

        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching; the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.page_my_orders, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity's fragment manager rather than this fragment's child manager, so the
        // detail page is handled at activity level instead of nested under this fragment.
        frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lives as long
        // as the fragment does.
        viewModel = ViewModelProviders.of(this).get(BatchQueryViewModel.class);

        inProcessContainer = (LinearLayout) view.findViewById(R.id.llInprocessContainer);
        inProcessEmptyContainer = (LinearLayout) view.findViewById(R.id.llInprocessEmptyContainer);

        shippedContainer = (LinearLayout) view.findViewById(R.id.llShippedContainer);
        shippedEmptyContainer = (LinearLayout) view.findViewById(R.id.llShippedEmptyContainer);

        declinedContainer = (LinearLayout) view.findViewById(R.id.llDeclinedContainer);
        declinedEmptyContainer = (LinearLayout) view.findViewById(R.id.llDeclinedEmptyContainer);

        cancelledContainer = (LinearLayout) view.findViewById(R.id.llCancelledContainer);
        cancelledEmptyContainer = (LinearLayout) view.findViewById(R.id.llCancelledEmptyContainer);

        archivedContainer = (LinearLayout) view.findViewById(R.id.llArchContainer);
        archivedEmptyContainer = (LinearLayout) view.findViewById(R.id.llArchEmptyContainer);

        // Called last, after every container and placeholder field is bound.
        loadOrders();
    }

    /**
     * Back presses delivered to this fragment trigger no action here.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens the detail page for orderID; it needs onViewCreated to have run first, since
     * frameSwitcher is null until then.
     */
    public void openOrderDetail(String orderID){
        OrderDetailFragment orderDetailPage = new OrderDetailFragment(orderID);
        frameSwitcher.switchFrame(orderDetailPage , "myOrderDetail");
    }
}
