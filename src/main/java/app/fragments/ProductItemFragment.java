/*
 * Renders one product row with rank, image, title, prices and description, plus the action buttons
 * chosen from stock, pre-order flag, cart state, wish-list state and pull-list subscription.
 * newInstance registers the fragment with CacheManager as a ProductListener, and onViewCreated
 * builds the quantity spinner, wires the click handlers and draws the row. The cart, wish-list and
 * subscription actions call view models; their observers write the returned state into
 * CacheManager and notify its listeners. As a listener, this fragment patches its own product JSON
 * in the on...Changed callbacks and redraws from that JSON in refresh().
 */
package app.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;
import com.squareup.picasso.Picasso;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.checkout2.ImageUrls;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.home.ProductDetailFragment;
import app.home.PullListMyFragment;
import app.model.ProductTag;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductItemFragment extends Fragment implements ProductListener {

    /**
     * Parsed in onViewCreated and then changed in place by the listener callbacks; displayData
     * reads all its state from here.
     */
    public JSONObject product = null;

    TextView rankText;
    TextView titleText;
    TextView priceText;
    TextView listPriceText;
    TextView saleText;
    TextView descriptionText;
    ImageView productImage;

    /**
     * Holds the "-Remove-" entry followed by quantities 1 up to pr_mxqty; selecting an entry after
     * the first automatic selection sends that quantity to the cart.
     */
    Spinner addedToCartSpinner;
    Button preOrderButton;
    Button addToCartButton;
    Button addToWishListButton;
    Button addedToWishListButton;
    Button addToPullListButton;
    Button addedToPullListButton;
    ImageView plBanner;

    FrameLayout spinnerContainer;

    /**
     * Built from getFragmentManager in onViewCreated and used by the image and title handlers; the
     * other handlers build their own switcher on the activity's support fragment manager.
     */
    FrameSwitcher navigator;

    /**
     * Registration happens at creation, before any view or product exists; a callback arriving
     * that early finds product null and ends in its empty catch, and refresh ends in displayData's
     * catch.
     */
    public static ProductItemFragment newInstance(JSONObject product) {
        Bundle args = new Bundle();
        ProductItemFragment fragment = new ProductItemFragment();
        args.putString("objProduct", product.toString());
        fragment.setArguments(args);
        CacheManager.registerListener(fragment);
        return fragment;
    }

    /**
     * Value "0" comes first and means remove, then one entry per quantity. For example qty 3 gives
     * values 0, 1, 2, 3 with labels "-Remove-", "1 In Cart", "2 In Cart", "3 In Cart"; a qty of 0
     * or less leaves only "-Remove-".
     */
    private void setupQuantitySpinner(int qty) {
        List<SpinnerItem> spinnerValues = new ArrayList<>();
        SpinnerItem spinnerItem = new SpinnerItem("0", "-Remove-");
        spinnerValues.add(spinnerItem);

        for (int i = 0; i < qty; i++) {
            spinnerItem = new SpinnerItem(String.valueOf(i + 1), String.valueOf(i + 1) + " In Cart");
            spinnerValues.add(spinnerItem);
        }

        final ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this.getActivity(), android.R.layout.simple_spinner_item, spinnerValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addedToCartSpinner.setAdapter(adapter);

    }

    /**
     * The reply's "addedtowl" is written to the cache for this product's pr_id, and then all
     * listeners are notified. A non-"0" status or a missing "prDetail" records "0".
     */
    private void saveWishList(String prID, String pqty) {
        // The ViewModel is scoped to this fragment, and the observer is tied to its view
        // lifecycle.
        SummaryQueryViewModel queryViewModel = ViewModelProviders.of(this).get(SummaryQueryViewModel.class);
        queryViewModel.saveWishList(AppConstants.shopperId, prID, pqty).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                boolean isInWL = false;
                String addedToWl = "0";
                try {
                    JSONObject summary = null;
                    JSONObject obj;
                    if (response.getStatus().equals("0")) {
                        obj = response.getData();

                        if (!CheckoutUtils.isMissingObject(obj, "prDetail")) {
                            summary = response.getData().getJSONObject("prDetail");
                        }

                        if (summary != null) {
                            addedToWl = summary.getString("addedtowl");
                            isInWL = true;
                        }
                    }

                    if (isInWL == false) {
                        addedToWl = "0";
                    }

                    // The cache key is this product's trimmed pr_id, not the prID argument, which
                    // the wish-list button fills with the parent id.
                    CacheManager.updateWishList(product.getString("pr_id").trim(), addedToWl);
                    CacheManager.notifyListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Acme Shop: ProductModel-->saveWishList== " + e.getMessage());
                }

            }
        });
    }

    /**
     * Handlers read either the product JSON or the ProductTag that displayData stores on each
     * button; every action except the title click first checks AppConstants.isLoggedIn and
     * otherwise shows the login page.
     */
    private void setupClickListeners() {
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A logged-in user gets the detail shown as a modal dialog from app.dialogs,
                    // while the title click opens the full-page detail from app.home.
                    if (AppConstants.isLoggedIn) {
                        app.dialogs.ProductDetailFragment.newInstance(product.getString("pr_parentid").trim(), product.getString("pr_id").trim())
                                .show(getFragmentManager(), "Modal");
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        navigator.switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // No login check here, unlike the image click.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ProductDetailFragment fragment = ProductDetailFragment.newInstance(product.getString("pr_parentid").trim(),
                            product.getString("pr_id").trim());
                    navigator.switchFrame(fragment, "ipdPage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addedToCartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection is the one made while the spinner is set up, so it is skipped
            boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    if (initialized) {
                        String prId = product.getString("pr_id").trim();
                        // For example selecting "2 In Cart" sends "2", and selecting "-Remove-"
                        // sends "0".
                        String qty = ((SpinnerItem) parent.getItemAtPosition(position)).getValue();
                        updateCartQuantity(prId, qty);
                    } else {
                        initialized = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Subscribes to the tag's su id with quantity "1" and flag "0".
        addToPullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductTag productTag = (ProductTag) view.getTag();
                if (AppConstants.isLoggedIn) {
                    updateSubscription(productTag.getSuId(), "1", "0");
                } else {
                    LoginFragment loginFragment = new LoginFragment();
                    new FrameSwitcher(getActivity().getSupportFragmentManager()).switchFrame(loginFragment, "Login");
                }
            }
        });
        // Already subscribed, so this only navigates to the user's pull list, or to login.
        addedToPullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FrameSwitcher switcher;
                String tag;
                if (AppConstants.isLoggedIn) {
                    fragment = new PullListMyFragment();
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    tag = "myPullList";
                } else {
                    fragment = new LoginFragment();
                    switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    tag = "Login";
                }
                switcher.switchFrame(fragment, tag);
            }
        });
        // Pre-order and add-to-cart both set the quantity to "1" for the tag's product id;
        // failures here are swallowed silently.
        preOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        String productId = ((ProductTag) view.getTag()).getProductId();
                        updateCartQuantity(productId, "1");
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        new FrameSwitcher(getActivity().getSupportFragmentManager()).switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                }
            }
        });
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        String productId = ((ProductTag) view.getTag()).getProductId();
                        updateCartQuantity(productId, "1");
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        new FrameSwitcher(getActivity().getSupportFragmentManager()).switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                    System.out.println("Acme Shop: ProductModel-->btnAddToCart.setOnClickListener== "
                            + e.getMessage());
                }
            }
        });
        // Sends the parent id from the tag; saveWishList still records the result under this
        // product's pr_id.
        addToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        String productParent = ((ProductTag) view.getTag()).getProductParent();
                        saveWishList(productParent, "1");
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        new FrameSwitcher(getActivity().getSupportFragmentManager()).switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                }
            }
        });
        // Already in the wish list, so this only navigates to it, or to login.
        addedToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Fragment fragment;
                    FrameSwitcher switcher;
                    String tag;
                    if (AppConstants.isLoggedIn) {
                        fragment = new WishListFragment();
                        switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        tag = "myWishList";
                    } else {
                        fragment = new LoginFragment();
                        switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        tag = "Login";
                    }
                    switcher.switchFrame(fragment, tag);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_best_seller_item, viewGroup, false);
    }

    /**
     * Called as a ProductListener; redraws everything from the current product JSON.
     */
    @Override
    public void refresh() {
        displayData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigator = new FrameSwitcher(this.getFragmentManager());

        try {
            // On failure product stays null, the spinner falls back to 25, and displayData exits
            // through its catch with every action button hidden.
            product = new JSONObject(this.getArguments().getString("objProduct"));
        } catch (Exception e) {

        }


        rankText = view.findViewById(R.id.tvRank);
        productImage = view.findViewById(R.id.ivProductImage);
        titleText = view.findViewById(R.id.tvProductTitle);
        priceText = view.findViewById(R.id.tvProductPrice);
        listPriceText = view.findViewById(R.id.tvProductLPrice);
        saleText = view.findViewById(R.id.tvProductSale);
        descriptionText = view.findViewById(R.id.tvProductDescription);

        preOrderButton = view.findViewById(R.id.btnAddToPreOrder);
        addToCartButton = view.findViewById(R.id.btnAddToCart);
        spinnerContainer = view.findViewById(R.id.flSpinnerContainer);
        addedToCartSpinner = view.findViewById(R.id.spinnerAddedToCart);
        addToWishListButton = view.findViewById(R.id.btnAddToWL);
        addedToWishListButton = view.findViewById(R.id.btnAddedToWL);
        addToPullListButton = view.findViewById(R.id.btnAddToPullList);
        addedToPullListButton = view.findViewById(R.id.btnAddedToPullList);


        // Everything starts hidden, so a failed draw shows no actions rather than a wrong one.
        preOrderButton.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.GONE);
        addedToCartSpinner.setVisibility(View.GONE);
        addToWishListButton.setVisibility(View.GONE);
        addedToWishListButton.setVisibility(View.GONE);
        addToPullListButton.setVisibility(View.GONE);
        addedToPullListButton.setVisibility(View.GONE);
        plBanner = view.findViewById(R.id.ivPlBanner);
        plBanner.setVisibility(View.GONE);

        // Default maximum when there is no product or pr_mxqty is not numeric; for example
        // pr_mxqty " 10 " gives the spinner values 0 to 10.
        int qty = 25;
        try {
            if (product != null) {
                qty = Integer.valueOf(product.getString("pr_mxqty").trim());

            }
        } catch (Exception e) {

        }
        // The spinner is built only here; displayData selects within it but never rebuilds it.
        setupQuantitySpinner(qty);

        setupClickListeners();
        displayData();
    }

    /**
     * Resets the action buttons, reads every key and then picks the visible controls. A missing
     * key or a non-numeric field throws, gets logged, and stops the draw at that point, leaving
     * the actions hidden.
     */
    void displayData() {
        try {
            String prId = "";
            String prParentId = "";
            String rownum = "";
            String prTtle = "";
            String prSdesc = "";
            String prLprice = "";
            String prPrice = "";
            String prQty = "";
            String prAdvord = "";
            String suId = "";
            String inCart = "";
            String scQty = "";
            String addedToWl = "0";
            String pr_mxqty = "0";
            String isSubscribe = "0";

            preOrderButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            spinnerContainer.setVisibility(View.GONE);
            addedToCartSpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);

            prId = product.getString("pr_id");
            rownum = product.getString("rownum");
            prParentId = product.getString("pr_parentid");
            prTtle = product.getString("pr_ttle");
            prPrice = product.getString("pr_price");
            prLprice = product.getString("pr_lprice");
            prSdesc = product.getString("pr_sdesc");
            prQty = product.getString("pr_qty");
            prAdvord = product.getString("pr_advord");
            suId = product.getString("su_id");
            inCart = product.getString("in_cart").trim();
            scQty = product.getString("sc_qty").trim();
            addedToWl = product.getString("addedtowl").trim();
            isSubscribe = product.getString("issubscribe").trim();
            pr_mxqty = product.getString("pr_mxqty").trim();

            // Parsing makes a non-numeric pr_mxqty abort the draw before any text is set.
            pr_mxqty = String.valueOf(Integer.valueOf(pr_mxqty).intValue());

            rankText.setText(rownum);

            String imagePath = ImageUrls.getFullImageUrl(prParentId);

            // Picasso loads the image by parent id asynchronously into the view.
            Picasso.get().load(imagePath).into(productImage);

            titleText.setText(prTtle);

            listPriceText.setText(PriceFormatter.formatUsPrice(Double.valueOf(prLprice)));

            // The prices are compared as strings, so "9.99" and "9.990" count as different. When
            // they differ, pr_price is shown struck through beside a discount label built from
            // both prices; otherwise both views are hidden, and nothing in this method makes them
            // visible again.
            if (!prPrice.equals(prLprice)) {
                priceText.setText(PriceFormatter.formatUsPrice(Double.valueOf(prPrice)));
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                saleText.setText(PriceFormatter.formatDiscountLabel(Double.valueOf(prPrice), Double.valueOf(prLprice)));
            } else {
                saleText.setVisibility(View.INVISIBLE);
                priceText.setVisibility(View.INVISIBLE);
            }
            descriptionText.setText(PriceFormatter.stripHtml(prSdesc));

            // Each button gets its own tag with the ids, so the click handlers need not read the
            // JSON.
            preOrderButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));
            addToCartButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));
            addedToWishListButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));
            addToWishListButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));
            addToPullListButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));
            addedToPullListButton.setTag(new ProductTag(prId, prParentId, String.valueOf(suId)));

            // In stock: with pr_advord 1 show pre-order, otherwise add-to-cart, or the spinner
            // once in_cart is above 0. Out of stock: show add-to-wish-list, or already-added once
            // addedtowl is above 0. For example pr_qty 5, pr_advord 0, in_cart 2 and sc_qty "2"
            // shows the spinner at "2 In Cart".
            int qty = Integer.parseInt(prQty);

            if (qty > 0) {// in stock
                if (Integer.parseInt(prAdvord) == 1) {// advanced orders enabled
                    if (!(Integer.parseInt(inCart) > 0)) {
                        preOrderButton.setVisibility(View.VISIBLE);
                    } else {
                        spinnerContainer.setVisibility(View.VISIBLE);
                        addedToCartSpinner.setVisibility(View.VISIBLE);
                        selectSpinnerValue(addedToCartSpinner, scQty);
                    }
                } else {
                    if (!(Integer.parseInt(inCart) > 0)) {
                        addToCartButton.setVisibility(View.VISIBLE);
                    } else {
                        spinnerContainer.setVisibility(View.VISIBLE);
                        addedToCartSpinner.setVisibility(View.VISIBLE);
                        selectSpinnerValue(addedToCartSpinner, scQty);
                    }
                }
            } else {
                if (!(Integer.parseInt(addedToWl) > 0)) {
                    addToWishListButton.setVisibility(View.VISIBLE);
                } else {
                    addedToWishListButton.setVisibility(View.VISIBLE);
                }
            }
            // A positive su_id shows the banner and one pull-list button, "added" when issubscribe
            // is anything but "0"; any other su_id hides both.
            if (Integer.valueOf(suId) > 0) {
                plBanner.setVisibility(View.VISIBLE);
                if (!isSubscribe.trim().equals("0")) {
                    addedToPullListButton.setVisibility(View.VISIBLE);
                    addToPullListButton.setVisibility(View.GONE);
                } else {
                    addedToPullListButton.setVisibility(View.GONE);
                    addToPullListButton.setVisibility(View.VISIBLE);
                }
            } else {
                addToPullListButton.setVisibility(View.GONE);
                addedToPullListButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            System.out.println("Acme Shop: BestSellerItem-->displayData: " + e.getMessage());
        }

    }

    /**
     * Linear search on the item values; with no match the selection falls to index 0, "-Remove-".
     * For example sc_qty "30" with a maximum of 25 selects index 0.
     */
    private void selectSpinnerValue(Spinner spinner, String scQty) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getValue().trim().equals(scQty)) {
                index = i;
                break;
            }
        }
        spinner.setSelection(index);
    }


    /**
     * Picks sd_qty from the last subscribedPullList entry whose su_id matches this product, or
     * "0". The cache is written even on a failed status, and then it gets "0".
     */
    private void updateSubscription(String suId, String quantity, String flag) {
        OrderQueryViewModel queryViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        queryViewModel.saveSubscription(AppConstants.shopperId, suId, quantity, flag).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {

            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray subscribedList = null;
                    JSONObject responseObj;
                    String subQty = "0";
                    if (response.getStatus().equals("0")) {
                        responseObj = response.getData();
                        if (!CheckoutUtils.isMissingArray(responseObj, "subscribedPullList")) {
                            subscribedList = (response.getData().getJSONArray("subscribedPullList"));
                        }
                    }

                    if (subscribedList != null && subscribedList.length() > 0) {
                        for (int i = 0; i < subscribedList.length(); i++) {
                            JSONObject item = (subscribedList.getJSONObject(i));
                            if (item.getString("su_id").trim().equals(product.getString("su_id").trim())) {
                                subQty = item.getString("sd_qty");
                            }
                        }
                    }
                    LoadingDialog.onPullListUpdated();

                    CacheManager.updateSubscription(product.getString("su_id").trim(), subQty);
                    CacheManager.notifyListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only changes the JSON when the pr_id matches; the view changes on the next refresh.
     */
    @Override
    public void onCartChanged(String prId, String scQty, String inCart) {
        try {
            if (product.getString("pr_id").trim().equals(prId)) {
                product.put("sc_qty", scQty);
                product.put("in_cart", inCart);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Observes with the fragment itself rather than its view lifecycle owner. The result is stored
     * under this product's pr_id, not the productId argument, and a failure or a missing entry
     * stores "0" for both values.
     */
    private void updateCartQuantity(String productId, String productStatus) {
        EventViewModel queryViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        queryViewModel.updateCart(AppConstants.shopperId, String.valueOf(productId), productStatus).observe(this, new Observer<ApiResponse>() {

            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray cartList = null;
                    JSONObject responseObj;
                    boolean isInCart = false;
                    String scQty = "0";
                    String inCart = "0";

                    if (response.getStatus().equals("0")) {
                        responseObj = response.getData();
                        if (!CheckoutUtils.isMissingArray(responseObj, "cartList")) {
                            cartList = (response.getData().getJSONArray("cartList"));
                        }
                    }

                    if (cartList != null && cartList.length() > 0) {
                        for (int i = 0; i < cartList.length(); i++) {
                            JSONObject item = (cartList.getJSONObject(i));
                            if (item.getString("pr_id").trim().equals(product.getString("pr_id").trim())) {
                                scQty = item.getString("sc_qty").trim();
                                inCart = item.getString("in_cart");
                                isInCart = true;
                            }
                        }
                    }
                    if (isInCart == false) {
                        scQty = "0";
                        inCart = "0";
                    }

                    LoadingDialog.onCartUpdated();
                    CacheManager.updateCart(product.getString("pr_id").trim(), scQty, inCart);
                    CacheManager.notifyListeners();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like onCartChanged, this only patches addedtowl for a matching pr_id and leaves redrawing to
     * refresh.
     */
    @Override
    public void onWishListChanged(String prId, String addedToWl) {
        try {
            if (product.getString("pr_id").trim().equals(prId)) {
                product.put("addedtowl", addedToWl);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Status "0" clears the flag; any other status stores the su id itself as issubscribe, which
     * displayData only compares with "0". For example status "1" for su id "42" stores "42" and
     * shows the "added" button.
     */
    @Override
    public void onSubscriptionChanged(String suId, String status) {
        try {
            if (product.getString("su_id").trim().equals(suId)) {
                if (status.trim().equals("0")) {
                    product.put("issubscribe", "0");
                } else {
                    product.put("issubscribe", suId);
                }
            }

        } catch (Exception e) {

        }
    }
}
