/*
 * Shows one product in a carousel slot and lets the user act on it: add it to the cart, pre-order
 * it, change the quantity in the cart, or add it to the wish list. The product travels as a JSON
 * string in the fragment arguments and is parsed back in onViewCreated, which also fills the
 * quantity spinner. onResume attaches the click handlers. The cart and wish-list calls observe
 * LiveData from the view models and write the result into CacheManager. The ProductListener
 * callbacks (updateCart, updateWishList, updateSubscribe, redisplay) change the in-memory product,
 * and displayDetail re-renders from it.
 */
package app.carousel;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.home.ProductDetailFragment;
import app.account.LoginFragment;
import app.account.WishListFragment;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.navigation.FrameSwitcher;
import app.viewmodel.EventViewModel;
import app.viewmodel.SummaryQueryViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.model.SpinnerItem;

import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;

import app.api.ApiResponse;

/**
 * Registered with CacheManager in newInstance, so it can receive ProductListener updates. Every UI
 * decision in displayDetail reads from the mutable product object.
 */
public class ProductSingleFragment extends Fragment implements ProductListener {
    ImageView thumbnail;
    ImageView banner;
    TextView title;
    TextView price;
    TextView disPercent;
    TextView listPrice;
    FrameSwitcher navigator;
    Button preOrderBtn;
    Button cartBtn;
    Spinner cartSpinner;
    /**
     * The parsed product that every handler and callback reads and writes. It stays null if the
     * arguments were missing or not valid JSON, and the guarded methods then fail quietly.
     */
    public JSONObject product = null;
    FrameLayout spCart;
    Button wishBtn;
    Button wishAddedBtn;
    boolean displayed = false;
    // the first selection event of each spinner view is skipped
    boolean initialSelectionDone = false;

    /**
     * Builds the fragment and stores the product as a string in its arguments. The object shown is
     * parsed again later, so it is never the same JSONObject instance that was passed in.
     */
    public static ProductSingleFragment newInstance(JSONObject product) {
        //get Cached product if available otherwise use whatever is passed
        Bundle bundle = new Bundle();
        ProductSingleFragment fragment = new ProductSingleFragment();
        // The parameter is reassigned, not the field. When CacheManager has a cached version of
        // the product, that version replaces the one passed in.
        product = (CacheManager.getCachedProduct(product,fragment)!=null?
                CacheManager.getCachedProduct(product,fragment):product);

        // Only the string form survives into the arguments, so whatever is stored must be valid
        // JSON for onViewCreated to parse it.
        bundle.putString("objProduct",product.toString());
        fragment.setArguments(bundle);

        // Registration happens before the fragment has a view. Updates arriving early only change
        // product, because displayDetail needs the view fields.
        CacheManager.register(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carousel_product_single, container, false);
    }
    /**
     * Only logs the destruction, and whether state had already been saved. It does no cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Northwind Shop:ProductSingle --> onDestroy:");
        if (super.isStateSaved()){
            System.out.println("Northwind Shop:ProductSingle --> onDestroy --> isStateSaved:");
        }
    }

    /**
     * Every return to the foreground goes through reloadCart, which commits the cache and
     * re-attaches all click listeners.
     */
    @Override
    public void onResume(){
        super.onResume();
        reloadCart();

    }
    /**
     * Clears everything that was written to the bundle, so no instance state from this fragment or
     * its superclass is carried into a recreated instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        System.out.println("ContentValues:::::::::: ProducSingle --> onSaveInstanceState:");
        if (outState != null){
            outState.clear();
            System.out.println("ContentValues:::::::::: ProducSingle --> onSaveInstanceState --> Bundle:");
        }
    }

    /**
     * ProductListener entry point for re-rendering. Any exception is swallowed, although
     * displayDetail already catches its own.
     */
    @Override
    public void redisplay() {
        try{
            displayDetail();
        }catch (Exception ex){
        }
    }

