/*
 * Shows one cart line as a review card. newInstance puts the item's JSON into the fragment
 * arguments, onCreateView inflates the card layout, and onViewCreated parses the JSON back to fill
 * the title, byline, image, prices, quantity and condition row. Gift-card items (gc_item "1") take
 * their own path: the byline becomes a delivery address or date, and both prices come from
 * gc_amount. Items whose cg_id is "271" hide the byline, the quantity row and, when the prices
 * differ, the struck price and discount label. Any parse or lookup failure is printed, and filling
 * stops at that point.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.ui.ImageLoader;
import app.ui.PriceFormatter;

public class ItemReviewFragment extends Fragment {
    /**
     * Set only by the one-argument constructor, which newInstance uses with its second argument.
     */
    Fragment callbackFragment = null;

    public ItemReviewFragment() {
    }

    public ItemReviewFragment(Fragment activity) {
        this.callbackFragment = activity;
    }

    /**
     * The item is kept as a JSON string under "objItem" and rebuilt in onViewCreated; objItem must
     * be non-null because toString is called on it.
     */
    public static ItemReviewFragment newInstance(JSONObject objItem, Fragment activity) {
        Bundle args = new Bundle();
        ItemReviewFragment fragment = new ItemReviewFragment(activity);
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
        // Stays null when there are no arguments or the stored string does not parse; all field
        // filling below is then skipped and only the condition row is hidden.
        JSONObject objItem = null;
        try {
            if (getArguments() != null) {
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
        LinearLayout llProductQtyContainer = (LinearLayout) v.findViewById(R.id.llProductQtyContainer);
        LinearLayout llBy = (LinearLayout) v.findViewById(R.id.llBy);
        TextView tvBy = (TextView) v.findViewById(R.id.tvBy);
        // The condition row starts hidden and is shown only at the very end, so an exception
        // anywhere in between leaves it hidden.
        llProductCondition.setVisibility(View.GONE);
        if (objItem != null) {
            try {
                // Reads whose results are discarded still throw JSONException for a missing key,
                // so these keys must be present for anything below to be filled.
                objItem.getString("pr_id").trim();
                String parentID = objItem.getString("pr_parentid").trim();
                objItem.getString("gc_design").trim();
                String cgID = objItem.getString("cg_id").trim();
                String gcDeliveryType = objItem.getString("gc_delivery_type").trim();
                String gcAmount = objItem.getString("gc_amount").trim();
                String gcItem = objItem.getString("gc_item").trim();
                String gcdesignImg = objItem.getString("gc_design_img").trim();
                String prTitle = objItem.getString("pr_ttle").trim();
                String conditionName = objItem.getString("condition_name").trim();
                String hideAdultImage = objItem.getString("hideadultimage").trim();
                String prBIMG = objItem.getString("pr_bimg").trim();
                String strPublisher = objItem.getString("mn_name").trim();
                objItem.getString("pr_advord").trim();
                objItem.getString("pr_reldt").trim();
                // Prices arrive as strings; a non-numeric value throws NumberFormatException and
                // ends the bind before the title is set.
                double price = Double.valueOf(objItem.getString("pr_price").trim());
                double lprice = Double.valueOf(objItem.getString("pr_lprice").trim());
                String scQty = objItem.getString("sc_qty").trim();
                String gcEmail = objItem.getString("gc_email").trim();
                String fullAddress = objItem.getString("full_address").trim();
                if (!conditionName.trim().isEmpty()) {
                    // The condition is appended with no separator, and "&nbsp;" becomes a space:
                    // "X" + "&nbsp;NM" gives "X NM".
                    prTitle = prTitle + conditionName.replace("&nbsp;", " ");
                }
                String deliveryType = "";

                if (gcItem.trim().equals("1")) { // GiftCard
                    // delivery_date is read only for gift cards, so only they need it, and it is
                    // parsed as day/month/year.
                    String deliveryDate = objItem.getString("delivery_date").trim();
                    if (gcDeliveryType.trim().toLowerCase().equals("online")) {
                        deliveryType = "Email Delivery - " + gcEmail;
                        // Default text for online delivery, replaced below only when the delivery
                        // date is after the current moment. Example: a date of today parses to
                        // midnight, which is before now, so this text stays.
                        fullAddress = "To Be Delivered – Within One Business Day";
                        Date toDay = new Date();
                        Date mDeliveryDate = new SimpleDateFormat("dd/MM/yyyy").parse(deliveryDate.trim());
                        if (mDeliveryDate.after(toDay)) {
                            // The later date is shown in the device locale's default date style.
                            fullAddress = "To be delivered - " + DateFormat.getDateInstance().format(new SimpleDateFormat("dd/MM/yyyy").parse(deliveryDate.trim()));
                        }
                    } else if (gcDeliveryType.trim().toLowerCase().equals("mail")) {
                        // For mail delivery, fullAddress keeps the full_address value read above
                        // and is shown after "Ship to : ".
                        deliveryType = "Mail Order Delivery";
                    } else {
                        // Any delivery type other than online or mail clears the address and
                        // leaves deliveryType empty, so no suffix is added and the byline row is
                        // hidden below.
                        fullAddress = "";
                    }
                    if (!deliveryType.trim().isEmpty()) {
                        // Example: title "Gift Card" with mail delivery becomes "Gift Card (Mail
                        // Order Delivery)".
                        prTitle = prTitle + " (" + deliveryType + ")";
                    }

                    if (!fullAddress.trim().isEmpty()) {
                        tvPublisher.setVisibility(View.VISIBLE);
                        llBy.setVisibility(View.VISIBLE);
                        tvBy.setVisibility(View.VISIBLE);
                        tvPublisher.setText(fullAddress.trim());
                        tvBy.setText("Ship to : ");
                    } else {
                        tvPublisher.setVisibility(View.GONE);
                        llBy.setVisibility(View.GONE);
                        tvBy.setVisibility(View.GONE);
                    }

                } else if (!cgID.equals("271")) {
                    // Non-gift items whose cg_id is not "271" show the publisher after "By"; the
                    // visibility of llBy itself is set further down.
                    tvPublisher.setText(strPublisher);
                    tvBy.setText("By");
                } else {
                    tvPublisher.setVisibility(View.GONE);
                    tvBy.setVisibility(View.GONE);
                }

                tvProductTitle.setText(prTitle);
                // Gift cards load their design image code. Other items load by the parent product
                // id when pr_bimg is "1", or the default image when hideadultimage is also "1".
                // Long.valueOf throws if pr_parentid is not numeric.
                ImageLoader imageLoader = new ImageLoader();
                if (gcItem.trim().equals("1")) {
                    if (gcdesignImg.trim().length() > 0) {
                        imageLoader.loadImageFromCode(gcdesignImg.trim(), ivProduct);
                    } else {
                        imageLoader.showPlaceholder(ivProduct);
                    }
                } else {
                    if (prBIMG.trim().equals("1")) {
                        if (hideAdultImage.trim().equals("1")) {
                            imageLoader.loadDefaultImage(ivProduct);
                        } else {
                            imageLoader.loadProductImage(Long.valueOf(parentID), ivProduct);
                        }
                    } else {
                        imageLoader.showPlaceholder(ivProduct);
                    }
                }

                if (gcItem.trim().equals("1")) {
                    // Gift cards overwrite both prices with the same gc_amount value, so they take
                    // the equal-price branch below.
                    lprice = Double.valueOf(gcAmount.trim());
                    price = Double.valueOf(gcAmount.trim());
                } else if (cgID.equals("271")) {
                    llBy.setVisibility(View.GONE);
                } else {
                    llBy.setVisibility(View.VISIBLE);
                }

                // Equal prices show a single price. Otherwise lprice is the shown price and price
                // is struck through beside it. Example: price 10.00 and lprice 8.00 show 8.00, a
                // struck 10.00 and the label formatDiscountLabel(10.00, 8.00).
                if (lprice == price) {
                    tvProductLPrice.setText(PriceFormatter.formatPrice(lprice));
                    tvProductPrice.setVisibility(View.GONE);
                    tvProductDisc.setVisibility(View.GONE);
                } else {
                    tvProductLPrice.setText(PriceFormatter.formatPrice(lprice));

                    tvProductPrice.setText(PriceFormatter.formatUsPrice(price));
                    PriceFormatter.strikeThrough(tvProductPrice);
                    if (cgID.equals("271")) {
                        tvProductDisc.setVisibility(View.GONE);
                        tvProductPrice.setVisibility(View.GONE);
                    } else {
                        tvProductDisc.setText(PriceFormatter.formatDiscountLabel(price, lprice));
                    }
                }
                // For cg_id "271" the whole quantity row is hidden; otherwise sc_qty is shown as
                // given.
                if (cgID.equals("271")) {
                    llProductQtyContainer.setVisibility(View.GONE);
                } else {
                    tvProductQty.setText(scQty);
                }
                // The condition row shows the raw name, without the "&nbsp;" replacement applied
                // to the title.
                if (!conditionName.trim().isEmpty()) {
                    tvProductCondition.setText(conditionName);
                    llProductCondition.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
