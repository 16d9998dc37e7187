/*
 * Shows the order summary on the review screen: subtotal, shipping, tax, total, how the charge
 * splits across gift card, PayPal and card, any credit, both addresses and the payment method. The
 * order, cart and shipment JSON objects come in through the constructor and are read once in
 * onViewCreated. Values are parsed into local variables that start at zero or empty inside two try
 * blocks. Each row is then filled or hidden depending on whether its amount is positive or its
 * text is non-empty.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.PriceFormatter;

public class ReviewDetails extends Fragment {

    Fragment parentFragment;
    JSONObject orderDetails;
    JSONArray cartItems;
    JSONObject shipmentDetails;

    /**
     * Either JSON object may be null; onViewCreated then keeps the zero and empty defaults for the
     * fields that object would supply.
     */
    public ReviewDetails(JSONObject orderDetails, JSONArray cartItems, JSONObject shipmentDetails, Fragment parentFragment) {
        this.parentFragment = parentFragment;
        this.orderDetails = orderDetails;
        this.cartItems = cartItems;
        this.shipmentDetails = shipmentDetails;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.fragment_review_details,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvSubTotal = (TextView) view.findViewById(R.id.tvRegSubTotal);
        TextView tvShipping = (TextView) view.findViewById(R.id.tvRegShipping);
        TextView tvShippingMethod = (TextView) view.findViewById(R.id.tvRegShippingMethod);
        TextView tvTax = (TextView) view.findViewById(R.id.tvRegTax);
        TextView tvCredit = (TextView) view.findViewById(R.id.tvRegCredit);
        LinearLayout llCredit = (LinearLayout) view.findViewById(R.id.llRegCredit);
        TextView tvOrderTotal = (TextView) view.findViewById(R.id.tvRegOrderTotal);
        LinearLayout llChargeGC = (LinearLayout) view.findViewById(R.id.llRegTotalChargeGC);
        TextView tvChargeGC = (TextView) view.findViewById(R.id.tvRegTotalChargeGC);
        LinearLayout llChargePP = (LinearLayout) view.findViewById(R.id.llRegTotalChargePP);
        TextView tvChargePP = (TextView) view.findViewById(R.id.tvRegTotalChargePP);
        LinearLayout llChargeCC = (LinearLayout) view.findViewById(R.id.llRegTotalChargeCC);
        TextView tvChargeCC = (TextView) view.findViewById(R.id.tvRegTotalChargeCC);
        LinearLayout llReturnCredit = (LinearLayout) view.findViewById(R.id.llRegReturnCredit);
        TextView tvReturnCredit = (TextView) view.findViewById(R.id.tvRegReturnCredit);

        TextView tvShippingAddress = (TextView) view.findViewById(R.id.tvShippingAddressFull);
        TextView tvBillingAddress = (TextView) view.findViewById(R.id.tvBillingAddressFull);

        LinearLayout llShipping = (LinearLayout) view.findViewById(R.id.llBillingAddressFull);
        LinearLayout llBilling = (LinearLayout) view.findViewById(R.id.llShippingAddressFull);

        ImageView ivPayImage = (ImageView) view.findViewById(R.id.ivCardImage);
        TextView tvPayType = (TextView) view.findViewById(R.id.tvCardtype);
        TextView tvPayNum = (TextView) view.findViewById(R.id.tvCardDesc);

        // These defaults stay in place for any field not reached when parsing fails partway.
        double shpTotal = 0.00;
        double shpTax = 0.00;
        double orderShpTotal = 0.00;
        double orderShpTax = 0.00;
        double thisCredit = 0.00;
        double shpCredit = 0.00;

        String shipMethod = "";
        String orderAcc = "";
        String orderType = "";
        String shipAddress = "";
        String billAddress = "";
        String cardType = "";
        String cardNum = "";

        double odTotal = 0.00;
        double orShpTotal = 0.00;
        double orTaxTotal = 0.00;
        double orShpTax = 0.00;
        double orCredit = 0.00;
        double gcApplied = 0.00;
        double ppAmount = 0.00;
        double ppApplied = 0.00;
        double ccApplied = 0.00;
        double orderTotal = 0.00;

        try{

            // Shipment values are read as trimmed strings and then parsed; a missing key or a bad
            // number stops the block, leaving that field and the ones after it at zero.
            if(shipmentDetails == null) {
                shpTotal = 0.00;
                shpTax = 0.00;
                orderShpTotal = 0.00;
                orderShpTax = 0.00;
                thisCredit = 0.00;
                shpCredit = 0.00;
            } else {

                shpTotal = Double.valueOf(shipmentDetails.getString("totshippedamt").trim());
                shpTax = Double.valueOf(shipmentDetails.getString("totshippedtax").trim());
                orderShpTotal = Double.valueOf(shipmentDetails.getString("totshipping").trim());
                thisCredit = Double.valueOf(shipmentDetails.getString("credit").trim());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{

            if(orderDetails == null) {
                shipMethod = "";
                orderAcc = "";
                orderType = "";
                shipAddress = "";
                billAddress = "";
                cardType = "";
                cardNum = "";

                odTotal = 0.00;
                orShpTotal = 0.00;
                orTaxTotal = 0.00;
                orCredit = 0.00;
                orderShpTax = 0.00;
                gcApplied = 0.00;
                ppApplied = 0.00;
                ccApplied = 0.00;
                orderTotal = 0.00;

            } else {

                // Parsing stops at the first missing or bad value and the rest keep their
                // defaults; for example, a missing pa_type leaves cardType, cardNum, orderAcc,
                // shpCredit, ccApplied, gcApplied and ppApplied at their defaults.
                shipMethod = orderDetails.getString("od_shmt").trim();
                shipAddress = orderDetails.getString("shippingadr").trim();
                billAddress = orderDetails.getString("billingadr").trim();

                odTotal = Double.valueOf(orderDetails.getString("od_prtot").trim());
                orShpTotal = Double.valueOf(orderDetails.getString("od_shtot").trim());
                orTaxTotal = Double.valueOf(orderDetails.getString("od_txtot").trim());
                orderShpTax = Double.valueOf(orderDetails.getString("od_shtxt").trim());
                orCredit = Double.valueOf(orderDetails.getString("cr_amount").trim());
                // The total is products plus shipping, shipping tax and item tax, for example 20 +
                // 5 + 0.50 + 1.50 = 27.00; credit is not subtracted here.
                orderTotal = odTotal + orShpTotal + orderShpTax + orTaxTotal;

                ppAmount = Double.valueOf(orderDetails.getString("paypal_amount").trim());
                cardType = orderDetails.getString("pa_type").trim();
                cardNum = orderDetails.getString("pa_num").trim();
                orderAcc = orderDetails.getString("pa_mthd").trim();

                // A negative cr_amount is shown as a positive credit, so -3 gives 3.00 in the
                // credit row; a positive amount goes to the return-credit row instead.
                if(orCredit < 0) {
                    shpCredit = 0 - orCredit;
                }

                orderType = orderDetails.getString("od_type").trim();
                // Order type "a", in any case, charges the card the full order total less credit,
                // for example 27.00 - 2.00 = 25.00; other types charge the shipment amounts from
                // shipmentDetails less that shipment's credit.
                if(orderType.toLowerCase().equals("a")) {
                    ccApplied = (odTotal + orShpTotal + orTaxTotal + orderShpTax) - orCredit;
                } else {
                    ccApplied = shpTotal + shpTax + orderShpTotal - thisCredit;
                }

                gcApplied = Double.valueOf(orderDetails.getString("gc_charged_admount").trim());

                // When is_preview_created is "1", PayPal covers the full total less credit;
                // otherwise the stored paypal_amount is used.
                String isPreview = orderDetails.getString("is_preview_created").trim();
                if(isPreview.equals("1")) {
                    ppApplied = (odTotal + orShpTotal + orTaxTotal + orderShpTax) - orCredit;
                } else {
                    ppApplied = Double.valueOf(orderDetails.getString("paypal_amount").trim());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Credit
        if(shpCredit > 0) {
            llCredit.setVisibility(View.VISIBLE);
            tvCredit.setText(PriceFormatter.formatPrice(shpCredit));
        } else  {
            llCredit.setVisibility(View.GONE);
        }

        tvSubTotal.setText(PriceFormatter.formatPrice(odTotal));
        tvShipping.setText(PriceFormatter.formatPrice(orShpTotal));
        tvShippingMethod.setText(shipMethod);

        // Shipping tax is added to the displayed tax only after orderTotal was computed, so the
        // total counts it once; for example, 1.50 + 0.50 shows 2.00.
        orTaxTotal += orderShpTax;
        tvTax.setText(PriceFormatter.formatPrice(orTaxTotal));
        tvOrderTotal.setText(PriceFormatter.formatPrice(orderTotal));

        //CC + GC Applied
        if(gcApplied > 0) {
            llChargeGC.setVisibility(View.VISIBLE);
            tvChargeGC.setText(PriceFormatter.formatPrice(gcApplied));
        } else {
            llChargeGC.setVisibility(View.GONE);
        }

        // The PayPal row needs both a positive applied amount and a positive paypal_amount, so a
        // preview order with paypal_amount 0 keeps the row hidden.
        if(ppApplied > 0 && ppAmount > 0) {
            llChargePP.setVisibility(View.VISIBLE);
            tvChargePP.setText(PriceFormatter.formatPrice(ppApplied));
        } else {
            llChargePP.setVisibility(View.GONE);
        }

        if(ccApplied > 0) {
            llChargeCC.setVisibility(View.VISIBLE);
            tvChargeCC.setText(PriceFormatter.formatPrice(ccApplied));
        } else {
            llChargeCC.setVisibility(View.GONE);
        }

        if(orCredit > 0) {
            llReturnCredit.setVisibility(View.VISIBLE);
            tvReturnCredit.setText(PriceFormatter.formatPrice(orCredit));
        } else {
            llReturnCredit.setVisibility(View.GONE);
        }

        //Addresses
        if(!shipAddress.trim().isEmpty()) {
            llBilling.setVisibility(View.VISIBLE);
            tvShippingAddress.setText(shipAddress.replace("&lt;BR&gt;","\n")
                    .replace("&lt;br&gt;","\n"));
        } else {
            llBilling.setVisibility(View.GONE);
        }

        if(!billAddress.trim().isEmpty()) {
            llShipping.setVisibility(View.VISIBLE);
            tvBillingAddress.setText(billAddress.replace("&lt;BR&gt;","\n")
                    .replace("&lt;br&gt;","\n"));
        } else {
            llShipping.setVisibility(View.GONE);
        }

        //Payment
        if(orderAcc.trim().toLowerCase().equals("cc") ||
                orderAcc.trim().toLowerCase().equals("cc+gc")) {

            // A card type code outside the five listed leaves the image unchanged and shows an
            // empty name label.
            if(!cardType.trim().isEmpty()) {

                String cardName = "";

                if(cardType.trim().toLowerCase().equals("di")) {
                    ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_discover_48));
                    cardName = "Discover";
                } else if(cardType.trim().toLowerCase().equals("mc")) {
                    ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_mastercard_48));
                    cardName = "Master Card";
                } else if(cardType.trim().toLowerCase().equals("ax")) {
                    ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_american_express_48));
                    cardName = "American Express";
                } else if(cardType.trim().toLowerCase().equals("vi")) {
                    ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_visa_48));
                    cardName = "Visa";
                } else if(cardType.trim().toLowerCase().equals("pp")) {
                    ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
                    cardName = "Paypal";
                }

                tvPayType.setText(cardName);
                tvPayType.setVisibility(View.VISIBLE);

            }

        } else if(orderAcc.trim().toLowerCase().equals("pp") ||
                orderAcc.trim().toLowerCase().equals("pp+gc")) {

            ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
            tvPayType.setText("Paypal");
            tvPayType.setVisibility(View.VISIBLE);

        } else if(orderAcc.trim().toLowerCase().equals("gc")) {

            ivPayImage.setImageDrawable(getResources().getDrawable(R.drawable.icons8_paypal_48));
            ivPayImage.setVisibility(View.GONE);
            tvPayType.setText("GC");
            tvPayType.setVisibility(View.VISIBLE);
            cardNum = "";

        }

        // The number row shows pa_num as given and is hidden when it is empty, which includes the
        // gift-card case.
        if(!cardNum.trim().isEmpty()) {
            tvPayNum.setText(cardNum);
            tvPayNum.setVisibility(View.VISIBLE);
        } else {
            tvPayNum.setVisibility(View.GONE);
        }

    }
}
