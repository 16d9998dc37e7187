/*
 * Shows one product's detail page. On each resume it asks the UserQueryViewModel for the detail of
 * parentId. When the status is "0", it fills the header, creator, code, price and button areas,
 * the grades list, the multiple-covers grid and up to three carousels hosted as child fragments.
 * Both ids come in as Bundle arguments written by newInstance and read in onViewCreated, which
 * binds views before attaching listeners. Choosing a grade switches productId and refreshes only
 * prices and buttons through loadProduct. Cart, wish-list and pull-list actions post through view
 * models when AppConstants.isLoggedIn is set, and otherwise switch to a login page.
 */
package app.home;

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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.adapters.IpdGradeAdapter;
import app.adapters.IpdMultipleCoverAdapter;
import app.carousel.ProductListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.common.UiHelper;
import app.dialogs.EnlargeImageDialog;
import app.model.ProductTag;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.SummaryQueryViewModel;
import app.viewmodel.UserQueryViewModel;

/**
 * Of the overridden callbacks in this class, only onReload does any work; onCartUpdated,
 * onItemAction, onDetailEvent and onRefreshDone have empty bodies.
 */
public class ProductDetailFragment extends Fragment implements ProductListener, BackPressListener {

    /**
     * Both ids stay "0" until onViewCreated copies them from the arguments. parentId keys the full
     * detail request and the wish-list call, while productId keys the per-grade price request, the
     * cart calls and grade selection.
     */
    String parentId = "0";
    String productId = "0";

    /**
     * Each list is replaced by a new one every time its section receives data. gradesData is also
     * edited in place by selectProduct, which rewrites each entry's is_select flag.
     */
    ArrayList<JSONObject> multipleCoversData = new ArrayList<>();
    ArrayList<JSONObject> gradesData = new ArrayList<>();

    Boolean flag = Boolean.FALSE;

    /**
     * Both adapters stay null until their section first receives a non-empty array, because they
     * are only created in setupGradesList and setupCoversList.
     */
    IpdGradeAdapter gradesAdapter;
    IpdMultipleCoverAdapter multipleCoversAdapter;

    ImageView bannerImage;
    ImageView productImage;
    TextView prevIssueButton;
    TextView allIssuesButton;
    TextView nextIssueButton;
    TextView productTitle;
    TextView publisher;
    TextView writer;
    TextView artist;
    TextView releaseDate;
    /**
     * Filled by showCreators from splitting the creator string on "-"; only the first element is
     * displayed.
     */
    String[] writerNames;
    String[] artistNames;
    TextView writerDesc;
    TextView artistDesc;
    TextView description;
    TextView productCode;
    TextView diamondCode;
    TextView upc;
    TextView isbn;
    TextView mfgCode;
    LinearLayout diamondCodeContainer;
    LinearLayout upcContainer;
    LinearLayout isbnContainer;
    LinearLayout mfgContainer;
    TextView listPrice;
    TextView price;
    TextView discount;
    CardView moreWriterCard;
    CardView moreArtistCard;
    CardView recentCard;
    TextView moreWriterLabel;
    TextView moreArtistLabel;
    FrameLayout moreWriterFrame;
    FrameLayout moreArtistFrame;
    FrameLayout recentFrame;
    LinearLayout multipleCoversSection;
    LinearLayout gradesSection;
    TextView gradeHeading;
    TextView gradeSubHeading;
    RecyclerView multipleCoversList;
    RecyclerView gradesList;
    LinearLayoutManager gradesLayoutManager;
    LinearLayoutManager multipleCoversLayoutManager;
    Button addToPreOrderButton;
    Button addToCartButton;
    FrameLayout spinnerContainer;
    Spinner cartSpinner;
    Button addToWishListButton;
    Button addedToWishListButton;
    Button addToPullListButton;
    Button addedToPullListButton;
    LinearLayout issueNavContainer;
    LinearLayout detailContainer;
    /**
     * Rebuilt on every showProduct from the parent id and image field, so a tap on the product
     * image always enlarges the current product.
     */
    EnlargeImageDialog imageDialog;
    ProgressBar progressBar;
    FrameSwitcher navigator;
    /**
     * Assigned in onViewCreated before loadDetail or loadProduct can run, since both read it.
     */
    UserQueryViewModel viewModel;

