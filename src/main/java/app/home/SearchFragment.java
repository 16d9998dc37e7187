/*
 * Shows paged product search results in a RecyclerView, filtered by about two dozen string fields
 * that are sent to the search call exactly as stored. The newInstance factories pack filter values
 * into the argument Bundle under short keys, and onCreate copies them into fields and then removes
 * each key. onViewCreated binds the views and click listeners, and onResume rebuilds the list and
 * calls loadProducts. loadProducts asks CategoryViewModel for one page, and its observer appends
 * the rows through populateProducts. It then chains further requests while pageNumber is below
 * pageCount. applyFilter and the Load More button change the filter or page fields and start a new
 * load, while the ProductListener callbacks edit the loaded JSON rows in place.
 */
package app.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.LoginFragment;
import app.account.WishListFragment;
import app.adapters.SearchProductAdapter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialog.SearchFiltersDialog;
import app.dialog.SortBySearchDialog;
import app.navigation.FrameSwitcher;
import app.viewmodel.CategoryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.api.ApiResponse;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the view references and all the search state in plain fields, so every method reads and
 * writes the same filter values, page counters and product list.
 */
public class SearchFragment extends BaseFragment implements ProductListener, BackPressListener {

    RecyclerView recyclerView;
    LinearLayout productContainer, resultHeadingContainer, loadMoreContainer;
    TextView resultHeadingText;
    LinearLayoutManager layoutManager;
    SearchProductAdapter adapter;
    Button sortButton, loadMoreButton, filterButton;
    ImageButton listButton,gridButton;
    CardView emptyContainer;
    CategoryViewModel viewModel;
    LinearLayout progressBarContainer;
    private FrameSwitcher dialogManager;
    ArrayList<LinearLayout> containers = new ArrayList<>();
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Layout mode read by initRecyclerView: 0 gives a two-column grid, any other value gives a
     * single-column list; it starts as 1.
     */
    private int orientation = 1;
    /**
     * Backing list shared with the adapter; initRecyclerView replaces it with a new empty list
     * each time it runs, which drops all loaded results.
     */
    ArrayList<JSONObject> products = new ArrayList<>();
    /**
     * Index scrolled to after each page is added; Load More sets it to the old list size, and
     * showProductModal sets it to the tapped row.
     */
    int scrollPosition = 0;
    /**
     * Last search response received, kept even when its status is not success, and handed to the
     * filter dialog.
     */
    ApiResponse searchResponse = null;
    String query = "";
    /**
     * pageCount is the highest page reached through Load More; pageNumber is the page the next
     * loadProducts call will request.
     */
    int pageSize = 10;
    int pageCount = 1;
    int pageNumber = 1;
    /**
     * Filter values are kept as strings; text filters default to "" and numeric-looking flags to
     * "0", and onCreate resets them to these same defaults when a key is absent.
     */
    String category = "", subCategory ="", manufacturer ="", startPrice ="0", endPrice ="0", showPreviews ="0", artist ="",
            writer = "", showOS ="0", sortBy ="0", startDate ="", endDate ="";
    String startDiscount ="", endDiscount ="", releaseYear ="0", series ="0", genre ="", cfr="", seriesTitle = "", relatedTitles = "",
            clr = "0", ustmp = "0", productIds = "", productCondition = "0";
    boolean isLoading=false;
    /**
     * The most recent search LiveData; observers attached to any earlier call compare against it
     * and detach themselves.
     */
    LiveData<ApiResponse> currentCall;

    LinkedList<Object> pendingItems = new LinkedList<>();
    int pendingCount=0;

