/*
 * Runs a paged, filterable wish list. View setup creates the ViewModels, binds views, builds an
 * empty adapter and requests categories, sort options and page one, then wires the search box, the
 * two spinners and scroll paging. Every filter change replaces the list, resets the page number
 * and reloads, while reaching the bottom after a drag appends the next page. Row actions arrive
 * through handleAction, which sends them to cart, pull-list, removal or navigation paths. Cart and
 * pull-list successes patch matching rows in place and call RefreshNotifier, while a removal
 * reloads from page one.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WishListAdapter;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.ProductDetailFragment;
import app.events.BackPressListener;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.events.RefreshNotifier;
import app.events.Refreshable;
import app.home.PullListMyFragment;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.navigation.UpdateHeaderBadges;
import app.ui.ToastUtils;
import app.viewmodel.EventViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.StoryViewModel;
import app.viewmodel.SummaryQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a Refreshable, so a refresh redraws the current rows without fetching them again.
 */
public class WishListFragment extends Fragment implements Refreshable, BackPressListener {

    CardView emptyContainer;
    LinearLayout progressContainer, wishListContainer;
    SearchView searchView;
    Spinner categorySpinner, sortSpinner;
    RecyclerView recyclerView;

    /**
     * The three ViewModels are scoped to this fragment and are assigned only in onViewCreated.
     */
    SummaryQueryViewModel wishListModel;
    StoryViewModel subscriptionModel;
    EventViewModel cartModel;
    UpdateHeaderBadges dialogHelper;

    WishListAdapter wishListAdapter;
    LinearLayoutManager layoutManager;
    /**
     * The list the adapter draws from. resetAdapter swaps in a new instance rather than clearing
     * this one, and loadWishList relies on that to tell stale responses apart.
     */
    ArrayList<JSONObject> wishList = new ArrayList<>();

    /**
     * Category "0" is the same id as the "All" entry that populateCategorySpinner always puts
     * first, and "reldt" is the sort sent before any sort choice.
     */
    String searchQuery = "", categoryId = "0", sortBy = "reldt";
    /**
     * pageSize stays 10. pageNumber starts at 1, rises by one per scroll load and is set back to 1
     * by search, spinner changes and removals.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, pageSize = 10, pageNumber = 1;

    boolean loadingMore = false; // Set once the user starts dragging the list
    /**
     * Both toasts are built once in onViewCreated and shown again on each cart update.
     */
    Toast removedToast, addedToast;

    /**
     * Registration runs in the constructor, so each instance joins both listener sets as soon as
     * it is created.
     */
    public WishListFragment() {
        RefreshNotifier.register(this);
        EventBus.register(this);
    }

