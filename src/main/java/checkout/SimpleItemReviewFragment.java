/*
 * Fills the same review-card layout as ItemReviewFragment from a simpler item JSON. newInstance
 * stores the JSON under "objItem", and onViewCreated rebuilds it to set the title, publisher,
 * image, price, quantity and condition. The keys gc_item, gc_design_img and conditionname are
 * optional: each is read in its own try, so a missing one keeps its default instead of ending the
 * bind. Every other key read is required. Gift cards (gc_item "1") show their design image and
 * hide the byline row; other items show the parent product image when pr_bimg is "1".
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.ui.ImageLoader;
import app.ui.PriceFormatter;

public class SimpleItemReviewFragment extends Fragment {
    /**
     * Set only through the constructors; newInstance passes its second argument here.
     */
    Fragment callbackFragment;

    public SimpleItemReviewFragment() {
        this.callbackFragment = null;
    }

    public SimpleItemReviewFragment(Fragment activity) {
        this.callbackFragment = activity;
    }

    public static SimpleItemReviewFragment newInstance(JSONObject objItem, Fragment activity) {
        Bundle args = new Bundle();
        SimpleItemReviewFragment fragment = new SimpleItemReviewFragment(activity);
        args.putString("objItem", objItem.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_item_review_card, parent, false);


        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        JSONObject objItem = null;
        try {
            if (getArguments() != null) {
                // Any failure leaves objItem null, and then only the condition row is hidden.
                objItem = new JSONObject(getArguments().getString("objItem"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvProductTitle = (TextView) v.findViewById(R.id.tvProductTitle);
        TextView tvPublisher = (TextView) v.findViewById(R.id.tvPublisher);
        ImageView ivProduct = (ImageView) v.findViewById(R.id.ivProduct);
        TextView tvProductPrice = (TextView) v.findViewById(R.id.tvProductPrice);
        TextView tvProductLPrice = (TextView) v.findViewById(R.id.tvProductLPrice);
        TextView tvProductDisc = (TextView) v.findViewById(R.id.tvProductDisc);
        TextView tvProductQty = (TextView) v.findViewById(R.id.tvProductQty);
        LinearLayout llProductCondition = (LinearLayout) v.findViewById(R.id.llProductCondition);
        TextView tvProductCondition = (TextView) v.findViewById(R.id.tvProductCondition);
        LinearLayout llBy = (LinearLayout) v.findViewById(R.id.llBy);
        // The condition row stays hidden unless a non-empty conditionname is read and no earlier
        // step throws.
        llProductCondition.setVisibility(View.GONE);
        if (objItem != null) {
            try {
                String parentID = objItem.getString("pr_parentid").trim();
                String prTitle = objItem.getString("pr_ttle").trim();
                // Defaults for the optional keys: "0" treats the item as a non-gift card, and
                // empty strings mean no design image and no condition row.
                String gcItem = "0";
                String gcdesignImg = "";
                String conditionName = "";
                try {
                    gcItem = objItem.getString("gc_item").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    gcdesignImg = objItem.getString("gc_design_img").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The key here is "conditionname", without the underscore used in
                    // ItemReviewFragment.
                    conditionName = objItem.getString("conditionname").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String prBIMG = objItem.getString("pr_bimg").trim();
                String strPublisher = objItem.getString("mn_name").trim();
                double price = Double.valueOf(objItem.getString("pr_price").trim());
                double lprice = Double.valueOf(objItem.getString("pr_price").trim());
                String prQty = objItem.getString("pr_qty").trim();

                tvProductTitle.setText(prTitle);
                // The publisher text is set for every item; only the row holding the byline
                // changes with gc_item, further down.
                tvPublisher.setText(strPublisher);

                ImageLoader imageLoader = new ImageLoader();
                if (gcItem.trim().equals("1")) {
                    if (gcdesignImg.trim().length() > 0) {
                        imageLoader.loadImageFromCode(gcdesignImg.trim(), ivProduct);
                    } else {
                        imageLoader.showPlaceholder(ivProduct);
                    }
                } else {
                    if (prBIMG.trim().equals("1")) {
                        // Long.valueOf throws for a non-numeric pr_parentid, which ends the bind
                        // after the title and publisher are set.
                        imageLoader.loadProductImage(Long.valueOf(parentID), ivProduct);
                    } else {
                        imageLoader.showPlaceholder(ivProduct);
                    }
                }


                if (lprice == price) {
                    tvProductLPrice.setText(PriceFormatter.formatPrice(lprice));
                    tvProductPrice.setVisibility(View.GONE);
                    tvProductDisc.setVisibility(View.GONE);
                } else {
                    tvProductLPrice.setText(PriceFormatter.formatPrice(price));
                    tvProductPrice.setText(PriceFormatter.formatUsPrice(price));
                    PriceFormatter.strikeThrough(tvProductPrice);
                    tvProductDisc.setText(PriceFormatter.formatDiscountLabel(price, price));
                }
                // Quantity comes from pr_qty and is shown for every item, with no per-category
                // hiding.
                tvProductQty.setText(prQty);
                if (!conditionName.trim().isEmpty()) {
                    tvProductCondition.setText(conditionName);
                    llProductCondition.setVisibility(View.VISIBLE);
                }
                // Gift cards hide the byline row; every other item shows it with the publisher set
                // above.
                if (gcItem.trim().equals("1")) {
                    llBy.setVisibility(View.GONE);
                } else {
                    llBy.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
