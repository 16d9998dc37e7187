/*
 * Shows one cart row from a product JSON string passed in the fragment arguments: onViewCreated
 * parses it, bindData fills the title, image, price and quantity, and setupListeners wires the
 * row's two click handlers. The remove handler sends quantity "0" through
 * EventViewModel.updateCart, drops this row from its parent's fragment manager, asks the hosting
 * dialog to refresh, and then records the new cart state in CacheManager and notifies its
 * listeners. The title handler opens the product detail page and dismisses the dialog. Remove
 * depends on productId, which only bindData sets.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.CartDialog;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.home.ProductDetailFragment;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.util.ProgressHelper;
import app.viewmodel.EventViewModel;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of the cart list. Both click handlers cast the result of getParentFragment() to CartDialog, so any other
 * host makes them fail into their catch blocks.
 */
public class CartDropItemFragment extends Fragment {

    TextView titleText;
    ProgressBar progressBar;
    ImageView productImage;
    TextView priceText;
    TextView quantityText;
    TextView removeButton;
    ProgressHelper progressHelper;

    /**
     * Parsed from the "objProduct" argument; stays null when that argument is absent or is not
     * valid JSON, and then bindData is never run.
     */
    JSONObject product = null;
    /**
     * Set only once bindData reaches the pr_id parse; before that it is null, so String.valueOf
     * passes the text "null" to updateCart.
     */
    Long productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cart_drop_item, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progressBar);
        productImage = view.findViewById(R.id.productImage);
        priceText = view.findViewById(R.id.price);
        quantityText = view.findViewById(R.id.qty);
        removeButton = view.findViewById(R.id.remove_btn);

        // A null arguments bundle or malformed JSON throws here and is swallowed, leaving product
        // null.
        try {
            if (getArguments().getString("objProduct") != null) {
                product = new JSONObject(getArguments().getString("objProduct"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressHelper = new ProgressHelper(this.getContext());

        // Listeners are attached even without data, so a click can still reach handlers that read
        // a null product and end in their catch blocks.
        if (product != null) {
            bindData();
        }

        setupListeners();
    }


    private void setupListeners() {
        // Inside the anonymous listeners "this" is the listener, so the fragment is captured here
        // for the ViewModel scope and for the remove transaction.
        Fragment self = this;
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventViewModel queryViewModel = ViewModelProviders.of(self).get(EventViewModel.class);
                // Quantity "0" asks the server to drop the item; observing with the view lifecycle
                // owner stops the callback once this row's view is destroyed.
                queryViewModel.updateCart(AppConstants.shopperId, String.valueOf(productId), "0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        JSONArray cartList = null;
                        try {
                            boolean isIsCart = false;
                            String scQty = "0";
                            String inCart = "0";

                            // Status "0" is treated as success; only then is the row removed and
                            // the returned cart list scanned.
                            if (response.getStatus().equals("0")) {
                                getFragmentManager().beginTransaction().remove(self).commit();

                                if (!CheckoutUtils.isMissingArray(response.getData(), "cartList")) {
                                    cartList = (response.getData().getJSONArray("cartList"));
                                }
                                // Any entry whose trimmed pr_id matches this product overwrites
                                // scQty and inCart, so the last match wins; after a successful
                                // removal the item is normally absent and both stay "0".
                                if (cartList != null && cartList.length() > 0) {
                                    for (int i = 0; i < cartList.length(); i++) {
                                        JSONObject item = (cartList.getJSONObject(i));
                                        if (item.getString("pr_id").trim().equals(product.getString("pr_id").trim())) {
                                            scQty = item.getString("sc_qty");
                                            inCart = item.getString("in_cart");
                                            isIsCart = true;
                                        }
                                    }
                                }
                            }
                            if (isIsCart == false) {
                                scQty = "0";
                                inCart = "0";
                            }

                            ((CartDialog) getParentFragment()).refreshCart();
                            // Runs on success and failure alike, after the dialog refresh.
                            LoadingDialog.onCartUpdated();
                            if (response.getStatus().equals("0")) {
                                // The cache is written only on success, so a failed removal leaves
                                // the cached cart state unchanged.
                                CacheManager.updateCart(String.valueOf(productId), scQty, inCart);
                                CacheManager.notifyListeners();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Opens the full-page detail using the trimmed parent id and id, under the
                    // frame tag "ipd".
                    ProductDetailFragment fragment = ProductDetailFragment.newInstance(product.getString("pr_parentid").trim(), product.getString("pr_id").trim());
                    FrameSwitcher navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    navigator.switchFrame(fragment, "ipd");
                    // Only a NullPointerException is caught here; a host that is not a CartDialog
                    // throws ClassCastException, which the outer catch takes after navigation has
                    // already happened.
                    try {
                        ((CartDialog) getParentFragment()).dismiss();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every key before touching any view, so one missing key makes getString throw a
     * JSONException and the row is left entirely unbound.
     */
    private void bindData() {
        try {

            String prId = product.getString("pr_id").trim();
            String prParentId = product.getString("pr_parentid").trim();
            String gcDesign = product.getString("gc_design").trim();
            String cgId = product.getString("cg_id").trim();
            String gcDelveryMethod = product.getString("gc_delivery_type").trim();
            String gcAmount = product.getString("gc_amount").trim();
            String isGiftCard = product.getString("gc_item").trim();
            String gcDesignImg = product.getString("gc_design_img").trim();
            String prTitle = product.getString("pr_ttle").trim();
            String conditionName = product.getString("condition_name").trim();
            String hideAdultImage = product.getString("hideadultimage").trim();
            String prBimg = product.getString("pr_bimg").trim();

            // A non-numeric pr_id throws here, before the title is set.
            productId = Long.valueOf(prId);
            titleText.setText(prTitle + " " + conditionName);

            ImageLoader loader = new ImageLoader();

            // Gift cards ("gc_item" "1") show their design image URL, or the default image when it
            // is blank. Other items show a product image by parent id only when pr_bimg is "1",
            // with the hidden placeholder when hideadultimage is also "1".
            if (isGiftCard.trim().equals("1")) {
                if (gcDesignImg.trim().length() > 0) {
                    loader.loadFromUrl(gcDesignImg.trim(), productImage);
                } else {
                    loader.loadDefaultImage(productImage);
                }
            } else {
                if (prBimg.trim().equals("1")) {
                    if (hideAdultImage.trim().equals("1")) {
                        loader.loadHiddenImage(productImage);
                    } else {
                        loader.loadProductImage(Long.valueOf(product.getString("pr_parentid").trim()), productImage);
                    }
                } else {
                    loader.loadDefaultImage(productImage);
                }

            }

            // For example "12.5" is parsed to 12.5 and formatted; a gift card then replaces this
            // with the raw, unformatted gc_amount text.
            double listPriceValue = Double.parseDouble(product.getString("pr_lprice").trim());
            String listPrice = PriceFormatter.formatPrice(listPriceValue);


            String price = listPrice;

            if (isGiftCard.trim().equals("1")) {
                price = gcAmount.trim();
            }

            // For example " 3 " is trimmed and parsed to 3 and printed as "3"; Locale.US keeps the
            // digits ASCII.
            quantityText.setText(String.format(Locale.US, "%d", Integer.valueOf(product.getString("sc_qty").trim())));
            priceText.setText(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundles cannot hold a JSONObject, so the product travels as its JSON string and
     * onViewCreated parses it back.
     */
    public static CartDropItemFragment newInstance(JSONObject product) {

        Bundle args = new Bundle();
        CartDropItemFragment fragment = new CartDropItemFragment();
        args.putString("objProduct", product.toString());
        fragment.setArguments(args);
        return fragment;
    }
}
