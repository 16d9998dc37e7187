/*
 * Renders one product from a JSON object passed as a fragment argument and lets the shopper change
 * its cart quantity, wish-list flag and pull-list subscription. onViewCreated finds the views,
 * parses the argument into productData, fills the quantity spinner, wires the handlers and calls
 * bindProduct, which picks the visible action controls from the product fields. Each server call
 * goes through a ViewModel, and its observer stores the result in CacheManager and calls
 * notifyListeners. newInstance registers every instance as a ProductListener, whose callbacks
 * patch productData in place and whose refresh redraws from it. Actions by a logged-out shopper
 * open the login screen instead.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.home.PreviewsFragment;
import app.home.PullListMyFragment;
import app.home.ProductDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import app.viewmodel.EventViewModel;
import app.viewmodel.ItemQueryViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;
import app.account.LoginFragment;
import app.account.WishListFragment;
import app.model.ProductTag;
import app.model.SpinnerItem;

public class ProductFragment extends Fragment implements ProductListener {

    /**
     * Decides how login and detail screens open: when it is a PreviewsFragment, its own openLogin
     * and openPreviewDetail are called; otherwise fragmentRouter switches frames.
     */
    Fragment currentHost ;
    /**
     * The host is held only in this field; it is not written into the arguments bundle.
     */
    public ProductFragment(Fragment host)
    {
        this.currentHost = host;
    }

    /**
     * Set from the "objProduct" argument in onViewCreated and later patched by the listener
     * callbacks; while it is null, bindProduct leaves every action control hidden.
     */
    public JSONObject productData = null;

    TextView titleView;
    TextView publisherView;
    TextView releaseDateView;
    TextView priceView;
    TextView lowPriceView;
    TextView discountView;
    ImageView productImage;
    TextView precodeView;
    Button preOrderButton;
    Button addToCartButton;
    FrameLayout spinnerContainer;
    Spinner cartSpinner;
    Button addToWishListButton;
    Button addedToWishListButton;
    Button addToPullListButton;
    Button addedToPullListButton;
    ImageView pullBanner;

    boolean initInProgress = false;

    ItemQueryViewModel productRequest;

    /**
     * Created in onViewCreated before bindClickListeners runs, so the non-previews login and
     * detail paths can use it.
     */
    private FrameSwitcher fragmentRouter;

    /**
     * Sends the new quantity to the cart service and, on the reply, reads this product's
     * server-side quantity and in-cart flag from the returned cartList. Both stay "0" when the
     * status is not "0", the list is missing or empty, or the product is absent, so picking
     * "-Remove-" (value "0") normally ends with qty "0" and inCart "0". Matching uses
     * productData's pr_id, not the productId argument, and the observer is tied to the fragment
     * rather than its view.
     */
    private void syncCartQuantity(String productId, String quantity)
    {
        ViewModelProviders.of(this).get(EventViewModel.class).updateCart(AppConstants.shopperId,String.valueOf(productId),quantity).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse t) {
                try
                {
                    JSONArray cartList = null;

                    // Only a successful reply (status "0") that carries a cartList array is read;
                    // anything else leaves cartList null and falls through to the zero defaults.
                    if(t.getStatus().equals("0") && !CheckoutUtils.isArrayMissing(t.getData(),"cartList"))
                    {
                        cartList = t.getData().getJSONArray("cartList");
                    }

                    boolean found = false;
                    String qty = "0";
                    String inCart = "0";

                    if(cartList != null && cartList.length()>0)
                    {
                        // The loop does not break on a match, so if the same pr_id appears twice
                        // the last entry's values win.
                        for(int i=0;i<cartList.length();i++)
                        {
                            JSONObject item = cartList.getJSONObject(i);

                            if(item.getString("pr_id").trim().equals(productData.getString("pr_id").trim()))
                            {
                                qty = item.getString("sc_qty").trim();
                                inCart = item.getString("in_cart");
                                found = true;
                            }
                        }
                    }

                    if(!found)
                    {
                        inCart = "0";
                        qty = "0";
                    }

                    // Closes the cart progress indicator once the reply is parsed, before other
                    // rows are told of the change.
                    LoadingDialog.dismissCartProgress();

                    //Global
                    CacheManager.updateCart(productData.getString("pr_id").trim(),qty,inCart);
                    // Stores the outcome in the shared cache under the trimmed pr_id, then
                    // notifies the registered listeners; every ProductFragment made through
                    // newInstance is one of them.
                    CacheManager.notifyListeners();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after onViewCreated has found the views. The image and button handlers check
     * AppConstants.isLoggedIn first and route a logged-out shopper to login; the title and spinner
     * handlers do not check it.
     */
    private void bindClickListeners()
    {
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if(AppConstants.isLoggedIn)
                    {
                        // Uses the dialogs-package ProductDetailFragment as a modal keyed by
                        // parent id and product id; the title click uses the imported home-package
                        // class of the same simple name instead.
                        app.dialogs.ProductDetailFragment dialogFragment = app.dialogs.ProductDetailFragment.newInstance(productData.getString("pr_parentid").trim(),productData.getString("pr_id").trim());
                        dialogFragment.show(getFragmentManager(), "Modal");
                    }
                    else
                    {
                        if (currentHost instanceof PreviewsFragment) {
                            PreviewsFragment host = ((PreviewsFragment)currentHost);
                            host.openLogin();
                        }
                        else {

                            LoginFragment loginPage = new LoginFragment();
                            fragmentRouter.switchFrame(loginPage, "Login");
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Opens the detail page without a login check, through the previews host or by
                    // pushing a page under the "ipdPage" tag.
                    String parentId = productData.getString("pr_parentid").trim();
                    String productId = productData.getString("pr_id").trim();

                    if (currentHost instanceof PreviewsFragment) {
                        PreviewsFragment host = ((PreviewsFragment)currentHost);
                        host.openPreviewDetail(parentId,productId);
                    }
                    else {

                        ProductDetailFragment productFragment = ProductDetailFragment.newInstance(parentId,productId);
                        fragmentRouter.switchFrame(productFragment,"ipdPage");
                    }


                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        cartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first callback comes from the initial selection, not from the user
            boolean firstSelectionSkipped = false;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Later selections send the picked item's value as the new quantity, e.g. "3
                    // In Cart" sends "3" and "-Remove-" sends "0". The flag lives in this one
                    // listener object, so the skip happens once per view creation.
                    if(firstSelectionSkipped)
                    {
                        String productId = productData.getString("pr_id").trim();
                        SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(position);
                        String selectedValue = item.getValue();

                        syncCartQuantity(productId,selectedValue);
                    }
                    else
                    {
                        firstSelectionSkipped = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addToPullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the ProductTag set by bindProduct; its subscription id names the pull
                // list to join.
                ProductTag tag = (ProductTag) view.getTag();

                if(AppConstants.isLoggedIn)
                {
                    // Quantity "1" with flag "0" subscribes; PullListItemFragment removes an entry
                    // with quantity "0" and flag "1".
                    addToPullList(tag.getSubscriptionId(),"1","0");
                }
                else
                {
                    if (currentHost instanceof PreviewsFragment) {
                        PreviewsFragment host = ((PreviewsFragment)currentHost);
                        host.openLogin();
                    }
                    else {

                        LoginFragment loginPage = new LoginFragment();
                        fragmentRouter.switchFrame(loginPage, "Login");
                    }
                }
            }
        });

        addedToPullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConstants.isLoggedIn)
                {
                    PullListMyFragment pullListMyPage = new PullListMyFragment();
                    // Builds a fresh FrameSwitcher on the activity's fragment manager instead of
                    // reusing fragmentRouter.
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(pullListMyPage,"myPullList");
                }
                else
                {
                    if (currentHost instanceof PreviewsFragment) {
                        PreviewsFragment host = ((PreviewsFragment)currentHost);
                        host.openLogin();
                    }
                    else {

                        LoginFragment loginPage = new LoginFragment();
                        fragmentRouter.switchFrame(loginPage, "Login");
                    }
                }
            }
        });

        preOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (AppConstants.isLoggedIn) {

                        // Pre-order and add-to-cart make the same call with quantity "1"; they
                        // differ only in which one bindProduct shows.
                        ProductTag tag = (ProductTag) view.getTag();
                        String productId = tag.getProductId();

                        syncCartQuantity(productId,"1");
                    }
                    else
                    {
                        if (currentHost instanceof PreviewsFragment) {
                            PreviewsFragment host = ((PreviewsFragment)currentHost);
                            host.openLogin();
                        }
                        else {

                            LoginFragment loginPage = new LoginFragment();
                            fragmentRouter.switchFrame(loginPage, "Login");
                        }
                    }
                }
                catch (Exception ex){}
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (AppConstants.isLoggedIn) {

                        ProductTag tag = (ProductTag) view.getTag();
                        String productId = tag.getProductId();

                        syncCartQuantity(productId,"1");
                    }
                    else
                    {
                        if (currentHost instanceof PreviewsFragment) {
                            PreviewsFragment host = ((PreviewsFragment)currentHost);
                            host.openLogin();
                        }
                        else {

                            LoginFragment loginPage = new LoginFragment();
                            fragmentRouter.switchFrame(loginPage, "Login");
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Failures here are only logged with their message; no stack trace is printed.
                    System.out.println("Shopfront: ProductModel-->btnAddToCart.setOnClickListener== "+ex.getMessage());
                }
            }
        });

        addToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (AppConstants.isLoggedIn) {

                        ProductTag tag = (ProductTag) view.getTag();
                        // The wish list is keyed by parent id, passed into saveWishList's
                        // productId parameter.
                        String parentId = tag.getParentId();

                        saveWishList(parentId,"1");
                    }
                    else
                    {
                        if (currentHost instanceof PreviewsFragment) {
                            PreviewsFragment host = ((PreviewsFragment)currentHost);
                            host.openLogin();
                        }
                        else {

                            LoginFragment loginPage = new LoginFragment();
                            fragmentRouter.switchFrame(loginPage, "Login");
                        }
                    }
                }
                catch (Exception ex){}
            }
        });

        addedToWishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (AppConstants.isLoggedIn) {

                        WishListFragment wishListPage = new WishListFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(wishListPage,"myWishList");
                    }
                    else
                    {
                        if (currentHost instanceof PreviewsFragment) {
                            PreviewsFragment host = ((PreviewsFragment)currentHost);
                            host.openLogin();
                        }
                        else {

                            LoginFragment loginPage = new LoginFragment();
                            fragmentRouter.switchFrame(loginPage, "Login");
                        }
                    }
                }
                catch (Exception ex){}
            }
        });
    }

    /**
     * Serializes the product into the "objProduct" argument, which onViewCreated parses back, and
     * registers the new instance with CacheManager before it is shown so it hears about changes
     * made from any other product row.
     */
    public static ProductFragment newInstance(JSONObject product,Fragment host)
    {
        Bundle args = new Bundle();
        ProductFragment fragment = new ProductFragment(host);
        args.putString("objProduct",product.toString());
        fragment.setArguments(args);

        CacheManager.addListener((ProductListener)fragment);

        return fragment;
    }

    /**
     * Hides every action control first, then reads productData and shows only the ones that fit.
     * Any missing key or unparseable number throws into the catch, which leaves the remaining
     * fields unbound and those controls hidden.
     */
    private void bindProduct()
    {
        try
        {
            preOrderButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            spinnerContainer.setVisibility(View.GONE);
            cartSpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);

            if(productData != null)
            {
                String productId = productData.getString("pr_id").trim();
                String productTitle = productData.getString("pr_ttle").trim();
                String publisher =  productData.getString("mn_name").trim();
                String releaseDate =  productData.getString("pr_reldt").trim();
                // Prices arrive as strings; a non-numeric value throws NumberFormatException and
                // ends binding at this point.
                double price =  Double.valueOf(productData.getString("pr_price").trim());
                double lowPrice =  Double.valueOf(productData.getString("pr_lprice").trim());
                String bannerImage = productData.getString("pr_bimg").trim();
                String hideAdultImage = productData.getString("hideadultimage").trim();
                String parentId = productData.getString("pr_parentid").trim();
                String inCart = productData.getString("in_cart").trim();
                String quantity = productData.getString("sc_qty").trim();
                String preCode = productData.getString("pre_code").trim();
                String maxPreorder = productData.getString("pr_qty").trim();
                String advOrder = productData.getString("pr_advord").trim();
                String isAddedToWishList =productData.getString("addedtowl").trim();

                String subscriptionId = productData.getString("su_id").trim();
                String isSubscribed = productData.getString("issubscribe").trim();

                int maxItemQty =  Integer.valueOf(productData.getString("pr_mxqty").trim());

                titleView.setText(productTitle);
                publisherView.setText(publisher);
                precodeView.setText(preCode);

                DateUtils dateHelper = new DateUtils();
                releaseDateView.setText(dateHelper.formatDate(releaseDate));

                // Exact double comparison. When the prices differ, e.g. price 4.99 and low price
                // 3.99, the original is shown struck through next to the low price, with a
                // discount label computed from both.
                if(lowPrice == price)
                {
                    // No need to display both pricing
                    lowPriceView.setText(PriceFormatter.formatPrice(Double.valueOf(lowPrice)));
                    priceView.setVisibility(View.GONE);
                    discountView.setVisibility(View.GONE);
                }
                else
                {
                    lowPriceView.setText(PriceFormatter.formatPrice(Double.valueOf(lowPrice)));
                    priceView.setText(PriceFormatter.formatOriginalPrice(Double.valueOf(price)));
                    PriceFormatter.strikeThrough(priceView);

                    discountView.setText(PriceFormatter.formatDiscount(Double.valueOf(price),Double.valueOf(lowPrice)));
                }

                ImageLoader imageLoaderAPI = new ImageLoader();

                // pr_bimg "1" with hideadultimage "1" shows the adult placeholder; pr_bimg "1"
                // otherwise loads the image by numeric parent id; any other pr_bimg shows the
                // generic placeholder. A non-numeric parent id makes Long.valueOf throw.
                if(bannerImage.trim().equals("1"))
                {
                    if(hideAdultImage.trim().equals("1"))
                    {
                        imageLoaderAPI.loadAdultPlaceholder(productImage);
                    }
                    else
                    {
                        imageLoaderAPI.loadProductImage(Long.valueOf(parentId),productImage);
                    }
                }
                else
                {
                    imageLoaderAPI.loadPlaceholder(productImage);
                }

                // Each button gets its own tag with the same ids, so the click handlers read ids
                // from the view they receive rather than from productData.
                preOrderButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));
                addToPullListButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));
                addedToPullListButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));
                addToWishListButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));
                addedToWishListButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));
                addToCartButton.setTag(new ProductTag(productId,parentId,String.valueOf(subscriptionId)));

                //Pre-Order Cases
                if(Integer.parseInt(maxPreorder) >0)
                {
                    if(Integer.parseInt(advOrder)==1)
                    {
                        if(Integer.parseInt(inCart) <= 0)
                        {
                            preOrderButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            spinnerContainer.setVisibility(View.VISIBLE);
                            cartSpinner.setVisibility(View.VISIBLE);
                            selectSpinnerValue(cartSpinner,quantity);
                        }
                    }
                    else
                    {
                        if(Integer.parseInt(inCart) <= 0)
                        {
                            addToCartButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            spinnerContainer.setVisibility(View.VISIBLE);
                            cartSpinner.setVisibility(View.VISIBLE);
                            selectSpinnerValue(cartSpinner,quantity);
                        }
                    }
                }
                else //When Item is not in stock
                {
                    // Out of stock: addedtowl above zero shows the added-to-wish-list button,
                    // otherwise the add button.
                    if(Integer.parseInt(isAddedToWishList)>0)
                    {
                        addedToWishListButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        addToWishListButton.setVisibility(View.VISIBLE);
                    }
                }

                // A positive su_id means the product belongs to a subscription series: the banner
                // shows, and issubscribe "0" picks the add button while any other value picks the
                // added one.
                if(Integer.valueOf(subscriptionId)>0)
                {
                    pullBanner.setVisibility(View.VISIBLE);
                    if(isSubscribed.trim().equals("0"))
                    {
                        addToPullListButton.setVisibility(View.VISIBLE);
                        addedToPullListButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        addToPullListButton.setVisibility(View.GONE);
                        addedToPullListButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    addToPullListButton.setVisibility(View.GONE);
                    addedToPullListButton.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds maxQty + 1 entries: position 0 is value "0" labelled "-Remove-", then values 1 to
     * maxQty. E.g. maxQty 3 gives "0", "1", "2", "3"; zero or a negative maxQty leaves only
     * "-Remove-".
     */
    private void setupQuantitySpinner(int maxQty)
    {
        List<SpinnerItem> spinnerObject = new ArrayList<SpinnerItem>();
        spinnerObject.add(new SpinnerItem("0","-Remove-"));

        for(int qty=0;qty<maxQty;qty++)
        {
            spinnerObject.add(new SpinnerItem(String.valueOf(qty+1),(qty+1) + " In Cart"));
        }

        ArrayAdapter<SpinnerItem> spinnerAdapter = new ArrayAdapter<SpinnerItem>(getActivity(),android.R.layout.simple_spinner_item, spinnerObject);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        cartSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Reads prDetail.addedtowl from a successful reply and uses "0" otherwise, then stores it
     * under this product's pr_id and notifies listeners. The observer is bound to the view
     * lifecycle owner, unlike the cart call, which observes on the fragment.
     */
    private void saveWishList(String productId,String quantity)
    {
        SummaryQueryViewModel wishListRequest = ViewModelProviders.of(this).get(SummaryQueryViewModel.class);
        wishListRequest.saveWishList(AppConstants.shopperId,productId,quantity).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse t) {
                try
                {
                    String addedToWishList = "0";
                    JSONObject productDetail = null;
                    boolean hasRecords = false;

                    if(t.getStatus().equals("0"))
                    {
                        if(!CheckoutUtils.isObjectMissing(t.getData(),"prDetail"))
                        {
                            productDetail = t.getData().getJSONObject("prDetail");
                        }

                        if(productDetail != null)
                        {
                            hasRecords = true;
                            addedToWishList = productDetail.getString("addedtowl");
                        }
                    }

                    if(!hasRecords)
                    {
                        addedToWishList = "0";
                    }

                    //GLOBAL CHANGE
                    CacheManager.updateWishList(productData.getString("pr_id").trim(),addedToWishList);
                    CacheManager.notifyListeners();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("Shopfront: ProductModel-->saveWishList== "+e.getMessage());
                }
            }
        });
    }

    /**
     * Selects the first item whose trimmed value equals value; with no match it falls back to
     * position 0, "-Remove-". E.g. sc_qty "30" on a spinner built for 25 shows "-Remove-".
     */
    private void selectSpinnerValue(Spinner spinner, String value)
    {
        int index = 0;

        for(int i=0;i<spinner.getCount();i++)
        {
            if(((SpinnerItem)spinner.getItemAtPosition(i)).getValue().trim().equals(value))
            {
                index = i;
                break;
            }
        }

        spinner.setSelection(index);
    }

    /**
     * Sends the subscription change and, on a successful reply, looks up productData's su_id in
     * subscribedPullList to read its sd_qty; it stays "0" when the reply failed or the id is
     * absent. Without a break, the last matching entry wins. The result is cached under su_id and
     * listeners are notified.
     */
    private void addToPullList(String subscriptionId, String quantity,String flag)
    {
        OrderQueryViewModel pullListRequest = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        pullListRequest.saveSubscription(AppConstants.shopperId,subscriptionId,quantity,flag).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse t) {
                try
                {
                    JSONArray pullList = null;

                    if(t.getStatus().equals("0"))
                    {
                        if(!CheckoutUtils.isArrayMissing(t.getData(),"subscribedPullList"))
                        {
                            pullList = t.getData().getJSONArray("subscribedPullList");
                        }
                    }

                    String nonRegularqty = "0";

                    if(pullList != null && pullList.length()>0)
                    {
                        for(int i=0;i<pullList.length();i++)
                        {
                            JSONObject item = pullList.getJSONObject(i);

                            if(item.getString("su_id").trim().equals(productData.getString("su_id").trim()))
                            {
                                nonRegularqty = item.getString("sd_qty");
                            }
                        }
                    }


                    LoadingDialog.dismissPullListProgress();

                    //Global
                    CacheManager.updatePullList(productData.getString("su_id").trim(),nonRegularqty);
                    CacheManager.notifyListeners();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_previews_product_body, container, false);
    }

    /**
     * Redraws from the current productData, so changes made by the listener callbacks show up on
     * screen.
     */
    @Override
    public void refresh() {
        bindProduct();
    }

    /**
     * Order matters: views are found before anything touches them, productData is parsed before
     * the spinner is sized from pr_mxqty, and the spinner is filled before bindProduct selects a
     * quantity in it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentRouter = new FrameSwitcher(getActivity().getSupportFragmentManager());

        productRequest = ViewModelProviders.of(this).get(ItemQueryViewModel.class);

        titleView = (TextView) view.findViewById(R.id.tvProductTitle);
        publisherView = (TextView) view.findViewById(R.id.tvPublisher);
        releaseDateView = (TextView) view.findViewById(R.id.tvReleaseDate);
        priceView = (TextView) view.findViewById(R.id.tvProductPrice);
        lowPriceView = (TextView) view.findViewById(R.id.tvProductLPrice);
        discountView = (TextView) view.findViewById(R.id.tvDiscount);
        productImage = (ImageView) view.findViewById(R.id.ivProductImage);
        precodeView = (TextView) view.findViewById(R.id.tvPrecode);

        preOrderButton = (Button) view.findViewById(R.id.btnAddToPreOrder);
        addToCartButton = (Button) view.findViewById(R.id.btnAddToCart);
        spinnerContainer = (FrameLayout) view.findViewById(R.id.flSpinnerContainer);
        cartSpinner = (Spinner) view.findViewById(R.id.spinnerAddedToCart);
        addToWishListButton = (Button) view.findViewById(R.id.btnAddToWL);
        addedToWishListButton = (Button) view.findViewById(R.id.btnAddedToWL);
        addToPullListButton = (Button) view.findViewById(R.id.btnAddToPullList);
        addedToPullListButton= (Button) view.findViewById(R.id.btnAddedToPullList);
        preOrderButton.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.GONE);
        cartSpinner.setVisibility(View.GONE);
        addToWishListButton.setVisibility(View.GONE);
        addedToWishListButton.setVisibility(View.GONE);
        addToPullListButton.setVisibility(View.GONE);
        addedToPullListButton.setVisibility(View.GONE);
        pullBanner = (ImageView) view.findViewById(R.id.ivPlBanner);
        pullBanner.setVisibility(View.GONE);

        try
        {
            // A missing argument leaves productData null, so bindProduct shows no action controls.
            if(getArguments().getString("objProduct")!=null)
            {
                productData = new JSONObject(getArguments().getString("objProduct"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Spinner size used when productData is null or pr_mxqty is missing or not a number.
        int maxQuantity = 25;

        try
        {
            if(productData != null)
            {
                maxQuantity = Integer.valueOf(productData.getString("pr_mxqty").trim());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        setupQuantitySpinner(maxQuantity);

        bindClickListeners();
        bindProduct();
    }

    /**
     * A quantity of "0" marks the product unsubscribed; any other quantity stores the su_id itself
     * in issubscribe, which bindProduct treats as subscribed because it only tests for "0". The
     * view is not redrawn here, and failures such as a null productData are ignored.
     */
    @Override
    public void onSubscriptionChanged(String pullListId, String quantity) {
        try
        {
            if(productData.getString("su_id").trim().equals(pullListId))
            {
                if(quantity.trim().equals("0"))
                {
                    productData.put("issubscribe","0");
                }
                else
                {
                    productData.put("issubscribe",pullListId);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Copies the server's quantity and in-cart flag into productData when the ids match;
     * bindProduct reads them on the next refresh.
     */
    @Override
    public void onCartChanged(String productId, String quantity, String inCart) {
        try
        {
            if(productData.getString("pr_id").trim().equals(productId))
            {
                productData.put("sc_qty",quantity);
                productData.put("in_cart",inCart);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Copies the wish-list flag for a matching pr_id; it affects only the out-of-stock branch of
     * bindProduct.
     */
    @Override
    public void onWishListChanged(String productId, String flag) {
        try
        {
            if(productData.getString("pr_id").trim().equals(productId))
            {
                productData.put("addedtowl",flag);
            }
        }
        catch (Exception e)
        {

        }
    }
}