    /**
     * Builds a layout manager from orientation, a fresh product list and a new adapter bound to
     * this fragment as listener, then attaches both to the RecyclerView. It is called from
     * onViewCreated, onResume and applyFilter, and each call discards the rows already shown.
     */
    private void initRecyclerView()
    {
        if (orientation == 0)
            layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        else
            layoutManager = new LinearLayoutManager(getContext());

        // The adapter keeps a reference to this list, so populateProducts only needs to add to it
        // and notify; replacing the list elsewhere without a new adapter would leave the adapter
        // showing the old one.
        products = new ArrayList<>();
        adapter = new SearchProductAdapter(products, getContext(),orientation,SearchFragment.this);
        // With PREVENT_WHEN_EMPTY the RecyclerView waits to restore saved scroll state until the
        // adapter has items, because the list always starts empty here.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Picks the first non-blank value among query, category, subCategory and manufacturer as the
     * heading, and hides the heading bar when all four are blank. For example, with totalRecords
     * 42 and query "batman" it shows "42 RESULTS for batman", and with totalRecords 0 it shows
     * "RESULTS for batman". Html.fromHtml decodes markup and entities, and string concatenation
     * then keeps only the decoded text. Any exception is printed and the heading is left as it
     * was.
     */
    private void displayResultHeading(int totalRecords)
    {
        try
        {
            String heading="";
            if(!query.trim().isEmpty())
                heading = query.trim();

            else if(!category.trim().isEmpty())
                heading = category.trim();

            else if(!subCategory.trim().isEmpty())
                heading = subCategory.trim();
            else if(!manufacturer.trim().isEmpty())
                heading = manufacturer.trim();

        if(!heading.isEmpty())
        {
            resultHeadingContainer.setVisibility(View.VISIBLE);
            if(totalRecords>0)
                resultHeadingText.setText(totalRecords+" RESULTS for "+ Html.fromHtml(heading));
            else
                resultHeadingText.setText("RESULTS for "+ Html.fromHtml(heading));

        }
        else
        {
            resultHeadingContainer.setVisibility(View.GONE);
        }

        }
        catch (Exception ex)
        {
            System.out.println("Midtown Comics: =========================================== Search --> displayResultHeading --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Opens the filter dialog with the last response and the current filter values, passing this
     * fragment as the dialog's target; the dialog is shown on the parent fragment manager.
     */
    private void showSearchFilters()
    {
        try
        {
            new SearchFiltersDialog(searchResponse, this, query, category,  subCategory, showOS, showPreviews,  manufacturer, artist, writer, seriesTitle, relatedTitles, startDate, endDate, releaseYear, startDiscount,  endDiscount, startPrice, endPrice, series).show(getParentFragmentManager(),"searchFilters");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress bar and requests page pageNumber of size pageSize with every current
     * filter field. The result arrives asynchronously in the observer below, which appends the
     * rows and may start the next page.
     */
    private void loadProducts()
    {
        progressBarContainer.setVisibility(View.VISIBLE);

        LiveData<ApiResponse> call = viewModel.search(AppConstants.shopperId, query, String.valueOf(pageSize), String.valueOf(pageNumber),
                category, subCategory, manufacturer,
                startPrice, endPrice, showPreviews, artist, writer, showOS, sortBy, startDate, endDate, startDiscount,  endDiscount, releaseYear, series, genre, cfr, seriesTitle, relatedTitles, clr, ustmp, productIds, productCondition);

        // currentCall must be set before observing, so that the check inside onChanged can tell
        // this call from one started later.
        currentCall = call;
        // Observing with the view lifecycle owner ties the observer to the fragment's view, so
        // LiveData stops delivering to it once the view is destroyed.
        call.observe(getViewLifecycleOwner(), new Observer<ApiResponse>()
        {
            @Override
            public void onChanged(final ApiResponse apiResponse)
            {
                // A response from a call that a newer loadProducts has replaced is dropped, and
                // its observer is removed. Without this check, a stale page could be appended to a
                // list that a filter change has already reset.
                if (call != currentCall)
                {
                    call.removeObserver(this);
                    return;
                }


                try
                {
                    searchResponse=apiResponse;

                    progressBarContainer.setVisibility(View.GONE);
                    loadMoreButton.setVisibility(View.VISIBLE);

                    JSONArray searchResultArray = null;
                    // Status "0" is treated as success; any other status hides Load More and
                    // leaves searchResultArray null.
                    if(apiResponse.getStatus().equals("0"))
                    {
                        // A missing productList also leaves the array null, and populateProducts
                        // then treats it like an empty page.
                        if(!CheckoutUtils.isMissing(apiResponse.getData(),"productList"))
                            searchResultArray = apiResponse.getData().getJSONArray("productList");
                    }
                    else
                    {
                        loadMoreButton.setVisibility(View.GONE);
                    }


                    // Rows are appended before the next page is requested, so pages land in the
                    // list in request order.
                    populateProducts(searchResultArray);

                    // keep fetching until every page loaded so far has been requested again
                    if(pageNumber<pageCount)
                    {
                        // For example, after onResume resets pageNumber to 1 with pageCount at 3,
                        // pages 1, 2 and 3 are requested in turn, each one started from the
                        // previous response's observer. This rebuilds every page the user had
                        // loaded.
                        pageNumber = pageNumber+1;
                        loadProducts();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }
    /**
     * Opens the sort dialog with the current sortBy value on the child fragment manager, passing
     * this fragment as the dialog's target.
     */
    private void showSortDialog()
    {
        try
        {
            new SortBySearchDialog(this, sortBy).show(getChildFragmentManager(),"searchSortByFilters");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the query and category under keys "q" and "cat", which onCreate reads later. The new
     * instance is also registered with EventBus before it is returned.
     */
    public static SearchFragment newInstance(String query, String category)
    {
        Bundle args = new Bundle();

        SearchFragment fragment = new SearchFragment();

        args.putString("q",query);
        args.putString("cat",category);


        EventBus.register(fragment);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Copies each known key from the JSON object into the arguments under the same name. Each copy
     * has its own try block, because JSONObject.getString throws when a key is absent, so one
     * missing key skips only itself. onCreate maps the short keys to fields; for example "rel"
     * goes to showPreviews, "di" to releaseYear, "si" to series, "nt" to seriesTitle and "rt" to
     * relatedTitles. The method returns null if anything outside those blocks throws, so callers
     * must handle a null fragment.
     */
    public static SearchFragment newInstance(JSONObject jsonObject)
    {
        try
        {
            Bundle args = new Bundle();
            SearchFragment fragment = new SearchFragment();

            try
            {   args.putString("q",jsonObject.getString("q"));      }
            catch (Exception ex)
            {    }

            try
            {   args.putString("cat",jsonObject.getString("cat"));  }
            catch (Exception ex)
            {    }

            try
            {    args.putString("scat",jsonObject.getString("scat"));  }
            catch (Exception ex)
            {     }

            try
            {    args.putString("mn",jsonObject.getString("mn"));    }
            catch (Exception ex)
            {     }

            try
            {   args.putString("sp",jsonObject.getString("sp"));}
            catch (Exception ex)
            {    }

            try
            {   args.putString("ep",jsonObject.getString("ep"));    }
            catch (Exception ex)
            {    }

            try
            {
                args.putString("rel",jsonObject.getString("rel"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("art",jsonObject.getString("art"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("wrt",jsonObject.getString("wrt"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("os",jsonObject.getString("os"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("sb",jsonObject.getString("sb"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("sd",jsonObject.getString("sd"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("ed",jsonObject.getString("ed"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("sdisc",jsonObject.getString("sdisc"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("edisc",jsonObject.getString("edisc"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("di",jsonObject.getString("di"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("si",jsonObject.getString("si"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("genre",jsonObject.getString("genre"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("cfr",jsonObject.getString("cfr"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("nt",jsonObject.getString("nt"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("rt",jsonObject.getString("rt"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("clr",jsonObject.getString("clr"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("ustmp",jsonObject.getString("ustmp"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("prids",jsonObject.getString("prids"));
            }
            catch (Exception ex)
            {
            }

            try {
                args.putString("pr_condition",jsonObject.getString("pr_condition"));
            }
            catch (Exception ex)
            {
            }

            // Clears CacheManager and attaches the new fragment to it, in that order, before the
            // fragment is registered and returned.
            CacheManager.clear();
            CacheManager.attach(fragment);

            EventBus.register(fragment);
            fragment.setArguments(args);

            return fragment;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one page of results to the product list and sets the visibility of the results,
     * empty state and Load More areas. The total count is read only from the first row's
     * "totalRecords" string. If that value is missing or not an integer, the exception is thrown
     * before any row is added, so the whole page is skipped and only logged.
     */
    private void populateProducts(JSONArray productsList)
    {
        try
        {

            int totalRecords=0;
            if(productsList!=null)
            {
                if(productsList.length()>0)
                {
                    loadMoreContainer.setVisibility(View.VISIBLE);
                    // For example, a first row holding "totalRecords": " 57 " is trimmed and
                    // parsed to 57, which displayResultHeading then shows.
                    totalRecords = Integer.valueOf(productsList.getJSONObject(0).getString("totalRecords").trim());

                    for(int i=0; i<productsList.length(); i++)
                    {
                        products.add(productsList.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();

                }

                else
                {
                    // An empty or null page hides Load More, and this is the only signal that no
                    // more pages exist.
                    loadMoreContainer.setVisibility(View.GONE);
                }
            }
            else
            {
                loadMoreContainer.setVisibility(View.GONE);
            }


            // The empty state depends on the accumulated list, not on this page. A later empty
            // page therefore keeps earlier results on screen.
            if(products.size() == 0)
            {
                productContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                productContainer.setVisibility(View.VISIBLE);

                emptyContainer.setVisibility(View.GONE);

                displayResultHeading(totalRecords);

                // After Load More, scrollPosition equals the old size. For example, with 10 rows
                // loaded, page 2 fills indexes 10 to 19 and the view jumps to index 10.
                recyclerView.scrollToPosition(scrollPosition);


                System.out.println("Midtown Comics: SearchDataList Size:"+products.size());
            }


        }
        catch (Exception ex)
        {
            System.out.println("Midtown Comics: Search --> popluateDataArray -->Exception:"+ex.getMessage());
        }
    }


    /**
     * Reads each expected argument into its field and removes the key once it is consumed. A later
     * onCreate on the same arguments then finds the key absent and falls back to the default. Each
     * key has its own try block, so a failure resets only that field. The activity is also told
     * the fragment was created, with any exception from that call ignored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            ((MainActivity) getActivity()).onFragmentCreated();
        }
        catch (Exception ex)
        {

        }



        try
        {

            Bundle args  = getArguments();
            if(args !=  null)
            {
                try
                {
                    if (args.getString("q")  != null)
                    {

                        // The query is URL-decoded as UTF-8, so "spider+man" or "spider%20man"
                        // becomes "spider man". A malformed percent sequence throws, and the catch
                        // below sets query to "".
                        query = URLDecoder.decode(args.getString("q"), "UTF-8");
                        args.remove("q");
                    }
                    else
                        query = "";
                }
                catch (Exception ex)
                {
                    query = "";
                }

                try
                {
                    if (args.getString("cat")  != null)
                    {

                        category = args.getString("cat");
                        args.remove("cat");
                    }
                    else
                        category = "";
                }
                catch (Exception ex)
                {
                    category = "";
                }

                try
                {
                    if (args.getString("scat")  != null)
                    {
                        subCategory = args.getString("scat");
                        args.remove("scat");
                    }
                    else
                        subCategory = "";
                }
                catch (Exception ex)
                {
                    subCategory = "";
                }

                try
                {
                    if (args.getString("mn")  != null)
                    {
                        manufacturer = args.getString("mn");
                        args.remove("mn");
                    }
                    else
                        manufacturer = "";
                }
                catch (Exception ex)
                {
                    manufacturer = "";
                }

                try
                {
                    if (args.getString("sp")  != null)
                    {
                        startPrice = args.getString("sp");
                        args.remove("sp");
                    }
                    else
                        startPrice = "0";
                }
                catch (Exception ex)
                {
                    startPrice = "0";
                }

                try
                {
                    if (args.getString("ep")  != null)
                    {
                        endPrice = args.getString("ep");
                        args.remove("ep");
                    }
                    else
                        endPrice = "0";
                }
                catch (Exception ex)
                {
                    endPrice = "0";
                }

                try
                {
                    if (args.getString("rel")  != null)
                    {
                        showPreviews = args.getString("rel");
                        args.remove("rel");
                    }
                    else
                        showPreviews = "0";
                }
                catch (Exception ex)
                {
                    showPreviews = "0";
                }

                try
                {
                    if (args.getString("art")  != null)
                    {
                        artist = args.getString("art");
                        args.remove("art");
                    }
                    else
                        artist = "";
                }
                catch (Exception ex)
                {
                    artist = "";
                }

                try
                {
                    if (args.getString("wrt")  != null)
                    {
                        writer = args.getString("wrt");
                        args.remove("wrt");
                    }
                    else
                        writer = "";
                }
                catch (Exception ex)
                {
                    writer = "";
                }

                try
                {
                    if (args.getString("os")  != null)
                    {
                        showOS = args.getString("os");
                        args.remove("os");
                    }
                    else
                        showOS = "0";
                }
                catch (Exception ex)
                {
                    showOS = "0";
                }

                try
                {
                    if (args.getString("sb")  != null)
                    {
                        sortBy = args.getString("sb");
                        args.remove("sb");
                    }
                    else
                        sortBy = "0";
                }
                catch (Exception ex)
                {
                    sortBy = "0";
                }

                try
                {
                    if (args.getString("sd")  != null)
                    {
                        startDate = args.getString("sd");
                        args.remove("sd");
                    }
                    else
                        startDate = "";
                }
                catch (Exception ex)
                {
                    startDate = "";
                }

                try
                {
                    if (args.getString("ed")  != null)
                    {
                        endDate = args.getString("ed");
                        args.remove("ed");
                    }
                    else
                        endDate = "";
                }
                catch (Exception ex)
                {
                    endDate = "";
                }

                try
                {
                    if (args.getString("sdisc")  != null)
                    {
                        startDiscount = args.getString("sdisc");
                        args.remove("sdisc");
                    }
                    else
                        startDiscount = "";
                }
                catch (Exception ex)
                {
                    startDiscount = "";
                }

                try
                {
                    if (args.getString("edisc")  != null)
                    {
                        endDiscount = args.getString("edisc");
                        args.remove("edisc");
                    }
                    else
                        endDiscount = "";
                }
                catch (Exception ex)
                {
                    endDiscount = "";
                }

                try
                {
                    if (args.getString("di")  != null)
                    {
                        releaseYear = args.getString("di");
                        args.remove("di");
                    }
                    else
                        releaseYear = "0";
                }
                catch (Exception ex)
                {
                    releaseYear = "0";
                }

                try
                {
                    if (args.getString("si")  != null)
                    {
                        series = args.getString("si");
                        args.remove("si");
                    }
                    else
                        series = "0";
                }
                catch (Exception ex)
                {
                    series = "0";
                }

                try
                {
                    if (args.getString("genre")  != null)
                    {
                        genre = args.getString("genre");
                        args.remove("genre");
                    }
                    else
                        genre = "";
                }
                catch (Exception ex)
                {
                    genre = "";
                }
                try
                {
                    if (args.getString("cfr")  != null)
                    {
                        cfr = args.getString("cfr");
                        args.remove("cfr");
                    }
                    else
                        cfr = "";
                }
                catch (Exception ex)
                {
                    cfr = "";
                }
                try
                {
                    if (args.getString("nt")  != null)
                    {
                        seriesTitle = args.getString("nt");
                        args.remove("nt");
                    }
                    else
                        seriesTitle = "";
                }
                catch (Exception ex)
                {
                    seriesTitle = "";
                }

                try
                {
                    if (args.getString("rt")  != null)
                    {
                        relatedTitles = args.getString("rt");
                        args.remove("rt");
                    }
                    else
                        relatedTitles = "";
                }
                catch (Exception ex)
                {
                    relatedTitles = "";
                }
                try
                {
                    if (args.getString("clr")  != null)
                    {
                        clr = args.getString("clr");
                        args.remove("clr");
                    }
                    else
                        clr = "0";
                }
                catch (Exception ex)
                {
                    clr = "0";
                }

                try
                {
                    if (args.getString("ustmp")  != null)
                    {
                        ustmp = args.getString("ustmp");
                        args.remove("ustmp");
                    }
                    else
                        ustmp = "0";
                }
                catch (Exception ex)
                {
                    ustmp = "0";
                }

                try
                {
                    if (args.getString("prids")  != null)
                    {
                        productIds = args.getString("prids");
                        args.remove("prids");
                    }
                    else
                        productIds = "";
                }
                catch (Exception ex)
                {
                    productIds = "";
                }

                try
                {
                    if (args.getString("pr_condition")  != null)
                    {
                        productCondition = args.getString("pr_condition");
                        args.remove("pr_condition");
                    }
                    else
                        productCondition = "0";
                }
                catch (Exception ex)
                {
                    productCondition = "0";
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.midtowncomics.R.layout.page_search, container, false);
        return view;

    }

    /**
     * Each resume sets pageNumber back to 1 but keeps pageCount. It then rebuilds an empty list
     * and reloads pages 1 through pageCount by chaining, so returning from a detail screen
     * restores every loaded page and scrolls to scrollPosition. This relies on onViewCreated
     * having already set viewModel and the views, which happens earlier in the fragment lifecycle.
     * The adapter built in onViewCreated is replaced here.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        pageNumber = 1;
        LoadingDialog.reset();
        LoadingDialog.show();
        CacheManager.clear();
        CacheManager.attach(this);
        CacheManager.restore();
        initRecyclerView();

        loadProducts();

    }

    /**
     * Redraws the rows from the current list without fetching anything.
     */
    @Override
    public void onReload()
    {
        refreshAdapter();
    }

    /**
     * Binds the views, gets a CategoryViewModel scoped to this fragment, and creates a
     * FrameSwitcher on the activity's fragment manager for full-screen navigation. Only the
     * progress bar is visible until the first response arrives. The fragment also registers itself
     * with EventBus, as newInstance already did for this instance.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle)
    {
        super.onViewCreated(view, bundle);

        ((MainActivity)getActivity()).onFragmentViewCreated();

        EventBus.register(this);
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        dialogManager = new FrameSwitcher(getActivity().getSupportFragmentManager());

        recyclerView  = view.findViewById(R.id.rvProductListContainer);
        productContainer = view.findViewById(R.id.llProductContainer);
        loadMoreContainer = view.findViewById(R.id.llLoadMoreContainer);
        emptyContainer = view.findViewById(R.id.EmptyContainer);
        resultHeadingContainer = view.findViewById(R.id.llSearchResultHeading);
        resultHeadingText = view.findViewById(R.id.tvSearchResultHeading);

        progressBarContainer = view.findViewById(R.id.llProgressBarContainer);

        sortButton = view.findViewById(R.id.btnSort);
        filterButton = view.findViewById(R.id.btnFilter);
        listButton = view.findViewById(R.id.btnList);
        gridButton = view.findViewById(R.id.btnGrid);
        loadMoreButton = view.findViewById(R.id.btnLoadMore);

        emptyContainer.setVisibility(View.GONE);
        loadMoreContainer.setVisibility(View.GONE);
        productContainer.setVisibility(View.GONE);
        progressBarContainer.setVisibility(View.VISIBLE);

        recyclerView.setNestedScrollingEnabled(true);

        initRecyclerView();

        setClickListeners(view);
    }


    @Override
    public void onRefreshDone()
    {

    }

    /**
     * Marks every row whose "su_id" equals prId: "issubscribe" becomes "0" when value is "0", and
     * becomes prId otherwise. The adapter is not notified here, so the change appears on the next
     * rebind or refreshAdapter. A row without "su_id" throws and silently ends the loop at that
     * row.
     */
    @Override
    public void updateSubscription(String prId, String value)
    {

        try
        {
            if(products!=null && products.size()>0)
            {
                for (int i=0; i<products.size(); i++)
                {
                    if (products.get(i).getString("su_id").trim().equals(prId))
                    {

                        if(value.trim().equals("0"))
                        {
                            products.get(i).put("issubscribe", "0");
                        }
                        else
                        {
                            products.get(i).put("issubscribe", prId);
                        }

                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Writes the cart quantity and in-cart status into every row whose "pr_id" matches, including
     * duplicates. The rows are changed in place without notifying the adapter.
     */
    @Override
    public void updateCart(String prId, String inCartQty, String status)
    {

        try
        {
            if(products!=null && products.size()>0)
            {
                for (int i=0; i<products.size(); i++)
                {
                    if (products.get(i).getString("pr_id").trim().equals(prId))
                    {
                        products.get(i).put("sc_qty", inCartQty);
                        products.get(i).put("in_cart", status);
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Sets "addedtowl" on every row whose "pr_id" matches; the change appears on the next redraw.
     */
    @Override
    public void updateWishlist(String prId, String value) {

        try
        {
            if(products!=null && products.size()>0)
            {
                for (int i=0; i<products.size(); i++)
                {
                    if (products.get(i).getString("pr_id").trim().equals(prId))
                    {
                        products.get(i).put("addedtowl", value);
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Wires the sort, filter, list, grid and Load More buttons.
     */
    public void setClickListeners(View view)
    {
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchFilters();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orientation must be set before applyFilter, because applyFilter rebuilds the
                // adapter before reaching its Orientation branch.
                orientation = 1;
                progressBarContainer.setVisibility(View.VISIBLE);
                listButton.setImageResource(R.drawable.ic_view_list_blue_24dp);
                gridButton.setImageResource(R.drawable.ic_view_column_black_24dp);
                applyFilter("Orientation", String.valueOf(orientation), "");
            }
        });

        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = 0;
                progressBarContainer.setVisibility(View.VISIBLE);
                listButton.setImageResource(R.drawable.ic_view_list_black_24dp);
                gridButton.setImageResource(R.drawable.ic_view_column_blue_24dp);
                applyFilter("Orientation", String.valueOf(orientation), "");
            }
        });

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises pageCount and requests exactly that page. For example, pageCount 2
                // becomes 3 and page 3 is fetched; because pageNumber then equals pageCount, the
                // observer does not chain another request.
                pageNumber = pageCount+1;
                pageCount = pageCount+1;

                scrollPosition = products.size();

                progressBarContainer.setVisibility(View.VISIBLE);
                loadProducts();
            }
        });
    }

    /**
     * Remembers the tapped index so the list scrolls back to it when onResume reloads, then opens
     * ProductDetailFragment through the shared FrameSwitcher under tag "ipd".
     */
    public void showProductModal(String pr_id, String pr_code, int idx)
    {
        try
        {
            scrollPosition = idx;
            ProductDetailFragment f = ProductDetailFragment.newInstance(pr_id, pr_code);
            dialogManager.switchFrame(f, "ipd");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the ProductDetailFragment from app.dialogs, shown as a dialog on the child fragment
     * manager rather than through FrameSwitcher.
     */
    public void showProductDetails(String pr_code, String index)
    {
        try
        {
            app.dialogs.ProductDetailFragment p=app.dialogs.ProductDetailFragment.newInstance(pr_code, index);
            p.show(getChildFragmentManager(),"ProductModal");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void showLoginDialog()
    {
        LoginFragment loginFragment = new LoginFragment();
        // A local FrameSwitcher on the activity's fragment manager is used here instead of the
        // dialogManager field.
        FrameSwitcher dialogManager = new FrameSwitcher(getActivity().getSupportFragmentManager());
        dialogManager.switchFrame(loginFragment, "Login");
    }

    public void showWishList()
    {
        WishListFragment wishListFragment = new WishListFragment();
        FrameSwitcher dialogManager = new FrameSwitcher(getActivity().getSupportFragmentManager());
        dialogManager.switchFrame(wishListFragment, "myWishList");
    }

    public void showPullList()
    {
        PullListMyFragment pullListMyFragment = new PullListMyFragment();
        FrameSwitcher dialogManager = new FrameSwitcher(getActivity().getSupportFragmentManager());
        dialogManager.switchFrame(pullListMyFragment, "myPullList");
    }

    /**
     * Resets both page counters to 1, discards the list and shows progress. It then updates the
     * field matched by filterName, compared trimmed and case-insensitively, and starts a fresh
     * load. An unmatched name changes nothing but still reloads page 1. Because initRecyclerView
     * runs before the field update, the adapter uses the orientation already stored. Setting
     * Category also clears subCategory. releaseWeek, discount and price take extraValue as the
     * upper bound. An Orientation value that is not an integer throws before loadProducts runs.
     */
    public void applyFilter(String filterName, String filterValue, String extraValue)
    {
        pageCount = 1;
        pageNumber = 1;
        initRecyclerView();
        progressBarContainer.setVisibility(View.VISIBLE);

        if(filterName.trim().toLowerCase().equals("Category".toLowerCase()))
        {
            category = filterValue;
            subCategory = "";
        }
        else if(filterName.trim().toLowerCase().equals("subCategory".toLowerCase()))
        {
            subCategory = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("showOS".toLowerCase()))
        {
            showOS = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("showPreviews".toLowerCase()))
        {
            showPreviews = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("manufacturer".toLowerCase()))
        {
            manufacturer = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("artist".toLowerCase()))
        {
            artist = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("writer".toLowerCase()))
        {
            writer = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("seriesTitle".toLowerCase()))
        {
            seriesTitle = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("relatedTitles".toLowerCase()))
        {
            relatedTitles = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("releaseWeek".toLowerCase()))
        {
            startDate = filterValue;
            endDate = extraValue;
        }
        else if(filterName.trim().toLowerCase().equals("releaseYear".toLowerCase()))
        {
            releaseYear = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("discount".toLowerCase()))
        {
            startDiscount = filterValue;
            endDiscount = extraValue;
        }
        else if(filterName.trim().toLowerCase().equals("price".toLowerCase()))
        {
            startPrice = filterValue;
            endPrice = extraValue;
        }
        else if(filterName.trim().toLowerCase().equals("series".toLowerCase()))
        {
            series = filterValue;
        }

        else if(filterName.trim().toLowerCase().equals("sortBy".toLowerCase()))
        {
            sortBy = filterValue;
        }
        else if(filterName.trim().toLowerCase().equals("Orientation".toLowerCase()))
        {
            orientation = Integer.valueOf(filterValue);
        }

        loadProducts();
    }

    /**
     * Tells the adapter that the whole list may have changed, so every visible row rebinds from
     * the JSON objects that the update callbacks edit.
     */
    public void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

}
