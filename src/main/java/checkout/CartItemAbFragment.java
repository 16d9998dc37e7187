/*
 * Shows a compact cart row for one product. newInstance serializes the product JSON and a
 * subscriber flag into the fragment arguments, onViewCreated parses them back, and showDetails
 * fills the title, list price and image. The checkout fragment passed to newInstance is kept in a
 * static field that onDestroy clears. Parsing and display errors are caught and logged, so a bad
 * product leaves the layout's default contents in place.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.checkout.CheckoutFragment;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;

public class CartItemAbFragment extends Fragment {


    JSONObject product=null;
    String gradeCode="0";
    String validSubscriber="0";
    /**
     * Static, so every instance shares it: the latest newInstance call sets it and any instance's
     * onDestroy clears it.
     */
    public static CheckoutFragment listener;

    public CartItemAbFragment() {
        // Required empty public constructor
    }

    /**
     * The product goes into the arguments as a JSON string so the fragment can rebuild it from its
     * Bundle; product must be non-null for toString.
     */
    public static CartItemAbFragment newInstance( JSONObject product,CheckoutFragment listener, String validSubscriber) {

        Bundle args = new Bundle();

        CartItemAbFragment fragment = new CartItemAbFragment();

        args.putString("objProduct",product.toString());
        args.putString("isValidSubscriber",validSubscriber);
        CartItemAbFragment.listener = listener;

        fragment.setArguments(args);

        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        CartItemAbFragment.listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart_item_ab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each argument is read in its own try block, so malformed product JSON still lets the
        // subscriber flag load.
        try {
            if (this.getArguments().getString("objProduct")!=null){
                this.product= new JSONObject(this.getArguments().getString("objProduct"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (this.getArguments().getString("isValidSubscriber")!=null){
                this.validSubscriber= this.getArguments().getString("isValidSubscriber");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        showDetails();
    }


    private void showDetails()
    {
        try{
            // getView is already set when onViewCreated runs, and onViewCreated is the only
            // caller.
            View v= this.getView();
            ImageView productImageView = (ImageView)v.findViewById(R.id.ivProductImage);
            TextView titleText = (TextView)v.findViewById(R.id.tvProductTitle);
            TextView listPriceText = (TextView)v.findViewById(R.id.tvListPrice);

            if(this.product!=null) {

                // Every key read here must exist; a missing one throws JSONException before the
                // title is set, and the catch below leaves the row unchanged.
                String productID = this.product.getString("pr_id").trim(), productParentId = this.product.getString("pr_parentid").trim();

                String checkTitle = this.product.getString("pr_ttle").trim();
                String hideadultimage = this.product.getString("hideadultimage").trim();
                String bigimage = this.product.getString("pr_bimg").trim();
                double lprice = Double.valueOf(this.product.getString("pr_lprice").trim());

                titleText.setText(checkTitle);

                listPriceText.setText(PriceFormatter.formatPrice(Double.valueOf(lprice)));

                ImageLoader imageLoader = new ImageLoader();

                // When pr_bimg is "1" and hideadultimage is "1", the default image is shown. When
                // pr_bimg is "1" otherwise, the image for the parent ID is loaded, and any other
                // pr_bimg shows the placeholder. A non-numeric parent ID throws after the title
                // and price are already shown.
                if (bigimage.trim().equals("1")) {
                    if (hideadultimage.trim().equals("1")) {
                        imageLoader.loadDefaultImage(productImageView);
                    } else {
                        imageLoader.loadProductImage(Long.valueOf(productParentId),productImageView);
                    }
                } else {
                    imageLoader.showPlaceholder(productImageView);
                }
            }

        }catch (Exception ex)
        {
            System.out.println("Example Shop:CartItemJSONAB --> setDetails --> Exception:" + ex.getMessage());
        }

    }
}
