/*
 * Shows one product in a full-screen dialog and lets the shopper add it to the cart, pre-order it,
 * or add it to the wish list or pull list. Each resume fetches the parent product and binds its
 * text fields. When grades exist, it fills a grade spinner and fetches the chosen grade's record
 * for prices and buttons; otherwise it shows prices and buttons from the parent record directly.
 * Button taps and spinner changes send requests through view models, and their responses push
 * updates through CacheManager. The ProductListener callbacks edit the cached productJson that the
 * next parent bind reads, and two ready flags make the spinner listeners skip selection events
 * raised by code.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.home.PullListMyFragment;
import app.model.ProductTag;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.navigation.FullScreenDialogFragment;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;
import app.viewmodel.UserQueryViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with CacheManager in newInstance. The ProductListener methods at the end only edit
 * productJson, while onReload refetches the currently selected product record.
 */
public class ProductDetailFragment extends FullScreenDialogFragment implements ProductListener {

    /**
     * Created in onViewCreated and used only by the title click to open the full product page.
     */
    FrameSwitcher navigator;
    ProgressBar progressBar;
    ImageButton ibDismiss;
    ImageView ivProductImage;
    TextView tvProductTitle, tvProductPublisher, tvProductReleaseDate, tvProductWriter,
            tvProductISBN, tvProductArtist, tvProductDiamondCode, tvProductLPrice, tvProductPrice, tvProductDiscount;
    Spinner spinnerProductGrades,spinnerAddedToCart;

    /**
     * Each add/added pair shows at most one member after setButtons. Each button's tag carries the
     * ProductTag ids that its click handler sends.
     */
    Button btnAddToPreOrder, btnAddToCart, btnAddToWL, btnAddedToWL, btnAddToPullList, btnAddedToPullList;
    FrameLayout flSpinnerContainer, flGradesContainer;
    /**
     * ViewModelProviders scoped to this fragment hands back this same instance when
     * loadProductById asks for UserQueryViewModel again.
     */
    UserQueryViewModel productViewModel;

    /**
     * Only the first element of each split list is displayed.
     */
    String[] writers;
    String[] artists;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Both default to "0" and keep it when the arguments lack a bundle. productId moves as grades
     * are picked and cart actions run, while parentId is overwritten from each parent response.
     */
    String parentId = "0";
    String productId = "0";

