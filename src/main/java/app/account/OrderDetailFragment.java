/*
 * Shows the detail screen for one order. Once the view exists, a single query keyed by the shopper
 * and the order id stores up to three parts of the response: a summary object, an array of detail
 * rows and a payment object. Three renderers then run in order: the status texts, one product card
 * per detail row, and a review summary child fragment. The renderers read only those stored
 * fields, so they must run after the response callback has filled them.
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

import app.alerts.AlertHelper;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.viewmodel.BatchQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.Fragments.account.OrderProductCard;
import com.example.midtowncomics.MidtownComicsApp.Views.Fragments.checkout.ReviewDetails;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailFragment extends Fragment {

    BatchQueryViewModel orderModel;
    TextView orderIdText, orderDateText, trackingText, statusText;

    /**
     * All three stay null until a "0" response carries the matching key, and a later response
     * overwrites only the keys it contains.
     */
    JSONObject orderSummary = null;
    JSONArray orderDetails = null;
    JSONObject orderPayment = null;

    LinearLayout productsContainer, summaryContainer;

    String orderId;

    /**
     * The order id is kept only in this field and is first used by onViewCreated to start the
     * query.
     */
    public OrderDetailFragment(String orderId) {
        this.orderId = orderId;
    }

    private void showOrderProducts() {
        // A JSON failure on any row ends the loop at that row, and cards already committed stay in
        // the container.
        try {
            productsContainer.removeAllViews();
            if (orderDetails != null && orderDetails.length() > 0) {
                for (int i = 0; i < orderDetails.length(); i++) {
                    // Each detail row gets its own child fragment in its own transaction, all
                    // under the same tag, so cards are added in array order.
                    OrderProductCard productCard = OrderProductCard.newInstance(orderDetails.getJSONObject(i), this);
                    getChildFragmentManager().beginTransaction()
                            .add(productsContainer.getId(), productCard, "OrderDetail")
                            .commit();
                }
            }
        } catch (Exception e) {

        }
    }

    private void showOrderStatus() {
        try {
            if (orderSummary != null) {
                // Id and date are shown trimmed as received. A missing key throws and skips every
                // later status update.
                orderIdText.setText(orderSummary.getString("od_id").trim());
                orderDateText.setText(orderSummary.getString("od_stmp").trim());

                // A blank tracking value shows "-" instead of an empty field.
                if (orderSummary.getString("od_track").trim().isEmpty()) {
                    trackingText.setText("-");
                } else {
                    trackingText.setText(orderSummary.getString("od_track").trim());
                }

                // The status code is trimmed and lowercased, so "M" and " m" both match. A code
                // outside the six handled letters leaves the status text unchanged.
                if (orderSummary.getString("od_stat").trim().toLowerCase().equals("m")) {
                    statusText.setText("Pending Midtown Approval");
                } else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("c")) {
                    statusText.setText("Approved");
                } else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("r")) {
                    statusText.setText("In Process");
                } else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("x")) {
                    statusText.setText("Order Cancelled");
                } else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("d")) {
                    // For "d", trans_code is compared trimmed but case-sensitive against "1000",
                    // and any other value gives the declined text.
                    if (orderSummary.getString("trans_code").trim().equals("1000")) {
                        statusText.setText("Payment Processing");
                    } else {
                        statusText.setText("Order Declined");
                    }
                } else if (orderSummary.getString("od_stat").trim().toLowerCase().equals("s")) {
                    // For "s", an order with no detail rows leaves the status text unchanged.
                    if (orderDetails != null && orderDetails.length() > 0) {
                        boolean hasBackOrder = false;

                        for (int i = 0; i < orderDetails.length(); i++) {
                            JSONObject orderDetail = orderDetails.getJSONObject(i);

                            // pr_reldt is read as day/month/year. One row dated after the current
                            // moment is enough to show "Processed" instead of "Shipped", so rows
                            // dated yesterday and next week give "Processed". An unparseable date
                            // throws to the outer catch, and the status text stays as it was.
                            Date appPlaneDate = new SimpleDateFormat("dd/MM/yyyy").parse(orderDetail.getString("pr_reldt").trim());
                            Date currentDate = new Date();

                            if (appPlaneDate.after(currentDate)) {
                                hasBackOrder = true;
                                break;
                            }
                        }

                        if (!hasBackOrder) {
                            statusText.setText("Shipped");
                        } else if (hasBackOrder) {
                            statusText.setText("Processed");
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void showReviewSummary() {
        // Replace keeps a single summary fragment in the container, and that fragment receives the
        // three fields as they are, null included.
        Fragment summaryFragment = new ReviewDetails(orderSummary, orderDetails, orderPayment, this);
        getChildFragmentManager().beginTransaction()
                .replace(summaryContainer.getId(), summaryFragment, "OrderCountSummary")
                .commit();
    }

    private void loadOrderDetail(String orderId) {
        // Observed with the view lifecycle owner, so updates stop once this view is destroyed.
        orderModel.queryUser(AppConstants.shopperId, orderId,
                "0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    // Any other code shows the server message as an alert but still runs the three
                    // renderers below with whatever the fields already held.
                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingObject(response.getData(), "orderSummary")) {
                            orderSummary = response.getData().getJSONObject("orderSummary");
                        }

                        if (!CheckoutUtils.isMissingArray(response.getData(), "orderDetail")) {
                            orderDetails = response.getData().getJSONArray("orderDetail");
                        }

                        if (!CheckoutUtils.isMissingObject(response.getData(), "orderPayment")) {
                            orderPayment = response.getData().getJSONObject("orderPayment");
                        }
                    } else {
                        AlertHelper.makeAlert(getContext(), response.getMessage()).show();
                    }

                    // Status runs after the fields are stored because the "s" case reads
                    // orderDetails as well as orderSummary.
                    showOrderStatus();
                    showOrderProducts();
                    showReviewSummary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scrolls the host activity to the top; a host of another type, or no host, is ignored.
        try {
            ((MainActivity) getActivity()).scrollToTop();
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.midtowncomics.R.layout.page_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderModel = ViewModelProviders.of(this)
                .get(BatchQueryViewModel.class);

        orderIdText = view.findViewById(com.midtowncomics.R.id.tvOrderID);
        orderDateText = view.findViewById(com.midtowncomics.R.id.tvOrderDate);
        trackingText = view.findViewById(com.midtowncomics.R.id.tvOrderTracking);
        statusText = view.findViewById(com.midtowncomics.R.id.tvOrderStatus);

        productsContainer = view.findViewById(com.midtowncomics.R.id.llOrderDetailListContainer);
        summaryContainer = view.findViewById(com.midtowncomics.R.id.llOrderCountContainer);

        // Loading starts only after every view is looked up, since the renderers write into them.
        loadOrderDetail(orderId);
    }
}
