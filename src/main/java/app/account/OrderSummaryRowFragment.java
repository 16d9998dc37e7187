/*
 * Shows one order as a row with its date, id, amount and an optional tracking number, and forwards
 * a tap on the order id to the parent that created it. newInstance carries the order as a JSON
 * string in the arguments. onViewCreated parses it once, removes it from the bundle, and fills the
 * fields. The amount key depends on source: "MyOrders" reads total and any other value reads
 * order_total. A tap reaches the parent only when that parent is a MyOrdersFragment or a
 * MyAccountSettingsFragment; for any other parent it does nothing.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

import app.ui.PriceFormatter;

public class OrderSummaryRowFragment extends Fragment {
    JSONObject orderRecord = null;
    Fragment parentFragment;
    TextView dateText;
    TextView amountText;
    TextView orderIdText;
    TextView trackingText;
    boolean showTracking;
    String source;

    /**
     * showTracking and source are held for onViewCreated, which uses them to choose the tracking
     * field's visibility and the amount key.
     */
    public OrderSummaryRowFragment(Fragment parentFragment, boolean showTracking, String source) {
        this.parentFragment = parentFragment;
        this.showTracking = showTracking;
        this.source = source;
    }

    private void openOrder(String orderId) {

        if(parentFragment instanceof MyOrdersFragment) {
            MyOrdersFragment fragment = (MyOrdersFragment) parentFragment;
            fragment.openOrderDetail(orderId);

        } else if(parentFragment instanceof MyAccountSettingsFragment) {
            MyAccountSettingsFragment fragment = (MyAccountSettingsFragment) parentFragment;
            fragment.openOrderDetail(orderId);
        }
    }

    public static OrderSummaryRowFragment newInstance(JSONObject tabOrderSummary, Fragment parentFragment,boolean showTracking,String source) {

        Bundle args = new Bundle();
        OrderSummaryRowFragment fragment = new OrderSummaryRowFragment(parentFragment, showTracking,source);
        // Passed as text because a Bundle cannot hold a JSONObject; onViewCreated rebuilds it.
        args.putString("objOrder", tabOrderSummary.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_order_summary_row, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



            dateText = (TextView)view.findViewById(R.id.tvOrderDate);
        orderIdText = (TextView)view.findViewById(R.id.tvOrderID);
        amountText = (TextView)view.findViewById(R.id.tvOrderAmount);
        trackingText = (TextView)view.findViewById(R.id.tvOrderTracking);
        orderIdText.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                // The tag is the od_id string, set once the record is shown.
                String orderId = v.getTag().toString();
                openOrder(orderId);
            }
        });

        try {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getString("objOrder") != null) {
                    orderRecord = new JSONObject(args.getString("objOrder"));
                    // Removing the key means a later onViewCreated on this instance keeps the
                    // record already parsed.
                    args.remove("objOrder");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

            try {

                if (orderRecord != null) {
                    dateText.setText(orderRecord.getString("od_stmp"));
                    orderIdText.setText(orderRecord.getString("od_id"));
                    orderIdText.setTag(orderRecord.getString("od_id"));
                    // source is trimmed before the comparison, so " MyOrders " also reads total.
                    // For example, total "12.5" becomes the double 12.5 before it is handed to
                    // PriceFormatter.formatPrice.
                    if(source.trim().equals("MyOrders")) {
                        amountText.setText(PriceFormatter.formatPrice(Double.valueOf(orderRecord.getString("total"))));
                    }
                    else {
                        amountText.setText(PriceFormatter.formatPrice(Double.valueOf(orderRecord.getString("order_total"))));
                    }
                    // With tracking on, a blank od_track shows "-". A missing od_track key is
                    // handled by the inner catch and also shows "-".
                    if (showTracking) {
                        trackingText.setVisibility(View.VISIBLE);
                        try {
                            if (orderRecord.getString("od_track").trim().isEmpty()) {
                                trackingText.setText("-");
                            } else {
                                trackingText.setText(orderRecord.getString("od_track"));
                            }
                        } catch (Exception ex) {
                            trackingText.setText("-");
                        }
                    } else {
                        // With tracking off, the field is removed from the layout.
                        trackingText.setVisibility(View.GONE);
                        }
                }


            } catch (Exception ex) {
                // A missing key or a non-numeric amount stops the filling here. Fields already set
                // keep their values.
                ex.printStackTrace();
            }

    }
}
