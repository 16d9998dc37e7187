/*
 * Shows a list of product JSON objects as search-result cards in a RecyclerView and lets each card
 * add to the cart, pull list or wish list. onBindViewHolder hands each product to populateData,
 * which tags the card's views with that object. If the product has grades or sizes, it fills the
 * variant spinner and fetches details through loadProductDetail; otherwise it applies the
 * listing's own price and stock values through updatePrice and updateButtons. Click and spinner
 * listeners read the product back from the view tags and call addToCart, addToWishList or
 * addToPullList. Those observe ViewModel LiveData, then either reload the variant's details or
 * update CacheManager and refresh. All requests use AppConstants.shopperId, and
 * AppConstants.isLoggedIn gates every action.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;
import app.viewmodel.UserQueryViewModel;

import com.midtowncomics.R;

import app.home.SearchFragment;

import app.model.SpinnerItem;

import app.common.CacheManager;
import app.common.LoadingDialog;

import app.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView adapter over a list of product JSON objects. Each holder is built once with its
 * listeners, and rebinding only changes the data those listeners read through view tags.
 */
public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ViewHolder>{

    /**
     * The constructor stores the caller's list reference. Adapter positions index straight into
     * it, and getItemCount reports its size.
     */
    private ArrayList<JSONObject> products;
    private Context context;
    /**
     * populateData reads this value: 0 gives each card a vertical LinearLayout, and any other
     * value gives a horizontal one.
     */
    private int orientation;
    /**
     * Acts as the ViewModel owner and LiveData lifecycle owner for every request. When it is a
     * SearchFragment, it also receives the navigation calls: product modal, details, login dialog,
     * pull list and wish list.
     */
    private Fragment fragment;
    /**
     * Holds the index most recently passed to onBindViewHolder across all holders, not the index
     * of any particular holder. The title click forwards its holder's own adapter position instead.
     */
    int position = 0;

    /**
     * Only stores references. No views or requests are touched until RecyclerView creates and
     * binds holders.
     */
    public SearchProductAdapter(ArrayList<JSONObject> products, Context context, int orientation, Fragment fr){
        this.products = products;
        this.context = context;
        this.orientation = orientation;
        this.fragment = fr;
    }

    /**
     * Every row uses one layout, so viewType is ignored. The holder's constructor hides the action
     * controls and attaches all listeners.
     */
    @Override
    public SearchProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView adds the row view to the parent itself. The
        // parent is still passed so the layout params resolve against it.
        View productDoc = inflater.inflate(R.layout.fragment_product_search_single, parent, false);
        SearchProductAdapter.ViewHolder viewHolder = new SearchProductAdapter.ViewHolder(productDoc);

        return viewHolder;
    }



    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(SearchProductAdapter.ViewHolder viewHolder, int position) {

        // RecyclerView only binds positions from 0 to getItemCount() - 1, so this get stays inside
        // the list while the list is not changed without notifying the adapter.
        final JSONObject selectedProduct = products.get(position);
        // A recycled holder still shows the previous product, so populateData resets visibility
        // and text from the new object.
        viewHolder.populateData(selectedProduct);
        this.position = position;
        System.out.println("Sample Shop: SearchProductAdapter --> onBindViewHolder: ");
    }


    /**
     * One product card. Its listeners never capture a product; they read whatever JSONObject
     * populateData last set as a tag, so a recycled holder acts on its current product.
     * spinnerReady is shared between selectSpinnerItem and the cart-quantity listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout productContainer;
        CardView cardView;
        ImageView productImage, banner;
        TextView titleView, releaseDateView, priceView, publisherView, discountView, listPriceView;
        Button addToCartButton, addedToPullListButton, addToPullListButton, addToWishListButton, addedToWishListButton, preOrderButton;
        Spinner gradeSizeSpinner, cartQuantitySpinner;
        /**
         * When false, the next cart-spinner selection callback is treated as set by code. That
         * callback only sets the flag back to true and sends nothing.
         */
        boolean spinnerReady = false;
        String grade;

        public ViewHolder(View productView) {
            super(productView);

            productContainer = (LinearLayout) productView.findViewById(R.id.llProductContainer);
            titleView = (TextView) productView.findViewById(R.id.tvProductTitle);
            productImage = (ImageView) productView.findViewById(R.id.ivProductImage);
            publisherView = (TextView) productView.findViewById(R.id.tvPublisher);
            releaseDateView = (TextView) productView.findViewById(R.id.tvReleaseDate);
            listPriceView = (TextView) productView.findViewById(R.id.tvProductLPrice);
            priceView = (TextView) productView.findViewById(R.id.tvProductPrice);
            discountView = (TextView) productView.findViewById(R.id.tvDiscount);
            banner = (ImageView) productView.findViewById(R.id.plBanner);
            addToCartButton = (Button) productView.findViewById(R.id.btnAddToCart);
            addToPullListButton = (Button) productView.findViewById(R.id.btnAddToPullList);
            addedToPullListButton = (Button) productView.findViewById(R.id.btnAddedToPullList);
            cartQuantitySpinner = (Spinner) productView.findViewById(R.id.spinnerAddedToCart);
            gradeSizeSpinner = (Spinner) productView.findViewById(R.id.spinnerGradesSizes);
            addToWishListButton = (Button) productView.findViewById(R.id.btnAddToWL);
            addedToWishListButton = (Button) productView.findViewById(R.id.btnAddedToWL);
            cardView = (CardView) productView.findViewById(R.id.cvProductContainer);
            preOrderButton = (Button) productView.findViewById(R.id.btnAddToPreOrder);


            // Every action control starts hidden. Which ones appear is decided later, per product,
            // by updateButtons.
            addToCartButton.setVisibility(View.GONE);
            addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);
            cartQuantitySpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            preOrderButton.setVisibility(View.GONE);

            // Listeners are attached once per holder, not per bind, so they must not hold on to
            // bound data.
            setupListeners();
        }

        private void setupListeners(){
            // A failure while attaching any listener is only printed, and every listener after it
            // stays unattached.
            try{
                // The title opens the product modal and passes this holder's current adapter
                // position. A missing tag or a missing key throws, which is caught and printed.
                titleView.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    try{
                    JSONObject productData = (JSONObject) v.getTag();
                    String productParentId = productData.getString("pr_parentid").trim();
                    String productId = productData.getString("pr_id").trim();

                   if(fragment instanceof SearchFragment) {
                        ((SearchFragment) fragment).showProductModal(productParentId, productId, getAdapterPosition());
                    }
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                });

                // The image goes to the full details view instead of the modal. The same parent
                // and product ids are read from the tag.
                productImage.setOnClickListener(new View.OnClickListener() { @Override
                 public void onClick(View v) {
                    try{
                        JSONObject productData = (JSONObject) v.getTag();
                        String productParentId = productData.getString("pr_parentid").trim();
                        String productId = productData.getString("pr_id").trim();

                        if(fragment instanceof SearchFragment) {
                            ((SearchFragment) fragment).showProductDetails(productParentId, productId);
                        }
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }

                }
                });

                // Adds one unit of the listing's pr_id. Logged-out users get the login dialog and
                // nothing is sent.
                addToCartButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    try{
                        if(AppConstants.isLoggedIn){
                            JSONObject productData = (JSONObject) v.getTag();
                            String productParentId = productData.getString("pr_parentid").trim();
                            String productId = productData.getString("pr_id").trim();
                            System.out.println("Sample Shop: SearchProductAdapter --> btnAddToCart.setOnClickListener: " +productId );
                            addToCart(productId, "1");
                        } else {
                            if(fragment instanceof SearchFragment) {
                                ((SearchFragment)fragment).showLoginDialog();
                            }
                        }
                    }
                catch (Exception ee){
                ee.printStackTrace();
                }
                }
                });

                // A pre-order is sent through the same cart update as a normal add, with quantity
                // "1" for the listing's pr_id.
                preOrderButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    try{
                        if(AppConstants.isLoggedIn){
                        JSONObject productData = (JSONObject) v.getTag();
                        String productParentId = productData.getString("pr_parentid").trim();
                        String productId = productData.getString("pr_id").trim();
                        addToCart(productId, "1");
                        } else {
                            if(fragment instanceof SearchFragment) {
                                ((SearchFragment)fragment).showLoginDialog();
                            }
                        }
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                });

                // The chosen entry's value becomes the new cart quantity for the product. For
                // example, picking "3 in Cart" sends "3", and "-Remove-" sends "0".
                cartQuantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            // Selections made by selectSpinnerItem are skipped once
                            if(spinnerReady == true) {
                                // The spinner's tag is the product object set in populateData.
                                JSONObject productData = (JSONObject) adapterView.getTag();
                                String currentSelectedProduct = productData.getString("pr_id").trim();
                                String spinnerVal =  String.valueOf(((SpinnerItem) cartQuantitySpinner.getSelectedItem()).getValue());
                                System.out.println("Sample Shop: SearchProductAdapter --> spinnerAddedToCart.onItemSelected:if " + currentSelectedProduct + "===" + spinnerReady);

                                // While the grade/size spinner is shown, the cart change applies
                                // to the selected variant's product id rather than the listing's
                                // pr_id.
                                if((gradeSizeSpinner.getVisibility() == View.VISIBLE)){
                                      currentSelectedProduct = ((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue();
                                }

                                // addToCart sends nothing unless this id parses to a number above
                                // 0.
                                addToCart(currentSelectedProduct, spinnerVal);

                            }else {
                                System.out.println("Sample Shop: SearchProductAdapter --> spinnerAddedToCart.onItemSelected:else=== " +spinnerReady );
                                // Re-arms the flag, so only one callback is skipped after
                                // selectSpinnerItem or after holder creation.
                                spinnerReady = true;
                            }
                        }

                        catch (Exception ee){
                            ee.printStackTrace();
                        }


                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });



                // The pull list is keyed by the subscription id su_id, not by the product id.
                addToPullListButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {

                    try{
                        if(AppConstants.isLoggedIn){
                            JSONObject productData = (JSONObject) v.getTag();
                            String productSubScriptionId = productData.getString("su_id").trim();
                            addToPullList(productSubScriptionId, "1", "0");
                        } else {
                            if(fragment instanceof SearchFragment) {
                                ((SearchFragment)fragment).showLoginDialog();
                            }
                        }
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                });

                // Only navigates to the pull list; nothing is sent to the server.
                addedToPullListButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {

                    if(AppConstants.isLoggedIn){
                        ((SearchFragment)fragment).showPullList();
                    } else {
                        if(fragment instanceof SearchFragment) {
                            ((SearchFragment)fragment).showLoginDialog();
                        }
                    }

                }
                });


                // Choosing another grade or size fetches that variant's details, which redraws the
                // price and the buttons for it.
                gradeSizeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                    // The first selection is the initial one and is skipped
                    boolean initialized = false;
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                        if(initialized){
                            String selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                            System.out.println("Sample Shop: spinnerGradesSizes.setOnItemSelectedListener: ");
                            loadProductDetail(selectedProductId);
                        } else {
                            initialized = true;
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Uses the selected variant's id when the grade/size spinner is visible, otherwise
                // the listing's pr_id. The quantity is always "1".
                addToWishListButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {
                    try{

                    if(AppConstants.isLoggedIn){
                    String selectedProductId = "";
                    if((gradeSizeSpinner.getVisibility() == View.VISIBLE)){
                        selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                    }  else{
                    JSONObject productData = (JSONObject) v.getTag();
                    selectedProductId = productData.getString("pr_id").trim();
                }
                    addToWishList(selectedProductId, "1");
                    } else {
                        if(fragment instanceof SearchFragment) {
                            ((SearchFragment)fragment).showLoginDialog();
                        }
                    }

                } catch (Exception ee){
                    ee.printStackTrace();
                }

                }
                });

                // Only navigates to the wish list; nothing is sent to the server.
                addedToWishListButton.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View v) {

                    if(AppConstants.isLoggedIn){
                        ((SearchFragment)fragment).showWishList();
                    } else {
                        if(fragment instanceof SearchFragment) {
                            ((SearchFragment)fragment).showLoginDialog();
                        }
                    }

                }
                });

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Requests one product's details for the current shopper and applies the price and button
         * state from the response to this card. Each call observes a new LiveData from
         * UserQueryViewModel, owned by the fragment's lifecycle.
         */
        private void loadProductDetail(String productId){

            // Captured before the request so the response can tell whether the holder has since
            // been rebound to another product.
            final Object boundProduct = titleView.getTag();
            ViewModelProviders.of(fragment).get(UserQueryViewModel.class)
                    .getProductDetail(AppConstants.shopperId, productId)
                    .observe(fragment, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse apiResponse) {
                            // Compares references. populateData sets the same JSONObject instance
                            // as the title tag, so any other product bound meanwhile fails the
                            // check, and the stale response is dropped.
                            if(titleView.getTag() != boundProduct){
                                return;
                            }
                            JSONObject prDetail = null;
                            try {
                                // Only status "0" with a prDetail object present is applied. Any
                                // other status leaves prDetail null, and the card stays unchanged.
                                if(apiResponse.getStatus().equals("0")){
                                    if(!CheckoutUtils.isObjectMissing(apiResponse.getData(), "prDetail")){
                                        prDetail = apiResponse.getData().getJSONObject("prDetail");
                                    }
                                }

                                if(prDetail != null){

                                    String productId = prDetail.getString("pr_id").trim();
                                    String parentId = prDetail.getString("pr_parentid").trim();
                                    // Double.valueOf throws on a blank or non-numeric price. The
                                    // catch below then skips both updates.
                                    double price = Double.valueOf(prDetail.getString("pr_price").trim());
                                    double lPrice = Double.valueOf(prDetail.getString("pr_lprice").trim());
                                    String productSubScriptionId = prDetail.getString("su_id").trim();
                                    String isSubscribe = prDetail.getString("issubscribe").trim();
                                    String productQuantity = prDetail.getString("pr_qty").trim();
                                    String isPreOrder = prDetail.getString("pr_advord").trim();
                                    String quantityAddedToCart = prDetail.getString("in_cart").trim();
                                    String qtyScheduledForCart = prDetail.getString("sc_qty").trim();
                                    String isAddedToWishList = prDetail.getString("addedtowl").trim();

                                    // Both updates use the variant's values, which replace any
                                    // listing values shown before.
                                    updatePrice(price, lPrice);
                                    updateButtons(productSubScriptionId, isSubscribe, productId, parentId, productQuantity,
                                            isPreOrder, quantityAddedToCart, qtyScheduledForCart, isAddedToWishList);
                                }

                            } catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * Reads every key before touching any view. A missing key or an unparsable number throws,
         * is caught at the end and logged, and the views not yet set keep what the recycled holder
         * showed before.
         */
        public void populateData(JSONObject productData){

            try {

                String title = productData.getString("pr_ttle").trim();
                String publisher = productData.getString("mn_name").trim();
                String releaseDate = productData.getString("pr_reldt").trim();

                String productImageId = productData.getString("pr_bimg").trim();
                String allowToDisplayParodyImg = productData.getString("hideadultimage").trim();
                String productParentId =  productData.getString("pr_parentid").trim();
                double lPrice = Double.valueOf(productData.getString("pr_lprice").trim());
                double price = Double.valueOf(productData.getString("pr_price").trim());
                String productSubScriptionId = productData.getString("su_id").trim();
                String quantityAddedToCart = productData.getString("in_cart").trim();
                String qtyScheduledForCart = productData.getString("sc_qty").trim();
                String isSubscribe = productData.getString("issubscribe").trim();
                JSONArray grades = productData.getJSONArray("grades");
                JSONArray sizes = productData.getJSONArray("sizes");
                String productQuantity = productData.getString("pr_qty").trim();
                String isAddedToWishList = productData.getString("addedtowl").trim();
                String productId = productData.getString("pr_id").trim();
                String isPreOrder = productData.getString("pr_advord").trim();
                String maxQuantityPerUser = productData.getString("pr_mxqty").trim();

                // A blank pr_mxqty falls back to 25. For example, "" gives 25 and 26 spinner
                // entries, and "5" gives 6 entries. A non-numeric value makes Integer.valueOf
                // throw, and binding stops here.
                String maxQuantity = maxQuantityPerUser.trim().isEmpty() ? "25" : maxQuantityPerUser;
                // The cart spinner is rebuilt before updateButtons runs, so selectSpinnerItem
                // searches this product's entries.
                populateCartSpinner(Integer.valueOf(maxQuantity));

                // Each clickable view carries the same product object. Listeners use the tag to
                // learn which product to act on.
                addToPullListButton.setTag(productData);
                addedToPullListButton.setTag(productData);
                preOrderButton.setTag(productData);
                addToCartButton.setTag(productData);
                addToWishListButton.setTag(productData);
                cartQuantitySpinner.setTag(productData);
                titleView.setTag(productData);
                productImage.setTag(productData);

                // Html.fromHtml renders markup and entities in the title and publisher strings
                // instead of showing them raw.
                titleView.setText(Html.fromHtml(title));
                publisherView.setText(Html.fromHtml(publisher));
                titleView.setTag(productData);

                DateUtils dateUtils = new DateUtils();
                releaseDateView.setText(dateUtils.normalizeDateTime(releaseDate));

                ImageLoader imageLoader = new ImageLoader();
                // A real image loads only when pr_bimg is "1". Within that case, hideadultimage
                // "1" loads the default image. Any other pr_bimg shows the placeholder.
                // Long.valueOf throws on a non-numeric parent id.
                if(productImageId.trim().equals("1")){
                    if(allowToDisplayParodyImg.trim().equals("1")){
                        imageLoader.loadDefaultImage(productImage);
                    } else {
                        imageLoader.loadProductImage(Long.valueOf(productParentId), productImage);
                    }
                }

                else{
                    imageLoader.showPlaceholder(productImage);
                }


                if(orientation == 0){
                    productContainer.setOrientation(LinearLayout.VERTICAL);
                } else {
                    productContainer.setOrientation(LinearLayout.HORIZONTAL);
                }

                // Hidden first so a recycled card does not keep the previous product's variants.
                // The populate methods show it again when entries exist.
                gradeSizeSpinner.setVisibility(View.GONE);

                // Grades take precedence over sizes. With either one, the listing's price and
                // stock are not shown; the first entry, which a newly set adapter selects, is
                // fetched instead.
                if(grades.length() > 0){
                    populateGradeSpinner(grades);
                    String selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                    loadProductDetail(selectedProductId);
                }

                else if(sizes.length() > 0){
                    populateSizeSpinner(sizes);
                    String selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                    loadProductDetail(selectedProductId);
                }

                else{
                    // Without variants, the listing's own values fill the card at once, with no
                    // request.
                    updatePrice(price, lPrice);
                    updateButtons(productSubScriptionId, isSubscribe, productId, grade, productQuantity,
                            isPreOrder, quantityAddedToCart, qtyScheduledForCart, isAddedToWishList);
                }

            }

            catch (Exception e){
                System.out.println("Sample Shop: SearchProductAdapter --> populateData -->Exception:" + e.getMessage() );

            }

        }

        /**
         * Each grade becomes a spinner item whose value is that grade's pr_id and whose label is
         * its condition_name. The item's value is the id that the variant, cart and wish-list
         * actions send.
         */
        private void populateGradeSpinner(JSONArray gradesArray){
            try{
                List<SpinnerItem> spinnerData = new ArrayList<SpinnerItem>();

                boolean hasGrades = false;
                if(gradesArray.length() > 0){

                    // A grade without pr_id or condition_name throws. The rest are skipped, and
                    // the spinner keeps its previous adapter and visibility.
                    for (int i = 0; i < gradesArray.length(); i++) {
                        JSONObject grade = (JSONObject) gradesArray.get(i);
                        spinnerData.add(
                                new SpinnerItem(grade.getString("pr_id"),  grade.getString("condition_name"))
                        );
                    }

                    ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item,spinnerData);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    gradeSizeSpinner.setAdapter(spinnerArrayAdapter);

                    hasGrades = true;
                }

                if(hasGrades == true){
                    gradeSizeSpinner.setVisibility(View.VISIBLE);
                } else {

                    gradeSizeSpinner.setVisibility(View.GONE);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Sizes use the same keys as grades and fill the same spinner. The rest of the card cannot
         * tell which kind of variant is listed.
         */
        private void populateSizeSpinner(JSONArray sizesArray){
            try{
                List<SpinnerItem> spinnerData = new ArrayList<SpinnerItem>();

                boolean hasSizes = false;
                if(sizesArray.length() > 0){

                    for (int i = 0; i < sizesArray.length(); i++) {
                        JSONObject size = (JSONObject) sizesArray.get(i);
                        spinnerData.add(
                                new SpinnerItem(size.getString("pr_id"),  size.getString("condition_name"))
                        );
                    }

                    ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item,spinnerData);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    gradeSizeSpinner.setAdapter(spinnerArrayAdapter);

                    hasSizes = true;
                }

                if(hasSizes == true){
                    gradeSizeSpinner.setVisibility(View.VISIBLE);
                } else {

                    gradeSizeSpinner.setVisibility(View.GONE);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Entry 0 is "-Remove-" with value "0", and the loop adds 1 up to maxItemQuantity.
         * With 25 the spinner holds 26 entries: "-Remove-" and "1 in Cart" through "25 in Cart". A
         * max of 0 or less leaves only "-Remove-".
         */
        private void populateCartSpinner(int maxItemQuantity){
            // The values are quantity strings, which selectSpinnerItem later matches against
            // sc_qty.
            try{
                List<SpinnerItem> spinnerData = new ArrayList<SpinnerItem>();
                spinnerData.add(new SpinnerItem("0",  "-Remove-" ));

                for(int i=1; i <= maxItemQuantity; i++){
                    spinnerData.add(new SpinnerItem((String.valueOf(i)),  (String.valueOf(i)) + " in Cart" ));
                }

                ArrayAdapter<SpinnerItem> spinnerArrayAdapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item,spinnerData);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cartQuantitySpinner.setAdapter(spinnerArrayAdapter);

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Saves the product to the wish list and then refreshes the card. When variants are shown,
         * this happens by refetching the selected variant; otherwise it happens through
         * CacheManager.
         */
        private void addToWishList(String productId, String quantity){

            ViewModelProviders.of(fragment).get(SummaryQueryViewModel.class)
                    .saveWishList(AppConstants.shopperId, productId, quantity)
                    .observe(fragment, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse produtApiResponse) {
                            try {

                                System.out.println("Sample Shop: saveWishList");
                                JSONObject prDetail = null;
                                // Stays "0" unless the response has status "0" and a prDetail
                                // object. A failed save is therefore recorded as not on the wish
                                // list.
                                String isAddedToWishList = "0";
                                boolean hasProduct = false;
                                if(produtApiResponse.getStatus().equals("0")){
                                    if(!CheckoutUtils.isObjectMissing(produtApiResponse.getData(), "prDetail")){
                                        prDetail = produtApiResponse.getData().getJSONObject("prDetail");
                                    }
                                }

                                if(prDetail != null){
                                    isAddedToWishList = prDetail.getString("addedtowl");
                                    hasProduct = true;
                                }

                                if(hasProduct == false){
                                    isAddedToWishList = "0";
                                }

                                // In the variant path the cache is not updated; the card's state
                                // comes from the fresh detail request instead.
                                if((gradeSizeSpinner.getVisibility() == View.VISIBLE)){
                                    String selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                                    loadProductDetail(selectedProductId);
                                } else{
                                    // Keyed by the id that was sent, which here is the listing's
                                    // pr_id because no variant spinner is shown.
                                    CacheManager.updateWishListStatus(productId,isAddedToWishList);
                                    CacheManager.refresh();
                                }
                            } catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    });

        }

        /**
         * Sets the visibility of every action control from string flags. Integer.valueOf or
         * parseInt throws on a non-numeric flag, and that propagates to the caller's catch.
         * parentId is not read.
         */
        private void updateButtons(String productSubScriptionId, String isSubscribe, String productId, String parentId, String productQuantity, String isPreOrder, String quantityAddedToCart, String qtyScheduledForCart, String isAddedToWishList){

            // A su_id above 0 shows the banner and one pull-list button: "add" when issubscribe is
            // "0", otherwise "added". A su_id of 0 or less hides all three.
            if(Integer.valueOf(productSubScriptionId) > 0){
                banner.setVisibility(View.VISIBLE);

                if(isSubscribe.trim().equals("0")){
                    addedToPullListButton.setVisibility(View.GONE);
                    addToPullListButton.setVisibility(View.VISIBLE);
                }

                else {
                    addedToPullListButton.setVisibility(View.VISIBLE);
                    addToPullListButton.setVisibility(View.GONE);
                }
            }

            else {
                banner.setVisibility(View.GONE);
                addToPullListButton.setVisibility(View.GONE);
                addedToPullListButton.setVisibility(View.GONE);
            }


            // Cleared first so exactly one of the five cart or wish-list controls ends up visible.
            addToCartButton.setVisibility(View.GONE);
            cartQuantitySpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            preOrderButton.setVisibility(View.GONE);

            // With stock (pr_qty above 0), in_cart above 0 shows the quantity spinner. Otherwise
            // the button depends on pr_advord: "1" gives pre-order, anything else gives
            // add-to-cart. For example, pr_qty "4", pr_advord "0", in_cart "2" and sc_qty "2" show
            // the spinner on "2 in Cart".
            if(Integer.valueOf(productQuantity.trim()) > 0){
                if(Integer.parseInt(isPreOrder) == 1){
                    if(Integer.parseInt(quantityAddedToCart.trim()) > 0){
                        cartQuantitySpinner.setVisibility(View.VISIBLE);
                        // in_cart decides whether the spinner shows, but sc_qty decides which
                        // entry it selects.
                        selectSpinnerItem(cartQuantitySpinner,qtyScheduledForCart);
                    } else {
                        preOrderButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(Integer.valueOf(quantityAddedToCart.trim()) > 0){
                        cartQuantitySpinner.setVisibility(View.VISIBLE);
                        selectSpinnerItem(cartQuantitySpinner,qtyScheduledForCart);
                    } else {
                        addToCartButton.setVisibility(View.VISIBLE);
                    }
                }

            }

            else {

                // Without stock, only a wish-list button appears. For example, pr_qty "0" with
                // addedtowl "1" shows the added-to-wish-list button.
                if(Integer.valueOf(isAddedToWishList.trim()) > 0){
                    addedToWishListButton.setVisibility(View.VISIBLE);
                } else {
                    addToWishListButton.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * When the two prices are equal, only listPriceView shows text. When they differ,
         * listPriceView shows lprice, priceView shows price struck through, and discountView shows
         * a label built from both. For example, price 4.99 and lprice 3.99 show all three views.
         */
        private void updatePrice(double price, double lprice){
            // This is an exact double comparison. The strings "4.99" and "4.990" parse to the same
            // value and count as equal.
            if(lprice == price){
                listPriceView.setText(PriceFormatter.formatPrice(lprice));
                priceView.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }
            else {
                listPriceView.setText(PriceFormatter.formatPrice(lprice));
                priceView.setText(PriceFormatter.formatUsPrice(price));
                PriceFormatter.strikeThrough(priceView);
                discountView.setText(PriceFormatter.formatDiscountLabel(price, lprice));
                priceView.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Finds the first item whose trimmed value equals selectedValue; selectedValue itself is
         * not trimmed. With no match, index 0 is used, which on the cart spinner is "-Remove-".
         * For example, sc_qty "3" selects index 3, "3 in Cart".
         */
        private void selectSpinnerItem(Spinner spinner, String selectedValue){
            // Selects spinner item based on its set value

            int spinnerIndex = 0;
            for(int i=0; i < spinner.getCount(); i++){
                SpinnerItem spinnerItem= (SpinnerItem) spinner.getItemAtPosition(i);

                if(spinnerItem.getValue().trim().equals(selectedValue)){
                    spinnerIndex = i;
                    break;
                }
            }
            // Cleared right before setSelection so the cart listener skips the callback this
            // selection produces and does not send the same quantity back to the server.
            spinnerReady = false;
            spinner.setSelection(spinnerIndex);

        }

        /**
         * Sets the cart quantity of a product, not an increment: "1" from the add buttons, and the
         * chosen value from the spinner. An id that parses to 0 or less sends nothing, and a
         * non-numeric id throws, which is caught and printed.
         */
        public void addToCart(String productId, String selectedQuantity){

            try{

                if(Integer.valueOf(productId) > 0){

                    ViewModelProviders.of(fragment).get(EventViewModel.class)
                            .updateCart(AppConstants.shopperId, String.valueOf(productId), selectedQuantity)
                            .observe(fragment, new Observer<ApiResponse>() {
                                @Override
                                public void onChanged(ApiResponse cartApiResponse) {

                                    try {

                                        JSONArray products = null;

                                        boolean hasProduct = false;
                                        String quantityScheduledForCart = "0";
                                        String quantityAddedToCart = "0";

                                        // Only status "0" with a cartList array is read. Otherwise
                                        // both quantities stay "0", which records the product as
                                        // not in the cart.
                                        if(cartApiResponse.getStatus().equals("0")){
                                            if(!CheckoutUtils.isArrayMissing(cartApiResponse.getData(), "cartList")){
                                                products = cartApiResponse.getData().getJSONArray("cartList");
                                            }
                                        }
                                        if(products !=null && products.length() > 0){

                                            for(int i = 0; i < products.length(); i++) {

                                                JSONObject product  = products.getJSONObject(i);

                                                String cProductId = product.getString("pr_id").trim();

                                                // Ids are compared trimmed on both sides. No break
                                                // follows a match, so if the product appears more
                                                // than once, the last entry's quantities remain.
                                                if(cProductId.trim().equals(productId.trim())){
                                                    quantityScheduledForCart = product.getString("sc_qty");
                                                    quantityAddedToCart = product.getString("in_cart");
                                                    hasProduct = true;
                                                }
                                            }

                                        }

                                        if(hasProduct == false){
                                            quantityAddedToCart = "0";
                                        }

                                        // The loading dialog is hidden before either refresh path
                                        // runs. A failed response still reaches this line.
                                        LoadingDialog.hide();

                                        // In the variant path the card is refetched, and the cart
                                        // result is not written to the cache.
                                        if(gradeSizeSpinner.getVisibility() == View.VISIBLE) {

                                            String selectedProductId = String.valueOf(((SpinnerItem) gradeSizeSpinner.getSelectedItem()).getValue());
                                            loadProductDetail(selectedProductId);
                                        } else {
                                            // Stores both quantities for this id, then asks
                                            // CacheManager to refresh.
                                            CacheManager.updateCartStatus(productId.trim(), quantityScheduledForCart, quantityAddedToCart);
                                            CacheManager.refresh();

                                        }

                                    }
                                    catch (Exception ee){
                                        ee.printStackTrace();
                                    }

                                }
                            });


                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The add button always sends qty "1" and advOrd "0". The cache is marked with qty only
         * when the response status is "0".
         */
        private void addToPullList(String productSubScriptionId, String qty, String advOrd){

            // Saves the subscription for the current shopper. On a response the loading dialog is
            // dismissed whatever the status, and no variant refetch happens, unlike the cart and
            // wish-list actions.
            ViewModelProviders.of(fragment).get(OrderQueryViewModel.class)
                    .saveSubscription(AppConstants.shopperId, productSubScriptionId, qty, advOrd)
                    .observe(fragment, new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse addPullApiResponse) {
                            try{

                                LoadingDialog.dismiss();
                                if(addPullApiResponse.getStatus().equals("0")){
                                    // Records the quantity sent, not a value read from the
                                    // response.
                                    CacheManager.updatePullListStatus(productSubScriptionId,qty);
                                    CacheManager.refresh();
                                }
                            } catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    });

        }
    }
}
