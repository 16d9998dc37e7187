/*
 * Displays one preview item as a row. bindItem copies the order date, order id, title, quantity,
 * release date and price from the item JSON into six TextViews. A click on the order id sends the
 * item back to the parent fragment. The item and parent arrive through the constructor, and
 * onViewCreated binds the views before filling them and attaching the listener.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.PriceFormatter;

import com.midtowncomics.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PreviewItemFragment extends Fragment {
    Fragment parentFragment;
    JSONObject item;
    TextView orderDateView;
    TextView orderIdView;
    TextView productTitleView;
    TextView productQtyView;
    TextView releaseDateView;
    TextView priceView;
    /**
     * Both arguments are only stored here; they are used after the view exists, and the parent is
     * called back only if it is a PreviewsFragment.
     */
    public PreviewItemFragment(JSONObject item , Fragment parent){
        this.parentFragment = parent;
        this.item = item;
    }
    /**
     * Both dates are read as dd/MM/yyyy and rewritten in the device locale's default date style.
     * The price string is parsed to a double, so "3.99" becomes 3.99, and then passed to
     * PriceFormatter. A missing key, a bad price or a bad order date throws before any view is
     * set. A bad release date throws after the date, id, title and quantity are shown, which
     * leaves the release date and price unset.
     */
    private void bindItem(JSONObject item){
        try{
            String orderDate = item.getString("od_stmp");
            String orderId = item.getString("od_id");
            String productTitle = item.getString("pr_ttle");
            String productQty = item.getString("pr_qty");
            String productReleaseDate = item.getString("pr_reldt");
            double productPrice = Double.valueOf(item.getString("pr_price"));

            DateFormat df = DateFormat.getDateInstance();
            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date orderDateObject = sourceFormat.parse(orderDate.trim());
            String orderDateValue = df.format(orderDateObject);
            // preview order ids are shown with a "P" prefix
            String orderIdValue = "P" + orderId;

            orderDateView.setText(orderDateValue);
            orderIdView.setText(orderIdValue);
            // The whole item is stored as the tag so the click listener can hand it back to the
            // parent.
            orderIdView.setTag(item);
            productTitleView.setText(productTitle);
            productQtyView.setText(productQty);
            Date productReleaseDateObject = sourceFormat.parse(productReleaseDate.trim());
            String productReleaseDateValue = df.format(productReleaseDateObject);
            releaseDateView.setText(productReleaseDateValue);
            String priceValue = PriceFormatter.formatPrice(productPrice);
            priceView.setText(priceValue);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void setupClickListener(){
        orderIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The listener rebuilds a JSONObject from the tag's string form and passes it
                    // with the sender "tvOrderID", which PreviewsFragment.openPreviewOrderDetail
                    // requires before it opens the detail page.
                    JSONObject tag = new JSONObject(v.getTag().toString());
                    if(parentFragment instanceof PreviewsFragment){
                        ((PreviewsFragment)parentFragment).openPreviewOrderDetail(tag , "tvOrderID");
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_my_previews_items_single, container , false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderDateView = (TextView) view.findViewById(R.id.tvOrderDate);
        orderIdView = (TextView) view.findViewById(R.id.tvOrderID);
        productTitleView = (TextView) view.findViewById(R.id.tvProductTitle);
        productQtyView = (TextView) view.findViewById(R.id.tvProductQty);
        releaseDateView = (TextView) view.findViewById(R.id.tvProductReleaseDate);
        priceView = (TextView) view.findViewById(R.id.tvProductPriceEach);
        // bindItem must follow the findViewById calls, and the listener relies on the tag that
        // bindItem sets.
        bindItem(item);
        setupClickListener();
    }
}