    CardView emptyContainer;
    /**
     * Must run after bindViews, because every listener here is attached to a field that bindViews
     * fills.
     */
    private void setClickListeners() {
        productTitle.setOnClickListener( (view) -> {
            UiHelper.reset();
            // Tapping the title opens a fresh instance with the same two ids, which reloads the
            // page from scratch.
            ProductDetailFragment ipd = ProductDetailFragment.newInstance(parentId, productId);
            ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(ipd, "IPD");
        });

        addToPullListButton.setOnClickListener((view) ->
        {
            // The tag is a ProductTag set by updateButtons; only its product id is used here.
            ProductTag tag = (ProductTag) view.getTag();
            if( AppConstants.isLoggedIn ) {
                // Posts quantity "1" with subscribe flag "0" for the tagged product.
                addToPullList(tag.getProductId(), "1", "0");
            } else {
                UiHelper.reset();
                Fragment login = new LoginFragment();
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(login, "Login");
            }
        });

        addedToPullListButton.setOnClickListener((view) ->
        {
            Fragment nextPage;
            FrameSwitcher switcher;
            String tag;
            // When logged in, it switches through a new FrameSwitcher over the activity's support
            // fragment manager; the login path uses the switcher held by MainActivity.
            if( AppConstants.isLoggedIn ) {
                nextPage = new PullListMyFragment();
                switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                tag = "myPullList";
            } else {
                UiHelper.reset();
                nextPage = new LoginFragment();
                switcher = ((MainActivity) getActivity()).getFrameSwitcher();
                tag = "Login";
            }
            switcher.switchFrame(nextPage, tag);
        });

        addToPreOrderButton.setOnClickListener((view) -> {
            try {
                if (AppConstants.isLoggedIn) {
                    // Pre-order and add-to-cart both post quantity "1" for productId, which is the
                    // currently selected grade rather than the parent.
                    saveCart(productId, "1");
                } else {

                    UiHelper.reset();
                    Fragment login = new LoginFragment();
                    ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(login, "Login");
                }
            } catch (Exception e) {
            }
        });

        addToCartButton.setOnClickListener((view) -> {
            try {
                if (AppConstants.isLoggedIn) {
                    saveCart(productId, "1");
                } else {
                    UiHelper.reset();
                    Fragment login = new LoginFragment();
                    ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(login, "Login");
                }
            } catch (Exception e) {
                System.out.println("Harbor Books: ProductModel-->btnAddToCart.setOnClickListener== " + e.getMessage());
            }

        });

        cartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection event is skipped, later ones update the cart quantity
            boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With "-Remove-" chosen this posts quantity "0"; choosing "3 in Cart" posts
                    // "3", since each item's value is its number as built in setupCartSpinner.
                    if (initialized) {
                        System.out.println("Harbor Books: spinnerAddedToCart.setOnItemSelectedListener==beforIF ");
                        String selectedQty = String.valueOf(((SpinnerItem) cartSpinner.getSelectedItem()).getValue());
                        saveCart(productId, selectedQty);
                    } else {
                        initialized = true;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addToWishListButton.setOnClickListener(view -> {
            try {
                if (AppConstants.isLoggedIn) {
                    // The wish list is saved against parentId, whereas the cart buttons use
                    // productId.
                    saveWishList(parentId, "1");

                } else {
                    UiHelper.reset();
                    Fragment login = new LoginFragment();
                    ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(login, "Login");
                }
            } catch (Exception e) {
            }

        });


        addedToWishListButton.setOnClickListener(view -> {
            try {
                Fragment nextPage;
                FrameSwitcher switcher;
                String tag;
                if (AppConstants.isLoggedIn) {
                    UiHelper.reset();
                    nextPage = new WishListFragment();
                    switcher = ((MainActivity) getActivity()).getFrameSwitcher();
                    tag = "myWishList";
                } else {
                    UiHelper.reset();
                    nextPage = new LoginFragment();
                    switcher = ((MainActivity) getActivity()).getFrameSwitcher();
                    tag = "Login";
                }
                switcher.switchFrame(nextPage, tag);
            } catch (Exception e) {
            }

        });

    }

    /**
     * Each of the three cards ends up visible only when its data is present. The writer and artist
     * cards need both a non-blank name field and a non-empty list; the recent card needs only its
     * list. A missing key throws a JSONException, and the catch hides that card.
     */
    private void loadMoreSections(JSONObject product,  JSONArray forWriter, JSONArray forArtist, JSONArray recentList) {
        try {
            if (product == null || product.getString("pr_writ").trim().isEmpty()) {
                moreWriterCard.setVisibility((View.GONE));
            } else {
                moreWriterCard.setVisibility((View.VISIBLE));
                // The label uses the untrimmed field, while the emptiness check above trims it.
                String label = "More From " + product.getString("pr_writ");

                moreWriterLabel.setText(label);
                if (forWriter != null && forWriter.length() > 0) {
                    ProductListFragment carousel = ProductListFragment.newInstance(forWriter);
                    // Replace puts a new carousel into the frame each time and drops any earlier
                    // one, so a repeated load does not stack carousels.
                    getChildFragmentManager().beginTransaction().replace(moreWriterFrame.getId(), carousel).commit();
                } else {
                    moreWriterCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            moreWriterCard.setVisibility(View.GONE);
        }

        try {
            // Same rule as the writer card, applied to pr_artst and the artist list.
            if (product == null || product.getString("pr_artst").trim().isEmpty()) {

                moreArtistCard.setVisibility(View.GONE);
            } else {
                moreArtistCard.setVisibility(View.VISIBLE);
                String label = "More From " + product.getString("pr_artst");

                moreArtistLabel.setText(label);
                if (forArtist != null && forArtist.length() > 0) {
                    ProductListFragment carousel = ProductListFragment.newInstance(forArtist);
                    getChildFragmentManager().beginTransaction().replace(moreArtistFrame.getId(), carousel).commit();
                } else {
                    moreArtistCard.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            moreArtistCard.setVisibility(View.GONE);
        }

        // The recently viewed card ignores the product object, so it can appear even when the
        // detail itself is empty.
        if( recentList != null && recentList.length() > 0 ) {
            recentCard.setVisibility(View.VISIBLE);
            ProductListFragment carousel = ProductListFragment.newInstance(recentList);
            getChildFragmentManager().beginTransaction().replace(recentFrame.getId(), carousel).commit();
        } else {
            recentCard.setVisibility(View.GONE);
        }

    }

    /**
     * Scans the spinner items for the first one whose trimmed value equals quantity and selects
     * it. With no match it falls back to position 0, the "-Remove-" entry. For example, "2" with a
     * maximum of 5 selects position 2, and "7" with a maximum of 5 selects position 0.
     */
    private void selectCartQuantity(String quantity) {
        int switchCount = 0;
        for (int i = 0; i < cartSpinner.getCount(); i++)
        {
            if (((SpinnerItem) cartSpinner.getItemAtPosition(i)).getValue().trim().equals(quantity)) {
                switchCount = i;
                break;
            }
        }
        cartSpinner.setSelection(switchCount);
    }

    private void addToPullList(String productId, String qty, String subscribe)
    {

        // The response content is not inspected; any answer hides the loading dialog and clears
        // the cache. Each call starts a new observation bound to the view's lifecycle.
        ViewModelProviders.of(this)
                .get(OrderQueryViewModel.class)
                .saveSubscription(AppConstants.shopperId,
                        productId,
                        qty,
                        subscribe).observe(getViewLifecycleOwner(), (ApiResponse response) -> {
                    LoadingDialog.hide();
                    CacheManager.clear();
                });
    }

    /**
     * On response, the loading dialog is hidden and the cache is cleared.
     */
    private void saveCart(String id, String quantity) {

        // The view model comes from this fragment's scope, so repeated saves reuse one
        // EventViewModel instance while each call observes its own result.
        ViewModelProviders.of(this).get(EventViewModel.class).
                saveCart(AppConstants.shopperId, id, quantity).observe(getViewLifecycleOwner(), (ApiResponse response) -> {

                    try {
                        System.out.println("Harbor Books: SaveCart");
                        LoadingDialog.hide();
                        CacheManager.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("Harbor Books: ProductModel-->SaveCart== " + e.getMessage());
                    }

                });

    }

    /**
     * Marks is_select "true" only on the entry whose trimmed pr_id equals productId, then builds a
     * new adapter. For example, with productId "12" and entries 11, 12 and 13, only 12 is marked.
     * The flag is written into the JSONObject taken from the array itself. A parse error hides the
     * section.
     */
    private void showGrades(JSONArray data) {
        try {
            if( data != null && data.length() > 0 ) {
                // A fresh list is built here and handed to the new adapter made in
                // setupGradesList, so rows from a previous load do not carry over.
                gradesData = new ArrayList<>();
                gradesSection.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);

                    temp.put("is_select",
                            (productId.trim()
                                    .equals(temp.getString("pr_id").trim())) ? "true" : "false"
                    );
                    this.gradesData.add(temp);
                }

                this.setupGradesList();
            } else {
                gradesSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gradesSection.setVisibility(View.GONE);
        }

    }

    /**
     * Same flow as showGrades, but without marking any entry as selected; the adapter receives
     * parentId instead.
     */
    private void showMultipleCovers(JSONArray data) {
        try {
            if( data != null && data.length() > 0 ) {
                multipleCoversData = new ArrayList<>();
                multipleCoversSection.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);

                    this.multipleCoversData.add(temp);
                }
                this.setupCoversList();
            } else {
                multipleCoversSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            multipleCoversSection.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the page field by field inside one try. If any required key is missing or any number
     * fails to parse, the outer catch stops the remaining steps and leaves earlier fields already
     * set.
     */
    private void showProduct(JSONObject product) {
        try {

            if( product != null ) {
                emptyContainer.setVisibility(View.GONE);
                detailContainer.setVisibility(View.VISIBLE);
                String isBackIssue = product.getString("pr_is_backissue").trim();
                String categoryId = product.getString("cg_id").trim();
                // pr_mxqty sets how many quantity entries the cart spinner offers.
                // setupCartSpinner must run before updateButtons, because updateButtons selects
                // the in-cart quantity among those entries.
                int quantity = Integer.valueOf(product.getString("pr_mxqty").trim());

                // A back issue gets grade wording, and category "66" gets size wording. Any other
                // product keeps the headings from the layout.
                if ( isBackIssue.equals("1") ) {
                    gradeHeading.setText("Please Select A Grade");
                    gradeSubHeading.setText("Grade");
                } else if ( categoryId.equals("66") ) {
                    gradeHeading.setText("Please Select A Size");
                    gradeSubHeading.setText("Size");
                }

                setupCartSpinner(quantity);
                allIssuesButton.setVisibility(View.INVISIBLE);

                // When both neighbours are zero or less, both arrows are removed. Otherwise each
                // arrow is shown only if its id is above zero and disabled if not. For example,
                // previous "0" and next "345" gives a disabled previous arrow and a visible next
                // arrow.
                if (Long.parseLong(product.getString("previous_series").trim()) <= 0
                        && Long.parseLong(product.getString("next_series").trim()) <= 0) {
                    prevIssueButton.setVisibility(View.GONE);
                    nextIssueButton.setVisibility(View.GONE);
                } else {
                    if (Double.parseDouble(product.getString("previous_series").trim()) > 0) {
                        prevIssueButton.setVisibility(View.VISIBLE);
                        prevIssueButton.setTag(product.getString("previous_series").trim());
                        prevIssueButton.setOnClickListener((view) -> {
                            String pId;
                            try {
                                pId = product.getString("previous_series").trim();
                                // The neighbour's series id is passed as both parent and product
                                // id of the new page.
                                ProductDetailFragment nextPage = ProductDetailFragment.newInstance(pId, pId);
                                new FrameSwitcher(getParentFragmentManager()).switchFrame(nextPage, "ipd");
                            } catch (Exception e) {
                            }
                        });
                    } else {
                        prevIssueButton.setEnabled(false);
                    }

                    if (Long.parseLong(product.getString("next_series").trim()) > 0) {
                        nextIssueButton.setVisibility(View.VISIBLE);
                        nextIssueButton.setTag(product.getString("next_series").trim());
                        nextIssueButton.setOnClickListener((view) -> {
                            String pId;
                            try {
                                pId = product.getString("next_series").trim();
                                ProductDetailFragment nextPage = ProductDetailFragment.newInstance(pId, pId);
                                new FrameSwitcher(getParentFragmentManager()).switchFrame(nextPage, "ipd");
                            } catch (Exception e) {
                            }

                        });
                    } else {
                        nextIssueButton.setEnabled(false);
                    }
                }

                // Both pr_parentid and pr_bimg must parse as numbers; a NumberFormatException here
                // skips everything that follows, including the title and prices.
                this.imageDialog = EnlargeImageDialog.newInstance(Long.parseLong(product.getString("pr_parentid").trim()), Integer.parseInt(product.getString("pr_bimg").trim()));
                new ImageLoader().loadProductImage(Long.parseLong(product.getString("pr_parentid").trim()), productImage);
                this.productImage.setOnClickListener(view -> {
                    this.imageDialog.show(this.getChildFragmentManager(), "enlargeImage");
                });

                productTitle.setText(product.getString("pr_ttle").trim());
                publisher.setText(product.getString("mn_name").trim());
                showCreators(product);

                try {
                    // Any failure to read or normalize the release date shows "-" instead of
                    // ending the whole fill.
                    releaseDate.setText(new DateUtils().normalizeDateTime(product.getString("pr_reldt").trim()));
                } catch (Exception e) {
                    releaseDate.setText("-");
                }

                // Only a NullPointerException falls back to "-" here; a JSONException from a
                // missing key goes to the outer handler.
                try {
                    description.setText(PriceFormatter.stripHtml(product.getString("pr_sdesc").trim()));
                } catch (NullPointerException e) {
                    description.setText("-");
                }

                productCode.setText(String.format(Locale.US, "%s", product.getString("pr_id")));

                // Each code row, here and for UPC, ISBN and manufacturer code, is shown only when
                // its trimmed value is non-empty; otherwise the whole row container is removed.
                if (!product.getString("pre_code").trim().isEmpty()) {
                    diamondCodeContainer.setVisibility(View.VISIBLE);
                    diamondCode.setText(product.getString("pre_code").trim());
                } else {
                    diamondCodeContainer.setVisibility(View.GONE);
                }


                if (!product.getString("upc").trim().isEmpty()) {
                    upcContainer.setVisibility(View.VISIBLE);
                    upc.setText(product.getString("upc").trim());
                } else {
                    upcContainer.setVisibility(View.GONE);
                }


                if (!product.getString("isbn").trim().isEmpty()) {
                    isbnContainer.setVisibility(View.VISIBLE);
                    isbn.setText(product.getString("isbn").trim());
                } else {
                    isbnContainer.setVisibility(View.GONE);
                }


                if (!product.getString("mfg_code").trim().isEmpty()) {
                    mfgContainer.setVisibility(View.VISIBLE);
                    mfgCode.setText(product.getString("mfg_code").trim());
                } else {
                    mfgContainer.setVisibility(View.GONE);
                }


                // pr_price goes in as retailPrice and pr_lprice as listedPrice; showPrices
                // displays listedPrice as the main price.
                this.showPrices(Double.valueOf(product.getString("pr_price").trim()), Double.valueOf(product.getString("pr_lprice").trim()));
                this.updateButtons(product);

                // The grades field holds a JSON array stored as a string, so it is parsed here
                // before being shown.
                showGrades(new JSONArray(product.getString("grades").trim()));

            } else {
                // Reached when the status was not "0" or prDetail was missing, since loadDetail
                // then passes null.
                emptyContainer.setVisibility(View.VISIBLE);
                detailContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Used after a grade switch or reload to refresh only prices and buttons for productId. A null
     * product leaves the page as it is.
     */
    private void updatePrices( JSONObject product ) {
        try {

            if( product != null ) {
                String retailPrice = product.getString("pr_price").trim();
                String listedPrice = product.getString("pr_lprice").trim();
                showPrices(Double.valueOf(retailPrice), Double.valueOf(listedPrice));
                this.updateButtons(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * A new manager and adapter are created on each call. The adapter receives this fragment as
     * its listener together with the current productId.
     */
    private void setupGradesList() {
        gradesLayoutManager = new LinearLayoutManager(getContext());
        gradesAdapter = new IpdGradeAdapter(gradesData, getContext(), this, productId);
        gradesList.setAdapter(gradesAdapter);
        gradesList.setLayoutManager(gradesLayoutManager);
    }

    private void setupCoversList() {
        // Two-column vertical grid; nested scrolling is turned off for this list.
        multipleCoversLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        multipleCoversAdapter = new IpdMultipleCoverAdapter(multipleCoversData, getContext(), this, parentId);
        multipleCoversList.setNestedScrollingEnabled(false);
        multipleCoversList.setAdapter(multipleCoversAdapter);
        multipleCoversList.setLayoutManager(multipleCoversLayoutManager);
    }

    private void loadDetail()
    {
        // The request is keyed by parentId, so every grade of the same parent loads through one
        // call.
        viewModel.getProductDetail(AppConstants.shopperId, parentId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    // The spinner is hidden before the status check, so it disappears even when
                    // the page ends up empty.
                    progressBar.setVisibility(View.GONE);
                    JSONObject product = null;
                    JSONArray forWriter = null;
                    JSONArray forArtist = null;
                    JSONArray recentList = null;
                    JSONArray coversList = null;

                    // Only status "0" fills the values. Any other status leaves all of them null,
                    // so showProduct shows the empty card and every section is hidden. Each
                    // missing key becomes null independently, hiding just its own section.
                    if( response.getStatus().equals("0") ) {
                        product = CheckoutUtils.isMissingObject(response.getData(), "prDetail") ? null : response.getData().getJSONObject("prDetail");
                        forWriter = CheckoutUtils.isMissingArray(response.getData(), "writerList") ? null : response.getData().getJSONArray("writerList");
                        forArtist = CheckoutUtils.isMissingArray(response.getData(), "artistList") ? null : response.getData().getJSONArray("artistList");
                        recentList = CheckoutUtils.isMissingArray(response.getData(), "recentlyViewList") ? null : response.getData().getJSONArray("recentlyViewList");
                        coversList = CheckoutUtils.isMissingArray(response.getData(), "multipleCoversList") ? null : response.getData().getJSONArray("multipleCoversList");
                    }

                    // Product fields are filled before the carousels and covers, but each step
                    // checks its own input, so one failing step does not block the others.
                    showProduct( product );
                    loadMoreSections(product, forWriter, forArtist, recentList);
                    showMultipleCovers(coversList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadProduct() {
        // Keyed by productId rather than parentId, so it fetches the currently selected grade.
        this.viewModel.getProductDetailByPk(AppConstants.shopperId, productId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    System.out.println("Harbor Books:IPD --> LoadDetailByPK:");
                    JSONObject product = null;

                    if( response.getStatus().equals("0") ) {
                        product = CheckoutUtils.isMissingObject(response.getData(), "prDetail") ? null : response.getData().getJSONObject("prDetail");
                    }

                    // Only prices and buttons are refreshed; title, images, grades and carousels
                    // keep what loadDetail displayed.
                    updatePrices(product);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores productId under "pr_id" and parentId under "pr_parentID", the keys onViewCreated
     * reads. The instance is registered with EventBus here, and onViewCreated registers it again.
     */
    public static ProductDetailFragment newInstance(String parentId, String productId) {
        Bundle args = new Bundle();
        ProductDetailFragment fragment = new ProductDetailFragment();
        args.putString("pr_id", productId);
        args.putString("pr_parentID", parentId);
        EventBus.register(fragment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds "-Remove-" with value "0", then one entry per unit up to quantity. For example,
     * quantity 3 gives four entries: "-Remove-", "1 in Cart", "2 in Cart" and "3 in Cart". A
     * quantity of 0 or less leaves only "-Remove-".
     */
    private void setupCartSpinner(int quantity) {

        try {
            ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
            SpinnerItem item;

            item = new SpinnerItem("0", "-Remove-");
            list.add(item);
            for (int i = 1; i <= quantity; i++) {
                item = new SpinnerItem(String.valueOf(i), String.valueOf(i) + " in Cart");
                list.add(item);
            }
            ArrayAdapter<SpinnerItem> dataAdapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cartSpinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCartUpdated(String productId, String flag) { }

    /**
     * On response only the cache is cleared; unlike the cart and pull-list saves, the loading
     * dialog is not hidden here.
     */
    private void saveWishList(String id, String quantity) {

        ViewModelProviders.of(this).get(SummaryQueryViewModel.class).saveWishList(AppConstants.shopperId, id, quantity).observe(getViewLifecycleOwner(), (ApiResponse response) -> {

            try {
                CacheManager.clear();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Harbor Books: IPD-->saveWishList== " + e.getMessage());
            }
        });

    }

    /**
     * The two values are compared exactly. When they differ, price shows retailPrice struck
     * through and discount shows a label built from both values. When they are equal, both views
     * are removed. listPrice always shows listedPrice.
     */
    void showPrices( double retailPrice, double listedPrice ) {
        if( retailPrice != listedPrice ) {
            price.setVisibility(View.VISIBLE);
            discount.setVisibility(View.VISIBLE);
            price.setText(PriceFormatter.formatUsPrice(retailPrice));
            PriceFormatter.strikeThrough(price);
            discount.setText(PriceFormatter.formatDiscountLabel(retailPrice, listedPrice));
        } else {
            price.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }

        listPrice.setText(PriceFormatter.formatUsPrice(listedPrice));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host is not a MainActivity the cast throws and the notice is skipped; creation
        // still completes.
        try {
            ((MainActivity) getActivity()).onFragmentCreated();
        } catch (Exception e) {
        }

    }

    /**
     * Splits each creator string on "-": the first segment goes to the short view and the whole
     * string to the description view. For example, "A-B" shows "A" and "A-B". A blank string shows
     * "-" in both views.
     */
    void showCreators(JSONObject product) {
        try {
            if( !product.getString("pr_writ").trim().isEmpty() ) {
                this.writerNames = product.getString("pr_writ").trim().split("-");
                this.writer.setText(this.writerNames[0]);
                this.writerDesc.setText(product.getString("pr_writ").trim());
            } else {
                this.writer.setText("-");
                this.writerDesc.setText("-");
            }
            if( !product.getString("pr_artst").trim().isEmpty() ) {
                this.artistNames = product.getString("pr_artst").trim().split("-");
                this.artist.setText(this.artistNames[0]);
                this.artistDesc.setText(product.getString("pr_artst").trim());
            } else {
                this.artist.setText("-");
                this.artistDesc.setText("-");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemAction(String productId, String quantity,String  inCart) { }

    @Override
    public void onDetailEvent(String subscriptionId, String quantity) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_ipd, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CacheManager is initialized, cleared and given this fragment as a subscriber before the
        // detail request, and the request runs again on every resume.
        LoadingDialog.show();
        LoadingDialog.hide();
        CacheManager.init();
        CacheManager.clear();
        CacheManager.subscribe(this);
        loadDetail();
    }

    @Override
    public void onRefreshDone() { }

    @Override
    public void onReload() {
        // Refreshes prices and buttons for the current productId without reloading the rest of the
        // page.
        loadProduct();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).onFragmentViewCreated();
        // Obtains the navigator and view model before reading arguments, so they are ready when
        // onResume later calls loadDetail.
        EventBus.register(this);
        this.navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        this.viewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);
        try {
            Bundle args = getArguments();
            if (args!=null) {
                if (args.getString("pr_id")!=null) {
                    productId = args.getString("pr_id");
                    // Each key is removed once read, so a later pass on the same instance finds
                    // none and keeps the ids already in the fields.
                    args.remove("pr_id");
                }

                if (args.getString("pr_parentID")!=null) {
                    parentId = args.getString("pr_parentID");
                    args.remove("pr_parentID");
                }

            }
        } catch (Exception e) {

        }

        // A product is recorded as recently viewed only when history recording is "1" and a real
        // product id was supplied.
        if (AppConstants.recordHistory.trim().equals("1") && !productId.trim().equals("0")) {
            AppConstants.addRecentlyViewed(getContext(), "recentlyView", productId.trim());
        }
        // Views are bound first because setClickListeners attaches listeners to the fields that
        // bindViews fills.
        bindViews(view);
        setClickListeners();
    }



    /**
     * Looks up every view and sets the loading state: progress visible, and the detail, empty
     * card, carousels, action buttons and banner hidden until data arrives.
     */
    public void bindViews(View view) {
        this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        this.emptyContainer = (CardView)view.findViewById(R.id.EmptyContainer);
        this.detailContainer = (LinearLayout)view.findViewById(R.id.llProductDetailContainer);
        this.progressBar.setVisibility(View.VISIBLE);
        this.emptyContainer.setVisibility(View.GONE);
        this.detailContainer.setVisibility(View.GONE);
        this.productImage = (ImageView)view.findViewById(R.id.ivProductImage);
        this.issueNavContainer = (LinearLayout)view.findViewById(R.id.llIssueNav);
        this.prevIssueButton = (TextView)view.findViewById(R.id.btnPrevIssue);
        this.allIssuesButton = (TextView)view.findViewById(R.id.btnAllIssues);
        this.nextIssueButton = (TextView)view.findViewById(R.id.btnNextIssue);
        this.bannerImage = (ImageView)view.findViewById(R.id.ivPlBanner);
        this.productTitle = (TextView)view.findViewById(R.id.tvProductTitle);
        this.publisher = (TextView)view.findViewById(R.id.tvPublisher);
        this.writer = (TextView)view.findViewById(R.id.tvWriter);
        this.artist = (TextView)view.findViewById(R.id.tvArtist);
        this.releaseDate = (TextView)view.findViewById(R.id.tvReleaseDate);
        this.writerDesc = (TextView)view.findViewById(R.id.tvWriterDesc);
        this.artistDesc = (TextView)view.findViewById(R.id.tvArtistDesc);
        this.description = (TextView)view.findViewById(R.id.tvDescription);
        this.productCode = (TextView)view.findViewById(R.id.tvProductCode);
        this.diamondCode = (TextView)view.findViewById(R.id.tvDiamondCode);
        this.upc = (TextView)view.findViewById(R.id.tvUPC);
        this.isbn = (TextView)view.findViewById(R.id.tvISBN);
        this.mfgCode = (TextView)view.findViewById(R.id.tvMFG);
        this.diamondCodeContainer = (LinearLayout)view.findViewById(R.id.llDiamondCodeContainer);
        this.upcContainer = (LinearLayout)view.findViewById(R.id.llUPCContainer);
        this.isbnContainer = (LinearLayout)view.findViewById(R.id.llISBNContainer);
        this.mfgContainer = (LinearLayout)view.findViewById(R.id.llMFGContainer);
        this.listPrice = (TextView)view.findViewById(R.id.tvProductLPrice);
        this.price = (TextView)view.findViewById(R.id.tvProductPrice);
        this.discount = (TextView)view.findViewById(R.id.tvDiscount);
        this.moreWriterCard = (CardView)view.findViewById(R.id.cvMoreWriterCarousel);
        this.moreArtistCard = (CardView)view.findViewById(R.id.cvMoreArtistCarousel);
        this.recentCard = (CardView)view.findViewById(R.id.cvRecentCarousel);
        this.moreWriterCard.setVisibility(View.GONE);
        this.moreArtistCard.setVisibility(View.GONE);
        this.recentCard.setVisibility(View.GONE);
        this.moreWriterLabel = (TextView)view.findViewById(R.id.moreWriterFromLabel);
        this.moreArtistLabel = (TextView)view.findViewById(R.id.moreArtistFromLabel);
        this.moreWriterFrame = (FrameLayout)view.findViewById(R.id.frameMoreFromWriter);
        this.moreArtistFrame = (FrameLayout)view.findViewById(R.id.frameMoreFromArtist);
        this.recentFrame = (FrameLayout)view.findViewById(R.id.frameRecentlyViewed);
        this.multipleCoversSection = (LinearLayout)view.findViewById(R.id.llMultipleCoversSection);
        this.gradesSection = (LinearLayout)view.findViewById(R.id.llGradesSection);
        this.multipleCoversList = (RecyclerView)view.findViewById(R.id.rvMultipleCoversContainer);
        this.gradesList = (RecyclerView)view.findViewById(R.id.rvGradesContainer);
        this.gradeHeading = (TextView)view.findViewById(R.id.tvGradeHeading);
        this.gradeSubHeading = (TextView)view.findViewById(R.id.tvGradeSubHeading);
        this.addToPreOrderButton = (Button)view.findViewById(R.id.btnAddToPreOrder);
        this.addToCartButton = (Button)view.findViewById(R.id.btnAddToCart);
        this.spinnerContainer = (FrameLayout)view.findViewById(R.id.flSpinnerContainer);
        this.cartSpinner = (Spinner)view.findViewById(R.id.spinnerAddedToCart);
        this.addToWishListButton = (Button)view.findViewById(R.id.btnAddToWL);
        this.addedToWishListButton = (Button)view.findViewById(R.id.btnAddedToWL);
        this.addToPullListButton = (Button)view.findViewById(R.id.btnAddToPullList);
        this.addedToPullListButton = (Button)view.findViewById(R.id.btnAddedToPullList);
        this.addToPreOrderButton.setVisibility(View.GONE);
        this.addToCartButton.setVisibility(View.GONE);
        this.spinnerContainer.setVisibility(View.GONE);
        this.cartSpinner.setVisibility(View.GONE);
        this.addToWishListButton.setVisibility(View.GONE);
        this.addedToWishListButton.setVisibility(View.GONE);
        this.addToPullListButton.setVisibility(View.GONE);
        this.addedToPullListButton.setVisibility(View.GONE);
        this.bannerImage.setVisibility(View.GONE);
    }

    /**
     * Finds the grade whose trimmed pr_id matches the tapped row, marks it selected and clears the
     * flag on all others. It then makes it the current productId and reloads its prices through
     * loadProduct. For example, tapping 13 while 12 was selected flips both flags and loads 13.
     * With no match, every flag becomes "false" and nothing is loaded.
     */
    public void selectProduct( JSONObject gradeViewModel ) {
        try {
            for( int i = 0; i < gradesData.size(); i++ ) {
                JSONObject item = gradesData.get(i);
                if( item.getString("pr_id").trim().equals(gradeViewModel.getString("pr_id").trim() ) ) {
                    item.put("is_select", "true");
                    productId = item.getString("pr_id").trim();
                    loadProduct();
                } else {
                    item.put("is_select", "false");
                }

                // The same object is stored back, so the adapter sees the updated flag once it is
                // notified below.
                gradesData.set(i, item);
            }
            gradesAdapter.notifyDataSetChanged();
        }catch (Exception e) {
        }
    }

    public void openProduct( JSONObject coverViewModel ) {
        try {
            // The cover's pr_id is used as both the parent and the product id of the new page.
            ProductDetailFragment nextPage = newInstance(coverViewModel.getString("pr_id").trim(), coverViewModel.getString("pr_id").trim());
            new FrameSwitcher(getParentFragmentManager()).switchFrame(nextPage, "ipd");
        } catch (Exception e) {
        }
    }

    /**
     * Hides every action button first, so each call leaves only the buttons that fit the current
     * product. Stock above zero shows the cart area, and zero or less shows the wish-list area.
     * The pull-list pair depends only on su_id and issubscribe. A non-numeric field throws partway
     * through, so some buttons may stay hidden.
     */
    void updateButtons(JSONObject product) {
        try {
            this.addToPreOrderButton.setVisibility(View.GONE);
            this.addToCartButton.setVisibility(View.GONE);
            spinnerContainer.setVisibility(View.GONE);
            this.cartSpinner.setVisibility(View.GONE);
            addToWishListButton.setVisibility(View.GONE);
            addedToWishListButton.setVisibility(View.GONE);
            this.addToPullListButton.setVisibility(View.GONE);
            addedToPullListButton.setVisibility(View.GONE);

            String preorder = product.getString("pr_advord").trim();
            String quantity = product.getString("pr_qty").trim();
            String id = product.getString("pr_id").trim();
            String subId = product.getString("su_id").trim();
            String incart = product.getString("in_cart").trim();
            String qtyInCart = product.getString("sc_qty").trim();
            String addedtowl = product.getString("addedtowl").trim();
            String issubscribe = product.getString("issubscribe").trim();
            String parent = product.getString("pr_parentid").trim();

            // Every button gets the same ProductTag of id, parent and subscription id; the
            // pull-list listener reads the product id from it.
            this.addToPreOrderButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));
            this.addToCartButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));
            addedToWishListButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));
            addToWishListButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));
            this.addToPullListButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));
            addedToPullListButton.setTag(new ProductTag(id, parent, String.valueOf(subId)));

            if (Integer.parseInt(quantity) > 0) {
                // pr_advord 1 chooses the pre-order button over add-to-cart. In either case a
                // positive in_cart count replaces the button with the quantity spinner set to
                // sc_qty. For example, pr_qty "5", pr_advord "0", in_cart "2" and sc_qty "2" show
                // the spinner at "2 in Cart".
                if (Integer.parseInt(preorder) == 1) {
                    if (Integer.parseInt(incart) <= 0) {
                        addToPreOrderButton.setVisibility(View.VISIBLE);

                    } else {
                        spinnerContainer.setVisibility(View.VISIBLE);
                        cartSpinner.setVisibility(View.VISIBLE);
                        selectCartQuantity(qtyInCart);

                    }

                } else {
                    if (Integer.parseInt(incart) <= 0) {
                        addToCartButton.setVisibility(View.VISIBLE);
                    } else {
                        spinnerContainer.setVisibility(View.VISIBLE);
                        cartSpinner.setVisibility(View.VISIBLE);
                        selectCartQuantity(qtyInCart);
                    }

                }
            } else {
                if (Integer.parseInt(addedtowl) > 0) {
                    addedToWishListButton.setVisibility(View.VISIBLE);
                } else {
                    addToWishListButton.setVisibility(View.VISIBLE);

                }
            }
            // Only a positive subscription id shows the pull-list buttons. issubscribe "0" shows
            // the add button; any other value shows the added button.
            if (Integer.valueOf(subId) > 0) {
                if (issubscribe.trim().equals("0")) {
                    addedToPullListButton.setVisibility(View.GONE);
                    addToPullListButton.setVisibility(View.VISIBLE);
                } else {
                    addedToPullListButton.setVisibility(View.VISIBLE);
                    addToPullListButton.setVisibility(View.GONE);
                }

            } else {
                addToPullListButton.setVisibility(View.GONE);
                addedToPullListButton.setVisibility(View.GONE);
            }


        } catch (Exception e) {

        }
    }

}
