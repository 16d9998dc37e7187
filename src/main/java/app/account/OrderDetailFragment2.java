/*
 * Loads one order for the current shopper through the view model and draws it as a header (id,
 * date, status text), one child fragment per line item, and a summary child fragment.
 * onViewCreated binds the views and then calls loadOrder. The observer stores orderSummary and
 * orderDetails from a successful response, then runs updateStatus, showOrderDetails and
 * showSummary in that order, so all three read the fields it has just filled. When the response
 * code is not "0", an alert is shown and the three renderers still run with whatever the fields
 * held before, which on first load is null.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.orders.OrderProductDetailFragment;
import app.viewmodel.ItemQueryViewModel;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.alerts.AlertHelper;
import app.api.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailFragment2 extends Fragment {

    /**
     * These stay null until a response with code "0" contains the matching key; updateStatus and
     * showOrderDetails check for null before reading them.
     */
    JSONObject orderSummary = null;
    JSONArray orderDetails = null;
    JSONObject extraObject = null;

    String orderId;
    ItemQueryViewModel viewModel;

    TextView orderIdText;
    TextView orderDateText;
    TextView orderStatusText;
    LinearLayout detailContainer;
    LinearLayout summaryContainer;

    /**
     * The id is held only in this field and is used once the view exists, when onViewCreated calls
     * loadOrder.
     */
    public OrderDetailFragment2(String orderId) {
        this.orderId = orderId;
    }

    private void showOrderDetails() {
        try {
            // Clears views left from an earlier render before one OrderProductDetailFragment is
            // added per array element.
            detailContainer.removeAllViews();
            if(orderDetails != null && orderDetails.length() > 0) {
                for(int i=0; i < orderDetails.length(); i++){
                    JSONObject p = orderDetails.getJSONObject(i);
                    OrderProductDetailFragment detailFragment = OrderProductDetailFragment.newInstance(p,
                            OrderDetailFragment2.this);

                    // Every item fragment goes into the same container under the same
                    // "OrderDetail" tag, one commit per element in array order.
                    getChildFragmentManager().beginTransaction().add(detailContainer.getId(), detailFragment, "OrderDetail").commit();
                }
            }}
        catch (Exception ex){

        }
    }

    private void updateStatus() {
        try {
            if(orderSummary != null) {
                // The id is shown trimmed with a "P" prefix, so an od_id of " 1234 " becomes
                // "P1234".
                orderIdText.setText("P" + orderSummary.getString("od_id").trim());
                orderDateText.setText(orderSummary.getString("od_stmp").trim());

                // Codes are trimmed and lowercased before comparison, so "M" and " m" take the
                // same branch; a code matching none of the branches leaves the status text
                // unchanged.
                if (orderSummary.getString("od_stat").trim().toLowerCase().equals("m"))
                    orderStatusText.setText("Pending Brightline Approval");
                else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("c"))
                    orderStatusText.setText("Approved");
                else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("r"))
                    orderStatusText.setText("In Process");
                else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("x"))
                    orderStatusText.setText("Order Cancelled");
                else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("d")) {
                    // For code "d", a trans_code of exactly "1000" after trimming shows the
                    // processing label, and any other value shows the declined label.
                    if(orderSummary.getString("trans_code").trim().equals("1000")) {
                        orderStatusText.setText("Payment Processing");
                    }
                    else {
                        orderStatusText.setText("Order Declined");
                    }
                }
                else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("s")) {
                    // For code "s" the label depends on item release dates; if orderDetails is
                    // null or empty, no status text is set.
                    if (orderDetails != null && orderDetails.length() > 0) {
                        // an item with a future release date means the order is only processed, not shipped
                        boolean preOrder = false;
                        for (int i = 0; i < orderDetails.length(); i++) {
                            JSONObject jo = orderDetails.getJSONObject(i);
                            // pr_reldt is parsed as day/month/year, so "05/11/2030" means 5
                            // November 2030; a value that does not parse throws, and the catch
                            // below leaves the status text as it was.
                            Date releaseDate = new SimpleDateFormat("dd/MM/yyyy").parse(jo.getString("pr_reldt").trim());
                            Date now = new Date();
                            // The first item released after the current time marks the order as a
                            // pre-order and ends the scan; one item released tomorrow is enough to
                            // show "Processed" instead of "Shipped".
                            if (releaseDate.after(now)) {
                                preOrder = true;
                                break;
                            }
                        }
                        if (!preOrder)
                            orderStatusText.setText("Shipped");
                        else if (preOrder)
                            orderStatusText.setText("Processed");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }
    private void showSummary() {
        // Receives the current summary and details, either of which may be null, plus this
        // fragment; replace keeps a single summary fragment in the container when a response
        // arrives again.
        OrderSummaryFragment o = new OrderSummaryFragment(orderSummary, orderDetails, this);
        getChildFragmentManager().beginTransaction().replace(summaryContainer.getId(), o, "PreviewsOrdersSummary").commit();
    }

    private void loadOrder(String id) {
        // Observing with the view lifecycle owner ties callbacks to this view's lifetime;
        // shopperId is read from AppConstants when the call is made.
        viewModel.getOrderDetail(AppConstants.shopperId, id).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {
                    // Each key is copied only when CheckoutUtils reports it present, so a missing
                    // key keeps the field's previous value.
                    if(response.getCode().equals("0")) {

                        if(!CheckoutUtils.isMissingObject(response.getData(), "orderSummary"))
                            orderSummary = response.getData().getJSONObject("orderSummary");

                        if(!CheckoutUtils.isMissingArray(response.getData(), "orderDetail"))
                            orderDetails = response.getData().getJSONArray("orderDetail");
                    }
                    else
                        AlertHelper.create(getContext(), response.getMessage()).show();

                    updateStatus();
                    showOrderDetails();
                    showSummary();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Tells the hosting MainActivity that this fragment was created; a host of another
            // type makes the cast throw, and the exception is ignored.
            MainActivity ma = (MainActivity) getActivity();
            ma.onFragmentCreated();
        }
        catch (Exception ex){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_order_detail_previews_unprocessed, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are looked up before loadOrder because its callback writes to them.
        viewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);
        orderIdText = view.findViewById(R.id.tvOrderID);
        orderDateText = view.findViewById(R.id.tvOrderDate);
        orderStatusText = view.findViewById(R.id.tvOrderStatus);
        detailContainer = view.findViewById(R.id.llOrderDetailListContainer);
        summaryContainer = view.findViewById(R.id.llOrderCountContainer);

        loadOrder(orderId);
    }
}