    /**
     * Registers the fragment with CacheManager before it is shown, so its listener callbacks can
     * target productJson once that is loaded.
     */
    public static ProductDetailFragment newInstance(String parentId, String productId) {
        Bundle args = new Bundle();
        ProductDetailFragment fragment = new ProductDetailFragment();
        args.putString("pr_id", productId);
        args.putString("pr_parentID", parentId);
        CacheManager.register(fragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_product_modal, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingDialog.refreshCart();
        LoadingDialog.refreshPullList();
        loadProductByParent();
    }

    @Override
    public void onReload() {
        loadProductById();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        productViewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);

        // Without arguments the exception is swallowed and the "0" defaults remain.
        try {
            productId = getArguments().getString("pr_id");
        } catch (Exception e) {
        }
        try {
            parentId = getArguments().getString("pr_parentID");
        } catch (Exception e) {
        }

        // Recent history is written only when the history setting is "1" and a real product id,
        // not "0", was passed in.
        if (AppConstants.recordHistory.trim().equals("1") && !productId.trim().equals("0")){
            AppConstants.addRecentlyViewed(getContext(),"recentlyView", productId.trim());
        }

        // Views must be bound before setClickListeners attaches handlers to them.
        bindViews(view);
        setClickListeners();
    }

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ibDismiss = (ImageButton) view.findViewById(R.id.ibDismiss);
        ivProductImage = (ImageView) view.findViewById(R.id.ivProductImage);
        tvProductTitle = (TextView) view.findViewById(R.id.tvProductTitle);
        tvProductPublisher = (TextView) view.findViewById(R.id.tvProductPublisher);
        tvProductReleaseDate = (TextView) view.findViewById(R.id.tvProductReleaseDate);
        tvProductWriter = (TextView) view.findViewById(R.id.tvProductWriter);
        tvProductISBN = (TextView) view.findViewById(R.id.tvProductISBN);
        tvProductArtist = (TextView) view.findViewById(R.id.tvProductArtist);
        tvProductDiamondCode = (TextView) view.findViewById(R.id.tvProductDiamondCode);
        tvProductLPrice = (TextView) view.findViewById(R.id.tvProductLPrice);
        tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
        tvProductDiscount = (TextView) view.findViewById(R.id.tvProductDiscount);
        spinnerProductGrades = (Spinner) view.findViewById(R.id.spinnerProductGrades);
        flGradesContainer = (FrameLayout) view.findViewById(R.id.flGradesContainer);
        btnAddToPreOrder = (Button) view.findViewById(R.id.btnAddToPreOrder);
        btnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);
        flSpinnerContainer = (FrameLayout) view.findViewById(R.id.flSpinnerContainer);
        spinnerAddedToCart = (Spinner) view.findViewById(R.id.spinnerAddedToCart);
        btnAddToWL = (Button) view.findViewById(R.id.btnAddToWL);
        btnAddedToWL = (Button) view.findViewById(R.id.btnAddedToWL);
        btnAddToPullList = (Button) view.findViewById(R.id.btnAddToPullList);
        btnAddedToPullList = (Button) view.findViewById(R.id.btnAddedToPullList);


        // Every action control starts hidden. Only setupGrades and setButtons reveal controls once
        // data arrives.
        flGradesContainer.setVisibility(View.GONE);
        spinnerProductGrades.setVisibility(View.GONE);
        btnAddToPreOrder.setVisibility(View.GONE);
        btnAddToCart.setVisibility(View.GONE);
        flSpinnerContainer.setVisibility(View.GONE);
        spinnerAddedToCart.setVisibility(View.GONE);
        btnAddToWL.setVisibility(View.GONE);
        btnAddedToWL.setVisibility(View.GONE);
        btnAddToPullList.setVisibility(View.GONE);
        btnAddedToPullList.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        ibDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvProductTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                // Passes parentId as both arguments, so the full page opens on the parent product
                // whatever grade is selected here.
                app.home.ProductDetailFragment detailFragment = app.home.ProductDetailFragment.newInstance(parentId, parentId);
                navigator.switchFrame(detailFragment, "ipd");
            }
        });

        spinnerProductGrades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The first selection event after setupGrades installs a new adapter is
                    // skipped by flipping the flag. Only later, user-made selections refetch that
                    // grade.
                    if (gradeSelectionReady) {
                        SpinnerItem spinnerItem = (SpinnerItem) spinnerProductGrades.getSelectedItem();
                        productId = spinnerItem.getId().trim();
                        loadProductById();
                    } else {
                        gradeSelectionReady = true;
                    }
                } catch (Exception e) {
                    // Failing while reading the selection rearms the skip, so the next event is
                    // ignored as well.
                    gradeSelectionReady = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sends the tag's subscription id with "1" and "0" to the pull-list update in
        // addToPullList, which reloads the whole product afterwards.
        btnAddToPullList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductTag productTag = (ProductTag) view.getTag();

                if (AppConstants.isLoggedIn) {
                    // The tag comes from setButtons. The button is visible only when su_id is
                    // above zero and issubscribe is "0".
                    addToPullList(productTag.getSubscriptionId(), "1", "0");
                } else {
                    LoginFragment loginFragment = new LoginFragment();
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(loginFragment, "Login");
                }
            }
        });

        btnAddedToPullList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.isLoggedIn) {
                    PullListMyFragment pullListMyFragment = new PullListMyFragment();
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(pullListMyFragment, "myPullList");
                } else {
                    LoginFragment loginFragment = new LoginFragment();
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(loginFragment, "Login");
                }
            }
        });

        btnAddToPreOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        ProductTag productTag = (ProductTag) view.getTag();
                        // This local shadows the productId field, so a pre-order leaves the field
                        // unchanged, unlike the add-to-cart path below.
                        String productId = productTag.getProductId();
                        saveCart(productId, "1");

                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                }
            }
        });

        btnAddToCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        // A visible grade spinner means the buttons came from a grade record, so
                        // the selected grade's id is what goes into the cart.
                        if(spinnerProductGrades.getVisibility()==View.VISIBLE) {
                            SpinnerItem spinnerItem = (SpinnerItem) spinnerProductGrades.getSelectedItem();
                            System.out.println("Storefront: btnAddToCart.setOnClickListener==if ");
                            productId = spinnerItem.getId();
                            saveCart(spinnerItem.getId(), "1");
                        }
                        else{
                            ProductTag productTag = (ProductTag) view.getTag();
                            productId = productTag.getProductId();
                            System.out.println("Storefront: btnAddToCart.setOnClickListener==else ");
                            saveCart(productId, "1");
                        }
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                    System.out.println("Storefront: ProductModel-->btnAddToCart.setOnClickListener== " + e.getMessage());
                }
            }
        });

        // Item id is the quantity sent to saveCart, and "0" comes from the -Remove- entry. When
        // grades are shown, the selected grade is the product updated, not the tag.
        // quantitySelectionReady skips the selection fired by a new adapter or by selectQuantity.
        spinnerAddedToCart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (quantitySelectionReady) {
                        String qty;
                        System.out.println("Storefront: spinnerAddedToCart.setOnItemSelectedListener==beforIF ");
                        SpinnerItem spinnerItem = (SpinnerItem) spinnerAddedToCart.getSelectedItem();
                        qty=String.valueOf(spinnerItem.getId());
                        if(spinnerProductGrades.getVisibility()==View.VISIBLE) {
                            spinnerItem = (SpinnerItem) spinnerProductGrades.getSelectedItem();
                            System.out.println("Storefront: spinnerAddedToCart.setOnItemSelectedListener==if ");
                            productId = spinnerItem.getId();
                            saveCart(spinnerItem.getId(), qty);
                        }
                        else{
                            System.out.println("Storefront: spinnerAddedToCart.setOnItemSelectedListener==else ");
                            saveCart(productId, qty);
                        }
                    } else {
                        System.out.println("Storefront: spinnerAddedToCart.Initialize1 " + quantitySelectionReady);
                        quantitySelectionReady = true;
                        System.out.println("Storefront: spinnerAddedToCart.Initialize2 " + quantitySelectionReady);
                    }
                } catch (Exception e) {
                    System.out.println("Storefront: spinnerAddedToCart.Exception: " + e.getMessage());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnAddToWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        ProductTag productTag = (ProductTag) view.getTag();
                        // The wish list is keyed by the parent id, not the grade or product id.
                        String productId = productTag.getParentId();
                        saveWishList(productId, "1");

                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                }
            }
        });

        btnAddedToWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppConstants.isLoggedIn) {
                        WishListFragment wishListFragment = new WishListFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(wishListFragment, "myWishList");

                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                        frameSwitcher.switchFrame(loginFragment, "Login");
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Holds the last parent detail that came back with status "0". A failed response leaves the
     * previous value, which loadProductByParent binds again.
     */
    public JSONObject productJson = null;

    /**
     * A null detail leaves the screen with the progress bar hidden and the image still GONE. A
     * missing or malformed key aborts everything after it without a message. parentId is
     * overwritten from the response, and productId only when there are no grades, so setupGrades
     * matches the caller's or the last picked grade.
     */
    private void bindProduct(JSONObject productDetail) {
        try {
            if (productDetail != null) {
                ivProductImage.setVisibility(View.VISIBLE);
                String curGrade = productDetail.getString("cg_id").trim();
                parentId = productDetail.getString("pr_parentid").trim();

                // pr_mxqty sets the largest quantity; for example, "3" gives four entries,
                // -Remove- plus 1 to 3. A non-numeric value throws and skips every step below.
                setupQuantitySpinner(Integer.valueOf(productDetail.getString("pr_mxqty").trim()));

                long ParentId = Long.parseLong(productDetail.getString("pr_parentid").trim());
                new ImageLoader().loadProductImage(ParentId, ivProductImage);
                tvProductTitle.setText(productDetail.getString("pr_ttle").trim());

                tvProductPublisher.setText(productDetail.getString("mn_name").trim());

                setWriterAndArtist(productDetail);

                // Only a date that fails to format is caught here and shown as "-". Other fields
                // abort the whole bind instead.
                try {
                    DateUtils cd = new DateUtils();
                    String relDate = cd.formatDate(productDetail.getString("pr_reldt").trim());
                    tvProductReleaseDate.setText(relDate);
                } catch (Exception ex) {
                    tvProductReleaseDate.setText("-");
                }
                if (productDetail.getString("pre_code").trim().isEmpty()) {
                    tvProductDiamondCode.setText("-");
                } else {
                    tvProductDiamondCode.setText(productDetail.getString("pre_code").trim());
                }
                if (productDetail.getString("isbn").trim().isEmpty()) {
                    tvProductISBN.setText("-");
                } else {
                    tvProductISBN.setText(productDetail.getString("isbn").trim());
                }

                // grades arrives as a JSON array text, parsed into a new array. An empty array
                // means the parent record is the sellable product.
                JSONArray productGrades = new JSONArray(productDetail.getString("grades").trim());
                if (productGrades.length() > 0) {
                    setupGrades(productGrades);
                } else {
                    // Without grades the parent record itself supplies productId, prices and
                    // buttons, so no second request is made.
                    productId = productDetail.getString("pr_id").trim();
                    setPrices(Double.valueOf(productDetail.getString("pr_price").trim()),
                            Double.valueOf(productDetail.getString("pr_lprice").trim()));
                    setButtons(productDetail);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the record for the current productId and redraws only buttons and prices. Each call
     * adds another observer tied to the view lifecycle.
     */
    private void loadProductById() {
        ViewModelProviders.of(this).get(UserQueryViewModel.class)
                .getProduct(AppConstants.shopperId, productId)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                JSONObject prDetail = null;
                try {
                    String status = response.getStatus();
                    if (status.equals("0") && !CheckoutUtils.isNullObject(response.getData(), "prDetail"))
                        prDetail = response.getData().getJSONObject("prDetail");
                    // When status is not "0" or prDetail is absent, prDetail stays null.
                    // setButtons then hides every action and stops at its first read, and
                    // setPrices throws here, leaving the old prices on screen.
                    setButtons(prDetail);
                    setPrices(Double.valueOf(prDetail.getString("pr_price")),
                            Double.valueOf(prDetail.getString("pr_lprice")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the progress bar and hides the image until bindProduct makes the image visible again.
     * A failure before then leaves the image hidden.
     */
    private void loadProductByParent() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            ivProductImage.setVisibility(View.GONE);
            productViewModel.getParentProduct(AppConstants.shopperId, parentId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        String status = response.getStatus();
                        if (status.equals("0") && !CheckoutUtils.isNullObject(response.getData(), "prDetail"))
                            productJson = response.getData().getJSONObject("prDetail");
                        // On a first load that fails, productJson is still null, so bindProduct
                        // does nothing and only the progress bar is hidden.
                        bindProduct(productJson);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects the grade whose pr_id matches productId, then fetches that grade's record. For
     * example, grades with pr_id 10 and 11 and productId "11" give index 1, and record 11 is
     * loaded.
     */
    private void setupGrades(JSONArray productGrades) {
        try {
            if (productGrades != null) {
                if (productGrades.length() > 0) {
                    flGradesContainer.setVisibility(View.VISIBLE);
                    spinnerProductGrades.setVisibility(View.VISIBLE);

                    int selectedIndex = 0;
                    // No break: if several grades match, the last one wins. With no match, index 0
                    // stays.
                    for (int i = 0; i < productGrades.length(); i++) {

                        JSONObject temp = (JSONObject) productGrades.getJSONObject(i);
                        boolean isSelectable = productId.trim().equals(temp.getString("pr_id").trim());
                        temp.put("is_select", !isSelectable ? "false" : "true");
                        if (isSelectable) selectedIndex = i;
                    }
                    ArrayList<SpinnerItem> grades = new ArrayList<SpinnerItem>();
                    for (int i = 0; i < productGrades.length(); i++) {
                        JSONObject currentGrade = (JSONObject) productGrades.getJSONObject(i);

                        grades.add(new SpinnerItem(currentGrade.getString("pr_id"), currentGrade.getString("condition_name")));
                    }

                    ArrayAdapter<SpinnerItem> gradeAdapter = null;

                    // Cleared just before setAdapter so the listener skips the selection event
                    // that the new adapter and setSelection raise, rather than fetching twice.
                    gradeSelectionReady = false;
                    gradeAdapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, grades);
                    gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerProductGrades.setAdapter(gradeAdapter);
                    spinnerProductGrades.setSelection(selectedIndex);

                    // productId is taken from the spinner's selection after the adapter is set. The
                    // grade matching productId is selected, or the first grade when none matches,
                    // and that grade's record is what gets fetched and shown.
                    SpinnerItem spinnerItem = (SpinnerItem) spinnerProductGrades.getSelectedItem();
                    productId = spinnerItem.getId();
                    loadProductById();
                } else {
                    flGradesContainer.setVisibility(View.GONE);
                    spinnerProductGrades.setVisibility(View.GONE);
                }
            } else {
                flGradesContainer.setVisibility(View.GONE);
                spinnerProductGrades.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            flGradesContainer.setVisibility(View.GONE);
            spinnerProductGrades.setVisibility(View.GONE);
        }
    }

    /**
     * Each field keeps only the text before its first "-". For example, "Writer A-Writer B" shows
     * "Writer A", and an empty field shows "-". A missing key leaves the earlier text untouched.
     */
    void setWriterAndArtist(JSONObject productDetail) {
        try {
            if (!productDetail.getString("pr_writ").trim().isEmpty()) {
                writers = productDetail.getString("pr_writ").trim().split("-");
                tvProductWriter.setText(writers[0]);
            } else {
                tvProductWriter.setText("-");
            }

            if (!productDetail.getString("pr_artst").trim().isEmpty()) {
                artists = productDetail.getString("pr_artst").trim().split("-");
                tvProductArtist.setText(artists[0]);
            } else {
                tvProductArtist.setText("-");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Exact double comparison: when the two prices differ, the struck-through price and the
     * discount are shown. The list price is always set. Equal prices hide the two views until a
     * later call with differing prices shows them again.
     */
    void setPrices(double ourPrice, double listPrice) {
        if (ourPrice != listPrice) {
            tvProductPrice.setVisibility(View.VISIBLE);
            tvProductDiscount.setVisibility(View.VISIBLE);
            tvProductPrice.setText(PriceFormatter.formatPrice(ourPrice));
            PriceFormatter.strikeThrough(tvProductPrice);
            tvProductDiscount.setText(PriceFormatter.formatDiscount(ourPrice, listPrice));
        } else {
            tvProductPrice.setVisibility(View.GONE);
            tvProductDiscount.setVisibility(View.GONE);
        }

        tvProductLPrice.setText(PriceFormatter.formatPrice(listPrice));
    }

    /**
     * Decides which actions to show from one product record. Every control is hidden first, so a
     * missing or non-numeric key leaves the controls already decided and stops the rest.
     */
    void setButtons(JSONObject productDetail) {
        try {
            btnAddToPreOrder.setVisibility(View.GONE);
            btnAddToCart.setVisibility(View.GONE);
            flSpinnerContainer.setVisibility(View.GONE);
            spinnerAddedToCart.setVisibility(View.GONE);
            btnAddToWL.setVisibility(View.GONE);
            btnAddedToWL.setVisibility(View.GONE);
            btnAddToPullList.setVisibility(View.GONE);
            btnAddedToPullList.setVisibility(View.GONE);

            // Any of these keys being absent throws before a tag is set, which leaves all actions
            // hidden.
            String prQ = productDetail.getString("pr_qty").trim();
            String prAdvOrd = productDetail.getString("pr_advord").trim();
            String inCart = productDetail.getString("in_cart").trim();
            String scQty = productDetail.getString("sc_qty").trim();
            String addedToWL = productDetail.getString("addedtowl").trim();
            String subId = productDetail.getString("su_id").trim();
            String isSubscribe = productDetail.getString("issubscribe").trim();

            String pr_id=productDetail.getString("pr_id").trim();
            String parentID=productDetail.getString("pr_parentid").trim();
            String su_id=String.valueOf(subId);
            // Each button gets its own tag holding pr_id, parent id and su_id, which the handlers
            // read back with view.getTag().
            btnAddToPreOrder.setTag(new ProductTag(pr_id,parentID,su_id));
            btnAddToCart.setTag(new ProductTag(pr_id,parentID,su_id));
            btnAddedToWL.setTag(new ProductTag(pr_id,parentID,su_id));
            btnAddToWL.setTag(new ProductTag(pr_id,parentID,su_id));
            btnAddToPullList.setTag(new ProductTag(pr_id,parentID,su_id));
            btnAddedToPullList.setTag(new ProductTag(pr_id,parentID,su_id));

            // Stock decides cart versus wish list. For example, pr_qty "3", pr_advord "0", in_cart
            // "2" and sc_qty "2" show the quantity spinner at "2 in Cart"; pr_qty "0" with
            // addedtowl "1" shows the added-to-wish-list button.
            if (Integer.parseInt(prQ) > 0) {
                if (Integer.parseInt(prAdvOrd) == 1) {
                    if (Integer.parseInt(inCart) <= 0) {
                        btnAddToPreOrder.setVisibility(View.VISIBLE);
                    } else {
                        flSpinnerContainer.setVisibility(View.VISIBLE);
                        spinnerAddedToCart.setVisibility(View.VISIBLE);
                        selectQuantity(scQty);
                    }

                } else {
                    if (Integer.parseInt(inCart) <= 0) {
                        btnAddToCart.setVisibility(View.VISIBLE);
                    } else {
                        flSpinnerContainer.setVisibility(View.VISIBLE);
                        spinnerAddedToCart.setVisibility(View.VISIBLE);
                        selectQuantity(scQty);
                    }
                }
            } else {
                if (Integer.parseInt(addedToWL) > 0) {
                    btnAddedToWL.setVisibility(View.VISIBLE);
                } else {
                    btnAddToWL.setVisibility(View.VISIBLE);
                }
            }
            // The pull list actions appear only for a positive su_id. issubscribe "0" offers the
            // add button, and any other value shows the added button.
            if (Integer.valueOf(subId) > 0) {
                if (isSubscribe.trim().equals("0")) {
                    btnAddedToPullList.setVisibility(View.GONE);
                    btnAddToPullList.setVisibility(View.VISIBLE);
                } else {
                    btnAddedToPullList.setVisibility(View.VISIBLE);
                    btnAddToPullList.setVisibility(View.GONE);
                }
            } else {
                btnAddToPullList.setVisibility(View.GONE);
                btnAddedToPullList.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            System.out.println("Storefront: ProductModel-->setButtons==" + ex.getMessage());
        }

    }

    /**
     * Builds entries with ids "0" to maxQ, where id "0" is labelled -Remove-. A maxQ of zero or
     * less leaves only -Remove-.
     */
    private void setupQuantitySpinner(int maxQ) {
        try {
            ArrayList<SpinnerItem> optionQty = new ArrayList<>();
            optionQty.add(new SpinnerItem("0","-Remove-"));
            for (int j = 1; j <= maxQ; j++) {
                optionQty.add(new SpinnerItem(String.valueOf(j), String.valueOf(j)+" in Cart"));
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, optionQty);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Cleared before setAdapter so the event raised by the new adapter is skipped and does
            // not send a cart update.
            quantitySelectionReady = false;
            spinnerAddedToCart.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the entry whose id equals qty. When none matches, index 0, -Remove-, is chosen.
     */
    private void selectQuantity(String qty) {
        int j = 0;
        for (int i = 0; i < spinnerAddedToCart.getCount(); i++) {
            SpinnerItem spinnerItem = (SpinnerItem) spinnerAddedToCart.getItemAtPosition(i);
            if (spinnerItem.getId().trim().equals(qty)) {
                j = i;
                break;
            }
        }
        // The flag is cleared only when the position will change, so the event that setSelection
        // raises is skipped rather than sent as a cart update. The same position raises no event,
        // and the flag is left as it was.
        if (spinnerAddedToCart.getSelectedItemPosition() != j) quantitySelectionReady = false;
        spinnerAddedToCart.setSelection(j);
        System.out.println("Storefront: setSpinner --> spinnerAddedToCart.Initialize -->Qty: " +quantitySelectionReady);
    }

    /**
     * flag is passed through unchanged to saveSubscription.
     */
    private void addToPullList(String subscriptionId, String quantity, String flag) {
        ViewModelProviders.of(this).get(OrderQueryViewModel.class)
                .saveSubscription(AppConstants.shopperId, subscriptionId, quantity, flag)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        // Runs for any response, successful or not: it refreshes the pull list,
                        // notifies CacheManager and reloads the whole product from the parent.
                        LoadingDialog.refreshPullList();
                        CacheManager.notifySubscription(subscriptionId, quantity);
                        CacheManager.notifyReload();
                        loadProductByParent();
                    }
                });

    }

    /**
     * Sends the new quantity and then reads this product's quantity back from the returned cart
     * list.
     */
    private void saveCart(String prId, String qty) {
        ViewModelProviders.of(this).get(EventViewModel.class)
                .saveCart(AppConstants.shopperId, prId, qty)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {
                            System.out.println("Storefront: SaveCart");
                            boolean isProductInCart = false;
                            String scQty = "0";
                            String inCart = "0";
                            JSONArray cartList = null;
                            if (response.getStatus().equals("0")) {
                                if (!CheckoutUtils.isNullArray(response.getData(), "cartList"))
                                    cartList = response.getData().getJSONArray("cartList");

                                if (cartList != null && cartList.length() > 0) {
                                    for (int i = 0; i < cartList.length(); i++) {
                                        JSONObject temp = cartList.getJSONObject(i);
                                        // Every entry is scanned without a break, so the last
                                        // entry matching prId supplies sc_qty and in_cart.
                                        if (temp.getString("pr_id").trim().equals(prId)) {
                                            scQty = temp.getString("sc_qty");
                                            inCart = temp.getString("in_cart");
                                            isProductInCart = true;
                                        }
                                    }
                                }
                            }
                            if (!isProductInCart) {
                                scQty = "0";
                                inCart = "0";
                            }
                            // A failed status or a product absent from the cart reports "0" for
                            // both quantity and in-cart to CacheManager.
                            LoadingDialog.refreshCart();
                            CacheManager.notifyCart(prId, scQty, inCart);
                            CacheManager.notifyReload();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("Storefront: ProductModel-->SaveCart== " + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * The reply's addedtowl is reported only when status is "0" and prDetail is present; otherwise
     * "0" is reported.
     */
    private void saveWishList(String prId, String qty) {
        ViewModelProviders.of(this).get(SummaryQueryViewModel.class)
                .saveWishList(AppConstants.shopperId, prId, qty)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {
                            String addToWl = "0";
                            boolean isInWL = false;
                            if (response.getStatus().equals("0")) {
                                JSONObject jsonObject = null;
                                if (!CheckoutUtils.isNullObject(response.getData(), "prDetail"))
                                    jsonObject = response.getData().getJSONObject("prDetail");
                                if (jsonObject != null) {
                                    addToWl = jsonObject.getString("addedtowl");
                                    isInWL = true;
                                }
                            }
                            if (!isInWL) addToWl = "0";

                            CacheManager.notifyWishList(prId, addToWl);
                            CacheManager.notifyReload();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("Storefront: ProductModel-->saveWishList== " + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * Cleared by setupGrades before a new adapter is set, and set by the first event that follows.
     */
    boolean gradeSelectionReady = false;

    /**
     * Cleared by setupQuantitySpinner and selectQuantity before selections made in code, and set
     * by the first event that follows.
     */
    boolean quantitySelectionReady = false;

    /**
     * subscriptionId is compared with the cached su_id. A non-"0" quantity stores subscriptionId
     * itself as issubscribe, which setButtons treats as subscribed. Only productJson changes, not
     * the views. A null productJson is ignored.
     */
    @Override
    public void onDetailEvent(String subscriptionId, String quantity) {
        try {
            if(productJson.getString("su_id").trim().equals(subscriptionId)){
                if(quantity.trim().equals("0")){
                    productJson.put("issubscribe", "0");
                }
                else {
                    productJson.put("issubscribe", subscriptionId);
                }
            }
        }catch (Exception ignored){}
    }

    /**
     * Matches only the parent record's pr_id. quantity becomes sc_qty and inCart becomes in_cart
     * for the next bind.
     */
    @Override
    public void onItemAction(String productId, String quantity, String inCart) {
        try {
            if(productJson.getString("pr_id").trim().equals(productId)){
                productJson.put("sc_qty", quantity);
                productJson.put("in_cart", inCart);
            }
        }catch (Exception ignored){}
    }

    /**
     * When pr_id matches the parent record, flag is stored as addedtowl, which setButtons reads to
     * choose between the two wish-list buttons on the next bind.
     */
    @Override
    public void onCartUpdated(String productId, String flag) {
        try {
            if(productJson.getString("pr_id").trim().equals(productId)){
                productJson.put("addedtowl", flag);
            }
        }catch (Exception ignored){}
    }
}
