/*
 * Renders one product row and keeps its action buttons in step with cart, wish list and pull list
 * state. newInstance packs the product JSON into the arguments and registers the fragment with
 * CacheManager. onViewCreated finds the views, parses the JSON, builds the quantity spinner,
 * attaches listeners and calls bindProduct, which picks the visible buttons from the JSON fields.
 * User actions go through view models, and each reply is written to CacheManager followed by
 * notifyListeners. The ProductListener callbacks patch productJson in place and refresh re-runs
 * bindProduct, so productJson is the state that drawing reads.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.home.ProductDetailFragment;
import app.home.PullListMyFragment;
import app.home.WeeklyReleasesFragment;
import app.model.ProductTag;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment2 extends Fragment implements ProductListener {
    public LinearLayout productLayout;
	/**
	 * Parsed from the "objProduct" argument in onViewCreated. The update callbacks change its
	 * sc_qty, in_cart, addedtowl and issubscribe fields, and bindProduct re-reads them.
	 */
	public JSONObject productJson = null;

	private FrameSwitcher fragmentNavigator;
	boolean initialized = false;
    /**
     * When this is a WeeklyReleasesFragment, login and title taps are handed to it; any other
     * parent falls back to switching frames from this fragment.
     */
    Fragment parentFragment;
	
    TextView titleView;
	TextView publisherView;
    TextView releaseDateView;
    TextView priceView;
    TextView lowPriceView;
    TextView discountView;
    ImageView productImage;
    ImageView plBannerImage;

    Button addToPreOrderButton;
    Button addToCartButton;
    FrameLayout spinnerContainer;
    Spinner cartQuantitySpinner;
    Button addToWishListButton;
    Button addedToWishListButton;
    Button addToPullListButton;
    Button addedToPullListButton;
    
    public ProductFragment2(Fragment parent) {
        parentFragment = parent;
    }

    /**
     * Sends productId and quantity for the current shopper and caches this product's cart state
     * from the reply. The reply is used only when status is "0" and a cartList array is present; a
     * row whose pr_id matches sets sc_qty and in_cart, and a later match overrides an earlier one.
     * With no list, an empty list or no matching row, both cached values stay "0".
     */
    private void addToCart(String productId, String quantity)
    {
        EventViewModel eventVM = ViewModelProviders.of(this).get(EventViewModel.class);
        eventVM.loadEventSearch(
            AppConstants.shopperId, String.valueOf(productId), quantity
        ).observe(this, new Observer<ApiResponse>() {
          @Override
          public void onChanged(ApiResponse apiResponse) {
              try{
                JSONArray cartList = null;
                if(apiResponse.getStatus().equals("0")) {
                    if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"cartList")) {
                        cartList = apiResponse.getData().getJSONArray("cartList");
                    }
                }

                String quantityToAdd = "0";
                String addedToCart = "0";

                if(cartList != null && cartList.length() > 0) {
                    boolean productFound = false;
                    for (int i = 0; i < cartList.length(); i++) {
                        JSONObject row = cartList.getJSONObject(i);
                        // Both ids are trimmed before comparing, so " 123" in the reply matches
                        // "123".
                        if (row.getString("pr_id").trim().equals(productJson.getString("pr_id").trim())) {
                            quantityToAdd = row.getString("sc_qty").trim();
                            addedToCart = row.getString("in_cart");
                            productFound = true;
                        }
                    }

                    if(!productFound) {
                        addedToCart = "0";
                    }
                }

                // Reached only after the reply has been parsed; an exception earlier skips both
                // the dismiss and the cache update.
                LoadingDialog.dismiss();
                // The cache key is this fragment's own trimmed pr_id, not the productId argument,
                // and all listeners are notified afterwards.
                CacheManager.putCart(productJson.getString("pr_id").trim(), quantityToAdd, addedToCart);
                CacheManager.notifyListeners();
              }
              catch(Exception e){
                  e.printStackTrace();
              }
          }
        });
    }

    /**
     * Wires every interactive view. Handlers read productJson or the ProductTag set by bindProduct
     * at click time, so they use the ids from the latest bind. Logged-out taps go to login,
     * through the parent when it is a WeeklyReleasesFragment and otherwise by switching to a new
     * LoginFragment.
     */
    private void setupClickListeners() {
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The image opens the detail dialog only when logged in, keyed by pr_parentid
                    // with pr_id as the selected item.
                    if(AppConstants.isLoggedIn) {
                        String productId = productJson.getString("pr_parentid").trim();
                        String selectedProductId = productJson.getString("pr_id").trim();
                        app.dialogs.ProductDetailFragment dialog = app.dialogs.ProductDetailFragment.newInstance(productId, selectedProductId);
                        dialog.show(getFragmentManager(), "Modal");
                    } else {
                        if(parentFragment instanceof WeeklyReleasesFragment) {
                            ((WeeklyReleasesFragment) parentFragment).openLogin();
                        } else {
                            LoginFragment login = new LoginFragment();
                            fragmentNavigator.switchFrame(login, "Login");
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the image, a title tap opens the detail page whatever the login state.
                try {
                    String productId = productJson.getString("pr_parentid").trim();
                    String selectedProductId = productJson.getString("pr_id").trim();
                    if(parentFragment instanceof WeeklyReleasesFragment) {
                        ((WeeklyReleasesFragment) parentFragment).openProductDetail(productId, selectedProductId);
                    } else {
                        ProductDetailFragment product = ProductDetailFragment.newInstance(productId, selectedProductId);
                        fragmentNavigator.switchFrame(product, "ipdPage");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cartQuantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first callback comes from the initial selection, not from the user
            boolean selectionSeen = false;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if(selectionSeen) {
                        String productId = productJson.getString("pr_id").trim();
                        // The item's value, not its label, is sent: "0" for -Remove-, or "3" for
                        // "3 In Cart".
                        String quantity = ((SpinnerItem)adapterView.getItemAtPosition(i)).getValue();
                        addToCart(productId, quantity);
                    } else {
                        selectionSeen = true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        addToPullListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The tag is read before the login check. When logged in, the request sends the
                // tag's subscription id with qty "1" and flag "0".
                ProductTag tag = (ProductTag)view.getTag();

                if(AppConstants.isLoggedIn)
                {
                    updatePullList(tag.getSubscriptionId(), "1", "0");
                }
                else
                {
                    if(parentFragment instanceof WeeklyReleasesFragment) {
                        ((WeeklyReleasesFragment) parentFragment).openLogin();
                    } else {
                        LoginFragment fragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(fragment, "Login");
                    }
                }
            }
        });

        addedToPullListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // This button sends no request; it only navigates to the user's pull list or to
                // login.
                if(AppConstants.isLoggedIn) {
                    PullListMyFragment fragment = new PullListMyFragment();
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(fragment, "myPullList");
                }
                else
                {
                    if(parentFragment instanceof WeeklyReleasesFragment) {
                        ((WeeklyReleasesFragment) parentFragment).openLogin();
                    } else {
                        LoginFragment fragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(fragment, "Login");
                    }
                }
            }
        });

        addToPreOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(AppConstants.isLoggedIn)
                    {
                        // Pre-order and add-to-cart make the same request, adding quantity "1" of
                        // the tag's product id.
                        ProductTag tag = (ProductTag)view.getTag();
                        addToCart(tag.getProductId(), "1");
                    }
                    else
                    {
                        if(parentFragment instanceof WeeklyReleasesFragment) {
                            ((WeeklyReleasesFragment) parentFragment).openLogin();
                        } else {
                            LoginFragment fragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(fragment, "Login");
                        }
                    }
                } catch(Exception e)
                {
                }
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(AppConstants.isLoggedIn)
                    {
                        ProductTag tag = (ProductTag)view.getTag();
                        addToCart(tag.getProductId(), "1");
                    }
                    else
                    {
                        if(parentFragment instanceof WeeklyReleasesFragment) {
                            ((WeeklyReleasesFragment) parentFragment).openLogin();
                        } else {
                            LoginFragment fragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(fragment, "Login");
                        }
                    }
                } catch(Exception e)
                {
                    System.out.println("Sample Shop: ProductModel-->btnAddToCart.setOnClickListener== "+ e.getMessage());
                }
            }
        });

        addToWishListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            	try {
                    if(AppConstants.isLoggedIn)
                    {
                        ProductTag tag = (ProductTag)view.getTag();
                        // The wish list request is keyed by the tag's parent id, not its product
                        // id, with flag "1".
                        addToWishList(tag.getParentId(), "1");
                    }
                    else
                    {
                        if(parentFragment instanceof WeeklyReleasesFragment) {
                            ((WeeklyReleasesFragment) parentFragment).openLogin();
                        } else {
                            LoginFragment fragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(fragment, "Login");
                        }
                    }
				} catch(Exception e) {}
            }
        });

        addedToWishListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            	try {
                    // Like the added pull-list button, this only navigates and sends nothing.
                    if(AppConstants.isLoggedIn)
                    {
                        WishListFragment fragment = new WishListFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(fragment, "myWishList");
                    }
                    else
                    {
                        if(parentFragment instanceof WeeklyReleasesFragment) {
                            ((WeeklyReleasesFragment) parentFragment).openLogin();
                        } else {
                            LoginFragment fragment = new LoginFragment();
                            FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                            frameSwitcher.switchFrame(fragment, "Login");
                        }
                    }
				} catch(Exception e) {}
            }
        });
    }

    /**
     * Serialises the product JSON to a string under "objProduct" for onViewCreated to parse back.
     * Registration with CacheManager happens here, before the fragment has a view.
     */
    public static ProductFragment2 newInstance(JSONObject productJson, Fragment parent) {
		final Bundle args = new Bundle();
		ProductFragment2 product = new ProductFragment2(parent);
		args.putString("objProduct", productJson.toString());
		product.setArguments(args);
		CacheManager.register(product);
        return product;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_release_product_body, container, false);
        return view;
    }

    /**
     * Hides all eight action views first, then shows only those the current productJson selects,
     * so a rebind after a state change leaves no earlier button visible. Every field is read
     * before any text is set, so a missing or unparsable field throws into the catch with the
     * actions still hidden.
     */
    private void bindProduct(){
    	try {
            addToPreOrderButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            spinnerContainer.setVisibility(View.GONE);
            cartQuantitySpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);

            if (productJson != null) {
                String productId = productJson.getString("pr_id").trim();
                String title = productJson.getString("pr_ttle").trim();
                String publisher =productJson.getString("mn_name").trim();
                String releaseDate =productJson.getString("pr_reldt").trim();
                // Prices arrive as strings. For example, "4.99" and "3.99" take the else branch,
                // showing 3.99 beside a struck-through 4.99 and a discount label.
                double price = Double.valueOf(productJson.getString("pr_price").trim());
                double lowPrice = Double.valueOf(productJson.getString("pr_lprice").trim());
                
                String bannerFlag = productJson.getString("pr_bimg").trim();
                String hideAdultFlag = productJson.getString("hideadultimage").trim();
                String parentId = productJson.getString("pr_parentid").trim();
                
                String addedToCart =productJson.getString("in_cart").trim();
                String cartQuantity =productJson.getString("sc_qty").trim();
                String productQuantity =productJson.getString("pr_qty").trim();
                String  isPreOrderable=productJson.getString("pr_advord").trim();
                String addedToWishList=productJson.getString("addedtowl").trim();
                String subscriptionId =productJson.getString("su_id").trim();
                String isSubscribed=productJson.getString("issubscribe").trim();
                // maxQuantity is not used below, but a non-integer pr_mxqty still throws here and
                // aborts the bind.
                int  maxQuantity = Integer.valueOf(productJson.getString("pr_mxqty").trim());
                
                titleView.setText(title);
                publisherView.setText(publisher);
                DateUtils dateUtils = new DateUtils();
                releaseDateView.setText(dateUtils.normalizeDateTime(releaseDate));

                // When the prices are equal, only the low price shows; the original price and the
                // discount are hidden.
                if(lowPrice == price) {
                    lowPriceView.setText(PriceFormatter.formatPrice((double)lowPrice));
                    priceView.setVisibility(View.GONE);
                    discountView.setVisibility(View.GONE);
                } else {
                    lowPriceView.setText(PriceFormatter.formatPrice((double)lowPrice));
                    priceView.setText(PriceFormatter.formatUsPrice((double)price));
                    PriceFormatter.strikeThrough(priceView);
                    discountView.setText(PriceFormatter.formatDiscountLabel((double)price, (double)lowPrice));
                }

                ImageLoader loader = new ImageLoader();
                // An image loads only when pr_bimg is "1". A hideadultimage of "1" swaps in the
                // default image, and pr_parentid must parse as a long or the bind aborts.
                if (bannerFlag.trim().equals("1")) {
                    if (hideAdultFlag.trim().equals("1")) {
                        loader.loadDefaultImage(productImage);
                    }
                    else
                    {
                        loader.loadProductImage(Long.valueOf(parentId), productImage);
                    }
                }
                else
                {
                    loader.showPlaceholder(productImage);
                }

                // Every action button gets the same ProductTag, built fresh on each bind.
                addToPreOrderButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));
                addToCartButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));
                addedToWishListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));
                addToWishListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));
                addToPullListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));
                addedToPullListButton.setTag(new ProductTag(productId, parentId, String.valueOf(subscriptionId)));

                // Stock picks the family. A pr_qty above zero means pre-order when pr_advord is 1,
                // cart otherwise, each showing its add button until in_cart is above zero and then
                // the quantity spinner instead. A pr_qty of zero or less shows the wish list pair
                // chosen by addedtowl. For example, pr_qty "5", pr_advord "0", in_cart "1" and
                // sc_qty "2" show the spinner set to "2 In Cart".
                if (Integer.parseInt(productQuantity) > 0)
                {
                    if (Integer.parseInt(isPreOrderable) == 1)
                    {
                        if (Integer.parseInt(addedToCart) <= 0)
                        {
                            addToPreOrderButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            spinnerContainer.setVisibility(View.VISIBLE);
                            cartQuantitySpinner.setVisibility(View.VISIBLE);
                            selectQuantity(cartQuantitySpinner, cartQuantity);
                        }
                    }
                    else
                    {
                        if (Integer.parseInt(addedToCart) <= 0)
                        {
                            addToCartButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            spinnerContainer.setVisibility(View.VISIBLE);
                            cartQuantitySpinner.setVisibility(View.VISIBLE);
                            selectQuantity(cartQuantitySpinner, cartQuantity);
                        }
                    }
                }
                else
                {
                    if (Integer.parseInt(addedToWishList) > 0)
                    {
                        addedToWishListButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addToWishListButton.setVisibility(View.VISIBLE);
                    }
                }

                // A positive su_id shows the banner and one pull-list button, the added one when
                // issubscribe is anything other than "0". The banner is not hidden at the top of
                // this method, so once shown it stays shown across rebinds.
                if(Integer.valueOf(subscriptionId) > 0)
                {
                    plBannerImage.setVisibility(View.VISIBLE);

                    if (!isSubscribed.trim().equals("0"))
                    {
                        addedToPullListButton.setVisibility(View.VISIBLE);
                        addToPullListButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        addedToPullListButton.setVisibility(View.GONE);
                        addToPullListButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    addToPullListButton.setVisibility(View.GONE);
                    addedToPullListButton.setVisibility(View.GONE);
                }
            }
    	} catch(Exception e) {
            e.printStackTrace();
    	}

    }

    /**
     * Builds "0" labelled "-Remove-" followed by "1" up to maxQuantity, each labelled "n In Cart".
     * With max 3 this gives four items at positions 0 to 3, so each position equals its quantity;
     * a max of zero or less leaves only -Remove-.
     */
    private void setupQuantitySpinner(int maxQuantity) {
        List<SpinnerItem> items = new ArrayList<>();
        items.add(new SpinnerItem("0", "-Remove-"));
        for(int i = 0; i < maxQuantity; i++) {
            items.add(new SpinnerItem(
                String.valueOf(i+1), String.valueOf(i+1) + " In Cart"
            ));
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
                getActivity(), android.R.layout.simple_spinner_item, items
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cartQuantitySpinner.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        bindProduct();
    }

    /**
     * The order of steps matters: views are found and hidden, productJson is parsed, the spinner
     * adapter is built, listeners are attached, and only then does bindProduct run. selectQuantity
     * needs the adapter's items, and the handlers need the views to be assigned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentNavigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        productLayout = view.findViewById(R.id.layout);
    	titleView = view.findViewById(R.id.tvProductTitle);
    	publisherView = view.findViewById(R.id.tvPublisher);
    	releaseDateView = view.findViewById(R.id.tvReleaseDate);
    	priceView = view.findViewById(R.id.tvProductPrice);
    	lowPriceView = view.findViewById(R.id.tvProductLPrice);
    	discountView = view.findViewById(R.id.tvDiscount);
        productImage = view.findViewById(R.id.ivProductImage);
        addToPreOrderButton = view.findViewById(R.id.btnAddToPreOrder);
        addToCartButton = view.findViewById(R.id.btnAddToCart);
        spinnerContainer = view.findViewById(R.id.flSpinnerContainer);
        cartQuantitySpinner = view.findViewById(R.id.spinnerAddedToCart);
        addToWishListButton = view.findViewById(R.id.btnAddToWL);
        addedToWishListButton = view.findViewById(R.id.btnAddedToWL);
        addToPullListButton = view.findViewById(R.id.btnAddToPullList);
        addedToPullListButton = view.findViewById(R.id.btnAddedToPullList);
        addToPreOrderButton.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.GONE);
        cartQuantitySpinner.setVisibility(View.GONE);
        addToWishListButton.setVisibility(View.GONE);
        addedToWishListButton.setVisibility(View.GONE);
        addToPullListButton.setVisibility(View.GONE);
        addedToPullListButton.setVisibility(View.GONE);

        plBannerImage = view.findViewById(R.id.ivPlBanner);
        plBannerImage.setVisibility(View.GONE);

        // A missing or malformed argument leaves productJson null, and bindProduct then shows no
        // actions.
        try {
            if (getArguments().getString("objProduct") != null) {
                productJson = new JSONObject(getArguments().getString("objProduct"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 25 is the spinner size used when productJson is null or pr_mxqty can't be read.
        int maxQuantity = 25;
        try {
            if (productJson != null) {
                maxQuantity = Integer.valueOf(productJson.getString("pr_mxqty").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupQuantitySpinner(maxQuantity);
        setupClickListeners();
        bindProduct();
    }

    /**
     * Sends the id as given with flag "1". Only a status of "0" with prDetail present yields its
     * addedtowl value. Anything else caches "0". The cache key is the trimmed pr_id.
     */
    private void addToWishList(String productId, String add)
    {
        SummaryQueryViewModel wishlistVM = ViewModelProviders.of(this).get(SummaryQueryViewModel.class);
        // Observed with the view lifecycle owner, so a reply is not delivered once the view is
        // destroyed.
        wishlistVM.saveWishList(AppConstants.shopperId, productId, add).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    String addedToWishList = "0";
                    JSONObject product = null;
                    if(apiResponse.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(), "prDetail")) {
                            product = apiResponse.getData().getJSONObject("prDetail");
                        }

                        if(product != null) {
                            addedToWishList = product.getString("addedtowl");
                        }
                    }

                    CacheManager.putWishList(productJson.getString("pr_id").trim(), addedToWishList);
                    CacheManager.notifyListeners();
                } catch(Exception e) {
                    e.printStackTrace();
                    System.out.println("Sample Shop: ProductModel-->saveWishList== "+ e.getMessage());
                }
            }
        });
    }

    /**
     * Selects the first item whose trimmed value equals quantity; quantity itself is not trimmed,
     * so the caller passes the trimmed sc_qty. With no match, such as "30" when max is 25, the
     * selection falls back to index 0, the -Remove- entry.
     */
    private void selectQuantity(Spinner spinner, String quantity) {
        int selectedIndex = 0;
        for(int i = 0; i < spinner.getCount(); i++) {
            String value = ((SpinnerItem)spinner.getItemAtPosition(i)).getValue();
            if(value.trim().equals(quantity)) {
                selectedIndex = i;
                break;
            }
        }

        spinner.setSelection(selectedIndex);
    }

    /**
     * Saves the subscription and caches a quantity from the reply's subscribedPullList row whose
     * su_id matches this product's. With a status other than "0", no list or no match, the cached
     * quantity is "0". The subscriptionId argument is what gets sent, but the cache key comes from
     * productJson.
     */
    private void updatePullList(String subscriptionId, String qty, String flag)
    {
        OrderQueryViewModel queryVM = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        queryVM.saveSubscription(AppConstants.shopperId, subscriptionId, qty, flag)
          .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
              @Override
              public void
              onChanged(ApiResponse apiResponse) {
                  try{
                    JSONArray subList = null;
                    String quantity = "0";
                    if(apiResponse.getStatus().equals("0")) {
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(), "subscribedPullList")) {
                            subList = apiResponse.getData().getJSONArray("subscribedPullList");
                        }
                    }

                    if(subList != null && subList.length() > 0)
                    {
                        for (int i = 0; i < subList.length(); i++)
                        {
                            JSONObject row = subList.getJSONObject(i);
                            if (row.getString("su_id").trim().equals(productJson.getString("su_id").trim())) {
                                // sd_qty is taken untrimmed, and the last matching row wins.
                                quantity = row.getString("sd_qty");
                            }
                        }
                    }

                    LoadingDialog.dismiss();
                    CacheManager.putSubscription(productJson.getString("su_id").trim(), quantity);
                    CacheManager.notifyListeners();
                  }
                  catch(Exception e){
                      e.printStackTrace();
                  }
              }
          });

    }

    @Override
    public void updateSubscription(String rowId, String quantity) {
        try {
            if(productJson.getString("su_id").trim().equals(rowId)) {
                if(quantity.trim().equals("0")) {
                    productJson.put("issubscribe", "0");
                } else {
                    productJson.put("issubscribe", rowId);
                }
            }
        } catch(Exception e) {}
    }

    @Override
    public void updateCart(String rowId, String quantity, String inCart) {
        try {
            if(productJson.getString("pr_id").trim().equals(rowId)) {
                productJson.put("sc_qty", quantity);
                productJson.put("in_cart", inCart);
            }
        } catch(Exception e) {}
    }

    @Override
    public void updateWishList(String rowId, String count) {
        try {
            if(productJson.getString("pr_id").trim().equals(rowId)) {
                productJson.put("addedtowl", count);
            }
        } catch(Exception e) {}
    }
}
