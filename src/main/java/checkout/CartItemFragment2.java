/*
 * Shows one product's details and lets the user add it to the cart or remove it. newInstance puts
 * the product id in the arguments and the callback in a static field. onCreate reads the id and
 * gets the view model, and onViewCreated binds the views and starts loadProduct. Its observer
 * calls showProduct, which fills in the text, image and prices and only then attaches the button
 * listeners, so the buttons do nothing until a product has been shown. Both button actions end by
 * calling the listener's onPromoApplied and dismissing the loading dialog.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Locale;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.api.ApiResponse;
import app.checkout.CheckoutFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.UpdateHeaderBadges;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.ComicViewModel;
import app.viewmodel.UserQueryViewModel;
import app.common.LoadingDialog;
import helper.PreferencesHelper;
import app.util.ProgressHelper;

public class CartItemFragment2 extends Fragment {
    /**
     * Static, so every instance shares it, and each newInstance call replaces it; all open
     * fragments report to the listener passed most recently.
     */
    static CheckoutFragment listener;

    ProgressHelper cache;
    PreferencesHelper prefs;
    UpdateHeaderBadges itemHandler;
    UserQueryViewModel viewModel;

    /**
     * Read from "pr_id" in onCreate and sent as a string in every request; it stays 0 when there
     * are no arguments.
     */
    long productId;
    TextView titleText, releaseText, publisherText;
    ImageView productImage;
    TextView priceText, saleText, listPriceText;
    LinearLayout qtyContainer;
    Spinner qtySpinner, conditionSpinner;
    Button shipWithPullListButton, removeButton, saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = new ProgressHelper(this.getContext());
        prefs = new PreferencesHelper(this.getContext());

        // With no arguments viewModel stays null, so onViewCreated skips loading and the inflated
        // layout is left unfilled.
        if (getArguments() != null) {
            productId = getArguments().getLong("pr_id");
            viewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);
            // The product is loaded from onViewCreated with the observer bound to the view's
            // lifecycle, so each new view is bound before showProduct runs.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_item, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.productTitle);
        publisherText = view.findViewById(R.id.productPublisher);
        releaseText = view.findViewById(R.id.releaseInfo);
        productImage = view.findViewById(R.id.productImage);
        priceText = view.findViewById(R.id.price);
        saleText = view.findViewById(R.id.productSale);
        listPriceText = view.findViewById(R.id.listPrice);

        qtyContainer = view.findViewById(R.id.qtyContainer);
        qtySpinner = view.findViewById(R.id.qtySpinner);
        conditionSpinner = view.findViewById(R.id.conditionSpinner);
        shipWithPullListButton = view.findViewById(R.id.btnShipwithPullList);

        removeButton = view.findViewById(R.id.remove_btn);
        saveButton = view.findViewById(R.id.save_btn);

        // Formatting with "%s" leaves the fixed label unchanged.
        saveButton.setText(String.format(Locale.US, "%s", "ADD TO CART"));

        itemHandler = new UpdateHeaderBadges(this.getActivity(), this.getContext(), this);

        // Condition, quantity and pull-list controls are hidden for every item shown here.
        conditionSpinner.setVisibility(View.GONE);
        qtyContainer.setVisibility(View.GONE);
        shipWithPullListButton.setVisibility(View.GONE);

        if (viewModel != null) {
            loadProduct();
        }
    }

    public static CartItemFragment2 newInstance(long productId, CheckoutFragment lstnr) {
        Bundle args = new Bundle();
        listener = lstnr;
        CartItemFragment2 fragmenta = new CartItemFragment2();
        args.putLong("pr_id", productId);
        fragmenta.setArguments(args);
        return fragmenta;
    }

    private void loadProduct() {
        // Binding to the view's lifecycle stops delivery once the view is destroyed, and a
        // recreated view gets its own observer.
        viewModel.loadById(AppConstants.shopperId, String.valueOf(productId))
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {
                            // Only code "0" with a prDetail object leads to showProduct; any other
                            // response leaves the view as inflated, and exceptions are printed and
                            // swallowed.
                            if (response.getCode().equals("0")) {
                                if (!CheckoutUtils.isMissingObject(response.getData(), "prDetail")) {
                                    JSONObject product = response.getData().getJSONObject("prDetail");
                                    showProduct();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads prDetail from getLatestResponse() rather than from the response handed to the observer.
     */
    private void showProduct() {
        try {
            JSONObject product = viewModel.getLatestResponse().getData().getJSONObject("prDetail");
            // The condition name is appended with no separator, and "&nbsp;" becomes a plain
            // space.
            titleText.setText(product.getString("pr_ttle").trim() + product.getString("condition_name").trim().replace("&nbsp;", " "));
            publisherText.setText(product.getString("mn_name").trim());

            // pr_advord is parsed as an integer and only 1 shows the release line. Text that is
            // not a number throws, and the catch below then skips the rest of the method,
            // including setButtonListeners.
            if (Integer.valueOf(product.getString("pr_advord").trim()) == 1) {
                String releaseDate = "Releases " + (new DateUtils()).normalizeDateTime(product.getString("pr_reldt").trim());
                releaseText.setText(releaseDate);
            } else {
                releaseText.setVisibility(View.GONE);
            }
            // The image is looked up by pr_parentid, not by productId.
            new ImageLoader().loadProductImage(Long.valueOf(product.getString("pr_parentid").trim()), productImage);
            double pPrice = Double.valueOf(product.getString("pr_price").trim());
            double lPrice = Double.valueOf(product.getString("pr_lprice").trim());
            // Exact double comparison. With price 4.99 and list price 4.99 only the list price is
            // shown. With price 3.99 and list price 4.99 the list price is shown, the 3.99 text is
            // struck through, and the label is built from both values.
            if (lPrice == pPrice) {
                listPriceText.setText(PriceFormatter.formatPrice(Double.valueOf(product.getString("pr_lprice").trim())));
                priceText.setVisibility(View.GONE);
                saleText.setVisibility(View.GONE);
            } else {
                listPriceText.setText(PriceFormatter.formatPrice(Double.valueOf(product.getString("pr_lprice").trim())));
                priceText.setText(PriceFormatter.formatUsPrice(Double.valueOf(product.getString("pr_price").trim())));
                PriceFormatter.strikeThrough(priceText);
                saleText.setText(PriceFormatter.formatDiscountLabel(Double.valueOf(product.getString("pr_price").trim()), Double.valueOf(product.getString("pr_lprice").trim())));
            }
            // Reached only if every field above parsed, so a failure in any of them leaves both
            // buttons without listeners.
            setButtonListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setButtonListeners() {
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes action "D" to loadComicEvents for this product.
                updateCart("D");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
    }

    private void addToCart() {
        // Observed with the fragment rather than its view as lifecycle owner, so the callback can
        // still fire while the view is gone.
        ViewModelProviders.of(this).get(ComicViewModel.class).loadComicSeries(AppConstants.shopperId, String.valueOf(productId))
                .observe(this, new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {
                            // The response is not inspected; any emitted value triggers the
                            // callback. If listener is null, the exception is caught and printed,
                            // and the dialog is not dismissed.
                            listener.onPromoApplied();
                            LoadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the given action code with the shopper and product ids, then notifies the listener the
     * same way addToCart does.
     */
    private void updateCart(String action) {
        ViewModelProviders.of(this).get(ComicViewModel.class).loadComicEvents(AppConstants.shopperId, String.valueOf(productId), action).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    listener.onPromoApplied();
                    LoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