    private void addToPullList(String subscriptionId, String quantity, String flag) {
        // This local OrderQueryViewModel shadows the StoryViewModel field of the same name, which
        // this method does not touch.
        OrderQueryViewModel subscriptionModel = ViewModelProviders.of(this)
                .get(OrderQueryViewModel.class);

        // Observed with the fragment itself as owner rather than the view lifecycle owner used by
        // the list loads.
        subscriptionModel.saveSubscription(AppConstants.shopperId, subscriptionId, quantity, flag).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    // This response is judged by getStatus, whereas the other callbacks check
                    // getCode. On "0" the rows whose su_id matches are marked as subscribed before
                    // the refresh listeners are notified.
                    if (response.getStatus().equals("0")) {
                        updateWishListItems(subscriptionId, quantity, "su");

                        RefreshNotifier.notifyListeners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates rows in place by comparing ids as integers. With source "pr" it matches pr_id:
     * quantity "0" clears sc_qty and in_cart, and any other quantity sets sc_qty to the quantity
     * and in_cart to the product id. With "su" it matches su_id and sets issubscribe to that id
     * unless quantity is "0". pr_id and su_id are parsed for every row in both modes, so a row
     * with a non-numeric value is skipped and the loop goes on with the next row.
     */
    private void updateWishListItems(String productId, String quantity, String source) {
        // Rows are changed in place and the adapter is not notified here, so the new values appear
        // on the next redraw, for example through refresh.
        try {
            if (wishList != null && wishList.size() > 0) {
                for (int i = 0; i < wishList.size(); i++) {
                    try {
                    int cartProductId = Integer.valueOf(wishList.get(i).getString("pr_id").trim());
                    int scannedProductId = Integer.valueOf(productId.trim());
                    int wishlistProductId = Integer.valueOf(wishList.get(i).getString("su_id").trim());

                    if (source.trim().toLowerCase().equals("pr")) {
                        if (cartProductId == scannedProductId) {
                            if (Integer.valueOf(quantity) == 0) {
                                wishList.get(i).put("sc_qty", "0");
                                wishList.get(i).put("in_cart", "0");
                            } else {
                                wishList.get(i).put("sc_qty", quantity);
                                wishList.get(i).put("in_cart", productId);
                            }
                        }
                    } else if (source.trim().toLowerCase().equals("su")) {
                        if (wishlistProductId == scannedProductId) {
                            if (Integer.valueOf(quantity) == 0) {
                                wishList.get(i).put("issubscribe", "0");
                            } else {
                                // issubscribe receives the parsed int here, while every other
                                // value this method writes is a string. For example, su "42" with
                                // quantity "1" stores 42.
                                wishList.get(i).put("issubscribe", wishlistProductId);
                            }
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToCart(String productId, String quantity) {
        cartModel.updateCartQuantity(AppConstants.shopperId,
                productId, quantity).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                String updatedQuantity = quantity;
                // Only a non-null response with code "0" has an effect. The toast is chosen by the
                // requested quantity, then rows are patched, the loading dialog is dismissed and
                // listeners are notified.
                if (response != null && response.getCode().equals("0")) {
                    if (Integer.valueOf(quantity) == 0) {
                        removedToast.show();
                        updatedQuantity = "0";
                    } else {
                        addedToast.show();
                    }

                    // In "pr" mode only rows whose pr_id equals productId are changed.
                    updateWishListItems(productId, updatedQuantity, "pr");

                    LoadingDialog.dismiss();

                    RefreshNotifier.notifyListeners();
                }
            }
        });
    }

    private void hideKeyboard() {
        // Nothing is hidden when no view in the activity has focus, since the focused view's
        // window token is needed for the call.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            searchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void removeFromWishList(String productId) {
        // The product is removed by the id it was given, and handleAction passes pr_parentid.
        wishListModel.removeWishListItem(AppConstants.shopperId, productId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                // Any non-null response, success or not, shows its message and reloads the list
                // from page one.
                if (response == null) {
                    return;
                }
                ToastUtils.makeBottomToast(getContext(), response.getMessage()).show();

                // The page is reset before resetAdapter so that the following loadWishList asks
                // for page 1 and captures the new list.
                pageNumber = 1;

                resetAdapter();
                loadWishList();
            }
        });
    }

    private void populateCategorySpinner(JSONArray categoryList) {
        try {
            ArrayList<SpinnerItem> categories = new ArrayList<>();
            // "All" with id "0" always comes first, so a null or empty list still yields a
            // one-entry spinner.
            categories.add(new SpinnerItem("0", "All"));

            if (categoryList != null && categoryList.length() > 0) {
                for (int i = 0; i < categoryList.length(); i++) {
                    JSONObject category = categoryList.getJSONObject(i);
                    // A row missing cg_id or cg_name throws before setAdapter, so the spinner
                    // keeps whatever adapter it had.
                    categories.add(new SpinnerItem(category.getString("cg_id"), category.getString("cg_name")));
                }
            }

            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, categories);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateSortSpinner(JSONArray sortList) {
        try {
            // Unlike categories there is no default entry, so a null or empty list gives an empty
            // spinner.
            ArrayList<SpinnerItem> sorts = new ArrayList<>();

            if (sortList != null && sortList.length() > 0) {
                for (int i = 0; i < sortList.length(); i++) {
                    JSONObject sortItem = sortList.getJSONObject(i);
                    // sortOptionValue becomes the item id and later the sortBy query value, and
                    // sortOptionName is the label shown.
                    sorts.add(new SpinnerItem(sortItem.getString("sortOptionValue"), sortItem.getString("sortOptionName")));
                }
            }

            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, sorts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendWishList(JSONArray wishListArray) {
        try {
            // Rows are appended to the current list, and the adapter is notified only when at
            // least one row arrived.
            if (wishListArray != null && wishListArray.length() > 0) {
                for (int i = 0; i < wishListArray.length(); i++) {
                    JSONObject orderObj = wishListArray.getJSONObject(i);
                    wishList.add(orderObj);
                }

                wishListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

        // Visibility follows the total list size, not this page. An empty page 2 after ten rows
        // keeps the list shown, while an empty page 1 shows the empty card. This check sits
        // outside the try, so it runs even after a JSON failure.
        if (wishList.size() > 0) {
            wishListContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            wishListContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the collapsed search view expands it for typing.
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing, and a search runs only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;

                hideKeyboard();

                searchView.clearFocus();

                // The reset comes before the page reset and the load, so the request for page 1
                // captures the fresh list and any older pending response is dropped.
                resetAdapter();
                pageNumber = 1;
                loadWishList();
                return true;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first selection callback only sets this flag, so the initial selection does not
            // start a second page-one load. Later selections reload.
            boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (initialized) {
                    SpinnerItem item = (SpinnerItem) categorySpinner.getSelectedItem(); // Get the selected item from the spinner
                    // The new category applies to every later page request until another selection
                    // or a new fragment.
                    categoryId = String.valueOf(item.getId()); // Retrieve the ID
                    System.out.println("Midtown Comics: spinnerCategory.setOnItemSelectedListener: ");

                    resetAdapter();
                    pageNumber = 1;
                    loadWishList();
                } else {
                    initialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Handle case where no item is selected, if necessary
            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (initialized) {
                    SpinnerItem item = (SpinnerItem) sortSpinner.getSelectedItem(); // Get the selected item from the spinner
                    sortBy = String.valueOf(item.getId()); // Retrieve the ID
                    System.out.println("Midtown Comics: spinnerSortBy.setOnItemSelectedListener: ");

                    resetAdapter();
                    pageNumber = 1;
                    loadWishList();
                } else {
                    initialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Handle case where no item is selected, if necessary
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch-scroll constant and RecyclerView's dragging state are both
                // 1, so this fires when a drag starts.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    loadingMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // The last item is visible when first visible plus visible count equals the total.
                // For example 5 + 5 == 10 loads page 2. The flag is cleared first, so one drag
                // triggers at most one load until the next drag starts.
                if (loadingMore && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    loadingMore = false;

                    progressContainer.setVisibility(View.VISIBLE);
                    pageNumber++;
                    loadWishList();
                }
            }
        });
    }

    private void loadCategories() {
        // A non-"0" code or missing categoryList passes null on, which leaves the spinner with
        // only "All".
        wishListModel.getCategories(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray categoryList = null;

                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "categoryList")) {
                            categoryList = response.getData().getJSONArray("categoryList");
                        }
                    }

                    populateCategorySpinner(categoryList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showIpdPage(String titleId, String productId) {
        // The full detail page opens in the activity's frame, using pr_parentid as the title id
        // and pr_id as the product id.
        app.home.ProductDetailFragment productDetailFragment = app.home.ProductDetailFragment.newInstance(titleId, productId);
        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
        frameSwitcher.switchFrame(productDetailFragment, "IPD Page");
    }

    private void showImageModal(String titleId, String productId) {
        try {
            // The same two ids open a dialog over this fragment instead of replacing the frame.
            // Failures are ignored.
            ProductDetailFragment dialogFragment = ProductDetailFragment.newInstance(titleId, productId);
            dialogFragment.show(getChildFragmentManager(), "Modal");
        } catch (Exception e) {
        }
    }

    private void loadSortOptions() {
        // As with categories, a non-"0" code or missing sortingOptionsList passes null, which
        // yields an empty sort spinner.
        wishListModel.getSortOptions(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray sortList = null;

                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "sortingOptionsList")) {
                            sortList = response.getData().getJSONArray("sortingOptionsList");
                        }
                    }

                    populateSortSpinner(sortList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadWishList() {
        // Records which list this request belongs to. If resetAdapter replaces the list before the
        // response arrives, the response is dropped instead of being appended to the new list.
        final ArrayList<JSONObject> requestList = wishList;
        // Search text, category, sort, page size and page number are read at call time, so later
        // filter changes do not alter this request.
        wishListModel.getWishList(AppConstants.shopperId, searchQuery,
                categoryId, sortBy, String.valueOf(pageSize), String.valueOf(pageNumber)).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    if (requestList != wishList) {
                        return;
                    }
                    // The progress row is hidden on every current response. A non-"0" code or a missing
                    // wishList key passes null on, which only updates the empty or list
                    // visibility.
                    progressContainer.setVisibility(View.GONE);

                    JSONArray wishListArray = null;

                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "wishList")) {
                            wishListArray = response.getData().getJSONArray("wishList");
                        }
                    }

                    appendWishList(wishListArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void resetAdapter() {
        // The scroll listener reads the layoutManager field on each scroll, so it follows this new
        // manager after a reset.
        layoutManager = new LinearLayoutManager(getContext());
        wishList = new ArrayList<>();
        wishListAdapter = new WishListAdapter(wishList, getContext(), this);
        recyclerView.setAdapter(wishListAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // The list stays hidden until appendWishList decides between the list and the empty card.
        wishListContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scrolls the host activity to the top; a host of another type, or no host, is ignored.
        try {
            ((MainActivity) getActivity()).scrollToTop();
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.midtowncomics.R.layout.page_my_wish_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wishListModel = ViewModelProviders.of(this)
                .get(SummaryQueryViewModel.class);

        subscriptionModel = ViewModelProviders.of(this)
                .get(StoryViewModel.class);

        cartModel = ViewModelProviders.of(this)
                .get(EventViewModel.class);

        // Toasts and helpers need a context, so they are built here instead of in the constructor.
        dialogHelper = new UpdateHeaderBadges(getActivity(), getContext(), this);
        removedToast = ToastUtils.createBottomToast(getContext(), "Removed from Cart");
        addedToast = ToastUtils.makeBottomToast(getContext(), "Added to Cart");

        emptyContainer = view.findViewById(com.midtowncomics.R.id.cvEmptyContainer);
        // The empty card stays hidden until the first page response decides what to show.
        emptyContainer.setVisibility(View.GONE);

        searchView = view.findViewById(com.midtowncomics.R.id.svQuery);
        categorySpinner = view.findViewById(com.midtowncomics.R.id.spinnerCategory);
        sortSpinner = view.findViewById(com.midtowncomics.R.id.spinnerSortBy);
        progressContainer = view.findViewById(com.midtowncomics.R.id.llProgressBarContainer);
        // The progress row covers the first load and is hidden by the first current list response.
        progressContainer.setVisibility(View.VISIBLE);

        wishListContainer = view.findViewById(com.midtowncomics.R.id.llMyWishListContainer);
        wishListContainer.setVisibility(View.GONE);

        recyclerView = view.findViewById(com.midtowncomics.R.id.rvMyWishListContainer);
        // resetAdapter sets visibility on wishListContainer and sets the adapter on recyclerView,
        // so both must be looked up before this call.
        resetAdapter();

        // These three requests are independent, and their responses may arrive in any order.
        loadCategories();
        loadSortOptions();
        loadWishList();

        // Listeners are attached after the loads start. The spinners' first selection callback is
        // skipped by their initialized flag.
        setupListeners();
    }

    @Override
    public void refresh() {
        notifyListChanged();
    }

    @Override
    public void onListUpdated() {

    }

    public void handleAction(JSONObject actionJsonObj, String action) {
        // Action names are compared trimmed and case-insensitive. Unknown actions do nothing, and
        // a missing JSON key is swallowed with no effect.
        try {
            if (action.trim().toLowerCase().equals("btnAddToCart".toLowerCase()) ||
                    action.trim().toLowerCase().equals("spinnerAddedToCart".toLowerCase())) {
                addToCart(actionJsonObj.getString("pr_id"),
                        actionJsonObj.getString("sc_qty"));

            } else if (action.trim().toLowerCase().equals("btnAddToPullList".toLowerCase())) {
                // Adding to the pull list always sends quantity "1" with flag "0".
                addToPullList(actionJsonObj.getString("su_id"), "1", "0");

            } else if (action.trim().toLowerCase().equals("btnAddedToPullList".toLowerCase())) {
                // A row already on the pull list opens that list instead of adding again.
                openMyPullList();

            } else if (action.trim().toLowerCase().equals("btnRemove".toLowerCase())) {
                removeFromWishList(actionJsonObj.getString("pr_parentid"));

            } else if (action.trim().toLowerCase().equals("ipd".toLowerCase())) {
                showIpdPage(actionJsonObj.getString("pr_parentid"), actionJsonObj.getString("pr_id"));

            } else if (action.trim().toLowerCase().equals("imgModel".toLowerCase())) {
                showImageModal(actionJsonObj.getString("pr_parentid"), actionJsonObj.getString("pr_id"));
            }
        } catch (Exception e) {
        }
    }

    public void openMyPullList() {
        // A new pull-list fragment replaces the activity frame under the "myPullList" tag.
        PullListMyFragment pullListMyFragment = new PullListMyFragment();
        FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
        frameSwitcher.switchFrame(pullListMyFragment, "myPullList");
    }

    public void notifyListChanged() {
        // Redraws the adapter from the current rows, including any patched in place by
        // updateWishListItems.
        wishListAdapter.notifyDataSetChanged();
    }
}
