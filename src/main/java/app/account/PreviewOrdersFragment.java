/*
 * Shows the shopper's unprocessed orders in five sections, approved, shipped, pending, cancelled
 * and declined, each with a rows layout, an empty placeholder and a progress layout. onViewCreated
 * looks up all fifteen layouts, puts every section in its loading state and calls loadOrders. The
 * observer in loadOrders pulls one JSON array per section from each response and hands it to that
 * section's show method. Each show method clears the section's row views and row fragments, then
 * adds one PreviewOrderItemFragment per order as a child fragment. Tapping a row calls back into
 * openOrderDetail, which swaps in the order detail screen.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.events.EventBus;
import app.navigation.FrameSwitcher;
import app.viewmodel.ItemQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewOrdersFragment extends Fragment implements BackPressListener {
    private FrameSwitcher tracker;
    /**
     * The source of the unprocessed-orders LiveData; it is assigned in onViewCreated, so it is
     * null before the first view exists.
     */
    ItemQueryViewModel ordersViewModel;

    /**
     * Each section owns three layouts. After onViewCreated only the progress layout is visible.
     * Once a show method completes, the progress layout is hidden and only the rows or the empty
     * layout is visible.
     */
    LinearLayout approvedContainer;
    LinearLayout approvedEmptyContainer;
    LinearLayout approvedProgressContainer;

    LinearLayout shippedContainer;
    LinearLayout shippedEmptyContainer;
    LinearLayout shippedProgressContainer;

    LinearLayout pendingContainer;
    LinearLayout pendingEmptyContainer;
    LinearLayout pendingProgressContainer;

    LinearLayout cancelledContainer;
    LinearLayout cancelledEmptyContainer;
    LinearLayout cancelledProgressContainer;

    LinearLayout declinedContainer;
    LinearLayout declinedEmptyContainer;
    LinearLayout declinedProgressContainer;

    /**
     * Registers with EventBus at construction, before any view exists; onBackPressed below takes
     * no action.
     */
    public PreviewOrdersFragment() {
        EventBus.register(this);
    }

    /**
     * Rows are cleared in two ways: removeAllViews drops the row views at once, and
     * removeRowFragments removes the child fragments added into this container, so a new emission
     * replaces rows instead of stacking them. The progress layout is hidden whatever the result,
     * and null and empty arrays both show the empty layout. An exception in the loop keeps the
     * rows already committed and skips the rest.
     */
    private void showApprovedOrders(JSONArray approvedOrdersList){
        try {
            approvedContainer.removeAllViews();
            removeRowFragments(approvedContainer);
            approvedProgressContainer.setVisibility(View.GONE);

            if(approvedOrdersList != null) {
                if (approvedOrdersList.length() > 0) {
                    approvedContainer.setVisibility(View.VISIBLE);
                    approvedEmptyContainer.setVisibility(View.GONE);

                    for (int i = 0; i < approvedOrdersList.length(); i++) {
                        JSONObject order = approvedOrdersList.getJSONObject(i);
                        PreviewOrderItemFragment fragment = new PreviewOrderItemFragment(order, PreviewOrdersFragment.this);
                        // Each row is its own add transaction. The manager runs commits in order,
                        // so the removal committed above runs before these adds. Every row shares
                        // one tag, which is why removal matches by container id instead.
                        getChildFragmentManager().beginTransaction().add(approvedContainer.getId(), fragment, "displayApprovedOrders").commit();
                    }
                } else{
                    approvedContainer.setVisibility(View.GONE);
                    approvedEmptyContainer.setVisibility(View.VISIBLE);
                }
            } else{
                approvedContainer.setVisibility(View.GONE);
                approvedEmptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showApprovedOrders, applied to the cancelled layouts and tag.
     */
    private void showCancelledOrders(JSONArray cancelledOrdersList){
        try {
            cancelledContainer.removeAllViews();
            removeRowFragments(cancelledContainer);
            cancelledProgressContainer.setVisibility(View.GONE);

            if(cancelledOrdersList != null) {
                if (cancelledOrdersList.length() > 0) {
                    cancelledContainer.setVisibility(View.VISIBLE);
                    cancelledEmptyContainer.setVisibility(View.GONE);

                    for (int i = 0; i < cancelledOrdersList.length(); i++) {
                        JSONObject order = cancelledOrdersList.getJSONObject(i);
                        PreviewOrderItemFragment fragment = new PreviewOrderItemFragment(order, PreviewOrdersFragment.this);
                        getChildFragmentManager().beginTransaction().add(cancelledContainer.getId(), fragment, "displayCancelledOrders").commit();
                    }
                } else{
                    cancelledContainer.setVisibility(View.GONE);
                    cancelledEmptyContainer.setVisibility(View.VISIBLE);
                }
            } else{
                cancelledContainer.setVisibility(View.GONE);
                cancelledEmptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showApprovedOrders, applied to the declined layouts and tag.
     */
    private void showDeclinedOrders(JSONArray declinedOrdersList){
        try {
            declinedContainer.removeAllViews();
            removeRowFragments(declinedContainer);
            declinedProgressContainer.setVisibility(View.GONE);

            if(declinedOrdersList != null) {
                if (declinedOrdersList.length() > 0) {
                    declinedContainer.setVisibility(View.VISIBLE);
                    declinedEmptyContainer.setVisibility(View.GONE);

                    for (int i = 0; i < declinedOrdersList.length(); i++) {
                        JSONObject order = declinedOrdersList.getJSONObject(i);
                        PreviewOrderItemFragment fragment = new PreviewOrderItemFragment(order, PreviewOrdersFragment.this);
                        getChildFragmentManager().beginTransaction().add(declinedContainer.getId(), fragment, "displayDeclinedOrders").commit();
                    }
                } else{
                    declinedContainer.setVisibility(View.GONE);
                    declinedEmptyContainer.setVisibility(View.VISIBLE);
                }
            } else{
                declinedContainer.setVisibility(View.GONE);
                declinedEmptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showApprovedOrders, applied to the pending layouts and tag.
     */
    private void showPendingOrders(JSONArray pendingOrdersList){
        try {
            pendingContainer.removeAllViews();
            removeRowFragments(pendingContainer);
            pendingProgressContainer.setVisibility(View.GONE);

            if(pendingOrdersList != null) {
                if (pendingOrdersList.length() > 0) {
                    pendingContainer.setVisibility(View.VISIBLE);
                    pendingEmptyContainer.setVisibility(View.GONE);

                    for (int i = 0; i < pendingOrdersList.length(); i++) {
                        JSONObject order = pendingOrdersList.getJSONObject(i);
                        PreviewOrderItemFragment fragment = new PreviewOrderItemFragment(order, PreviewOrdersFragment.this);
                        getChildFragmentManager().beginTransaction().add(pendingContainer.getId(), fragment, "displayPendingOrders").commit();
                    }
                } else{
                    pendingContainer.setVisibility(View.GONE);
                    pendingEmptyContainer.setVisibility(View.VISIBLE);
                }
            } else{
                pendingContainer.setVisibility(View.GONE);
                pendingEmptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showApprovedOrders, applied to the shipped layouts and tag.
     */
    private void showShippedOrders(JSONArray shippedOrdersList){
        try {
            shippedContainer.removeAllViews();
            removeRowFragments(shippedContainer);
            shippedProgressContainer.setVisibility(View.GONE);

            if(shippedOrdersList != null) {
                if (shippedOrdersList.length() > 0) {
                    shippedContainer.setVisibility(View.VISIBLE);
                    shippedEmptyContainer.setVisibility(View.GONE);

                    for (int i = 0; i < shippedOrdersList.length(); i++) {
                        JSONObject order = shippedOrdersList.getJSONObject(i);
                        PreviewOrderItemFragment fragment = new PreviewOrderItemFragment(order, PreviewOrdersFragment.this);
                        getChildFragmentManager().beginTransaction().add(shippedContainer.getId(), fragment, "displayShippedOrders").commit();
                    }
                } else{
                    shippedContainer.setVisibility(View.GONE);
                    shippedEmptyContainer.setVisibility(View.VISIBLE);
                }
            } else{
                shippedContainer.setVisibility(View.GONE);
                shippedEmptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Observes loadUnprocessedOrders for AppConstants.shopperId, tied to the view lifecycle so the observer
     * is removed along with the view. Every emission rebuilds all five sections.
     */
    private void loadOrders(){
        ordersViewModel.loadUnprocessedOrders(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    // The arrays start as null, so any status other than "0", or a key that
                    // isMissing reports, sends that section to its empty layout.
                    JSONArray approvedOrdersList = null;
                    JSONArray shippedOrdersList = null;
                    JSONArray pendingOrdersList = null;
                    JSONArray cancelledOrdersList = null;
                    JSONArray declinedOrdersList = null;

                    if(apiResponse.getStatus().equals("0")){
                        // If a key is present but not an array, or apiResponse is null, the outer
                        // catch skips every show call and all five progress layouts stay visible.
                        approvedOrdersList = CheckoutUtils.isMissing(apiResponse.getData(), "approvedOrdersList") ? null : apiResponse.getData().getJSONArray("approvedOrdersList");
                        shippedOrdersList = CheckoutUtils.isMissing(apiResponse.getData(), "shippedOrdersList") ? null : apiResponse.getData().getJSONArray("shippedOrdersList");
                        pendingOrdersList = CheckoutUtils.isMissing(apiResponse.getData(), "pendingOrdersList") ? null : apiResponse.getData().getJSONArray("pendingOrdersList");
                        cancelledOrdersList = CheckoutUtils.isMissing(apiResponse.getData(), "cancelledOrdersList") ? null : apiResponse.getData().getJSONArray("cancelledOrdersList");
                        declinedOrdersList = CheckoutUtils.isMissing(apiResponse.getData(), "declinedOrdersList") ? null : apiResponse.getData().getJSONArray("declinedOrdersList");
                    }

                    // Each show method catches its own exceptions, so a failure in one section
                    // still lets the later sections update.
                    showApprovedOrders(approvedOrdersList);
                    showShippedOrders(shippedOrdersList);
                    showPendingOrders(pendingOrdersList);
                    showCancelledOrders(cancelledOrdersList);
                    showDeclinedOrders(declinedOrdersList);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is cast to MainActivity to refresh navigation; a different host or a null
        // activity throws, and the exception is ignored.
        try{
            ((MainActivity)getActivity()).updateNavigation();
        } catch (Exception e){}
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_my_previews_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tracker = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // ViewModelProviders.of(this) scopes the view model to this fragment rather than its view,
        // so it outlives view recreation while the observer follows each view's lifecycle.
        this.ordersViewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);

        this.approvedContainer = (LinearLayout)view.findViewById(R.id.llApprovedOrdersContainer);
        this.approvedEmptyContainer = (LinearLayout)view.findViewById(R.id.llApprovedOrdersEmptyContainer);
        this.approvedProgressContainer = (LinearLayout)view.findViewById(R.id.llApprovedOrdersProgressBarContainer);

        // Every section starts in its loading state, with rows and empty layouts hidden and
        // progress shown, until the first emission reaches its show method.
        this.approvedContainer.setVisibility(View.GONE);
        this.approvedEmptyContainer.setVisibility(View.GONE);
        this.approvedProgressContainer.setVisibility(View.VISIBLE);

        this.shippedContainer = (LinearLayout)view.findViewById(R.id.llShippedOrdersContainer);
        this.shippedEmptyContainer = (LinearLayout)view.findViewById(R.id.llShippedOrdersEmptyContainer);
        this.shippedProgressContainer = (LinearLayout)view.findViewById(R.id.llShippedOrdersProgressBarContainer);

        this.shippedContainer.setVisibility(View.GONE);
        this.shippedEmptyContainer.setVisibility(View.GONE);
        this.shippedProgressContainer.setVisibility(View.VISIBLE);

        this.pendingContainer = (LinearLayout)view.findViewById(R.id.llPendingOrdersContainer);
        this.pendingEmptyContainer = (LinearLayout)view.findViewById(R.id.llPendingOrdersEmptyContainer);
        this.pendingProgressContainer = (LinearLayout)view.findViewById(R.id.llPendingOrdersProgressBarContainer);

        this.pendingContainer.setVisibility(View.GONE);
        this.pendingEmptyContainer.setVisibility(View.GONE);
        this.pendingProgressContainer.setVisibility(View.VISIBLE);

        this.cancelledContainer = (LinearLayout)view.findViewById(R.id.llCancelledOrdersContainer);
        this.cancelledEmptyContainer = (LinearLayout)view.findViewById(R.id.llCancelledOrdersEmptyContainer);
        this.cancelledProgressContainer = (LinearLayout)view.findViewById(R.id.llCancelledOrdersProgressBarContainer);

        this.cancelledContainer.setVisibility(View.GONE);
        this.cancelledEmptyContainer.setVisibility(View.GONE);
        this.cancelledProgressContainer.setVisibility(View.VISIBLE);

        this.declinedContainer = (LinearLayout)view.findViewById(R.id.llDeclinedOrdersContainer);
        this.declinedEmptyContainer = (LinearLayout)view.findViewById(R.id.llDeclinedOrdersEmptyContainer);
        this.declinedProgressContainer = (LinearLayout)view.findViewById(R.id.llDeclinedOrdersProgressBarContainer);

        this.declinedContainer.setVisibility(View.GONE);
        this.declinedEmptyContainer.setVisibility(View.GONE);
        this.declinedProgressContainer.setVisibility(View.VISIBLE);

        // Observation starts last, because the observer's show methods need all fifteen layout
        // fields assigned.
        loadOrders();
    }

    /**
     * Back presses reported through BackPressListener trigger no action on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * A child fragment's getId() is the container id it was added into, so this selects the rows
     * of one section only. The single transaction is committed even when nothing matched, and it
     * runs after the views are already gone through removeAllViews.
     */
    private void removeRowFragments(LinearLayout container) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != null && child.getId() == container.getId()) {
                transaction.remove(child);
            }
        }
        transaction.commit();
    }

    /**
     * from is trimmed and compared case-insensitively with "tvOrderID", so " TVORDERID " also
     * matches, and any other value does nothing. A missing od_id throws JSONException, which is
     * swallowed with no navigation. Otherwise a new FrameSwitcher on the activity's fragment
     * manager shows OrderDetailFragment2 for that id under the given label.
     */
    public void openOrderDetail(JSONObject order, String from){
        try{
            if(from.trim().toLowerCase().equals("tvOrderID".toLowerCase())){
                OrderDetailFragment2 fragment = new OrderDetailFragment2(order.getString("od_id"));
                FrameSwitcher tracker = new FrameSwitcher(getActivity().getSupportFragmentManager());
                tracker.switchFrame(fragment, "Previews Order Detail Page Unprocess");
            }
        } catch (Exception e){}
    }
}
