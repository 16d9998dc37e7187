/*
 * Renders one product line of an order from a JSON object. newInstance stores the object as a
 * string under "objProduct", and onViewCreated parses it back. It then reads the product fields,
 * fills the text views, picks an image source and maps a status letter to a label. Three keys are
 * optional and have defaults. Any other missing key, or a value that fails to parse, ends the
 * filling at that point and leaves the remaining views as the layout defines them.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.account;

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

import com.midtowncomics.R;

import org.json.JSONObject;

import app.ui.ImageLoader;
import app.ui.PriceFormatter;

public class OrderProductCard extends Fragment {
    JSONObject productJson = null;
    /**
     * Set only through the constructor. newInstance passes the caller's fragment here.
     */
    Fragment parentFragment;

    /**
     * productJson must be non-null because toString is called on it. The JSON crosses the Bundle
     * as a string, since Bundle has no JSONObject type.
     */
    public static OrderProductCard newInstance(JSONObject productJson, Fragment parentFragment) {
        Bundle args = new Bundle();
        OrderProductCard fragment = new OrderProductCard(parentFragment);
        args.putString("objProduct", productJson.toString());
        fragment.setArguments(args);
        return fragment;
    }

    public OrderProductCard(Fragment parentView) {
        parentFragment = parentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_product_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // If parsing fails, the exception is printed and productJson stays null, so the block
            // below fills nothing.
            if (getArguments().getString("objProduct") != null) {
                productJson = new JSONObject(getArguments().getString("objProduct"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView productTitleView = view.findViewById(R.id.tvProductTitle);
        TextView sCGNameView = view.findViewById(R.id.tvSCGName);
        ImageView productImageView = view.findViewById(R.id.ivProduct);
        TextView eachPriceView = view.findViewById(R.id.tvProductEachPrice);
        TextView totalPriceView = view.findViewById(R.id.tvProductTotalPrice);
        TextView qtyView = view.findViewById(R.id.tvProductQty);
        TextView statusView = view.findViewById(R.id.tvProductStatus);
        TextView shippedTotalView = view.findViewById(R.id.tvShippedTotal);
        TextView backOrderedTotalView = view.findViewById(R.id.tvBackOrderedTotal);
        TextView notAvailableTotalView = view.findViewById(R.id.tvNotAvailableTotal);
        TextView returnTotalView = view.findViewById(R.id.tvReturnTotal);
        TextView conditionNameView = view.findViewById(R.id.tvProductConditionName);
        LinearLayout conditionNameContainerView = view.findViewById(R.id.llProductConditionContainer);

        try {
            if (productJson != null) {
                String sParentId = productJson.getString("pr_parentid").trim();
                String type = productJson.getString("pr_ttle").trim();
                String sCGName = productJson.getString("scg_name").trim();
                // Defaults for the optional keys. A gcItem of "0" sends image selection down the
                // regular product path, and an empty conditionName hides the condition row.
                String gcItem = "0";
                String designImg = "";
                String conditionName = "";
                String userComment = productJson.getString("transferemail").trim();

                // Each optional key gets its own try. An absent key only prints a trace and keeps
                // the default, instead of ending the whole fill.
                try {
                    gcItem = productJson.getString("gc_item").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    designImg = productJson.getString("gc_design_img").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    conditionName = productJson.getString("conditionname").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String productImage = productJson.getString("pr_bimg").trim();
                // Only the presence of the key matters here. When it is absent, getString throws
                // and the outer catch skips every view below.
                productJson.getString("mn_name").trim();
                // pr_price must be numeric text. For example, "3.99" becomes 3.99, while a
                // non-numeric value throws and nothing below is set.
                double price = Double.valueOf(productJson.getString("pr_price").trim()).doubleValue();
                String qty = productJson.getString("pr_qty").trim();
                String status = productJson.getString("sh_stat").trim();
                String shippedTotal = productJson.getString("od_shipqty").trim();
                String backOrderedTotal = productJson.getString("od_backord").trim();
                String notAvailableTotal = productJson.getString("od_notavail").trim();
                String returnTotal = productJson.getString("retqty").trim();

                conditionNameView.setText(conditionName);
                // The container is hidden when the condition name is blank, so the view holds no
                // empty row.
                if (conditionName.trim().isEmpty()) {
                    conditionNameContainerView.setVisibility(View.GONE);
                } else {
                    conditionNameContainerView.setVisibility(View.VISIBLE);
                }

                // A non-blank "transferemail" value is appended to the title after one space: a
                // title "A" and a value "B" display as "A B".
                if (!userComment.trim().isEmpty()) {
                    type += " " + userComment.trim();
                }

                productTitleView.setText(type);
                sCGNameView.setText(sCGName);
                eachPriceView.setText(PriceFormatter.formatPrice(price));
                // The line total is the unit price times the integer quantity. For example, 3.99 ×
                // "2" gives 7.98 before formatting. A quantity that does not parse as an int
                // throws here.
                totalPriceView.setText(PriceFormatter.formatPrice(price * Integer.valueOf(qty).intValue()));
                qtyView.setText(qty);
                shippedTotalView.setText(shippedTotal);
                backOrderedTotalView.setText(backOrderedTotal);
                notAvailableTotalView.setText(notAvailableTotal);
                returnTotalView.setText(returnTotal);

                ImageLoader imageLoader = new ImageLoader();
                // A gc_item of "1" takes the design-code image, or a placeholder when no code is
                // given. Otherwise a pr_bimg of "1" loads the image by parent id, which must parse
                // as a long. Any other value shows the placeholder.
                if (gcItem.trim().equals("1")) {
                    if (designImg.trim().length() > 0) {
                        imageLoader.loadImageFromCode(designImg.trim(), productImageView);
                    } else {
                        imageLoader.showPlaceholder(productImageView);
                    }
                } else {
                    if (productImage.trim().equals("1")) {
                        imageLoader.loadProductImage(Long.valueOf(sParentId), productImageView);
                    } else {
                        imageLoader.showPlaceholder(productImageView);
                    }
                }

                // The status letter is matched case-insensitively: s, p and x map to labels with a
                // leading space, and any other value clears the text.
                if (status.trim().toLowerCase().equals("s")) {
                    statusView.setText(" Shipped");
                } else if (status.trim().toLowerCase().equals("p")) {
                    statusView.setText(" Pending");
                } else if (status.trim().toLowerCase().equals("x")) {
                    statusView.setText(" Cancelled");
                } else {
                    statusView.setText("");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
