/*
 * Shows one upcoming pull-list row (title, quantity, type, list price) with delete, pause and
 * resume buttons. All buttons start hidden. onViewCreated parses the product JSON passed through
 * newInstance and makes a button visible only when the row's fetch type and subscription fields
 * allow it. Each visible button's tag holds the id it acts on. Clicks read that tag and send it to
 * the parent fragment's saveProfile through onProductAction, so the parent must be a
 * MyAccountSettingsFragment.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.account.MyAccountSettingsFragment;
import app.ui.PriceFormatter;

import org.json.JSONObject;

public class UpcomingPullListFragment extends Fragment {
    Fragment parentFragment = null;

    TextView tvUpcomingProductTitle = null;
    TextView tvUpcomingProductQty = null;
    TextView tvUpcomingProductType = null;
    TextView tvUpcomingProductPrice = null;

    JSONObject productJson = null;

    ImageButton imgBtnDelete;
    ImageButton imgBtnPause;
    ImageButton imgBtnPlay;

    /**
     * Forwards a button action to the parent. The cast throws if the parent is some other fragment
     * type. The click handlers catch and print that error, so the click then has no effect.
     */
    private void onProductAction(String exclude, String fetchType, String productId, String suspend) {
        MyAccountSettingsFragment parentActivity = (MyAccountSettingsFragment)parentFragment;
        parentActivity.saveProfile(exclude, fetchType, productId, suspend);
    }

    public UpcomingPullListFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * The product travels as JSON text in the arguments and is parsed again in onViewCreated.
     */
    public static UpcomingPullListFragment newInstance(JSONObject objProduct, Fragment parentFragment) {
        Bundle args = new Bundle();

        UpcomingPullListFragment fragment = new UpcomingPullListFragment(parentFragment);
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
        return inflater.inflate(R.layout.fragment_upcoming_pull_list_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvUpcomingProductTitle = view.findViewById(R.id.tvUpcomingProductTitle);
        tvUpcomingProductQty = view.findViewById(R.id.tvUpcomingProductQty);
        tvUpcomingProductType = view.findViewById(R.id.tvUpcomingProductType);
        tvUpcomingProductPrice = view.findViewById(R.id.tvUpcomingProductPrice);

        imgBtnDelete = view.findViewById(R.id.imgBtnDelete);
        imgBtnPause = view.findViewById(R.id.imgBtnPause);
        imgBtnPlay = view.findViewById(R.id.imgBtnPlay);

        // Everything is hidden first, so a button shows only when the checks below turn it on. A
        // failed parse therefore leaves all actions hidden.
        imgBtnDelete.setVisibility(View.GONE);
        imgBtnPause.setVisibility(View.GONE);
        imgBtnPlay.setVisibility(View.GONE);

        try {
            if (getArguments().getString("objProduct") != null) {
                productJson = new JSONObject(getArguments().getString("objProduct"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (productJson != null) {
                tvUpcomingProductTitle.setText(productJson.getString("pr_ttle").trim());
                tvUpcomingProductQty.setText(productJson.getString("sc_qty").trim());
                tvUpcomingProductType.setText(productJson.getString("type").trim());
                tvUpcomingProductPrice.setText(PriceFormatter.formatPrice(Double.valueOf(productJson.getString("pr_lprice").trim()).doubleValue()));

                // The values are trimmed and lower-cased, so "TCart" or "Pending " still match.
                String fetchType = productJson.getString("fetchtype").trim().toLowerCase();
                String stat = productJson.getString("stat").trim().toLowerCase();

                // Delete is offered for "tcart" rows. The button's tag carries "pr_id", which the
                // delete click sends as the exclude argument.
                if(productJson.getString("fetchtype").trim().toLowerCase().equals("tcart")) {
                    imgBtnDelete.setTag(productJson.getString("pr_id").trim());
                    imgBtnDelete.setVisibility(View.VISIBLE);
                }

                // The conditions use short-circuit &&, so the ex_in counters are parsed only for
                // pending subdetail rows with a positive "su_id". Example: "su_id" "12" with
                // "ex_in_tcart" "1" passes, even when the other two counters are "0".
                if (fetchType.equals("subdetail")
                        && stat.equals("pending")
                        && Integer.valueOf(productJson.getString("su_id").trim()).intValue() > 0
                        && (Integer.valueOf(productJson.getString("ex_in_regular_orders").trim()).intValue() > 0
                        || Integer.valueOf(productJson.getString("ex_in_previews_orders").trim()).intValue() > 0
                        || Integer.valueOf(productJson.getString("ex_in_tcart").trim()).intValue() > 0)) {

                        // "susp" "0" means the subscription is active, so pause is offered. Any
                        // other value offers resume. Both buttons are tagged with the subscription
                        // id.
                        if (productJson.getString("susp").trim().equals("0")) {
                            imgBtnPause.setTag(productJson.getString("su_id").trim());
                            imgBtnPause.setVisibility(View.VISIBLE);
                        } else {
                            imgBtnPlay.setTag(productJson.getString("su_id").trim());
                            imgBtnPlay.setVisibility(View.VISIBLE);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listeners are attached even while a button is hidden. Only a visible button has a
        // tag, because the tag is set with its visibility. Pause sends suspend "1": with tag "12"
        // this becomes saveProfile("0","subdetail","12","1").
        imgBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productObjId = v.getTag().toString();
                    onProductAction("0", "subdetail", productObjId, "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resume sends suspend "0" for the tagged subscription id, with exclude "0".
        imgBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productObjId = v.getTag().toString();
                    onProductAction("0", "subdetail", productObjId, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Delete passes the product id as exclude with fetch type "tcart", and uses "0" for the
        // product and suspend arguments.
        imgBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productObjId = v.getTag().toString();
                    onProductAction(productObjId, "tcart", "0", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
