/*
 * Shows one ordered product's details (title, series name, image, unit and line prices, quantity,
 * shipping status, shipped and pending counts). The product JSON is turned into a string inside
 * newInstance and parsed back in onViewCreated, which fills the views. onCreateView inflates the
 * layout first, so onViewCreated can look up the views by id. Any missing key or non-numeric value
 * stops filling at that point. The error is printed, not thrown.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

import app.ui.ImageLoader;
import app.ui.PriceFormatter;

public class OrderProductDetailFragment extends Fragment {
    /**
     * Kept from the constructor. This class only stores it.
     */
    Fragment parentFragment = null;
    /**
     * Filled from the "objProduct" argument in onViewCreated. It stays null if the argument is
     * absent or cannot be parsed, and then no view is populated.
     */
    JSONObject productJson = null;

    public OrderProductDetailFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Fragment arguments hold the product as its JSON text, because a Bundle cannot carry a
     * JSONObject directly.
     */
    public static OrderProductDetailFragment newInstance(JSONObject objProduct, Fragment parentFragment) {
        Bundle args = new Bundle();

        OrderProductDetailFragment fragment = new OrderProductDetailFragment(parentFragment);
        args.putString("objProduct", objProduct.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.page_order_detail_previews_unprocess_single_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The try also catches a missing arguments Bundle, so a fragment built without newInstance
        // just shows the empty layout.
        try {
            if (getArguments().getString("objProduct") != null) {
                productJson = new JSONObject(getArguments().getString("objProduct"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvProductTitle = view.findViewById(R.id.tvProductTitle);
        TextView tvSCGName = view.findViewById(R.id.tvSCGName);

        ImageView ivProduct = view.findViewById(R.id.ivProduct);
        TextView tvProductEachPrice = view.findViewById(R.id.tvProductEachPrice);
        TextView tvProductTotalPrice = view.findViewById(R.id.tvProductTotalPrice);
        TextView tvProductQty = view.findViewById(R.id.tvProductQty);
        TextView tvProductStatus = view.findViewById(R.id.tvProductStatus);
        TextView tvShippedTotal = view.findViewById(R.id.tvShippedTotal);
        TextView tvPendingTotal = view.findViewById(R.id.tvPendingTotal);

        try {
            if (productJson != null) {
                // getString throws on any missing key, which skips every setText below. Numeric
                // fields are parsed by valueOf, so text such as "" throws the same way.
                final String parentId = productJson.getString("pr_parentid").trim();
                final String productImageFlag = productJson.getString("pr_bimg").trim();
                final String productTitle = productJson.getString("pr_ttle").trim();
                final String SCGName = productJson.getString("scg_name").trim();
                final double productPrice = Double.valueOf(productJson.getString("pr_price").trim()).doubleValue();
                final String qty = productJson.getString("pr_qty").trim();
                final String status = productJson.getString("sh_stat").trim();
                final String od_shipqty = productJson.getString("od_shipqty").trim();

                String statusText = "";

                ImageLoader objImgLoader = new ImageLoader();

                // The image is handled before any text. A non-numeric "pr_parentid" with flag "1"
                // therefore throws before the title or prices are set.
                if (productImageFlag.trim().equals("1")) {
                    objImgLoader.loadProductImage(Long.valueOf(parentId), ivProduct);
                } else {
                    objImgLoader.showPlaceholder(ivProduct);
                }

                tvProductTitle.setText(productTitle);
                tvSCGName.setText(SCGName);
                tvProductEachPrice.setText(PriceFormatter.formatPrice(productPrice));
                // The line total is unit price times quantity. For example, "4.99" and "3" give
                // 14.97 before formatting.
                tvProductTotalPrice.setText(PriceFormatter.formatPrice(productPrice * Integer.valueOf(qty).intValue()));
                tvProductQty.setText(qty);

                // Codes are compared trimmed and lower-cased, so "S" and " s" both count as
                // shipped. Any code other than s, p or x leaves the status text empty. The texts
                // start with a space.
                if (status.trim().toLowerCase().equals("s")) {
                    statusText = " Shipped";
                } else {
                    if (status.trim().toLowerCase().equals("p")) {
                        statusText = " Pending";
                    } else {
                        if (status.trim().toLowerCase().equals("x")) {
                            statusText = " Cancelled";
                        }
                    }
                }

                tvProductStatus.setText(statusText);
                tvShippedTotal.setText(od_shipqty);
                // Pending is ordered minus shipped. For example, "pr_qty" 3 and "od_shipqty" 1
                // give "2". Nothing is clamped, so a shipped count above the quantity shows a
                // negative number.
                tvPendingTotal.setText(String.valueOf(Integer.valueOf(qty).intValue() - Integer.valueOf(od_shipqty).intValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
