/*
 * Fills the order summary screen from one order JSON object. It formats the money fields, shows
 * the shipping and billing addresses, and picks a payment icon and label from the payment type
 * codes. The constructor only stores its arguments, and all the work happens in onViewCreated once
 * the layout is inflated. Every value is read from the order before any view is written. A missing
 * key or an unparseable number therefore leaves the views at their layout defaults, and the
 * exception is only printed.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.PriceFormatter;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSummaryFragment extends Fragment {
    /**
     * The order fields are read by key in onViewCreated, and a null order skips the whole fill and
     * leaves the layout as inflated.
     */
    JSONObject orderJson;
    JSONArray itemsJson;
    Fragment parentFragment;

    /**
     * Only stores the order, the items and the parent; nothing is parsed until the view exists.
     */
    public OrderSummaryFragment(JSONObject order, JSONArray items, Fragment parentFragment){
        super();
        this.parentFragment = parentFragment;
        this.orderJson = order;
        this.itemsJson = items;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.page_order_detail_previews_unprocessed_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the inflated layout lacks one of these ids, the lookup yields null, and the first
        // setText on it throws into the catch at the end.
        TextView subTotalText = (TextView)view.findViewById(R.id.tvSubTotal);
        TextView shippingCostText = (TextView)view.findViewById(R.id.tvShippingCost);
        TextView shippingMethodText = (TextView)view.findViewById(R.id.tvShippingMethod);
        TextView taxText = (TextView)view.findViewById(R.id.tvTax);
        TextView orderTotalText = (TextView)view.findViewById(R.id.tvOrderTotal);
        LinearLayout llRegTotalChargePP = (LinearLayout)view.findViewById(R.id.llRegTotalChargePP);
        TextView tvRegTotalChargePP = (TextView)view.findViewById(R.id.tvRegTotalChargePP);
        LinearLayout llRegTotalChargeCC = (LinearLayout)view.findViewById(R.id.llRegTotalChargeCC);
        TextView tvRegTotalChargeCC = (TextView)view.findViewById(R.id.tvRegTotalChargeCC);

        TextView shippingAddressFullText = (TextView)view.findViewById(R.id.tvShippingAddressFull);
        TextView billingAddressFullText = (TextView)view.findViewById(R.id.tvBillingAddressFull);

        LinearLayout BillingAddressFullLayout = (LinearLayout)view.findViewById(R.id.llBillingAddressFull);
        LinearLayout ShippingAddressFullLayout = (LinearLayout)view.findViewById(R.id.llShippingAddressFull);

        ImageView cardImage = (ImageView)view.findViewById(R.id.ivCardImage);
        TextView cardTypeText = (TextView)view.findViewById(R.id.tvCardtype);
        TextView cardDescText = (TextView)view.findViewById(R.id.tvCardDesc);

        try{
            if(orderJson != null){
                // Each amount arrives as a string and is trimmed, then parsed as a double.
                // getString throws for a missing key and Double.valueOf throws for non-numeric
                // text, and either one jumps to the catch before any view is set.
                double subtotalValue = Double.valueOf(orderJson.getString("od_prtot").trim());
                String shipping_method = orderJson.getString("od_shmt").trim();
                double shippingCostValue = Double.valueOf(orderJson.getString("od_shtot").trim());
                double shippingTaxValue = Double.valueOf(orderJson.getString("od_shtxt").trim());
                double taxValue = Double.valueOf(orderJson.getString("od_txtot").trim());
                String shipping_address1 = orderJson.getString("shippingadr").trim();
                String billing_address1 = orderJson.getString("billingadr").trim();

                String paymentType = orderJson.getString("payment_type").trim();
                String paymentTypeShort = orderJson.getString("pa_type").trim();
                String paymentDesc = orderJson.getString("pa_num").trim();

                subTotalText.setText(PriceFormatter.formatPrice(subtotalValue));
                shippingMethodText.setText(shipping_method);
                shippingCostText.setText(PriceFormatter.formatPrice(shippingCostValue));
                // The tax shown merges shipping tax with item tax: a shipping tax of 0.25 and a
                // tax of 0.80 display as the formatted 1.05.
                taxText.setText(PriceFormatter.formatPrice((shippingTaxValue + taxValue)));
                // The total is recomputed from the four parts rather than read from the order:
                // 10.00 + 3.99 + 0.25 + 0.80 gives 15.04.
                orderTotalText.setText(PriceFormatter.formatPrice(subtotalValue + shippingCostValue + shippingTaxValue + taxValue));

                // A blank address hides its whole block instead of showing an empty label.
                if(!shipping_address1.trim().isEmpty()){
                    ShippingAddressFullLayout.setVisibility(View.VISIBLE);
                    // Line breaks arrive as escaped "&lt;BR&gt;" or "&lt;br&gt;" and become
                    // newlines. Any other casing, such as "&lt;Br&gt;", stays as literal text.
                    shipping_address1 = shipping_address1.replace("&lt;BR&gt;", "\n");
                    shipping_address1 = shipping_address1.replace("&lt;br&gt;", "\n");
                    shippingAddressFullText.setText(shipping_address1);
                } else{
                    ShippingAddressFullLayout.setVisibility(View.GONE);
                }
                // Billing follows the same rules as shipping, including the line-break conversion.
                if(!billing_address1.trim().isEmpty()){
                    BillingAddressFullLayout.setVisibility(View.VISIBLE);
                    billing_address1 = billing_address1.replace("&lt;BR&gt;", "\n");
                    billing_address1 = billing_address1.replace("&lt;br&gt;", "\n");
                    billingAddressFullText.setText(billing_address1);
                } else{
                    BillingAddressFullLayout.setVisibility(View.GONE);
                }

                // Payment types are compared trimmed and lowercased, so " CC " and "cc+gc" both
                // pick this branch. A type that matches no branch leaves the icon and the type
                // label as the layout left them.
                if(paymentType.trim().toLowerCase().equals("cc") || paymentType.trim().toLowerCase().equals("cc+gc")){
                    // With an empty short code the icon and the label stay untouched. Known codes
                    // set a matching icon and name. An unknown code keeps the icon unchanged but
                    // still shows the label, empty, because cardType stays "".
                    if(!paymentTypeShort.trim().isEmpty()){
                        String cardType = "";

                        if(paymentTypeShort.trim().toLowerCase().equals("di")){
                            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_discover_48));
                            cardType = "Discover";
                        } else if(paymentTypeShort.trim().toLowerCase().equals("mc")){
                            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_mastercard_48));
                            cardType = "Master Card";
                        } else if(paymentTypeShort.trim().toLowerCase().equals("ax")){
                            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_american_express_48));
                            cardType = "American Express";
                        } else if(paymentTypeShort.trim().toLowerCase().equals("vi")){
                            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_visa_48));
                            cardType = "Visa";
                        } else if(paymentTypeShort.trim().toLowerCase().equals("pp")){
                            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
                            cardType = "Paypal";
                        }

                        cardTypeText.setText(cardType);
                        cardTypeText.setVisibility(View.VISIBLE);
                    }
                } else if(paymentType.trim().toLowerCase().equals("pp") || paymentType.trim().toLowerCase().equals("pp+gc")){
                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
                    cardTypeText.setText("Paypal");
                    cardTypeText.setVisibility(View.VISIBLE);
                } else if(paymentType.trim().toLowerCase().equals("gc")){
                    cardImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
                    cardImage.setVisibility(View.GONE);
                    cardTypeText.setText("GC");
                    cardTypeText.setVisibility(View.VISIBLE);
                    paymentDesc = "";
                }

                // The description from pa_num shows only when it is non-blank, and this check runs
                // for every payment type, including types matched by no branch.
                if(!paymentDesc.trim().isEmpty()){
                    cardDescText.setText(paymentDesc);
                    cardDescText.setVisibility(View.VISIBLE);
                } else{
                    cardDescText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            // Failures are only printed: views written before the failure keep their new values
            // and the rest keep their layout defaults.
            e.printStackTrace();
        }
    }
}
