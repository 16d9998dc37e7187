/*
 * Shows a paged list of weekly release products for the date chosen in a spinner, grouped under
 * category and subcategory headers built as child fragments. On each resume, loadDates fetches the
 * dates, fills the spinner (which also attaches the listeners) and then calls loadPageBody.
 * loadPageBody requests one page at a time and hands it to addWeeklyReleases, chaining requests
 * until every page up to currentPage is shown, then restores any saved scroll. All filter state
 * (categoryIds, sortBy, page counters, pageSize, last header names) lives in fields that
 * resetFilters restores. Dialogs and child fragments call back through the public methods to
 * change the filters or navigate.
 */
package app.home;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.LoginFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialog.SortByDialog;
import app.dialog.WeeklyFiltersDialog;
import app.fragments.CategoryFragment;
import app.fragments.ProductFragment2;
import app.fragments.SubCategoryFragment;
import app.navigation.FrameSwitcher;
import app.ui.DateUtils;
import app.viewmodel.DetailQueryViewModel;
import app.viewmodel.FeaturedViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.alerts.AlertHelper;
import app.model.SpinnerItem;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyReleasesFragment extends Fragment implements BackPressListener {

    /**
     * Comma-separated category ids sent with every list request; resetFilters fills in the full
     * default list only when this is empty.
     */
    String categoryIds = "";
    /**
     * Raw value of the chosen date, reread from the spinner before each request and used by
     * populateDateSpinner to keep the same date selected.
     */
    String selectedDate = "";
    String sortBy = "title";
    /**
     * Highest page the user has loaded; a resume reloads every page from 1 up to this one.
     */
    int currentPage = 1;
    /**
     * Page of the request being made; a value of 1 makes addWeeklyReleases clear the list first.
     */
    int requestedPage = 1;
    /**
     * Latest list call; observers of older calls compare against it and detach, so a late response
     * is dropped.
     */
    LiveData<ApiResponse> currentCall;
    /**
     * Items per page; it stays 0 until resetFilters sets it, which onCreate does.
     */
    int pageSize;
    /**
     * Last header names added, stored with "&" replaced by "and", compared so consecutive items of
     * one category share a header.
     */
    String previousCategoryName = "";
    String previousChildCategory = "";
    boolean loaded = false;
    /**
     * Scroll position saved in openProductDetail, restored after the reload and then zeroed.
     */
    int savedScrollX = 0;
    int savedScrollY = 0;
    private FrameSwitcher navigator;
    // VIEWS
    LinearLayout progressContainer;
    LinearLayout productContainer;
    TextView productCountText;
    Button loadMoreButton;
    Button filtersButton;
    Button sortByButton;
    Button comicsButton;
    Button indiesButton;
    Button mechButton;
    Spinner dateSpinner;

    // VIEW MODELS
    FeaturedViewModel datesViewModel;
    DetailQueryViewModel weeklyViewModel;

    /**
     * The activity's main scroll view, not part of this fragment's layout.
     */
    ScrollView scrollView;

    /**
     * Registers with the event bus; onViewCreated registers again.
     */
    public WeeklyReleasesFragment() {
        EventBus.register(this);
    }

    /**
     * Sets the date and categories directly; onViewCreated overwrites them if the arguments hold
     * "pageParameters".
     */
    public WeeklyReleasesFragment(String selectedDate, String categoryIds) {
        this.selectedDate = selectedDate;
        this.categoryIds = categoryIds;
    }

    /**
     * The JSON is kept as a string under "pageParameters", and onViewCreated later reads its "cat"
     * and "wdate" keys.
     */
    public static WeeklyReleasesFragment newInstance(JSONObject info) {
        Bundle args = new Bundle();
        WeeklyReleasesFragment fragment = new WeeklyReleasesFragment();

        args.putString("pageParameters", info.toString());
        fragment.setArguments(args);
        EventBus.register(fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_weekly_releases, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).onPageViewCreated();
        EventBus.register(this);
        // Uses the activity's fragment manager, so navigation replaces this page rather than
        // adding a child of it.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // Both view models are scoped to this fragment.
        datesViewModel = ViewModelProviders.of(this).get(FeaturedViewModel.class);
        weeklyViewModel = ViewModelProviders.of(this).get(DetailQueryViewModel.class);

        // VIEWS
        dateSpinner = view.findViewById(R.id.spinnerComicsDate);
        productContainer = view.findViewById(R.id.llWeeklyListContainer);

        productCountText = view.findViewById(R.id.tvProductCountText);
        loadMoreButton = view.findViewById(R.id.btnLoadMore);
        comicsButton = view.findViewById(R.id.btnComics);
        indiesButton = view.findViewById(R.id.btnIndies);
        mechButton = view.findViewById(R.id.btnMech);
        sortByButton = view.findViewById(R.id.btnSortBy);
        filtersButton = view.findViewById(R.id.btnFilters);
        progressContainer = view.findViewById(R.id.llProgressBarContainer);

        progressContainer.setVisibility(View.GONE);

        // Bound here because openProductDetail reads the scroll position from it.
        scrollView = (ScrollView) ((MainActivity) getActivity()).findViewById(R.id.mainScroll);

        // Needs the buttons bound above; it also empties productContainer.
        resetButtonColors();

        try {

            // The parameters are removed after one read, so a recreated view keeps whatever
            // filters were set since. If "wdate" is missing, getString throws after categoryIds is
            // already set, and the bundle is left as it was.
            Bundle bundle = this.getArguments();

            if (bundle != null) {

                if (bundle.getString("pageParameters") != null) {
                    JSONObject parameters = new JSONObject(bundle.getString("pageParameters"));
                    this.categoryIds = parameters.getString("cat");
                    this.selectedDate = parameters.getString("wdate");
                    bundle.remove("pageParameters");

                }

            }

        } catch (Exception exception) {
            //ignore
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Clears any loading dialog and cached data left by a previous page before reloading.
        LoadingDialog.hide();
        LoadingDialog.dismiss();
        CacheManager.clear();
        CacheManager.reset();

        // Each time this runs, the dates are fetched again and the page body is rebuilt through
        // loadDates, from page 1 up to currentPage.
        requestedPage = 1;
        loadDates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println(ContentValues.TAG + ":::::::::: WeeklyRelease --> onSaveInstanceState:");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println(ContentValues.TAG + ":::::::::: WeeklyRelease --> onPause:");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
          ((MainActivity) getActivity()).onPageCreated();
        } catch (Exception e) {
           //ignore
        }

        // resetFilters touches no views, so it can run before onCreateView; this also gives
        // pageSize its value.
        resetFilters();
    }

    /**
     * Back presses do nothing on this page.
     */
    @Override
    public void onBackPressed() {
    }

    private void showSortByDialog() {
        SortByDialog dialog = new SortByDialog(this, sortBy);
        dialog.show(getChildFragmentManager(), "sortBy");
    }

    /**
     * Must finish before loadPageBody, because the body request reads its date from the spinner
     * this fills.
     */
    private void loadDates() {

        progressContainer.setVisibility(View.VISIBLE);

        datesViewModel.loadFeatured().observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {

                    progressContainer.setVisibility(View.GONE);

                    // A code of "0" means success; any other code shows the server message.
                    if (apiResponse.getCode().equals("0")) {

                        JSONArray datesList = null;

                        // A missing list gives null, which populateDateSpinner turns into an empty
                        // adapter.
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "comicsDatesList")) {
                            datesList = apiResponse.getData().getJSONArray("comicsDatesList");
                        }
                        populateDateSpinner(datesList);
                        loadPageBody();

                    } else {

                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();

                    }

                } catch (Exception e) {
                    // A parsing error is printed and leaves the progress bar hidden with no body
                    // loaded.
                    e.printStackTrace();
                }

            }
        });

    }

    private void loadFilters() {
        // Filters are fetched for the date currently shown in the spinner.
        selectedDate = ((SpinnerItem) dateSpinner.getSelectedItem()).getValue();

        weeklyViewModel.loadFilters(selectedDate, AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {

                    if (apiResponse.getCode().equals("0")) {

                        JSONArray filtersList = null;

                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "weeklyReleaseFilters")) {
                            filtersList = apiResponse.getData().getJSONArray("weeklyReleaseFilters");
                        }
                        // A missing filter list reaches the dialog as null.
                        showFilters(filtersList);


                    } else {

                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
    }

    private void loadPageBody() {

        progressContainer.setVisibility(View.VISIBLE);
        // The date is taken from the spinner, not from the field, so a new spinner choice applies
        // to this request.
        selectedDate = ((SpinnerItem) dateSpinner.getSelectedItem()).getValue();


        System.out.println("Storefront: loadPageBody - > cg_id:" + categoryIds + ", wdate : " + selectedDate + ", sortby : " + sortBy + ", currentpage : " + currentPage + ", pagesize : " + pageSize);

        // Requests requestedPage, not currentPage, so a resume can walk through the pages one by
        // one.
        LiveData<ApiResponse> call = weeklyViewModel.loadList(categoryIds, selectedDate, AppConstants.shopperId, sortBy, String.valueOf(requestedPage), String.valueOf(pageSize));
        currentCall = call;
        // Tied to the view lifecycle, so callbacks stop once the view is destroyed.
        call.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                // A newer loadPageBody replaced currentCall, e.g. the user tapped Comics and then
                // Indies before the Comics reply came; the older reply is discarded here.
                if (call != currentCall) {
                    call.removeObserver(this);
                    return;
                }

                try {

                    progressContainer.setVisibility(View.GONE);
                    // Shown after any reply, then hidden again when the code is not "0".
                    loadMoreButton.setVisibility(View.VISIBLE);

                    if (apiResponse.getCode().equals("0")) {

                        JSONArray weeklyReleasesList = null;
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "weeklyReleaseList")) {
                            weeklyReleasesList = apiResponse.getData().getJSONArray("weeklyReleaseList");
                        }

                        JSONObject globalTotal = null;
                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "totalCount")) {
                            globalTotal = apiResponse.getData().getJSONObject("totalCount");
                        }
                        addWeeklyReleases(weeklyReleasesList, globalTotal);

                        System.out.println("Storefront: before cpj:" + requestedPage+",==before CurrentPage : "+currentPage);

                        // keep loading pages until every page up to the current one is shown
                        if (requestedPage < currentPage) {

                            requestedPage = requestedPage + 1;
                            loadPageBody();

                            System.out.println("Storefront: after cpj:" + requestedPage+",==after CurrentPage : "+currentPage);

                        }
                        else {

                            // The one-second delay gives the queued child fragment commits time to
                            // run and lay out before scrolling.
                            if (savedScrollY > 0) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread, and scrolls only while this
                                        // page is still shown.
                                        if (isResumed()) ((MainActivity) getActivity()).restoreScroll(savedScrollX, savedScrollY);
                                        // Zeroed even when the page is no longer resumed, so a
                                        // saved position is used at most once.
                                        savedScrollX = 0;
                                        savedScrollY = 0;
                                    }
                                }, 1000);

                            }


                            System.out.println("Storefront:LoadBody --> after cpj:" + requestedPage+",==after CurrentPage : "+currentPage);
                        }

                    } else {
                        // Any non-"0" code hides load more and shows no alert.
                        loadMoreButton.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs after every date load, so the listeners, including a fresh spinner flag, are set again
     * each time.
     */
    private void setupListeners() {

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // the first call comes from setting the adapter, not from the user
            boolean skipFirstSelection = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real date change clears categoryIds so resetFilters restores the full default
                // list and page 1; the view clear and reload then use the new spinner date.
                if (skipFirstSelection) {
                    categoryIds = "";
                    CacheManager.clear();
                    resetFilters();
                    resetButtonColors();
                    loadPageBody();
                }
                else {
                    skipFirstSelection = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counters move to the next page, e.g. from 2 to 3; since requestedPage is
                // not 1, the new items are appended.
                requestedPage = currentPage + 1;
                currentPage = requestedPage;
                loadPageBody();
            }
        });

        comicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilters runs first because it also resets sortBy and the pages; the
                // category list is set afterwards so it is not replaced by the default.
                resetFilters();
                resetButtonColors();
                categoryIds = "77,127,71,105,140,141,74,112,75,110,249";
                highlightButton(comicsButton, indiesButton, mechButton);
                loadPageBody();
            }
        });

        indiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                resetButtonColors();
                categoryIds = "113,78,202,194,173,189";
                highlightButton(indiesButton, comicsButton, mechButton);
                loadPageBody();

            }
        });

        mechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
                resetButtonColors();
                categoryIds = "63,65,66,181,176,67";
                highlightButton(mechButton, indiesButton, comicsButton);
                loadPageBody();

            }
        });

        sortByButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortByDialog();

            }
        });

        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter list is fetched before the dialog opens.
                loadFilters();
            }
        });
    }

    private void populateDateSpinner(JSONArray datesList) {
        try {

            List<SpinnerItem> dates = new ArrayList<>();
            // Clearing the adapter first means a failed parse below still leaves no old dates.
            dateSpinner.setAdapter(null);

            if (datesList != null) {
                if (datesList.length() > 0) {
                    for (int i = 0; i < datesList.length(); i++) {
                        JSONObject dateObj = datesList.getJSONObject(i);

                        // The value keeps the raw date while the label is the formatted, trimmed
                        // one; the match below trims the value.
                        SpinnerItem spinner_item = new SpinnerItem(dateObj.getString("comicsdate"),
                                DateUtils.formatMonthDate(dateObj.getString("comicsdate").trim()));

                        dates.add(spinner_item);
                    }

                }
            }

            // Defaults to the first date when selectedDate is empty or not in the list.
            int position = 0;
            ArrayAdapter<SpinnerItem> dates_adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, dates);

            dates_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dateSpinner.setAdapter(dates_adapter);

            // select the already chosen date, if it is in the list
            for (int i = 0; i < dateSpinner.getCount(); i++) {
                if (((SpinnerItem) dateSpinner.getItemAtPosition(i)).getValue().trim().equals(selectedDate)) {
                    position = i;
                    break;
                }
            }

            dateSpinner.setSelection(position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so listeners are attached even when parsing fails partway.
        setupListeners();
    }

    private void showFilters(JSONArray filtersList) {

        try {

            // The dialog receives this fragment and the current category list.
            WeeklyFiltersDialog dialog = new WeeklyFiltersDialog(filtersList, this, categoryIds);
            // Shown with the parent fragment manager, while the sort dialog uses the child one.
            dialog.show(getFragmentManager(), "weeklyFilters");


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void addWeeklyReleases(JSONArray list, JSONObject results) {

        try {

            // Page 1 empties the views, forgets the last headers and removes the child fragments
            // hosted in productContainer, so old items are not mixed with the new list.
            if (requestedPage == 1) {
                productContainer.removeAllViews();
                previousCategoryName = previousChildCategory = "";
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child.getId() == productContainer.getId()) getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }

            if (results != null) {
                // gTotal must parse as an integer after trimming; otherwise the catch skips this
                // whole page. When results is null the count text keeps its previous state.
                if (Integer.valueOf(results.getString("gTotal").trim()) > 0) {
                    productCountText.setVisibility(View.VISIBLE);
                    productCountText.setText("NOW SHOWING " + results.getString("gTotal") + " NEW RELEASE ITEMS");
                } else {
                    productCountText.setVisibility(View.GONE);
                }
            }

            if (list != null) {

                if (list.length() > 0) {

                    for (int i = 0; i < list.length(); i++) {

                        JSONObject item = list.getJSONObject(i);
                        // The product id becomes part of each fragment tag.
                        int productId = Integer.parseInt(item.getString("pr_id").trim());

                        // Both sides are compared in lowercase with "&" as "and": an item "Toys &
                        // Games" after a stored "Toys and Games" counts as the same category.
                        boolean inSameCategory = item.getString("cg_name").trim().toLowerCase().replace("&", "and").equals(previousCategoryName.trim().toLowerCase());
                        boolean inSameChildCategory = item.getString("childcat").trim().toLowerCase().replace("&", "and").equals(previousChildCategory.trim().toLowerCase());

                        String displayGenre = "";

                        if (!inSameCategory) {

                            // Comics and graphic novels share one header. It appears only when no
                            // category has been seen since page 1 began.
                            if (item.getString("cg_name").trim().toLowerCase().equals("comics") || item.getString("cg_name").trim().toLowerCase().equals("graphic novels")) {
                                if (previousCategoryName.trim().isEmpty()) {
                                    displayGenre = "COMICS & GRAPHIC NOVELS";
                                }
                            } else if (item.getString("cg_name").trim().toLowerCase().equals("comics") || item.getString("cg_name").trim().toLowerCase().equals("graphic novels")) {
                                displayGenre = "";
                            } else {
                                // Any other category uses its own trimmed name as the header.
                                displayGenre = item.getString("cg_name").trim();
                            }
                        }

                        String displaySubGenre = "";
                        // The subheader depends only on the child category name, so it also
                        // appears within one category whenever that name changes.
                        if (!inSameChildCategory) {
                            displaySubGenre = item.getString("childcat").trim();
                        }

                        // Header, subheader and product transactions are queued in that order on
                        // one manager, so they appear in the container in that order.
                        if (!displayGenre.trim().isEmpty()) {
                            CategoryFragment fragment = CategoryFragment.newInstance(displayGenre, this);
                            getChildFragmentManager().beginTransaction().add(productContainer.getId(), fragment, "CGName" + productId).commit();

                        }

                        if (!displaySubGenre.trim().isEmpty()) {
                            SubCategoryFragment fragment = SubCategoryFragment.newInstance(displaySubGenre, this);
                            getChildFragmentManager().beginTransaction().add(productContainer.getId(), fragment, "SCGName" + productId).commit();

                        }

                        // Each product fragment receives this fragment for its callbacks.
                        ProductFragment2 catItem = ProductFragment2.newInstance(item, this);
                        getChildFragmentManager().beginTransaction().add(productContainer.getId(), catItem, "WeeklyReleaseProduct" + Long.toString(productId)).commit();


                        // These values carry over between pages, so a category that continues onto
                        // the next page gets no repeated header. Page 1 clears them.
                        previousCategoryName = item.getString("cg_name").replace("&", "and").trim();
                        previousChildCategory = item.getString("childcat").replace("&", "and").trim();
                    }
                }
            }

        } catch (Exception exception) {
            // A bad item stops the loop; fragments already queued for earlier items stay.
            exception.printStackTrace();
            exception.getMessage();
        }
    }

    /**
     * Sets requestedPage to 1 but keeps currentPage, so the resume after returning reloads every
     * loaded page and then scrolls back here.
     */
    public void openProductDetail(String pageUrl, String pageTitle) {
        requestedPage = 1;
        savedScrollX = scrollView.getScrollX();
        savedScrollY = scrollView.getScrollY();
        ProductDetailFragment fragment = ProductDetailFragment.newInstance(pageUrl, pageTitle);
        this.navigator.switchTo(fragment, "ipdPage");
    }

    public void openLogin() {
        resetFilters();
        resetButtonColors();
        LoginFragment fragment = new LoginFragment();
        // A separate switcher on the activity's fragment manager is used here instead of the
        // navigator field.
        FrameSwitcher switcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
        switcher.switchTo(fragment, "Login");
    }

    /**
     * resetFilters also returns sortBy to "title" and the pages to 1, so this new category starts
     * a fresh list on page 1.
     */
    public void setCategory(String cat) {
        resetFilters();
        resetButtonColors();
        this.categoryIds = cat;
        productContainer.removeAllViews();
        loadPageBody();
    }

    /**
     * The new sort is assigned after resetFilters, which would otherwise put it back to "title";
     * the category list is kept when not empty.
     */
    public void setSortBy(String sort) {
        resetFilters();
        resetButtonColors();
        this.sortBy = sort;
        productContainer.removeAllViews();
        loadPageBody();
    }

    /**
     * Touches no views, so it is safe to call before the view exists.
     */
    public void resetFilters() {

        this.previousCategoryName = "";
        this.previousChildCategory = "";

        if (this.categoryIds.isEmpty()) {
            this.categoryIds = "77,127,71,105,140,141,74,112,75,110,113,78,202,194,63,65,66,181,176,173,189,249,67";
        }
        this.currentPage = 1;
        this.requestedPage = 1;

        this.sortBy = "title";
        this.pageSize = 10;
    }

    /**
     * Besides setting the three category buttons to grey with black text, this empties
     * productContainer, so it needs the views bound.
     */
    public void resetButtonColors() {
        productContainer.removeAllViews();
        comicsButton.setTextColor(getResources().getColor(R.color.black));
        comicsButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        indiesButton.setTextColor(getResources().getColor(R.color.black));
        indiesButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        mechButton.setTextColor(getResources().getColor(R.color.black));
        mechButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
    }

    /**
     * The active button gets white text on blue; the other two get black text on grey.
     */
    public void highlightButton(Button activeButton, Button inactive1, Button inactive2) {
        activeButton.setTextColor(getResources().getColor(R.color.white));
        activeButton.setBackgroundColor(getResources().getColor(R.color.mtBlue));

        inactive1.setTextColor(getResources().getColor(R.color.black));
        inactive1.setBackgroundColor(getResources().getColor(R.color.faint_grey));

        inactive2.setTextColor(getResources().getColor(R.color.black));
        inactive2.setBackgroundColor(getResources().getColor(R.color.faint_grey));
    }
}