    /**
     * Binds the view fields, rebuilds product from the arguments, then fills the spinner. The
     * order matters: populateQuantitySpinner reads pr_mxqty from product, so the product must be
     * parsed first.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        //Get Reference of fields
        thumbnail = view.findViewById(R.id.ivProductImage);
        banner = view.findViewById(R.id.ivPlBanner);
        title = view.findViewById(R.id.tvProductTitle);
        price = view.findViewById(R.id.tvProductPrice);
        disPercent = view.findViewById(R.id.tvProductDiscount);
        listPrice = view.findViewById(R.id.tvProductLPrice);
        preOrderBtn = view.findViewById(R.id.btnAddToPreOrder);
        cartBtn = view.findViewById(R.id.btnAddToCart);
        cartSpinner = view.findViewById(R.id.spinnerAddedToCart);
        wishBtn = view.findViewById(R.id.btnAddToWL);
        wishAddedBtn = view.findViewById(R.id.btnAddedToWL);
        spCart = view.findViewById(R.id.flSpinnerContainer);
        // Reset for each new view, so that the first spinner selection after the view is rebuilt
        // is skipped again rather than sent as a cart change.
        initialSelectionDone = false;
        //Prepare Object so that its contents can be displayed
        if (getArguments() != null) {
            try {
                if (getArguments().getString("objProduct")!=null && !getArguments().getString("objProduct")
                        .trim().isEmpty()) {
                    product = new JSONObject(getArguments().getString("objProduct"));
                    // The key is removed after parsing. A later onViewCreated on the same
                    // arguments finds no string and keeps the product already held in the field.
                    getArguments().remove("objProduct");
                }
            }
            catch (Exception ex){
            }
        }
        // The spinner adapter exists from here on, which selectQuantity in displayDetail depends
        // on to find a matching row.
        populateQuantitySpinner();
    }

    /**
     * Sends a cart update for the product and quantity through EventViewModel, then records the
     * server's view of that product's cart state in CacheManager. The observer is tied to the view
     * lifecycle, so it stops when the view is destroyed.
     */
    private void addToCart(String productID, String updateQuantity){
        EventViewModel viewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        LiveData<ApiResponse> liveData = viewModel.loadEventSearch(AppConstants.shopperId,
                productID, updateQuantity);

        liveData.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    System.out.println("Northwind Shop: ======================= ProductSingle --> SaveCart:");
                    boolean alreadyInCart = false;
                    String previousCartQty = "0";
                    String prevInCart = "0";
                    // Only status "0" is treated as success. Any other status, or a missing
                    // cartList, leads to storing "0" for both quantity and in-cart flag.
                    if(apiResponse.getStatus().equals("0")) {
                        JSONArray cartArray = null;
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "cartList")){
                            cartArray = apiResponse.getData().getJSONArray("cartList");
                        }
                        if(cartArray!=null && cartArray.length()>0){
                            // The loop does not break, so if pr_id matches more than one entry,
                            // the last matching entry's in_cart and sc_qty win.
                            for(int a=0; a<cartArray.length();a++) {
                                JSONObject cartItem = cartArray.getJSONObject(a);
                                if(cartItem.getString("pr_id").trim().equals(product.getString("pr_id").trim())){
                                    prevInCart = cartItem.getString("in_cart");
                                    previousCartQty = cartItem.getString("sc_qty");
                                    alreadyInCart = true;
                                }
                            }
                        }
                    }
                    // Forces zeros when the product is absent from the returned cart. For example,
                    // setting the spinner to "0" (remove) yields a cart without this product, and
                    // "0", "0" is stored.
                    if(!alreadyInCart){
                        prevInCart = "0";
                        previousCartQty = "0";
                    }
                    LoadingDialog.dismiss();
                    // The values are stored under this fragment's product pr_id, not the productID
                    // argument. In every call shown, the two are the same value.
                    CacheManager.storeCart(product.getString("pr_id").trim(),previousCartQty,prevInCart);
                    CacheManager.commit();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Commits pending cache changes and then re-attaches the listeners. It runs on each resume.
     */
    private void reloadCart(){
        CacheManager.commit();
        setClickListeners();
    }
    /**
     * Saves a wish-list entry through SummaryQueryViewModel and records the returned addedtowl
     * flag in CacheManager. The wishBtn handler passes the parent id here, while the result is
     * stored under the product's own pr_id.
     */
    private void addToWishList(String pdt_id, String qty){
        SummaryQueryViewModel viewModel = ViewModelProviders.of(this).get(SummaryQueryViewModel.class);
        LiveData<ApiResponse> liveData = viewModel.saveWishList(AppConstants.shopperId,pdt_id, qty);
        liveData.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    System.out.println("Northwind Shop: saveWishList");
                    JSONObject prData = null;
                    String inWishList = "0";
                    String prevWishList = "0";
                    // Success needs status "0" and a prDetail object; only then is the server's
                    // addedtowl copied. Otherwise "0" is stored.
                    if(apiResponse.getStatus().equals("0")){
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(),"prDetail")) {
                            prData=apiResponse.getData().getJSONObject("prDetail");
                        }
                        if(prData!=null){
                            inWishList = "1";
                            prevWishList = prData.getString("addedtowl");
                        }
                    }
                    if(!inWishList.equals("1")){
                        prevWishList = "0";
                    }

                    // Keyed by pr_id, which matches what updateWishList compares against.
                    CacheManager.storeWishList(product.getString("pr_id").trim(),prevWishList);
                    CacheManager.commit();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates only when the incoming id matches this product's trimmed pr_id. It does not redraw
     * the view; a redisplay call is needed for that.
     */
    @Override
    public void updateWishList(String pr_id, String addedToWishList) {
        try {
            if (product.getString("pr_id").trim().equals(pr_id)) {
                product.put("addedtowl", addedToWishList);
            }
        }catch (Exception ignore){}
    }

    /**
     * Matches on su_id rather than pr_id, despite the parameter name. "0" clears the subscription;
     * any other value stores the id itself as the issubscribe value.
     */
    @Override
    public void updateSubscribe(String pr_id, String issubscribe) {
        try {
            if (product.getString("su_id").trim().equals(pr_id)) {
                if(issubscribe.trim().equals("0"))
                    product.put("issubscribe", "0");
                else
                    product.put("issubscribe", pr_id);
            }
        }catch (Exception ignore){}
    }

    /**
     * Renders the product and chooses exactly one action control: the quantity spinner, pre-order,
     * add-to-cart, wished or wish-list. Any missing key or unparsable number goes to the catch
     * block and stops rendering at that point.
     */
    void displayDetail(){
        try {

            // All action controls are hidden first, so a failure part-way through leaves none of
            // them visible rather than a stale one.
            preOrderBtn.setVisibility(View.GONE);
            cartBtn.setVisibility(View.GONE);
            spCart.setVisibility(View.GONE);
            wishBtn.setVisibility(View.GONE);
            wishAddedBtn.setVisibility(View.GONE);


            // Every key read below must be present. getString throws on a missing key, which
            // aborts the whole render.
            if(product!=null) {

                String parentID = product.getString("pr_parentid").trim();
                String productID = product.getString("pr_id").trim();
                String subscriptionID = product.getString("su_id").trim();
                String product_type = product.getString("condition_name").trim();
                String productTitle = product.getString("pr_ttle").trim();
                String listPrice = product.getString("pr_lprice").trim();
                String productPrice = product.getString("pr_price").trim();
                String pr_advord = product.getString("pr_advord").trim();
                String pr_qty = product.getString("pr_qty").trim();
                String inCart = product.getString("in_cart").trim();
                String inWishList = product.getString("addedtowl").trim();
                String adultImage = product.getString("hideadultimage").trim();
                String sc_qty = product.getString("sc_qty").trim();


                ImageLoader imageLoader = new ImageLoader();
                // The thumbnail is loaded from the parent id, not the product id, so the id string
                // must parse as a long.
                imageLoader.loadImage(Long.parseLong(parentID),thumbnail);

                //load banner
                if (Integer.parseInt(subscriptionID) == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                }

                if (!product_type.isEmpty()) {
                    String displayTitle = productTitle + " " + product_type;
                    title.setText(Html.fromHtml(displayTitle));
                } else {
                    title.setText(Html.fromHtml(productTitle));
                }
                // The local listPrice string shadows the field of the same name, so this. is
                // needed to reach the TextView.
                this.listPrice.setText(PriceFormatter.formatPrice(Double.parseDouble(listPrice)));

                // The price row and discount appear only when the two prices differ. For example,
                // pr_price 7.99 and pr_lprice 9.99 show both, while 9.99 and 9.99 hide the price
                // and discount views.
                if (Double.parseDouble(productPrice) != Double.parseDouble(listPrice)) {
                    price.setText(PriceFormatter.formatPrice(Double.parseDouble(productPrice)));
                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    disPercent.setText(PriceFormatter.formatDiscount(Double.parseDouble(productPrice), Double.parseDouble(listPrice)));
                } else {
                    price.setVisibility(View.INVISIBLE);
                    disPercent.setVisibility(View.INVISIBLE);
                }
                View control = null;

                // Stock decides first. With pr_qty 3, pr_advord 0 and in_cart 0, the result is
                // cartBtn; with pr_advord 1 it is preOrderBtn. With pr_qty 0, it is wishAddedBtn
                // when addedtowl is above 0, otherwise wishBtn.
                if (Integer.parseInt(pr_qty) > 0) {
                    if (Integer.parseInt(pr_advord) == 1) {
                        if (Integer.parseInt(inCart) > 0) {//if in cart display quantity list
                            spCart.setVisibility(View.VISIBLE);
                            selectQuantity(sc_qty);
                            // Returning early skips the shared control.setVisibility call, since
                            // the spinner container was already made visible.
                            return;//no further display required
                        } else {
                            control = preOrderBtn;
                        }
                    } else {
                        if (Integer.parseInt(inCart) > 0) {//if in cart display quantity list
                            spCart.setVisibility(View.VISIBLE);
                            selectQuantity(sc_qty);
                            return;//no further display required
                        } else {
                            control = cartBtn;
                        }
                    }
                } else {
                    //check if added to wishlist
                    if (Integer.parseInt(inWishList) > 0) {
                        control = wishAddedBtn;
                    } else {
                        control = wishBtn;
                    }
                }
                control.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            // Only the message is printed. The view keeps whatever was set before the exception.
            System.out.println("Northwind Shop:ProductSingle -->displayDetail:" + e.getMessage());
        }
    }
    /**
     * Finds the spinner row whose id equals qty. With rows "0" to max in order, sc_qty "2" gives
     * position 2. A value not found, such as one above pr_mxqty or with surrounding spaces, falls
     * back to row 0, "-Remove-".
     */
    private void selectQuantity(String qty){
        int position = 0;
        for(int a=0; a<cartSpinner.getCount(); a++){
            SpinnerItem item = (SpinnerItem)cartSpinner.getItemAtPosition(a);
            if(item.getId().trim().equals(qty)){
                position = a;
                break;
            }
        }
        // This selection can fire onItemSelected. The initialSelectionDone flag keeps that first
        // programmatic event from being sent as a cart change.
        cartSpinner.setSelection(position);
    }
    /**
     * Builds maxQty + 1 rows. For example, pr_mxqty 3 gives "0 -Remove-", then 1 to 3 "in Cart". A
     * max of 0 or below leaves only the remove row. If product is null or the key is bad, no
     * adapter is set.
     */
    private void populateQuantitySpinner(){
        try {
            int maxQty = Integer.valueOf(product.getString("pr_mxqty").trim());
            ArrayList<SpinnerItem> spinnerArray = new ArrayList<SpinnerItem>();
            spinnerArray.add(new SpinnerItem("0", "-Remove-"));
            for (int b = 1; b <= maxQty; b++) {
                spinnerArray.add(new SpinnerItem(String.valueOf(b), String.valueOf(b)+" in Cart"));
            }
            // Uses the platform simple spinner layouts, so each row shows its SpinnerItem through
            // toString.
            ArrayAdapter<SpinnerItem> arrayAdapter = new ArrayAdapter<SpinnerItem>(ProductSingleFragment.this.getContext(), android.R.layout.simple_spinner_item, spinnerArray);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cartSpinner.setAdapter(arrayAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Attaches every handler again on each resume. Each handler reads product at click time, so it
     * sees updates made by the ProductListener callbacks.
     */
    void setClickListeners(){
        try{

            // Tapping the image opens the dialog version of the product detail, shown through the
            // parent fragment manager with the tag "Modal".
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        app.dialogs.ProductDetailFragment modalFragment = app.dialogs.ProductDetailFragment.newInstance(product.getString("pr_parentid").trim(),
                                product.getString("pr_id").trim());
                        modalFragment.show(ProductSingleFragment.this.getParentFragmentManager(), "Modal");

                    } catch (Exception ex) {
                    }
                }
            });

            // Tapping the title navigates to the full detail screen through MainActivity's
            // FrameSwitcher with the tag "IPD". If the host activity is not a MainActivity, the
            // cast fails and the tap does nothing.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ProductDetailFragment detailFragment = ProductDetailFragment.newInstance(product.getString("pr_parentid").trim(),
                                product.getString("pr_id").trim());
                        FrameSwitcher frameSwitcher = ((MainActivity)ProductSingleFragment.this.getActivity()).getFrameSwitcher();
                        frameSwitcher.switchFrame(detailFragment, "IPD");

                    } catch (Exception ex) {
                    }
                }
            });

            // Pre-order and add-to-cart both send quantity "1". A signed-out user is sent to the
            // login screen instead.
            preOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(AppConstants.isLoggedIn) {
                            String productId = product.getString("pr_id").trim();

                            addToCart(productId, "1");
                        } else {
                            LoginFragment loginFragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(loginFragment, "Login");
                        }
                    } catch (Exception ex) {
                    }
                }

            });
            cartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(AppConstants.isLoggedIn) {
                            String productId = product.getString("pr_id").trim();

                            addToCart(productId, "1");
                        } else {
                            LoginFragment loginFragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(loginFragment, "Login");
                        }
                    } catch (Exception ex) {
                    }
                }

            });

            // Each selection after the first sends the chosen row id as the new cart quantity.
            // Choosing "-Remove-" sends "0".
            cartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The first event after the view is created is treated as the initial
                        // setup, not a user choice, and only flips the flag.
                        if (initialSelectionDone) {
                            SpinnerItem item = (SpinnerItem) cartSpinner.getSelectedItem();
                            String productId = product.getString("pr_id").trim();
                            String qty = String.valueOf(item.getId());
                            addToCart(productId, qty);

                        }else
                            initialSelectionDone = true;
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Adds the parent product to the wish list with quantity "1" when signed in. Otherwise
            // it opens login.
            wishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(AppConstants.isLoggedIn) {
                            String productParentId = product.getString("pr_parentid").trim();

                            addToWishList(productParentId, "1");
                        } else {
                            LoginFragment loginFragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(loginFragment, "Login");
                        }
                    } catch (Exception ex) {
                    }
                }

            });
            // Once the item is wished for, this button opens the wish list when signed in, with
            // the tag "myWishList". Otherwise it goes to login.
            wishAddedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Fragment fragment;
                        FrameSwitcher frameSwitcher;
                        String tag;
                        if(AppConstants.isLoggedIn) {
                            fragment = new WishListFragment();
                            frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            tag = "myWishList";
                        } else {
                            fragment = new LoginFragment();
                            frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            tag = "Login";
                        }
                        frameSwitcher.switchFrame(fragment, tag);
                    } catch (Exception ex) {
                    }
                }

            });
        }catch (Exception e){
            }
    }
    /**
     * Applies a cart change to the in-memory product only when the ids match. A later redisplay
     * then shows the spinner and selects sc_qty when in_cart is above 0.
     */
    @Override
    public void updateCart(String pr_id, String sc_qty, String in_cart) {
        try {
            if (product.getString("pr_id").trim().equals(pr_id)) {
                product.put("sc_qty", sc_qty);
                product.put("in_cart", in_cart);
            }
        } catch (Exception ignore) {

        }
    }
    }
