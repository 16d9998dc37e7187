/*
 * Shows a paged listing of upcoming items. Each resume fetches default data through
 * ItemQueryViewModel.queryDefault, fills a spinner with codes labelled as month and year, and then
 * requests listing pages for the selected code, category, switch value and sort order. Each page
 * is rendered as child fragments added to weeklyListContainer: an optional category header, an
 * optional subcategory header and a product fragment per item. Buttons, the spinner and public
 * callbacks such as selectCategory, selectPreviewSwitch and setSortBy change the state fields and
 * reload. currentPage and totalPages together drive paging, and also the reload of earlier pages
 * before a saved scroll position is restored.
 */
package app.home;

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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.alerts.AlertHelper;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.dialogs.PreviewsFiltersDialog;
import app.dialogs.PreviewsSortByDialog;
import app.account.LoginFragment;
import app.fragments.CategoryFragment;
import app.fragments.ProductFragment;
import app.fragments.SubCategoryFragment;
import app.navigation.FrameSwitcher;
import app.viewmodel.FeaturedViewModel;
import app.viewmodel.ItemQueryViewModel;
import app.model.SpinnerItem;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewsFragment extends Fragment implements BackPressListener {
    // UI Elements
    TextView productCountText;
    /**
     * Holds SpinnerItem entries; loadPreviews and loadFiltersForCode cast the selected item to
     * SpinnerItem.
     */
    Spinner preCodeSpinner;
    Button comicsButton, indiesButton, mechButton, apparelButton;
    Button loadMoreButton, filtersButton, sortByButton;
    LinearLayout weeklyListContainer;
    LinearLayout progressContainer;
    ScrollView scrollView;

    // State Variables
    String selectedPreCode;
    /**
     * Set to "cg", "ib", "mm" or "at" by the buttons, or to any value passed to selectCategory;
     * resetFilters restores "cg".
     */
    String category;
    String sortByValue = "tit";
    /**
     * The last rendered item's category and child category, with "&" written as "and";
     * showPreviews compares against them to decide which headers to add.
     */
    String categoryName = "";
    String childCategoryName = "";
    /**
     * Null until resetFilters runs in onCreate, which sets it to an empty string.
     */
    String previewSwitch;
    /**
     * Zero until resetFilters sets it to 10.
     */
    int pageSize;
    /**
     * The page being requested next, while totalPages is the highest page the listing should
     * reach; loadPreviews requests pages one at a time until the two meet.
     */
    int currentPage = 1;
    int totalPages = 1;
    /**
     * Captured by openPreviewDetail; a nonzero Y makes the final page load schedule one scroll
     * restore.
     */
    int savedScrollX = 0;
    int savedScrollY = 0;

    boolean isLoadingBanner = false;
    boolean isRefreshing = false;

    // ViewModels
    FeaturedViewModel commonViewModel;
    ItemQueryViewModel previewsViewModel;

    /**
     * Built in onViewCreated over the activity's fragment manager.
     */
    private FrameSwitcher fragmentNavigator;

    /**
     * Registration also happens again in onViewCreated, so it occurs once per construction and
     * once per created view.
     */
    public PreviewsFragment() {
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onPageCreated();
        } catch (Exception ex) {

        }
        // resetFilters only sets fields, so it can run here before any view exists.
        this.resetFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_previews, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).onPageViewCreated();
        EventBus.register(this);

        fragmentNavigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        // Initialize ViewModels and UI Elements
        commonViewModel = ViewModelProviders.of(this).get(FeaturedViewModel.class);
        previewsViewModel = ViewModelProviders.of(this).get(ItemQueryViewModel.class);


        preCodeSpinner = view.findViewById(R.id.spinnerPreCodes);

        weeklyListContainer = view.findViewById(R.id.llWeeklyListContainer);
        productCountText = view.findViewById(R.id.tvProductCountText);

        loadMoreButton = view.findViewById(R.id.btnLoadMore);
        comicsButton = view.findViewById(R.id.btnComics);
        indiesButton = view.findViewById(R.id.btnIndies);
        mechButton = view.findViewById(R.id.btnMech);
        apparelButton = view.findViewById(R.id.btnApparel);
        sortByButton = view.findViewById(R.id.btnSortBy);
        filtersButton = view.findViewById(R.id.btnFilters);




        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.GONE);

        // The activity's scroll view rather than one from this layout; its offsets are saved
        // before a detail page opens.
        scrollView = ((MainActivity) getActivity()).findViewById(R.id.mainScroll);

        // Clears the container and highlights Comics, matching the default category "cg".
        resetCategoryButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingDialog.dismiss();
        // Any dialog still open is dismissed before a new one is shown. The cache is cleared and
        // reinitialised and defaults are fetched on every resume, so returning to the page
        // re-fetches the codes and the listing.
        LoadingDialog.show();
        CacheManager.clear();
        CacheManager.init();
        loadInitialData();
        onReady();
    }

    private void onReady() {
    }

    /**
     * The array may be null when the response had no previewsFilters key; the dialog also receives
     * this fragment.
     */
    private void showFilters(JSONArray filters) {
        try {
            new PreviewsFiltersDialog(filters, this).show(this.getChildFragmentManager(), "previewsFilters");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called at the end of every spinner population, and each call replaces the previous
     * listeners, since a view keeps only one listener of each kind.
     */
    private void setupListeners() {
        preCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection event fired when the adapter is first set
            boolean userHasSelectedPreCode = false;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A new listener with its flag false is made on every repopulation, so the first
                // selection callback after each one is ignored. Later selections clear the cache,
                // reset state and buttons, and load page 1 for the new code.
                if (userHasSelectedPreCode) {
                        CacheManager.clear();
                        resetFilters();
                        resetCategoryButtons();
                        loadPreviews();

                } else {
                    userHasSelectedPreCode = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: totalPages 1 becomes 2 and currentPage becomes 2, so page 2 is
                // requested and appended, because showPreviews clears the container only on page
                // 1.
                currentPage = ++totalPages;
                loadPreviews();
            }
        });

        comicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resetFilters sets category to "cg", so the new category must be assigned after
                // it; the same order holds for every category button.
                resetFilters();
                resetCategoryButtons();
                category = "cg";
                // The first argument gets the selected colours; the order of the other three does
                // not matter.
                highlightSelectedButton(comicsButton, indiesButton, mechButton, apparelButton);
                loadPreviews();
            }
        });

        indiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                resetCategoryButtons();
                category = "ib";
                highlightSelectedButton(indiesButton, mechButton, apparelButton, comicsButton);
                loadPreviews();
            }
        });

        mechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                resetCategoryButtons();
                category = "mm";
                highlightSelectedButton(mechButton, apparelButton, indiesButton, comicsButton);
                loadPreviews();
            }
        });

        apparelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                resetCategoryButtons();
                category = "at";
                highlightSelectedButton(apparelButton, indiesButton, comicsButton, mechButton);
                loadPreviews();
            }});

        sortByButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortByDialog();
            }
        });

        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFiltersForCode();
            }
        });
    }

    /**
     * Stores the chosen code in selectedPreCode and observes with the fragment itself rather than
     * its view lifecycle. A status of "0" opens the filters dialog even when no filters came back;
     * any other status shows the server message.
     */
    private void loadFiltersForCode() {
        SpinnerItem selectedItem = (SpinnerItem) preCodeSpinner.getSelectedItem();
        String preCode = selectedPreCode = selectedItem.getCode();

        previewsViewModel.loadFilters(AppConstants.shopperId, preCode).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    if (apiResponse.getStatus().equals("0")) {
                        JSONArray filters = null;

                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "previewsFilters")) {
                            filters = apiResponse.getData().getJSONArray("previewsFilters");
                        }

                        showFilters(filters);
                    } else {
                        AlertHelper.createDialog(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads the code from the spinner each time, so the spinner must already hold a selection; the
     * request sends currentPage and pageSize as strings.
     */
    private void loadPreviews() {
        progressContainer.setVisibility(View.VISIBLE);
        SpinnerItem selectedItem = (SpinnerItem) preCodeSpinner.getSelectedItem();
        selectedPreCode = selectedItem.getCode();
        System.out.println("Midtown Comics: loadPageBody - > pre_cat:" + category + ", pre_code : " + selectedPreCode + ", pre_sw : " + previewSwitch + ", sortby : " + sortByValue+ ", cpj : " + currentPage+ ", pagesize : " + pageSize );
        previewsViewModel.loadPreviews(AppConstants.shopperId, category, selectedPreCode, previewSwitch, sortByValue, String.valueOf(currentPage), String.valueOf(pageSize)).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    // Load More is shown on any response and hidden again when the status is not
                    // "0".
                    loadMoreButton.setVisibility(View.VISIBLE);


                    if (apiResponse.getStatus().equals("0")) {
                        JSONArray previews = null;
                        JSONObject totalCount = null;

                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "previewsList")) {
                            previews = apiResponse.getData().getJSONArray("previewsList");
                        }

                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "totalCount")) {
                            totalCount = apiResponse.getData().getJSONObject("totalCount");
                        }

                        showPreviews(previews, totalCount);
                        System.out.println("Midtown Comics: before cpj:" + currentPage+ ",==before CurrentPage : " + totalPages);

                        // Keep loading pages until the requested page is reached
                        if (currentPage < totalPages) {
                            // Example: after Load More twice, totalPages is 3. If currentPage is
                            // then 1, the responses for pages 1, 2 and 3 each render and trigger
                            // the next request, and only the page 3 response reaches the else
                            // branch.
                            currentPage++;
                            loadPreviews();
                            System.out.println("Midtown Comics: after cpj:" + currentPage+ ",==after CurrentPage : " + totalPages);

                        } else {
                            // Reached only after the last page's items have been handed to
                            // showPreviews; the restore is posted on the main looper with a one
                            // second delay.
                            if (savedScrollY > 0) {
                                final Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread, and scrolls only while this
                                        // page is still shown.
                                        if (isResumed()) ((MainActivity) getActivity()).restoreScrollPosition(savedScrollX, savedScrollY);
                                        // The saved offsets are zeroed even when the page is not
                                        // resumed, so a restore is tried at most once per save.
                                        savedScrollX = savedScrollY = 0;
                                    }
                                };
                                new Handler(Looper.getMainLooper()).postDelayed(task, 1000);
                            }
                        }
                    } else {
                        loadMoreButton.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }




    /**
     * The spinner is populated before loadPreviews is called, since loadPreviews reads the
     * selected code from it; any status other than "0" shows the server message and loads nothing.
     */
    private void loadInitialData() {

        progressContainer.setVisibility(View.VISIBLE);
        previewsViewModel.queryDefault().observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    progressContainer.setVisibility(View.GONE);

                    if (apiResponse.getStatus().equals("0")) {
                        JSONObject banner = null;
                        JSONArray preCodes = null;

                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "previewsBanner")) {
                            banner = apiResponse.getData().getJSONObject("previewsBanner");
                        }

                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "preCodeList")) {
                            preCodes = apiResponse.getData().getJSONArray("preCodeList");
                        }

                        showBanner(banner);
                        populatePreCodeSpinner(preCodes);
                        loadPreviews();
                    } else {
                        AlertHelper.createDialog(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void showSortByDialog() {
        // The dialog gets this fragment and the current sort value.
        new PreviewsSortByDialog(this, sortByValue).show(this.getChildFragmentManager(), "sortBy");
    }

    /**
     * Replaces the spinner's entries, keeps the previously chosen code selected when it is still
     * present, and then attaches listeners.
     */
    private void populatePreCodeSpinner(JSONArray list) {
        try {
            List<SpinnerItem> preCodes = new ArrayList<SpinnerItem>();

            // Detaches the old entries before the new ones are built.
            preCodeSpinner.setAdapter(null);

            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject spinnerItem = list.getJSONObject(i);
                    String preCode = spinnerItem.getString("pre_code").trim();
                    // The first three characters of the trimmed code form the month code and the
                    // next two the year code for the label, while the item keeps the untrimmed
                    // code. A code shorter than five characters throws, leaving the spinner
                    // without an adapter.
                    String monthCode = preCode.substring(0, 3);
                    String yearCode = preCode.substring(3, 5);

                    preCodes.add(new SpinnerItem(spinnerItem.getString("pre_code"), CheckoutUtils.formatMonthYear(monthCode, yearCode)));
                }
            }

            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, preCodes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            preCodeSpinner.setAdapter(adapter);

            // Falls back to index 0 when no code matches, including the first load, when
            // selectedPreCode is still null.
            int index = 0;

            for (int i = 0; i < preCodeSpinner.getCount(); i++) {

                SpinnerItem item = (SpinnerItem) preCodeSpinner.getItemAtPosition(i);

                if (item.getCode().trim().equals(selectedPreCode)) {
                    index = i;
                    break;
                }
            }

            preCodeSpinner.setSelection(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Outside the try, so listeners are attached even when parsing failed.
        setupListeners();
    }

    private void showBanner(JSONObject banner) {
    }

    /**
     * resetFilters clears previewSwitch, so the new value is assigned after it; the category
     * returns to "cg", but all four buttons end up unhighlighted.
     */
    public void selectPreviewSwitch(String previewSw) {
        resetFilters();
        resetCategoryButtons();

        previewSwitch = previewSw;

        resetButtonHighlights(comicsButton, indiesButton, mechButton, apparelButton);

        loadPreviews();
    }

    /**
     * On page 1 the container is emptied and the header state cleared; later pages append below
     * the existing items.
     */
    private void showPreviews(JSONArray previews, JSONObject totalCount) {
        try {
            if (currentPage == 1) {
                weeklyListContainer.removeAllViews();
                categoryName = childCategoryName = "";
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    // removeAllViews does not remove the fragments from the manager, so each child
                    // in this container is removed in its own transaction.
                    if (child.getId() == weeklyListContainer.getId()) getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }

            if (totalCount != null) {
                // A non-numeric gTotal throws and skips the items below; the text shows the raw
                // string, not the parsed number.
                int gTotal = Integer.valueOf(totalCount.getString("gTotal").trim());

                if(gTotal > 0){
                    productCountText.setVisibility(View.VISIBLE);
                    productCountText.setText("NOW SHOWING " + totalCount.getString("gTotal") + " NEW RELEASE ITEMS");
                }else{
                    productCountText.setVisibility(View.GONE);
                }


            }

            if (previews != null && previews.length() > 0) {
                for (int i = 0; i < previews.length(); i++) {
                    JSONObject preview = previews.getJSONObject(i);
                    // pr_id also forms the fragment tags: "CGName" plus the id, "SCGName" plus the
                    // id, and the id alone.
                    int prID = Integer.parseInt(preview.getString("pr_id").trim());
                    String catName = "";
                    String childCatName = "";

                    // A category header is shown only when the category changes
                    if (!preview.getString("cg_name").trim().toLowerCase().replace("&", "and").equals(categoryName.trim().toLowerCase())) {
                        // The combined header appears only when no category has been seen since
                        // the last page 1 reset; for example, "Toys & Games" followed by "Comics"
                        // gives Comics no header.
                        if (preview.getString("cg_name").trim().toLowerCase().equals("comics") || preview.getString("cg_name").trim().toLowerCase().equals("graphic novels")) {
                            if (categoryName.trim().isEmpty()) {
                                catName = "COMICS & GRAPHIC NOVELS";
                            }
                        } else {
                            catName = preview.getString("cg_name").trim();
                        }
                    }

                    // A subcategory header appears whenever the child category changes, with no
                    // grouping; a change to an empty child category adds no header.
                    if (!preview.getString("childcat").trim().toLowerCase().replace("&", "and").equals(childCategoryName.trim().toLowerCase())) {
                        childCatName = preview.getString("childcat").trim();
                    }
                    // Headers are added before the product, each in its own transaction and in
                    // order, so they sit above it in the container.
                    if(!catName.trim().isEmpty()){
                        CategoryFragment categoryFragment = CategoryFragment.newInstance(catName,this);
                        getChildFragmentManager().beginTransaction().add(weeklyListContainer.getId(), categoryFragment, "CGName"+prID).commit();
                    }
                    if(!childCatName.trim().isEmpty()){
                        SubCategoryFragment subCategoryFragment = SubCategoryFragment.newInstance(childCatName,this);
                        getChildFragmentManager().beginTransaction().add(weeklyListContainer.getId(), subCategoryFragment, "SCGName"+prID).commit();
                    }
                    ProductFragment productFragment = ProductFragment.newInstance(preview,this);
                    getChildFragmentManager().beginTransaction().add(weeklyListContainer.getId(), productFragment, Long.toString(prID)).commit();
                    // categoryName keeps the last item's name with "&" written as "and", and it
                    // carries across pages until page 1 again. Items "Comics", "Graphic Novels",
                    // "Toys & Games", "Toys & Games" give only the headers "COMICS & GRAPHIC
                    // NOVELS" and "Toys & Games".
                    categoryName = preview.getString("cg_name").replace("&", "and").trim();
                    childCategoryName = preview.getString("childcat").replace("&", "and").trim();

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }

    /**
     * The first button becomes white on blue and the other three black on faint grey.
     */
    public void highlightSelectedButton(Button selectedButton, Button otherButton1, Button otherButton2, Button otherButton3) {
        selectedButton.setTextColor(getResources().getColor(R.color.white));
        selectedButton.setBackgroundColor(getResources().getColor(R.color.mtBlue));
        otherButton1.setTextColor(getResources().getColor(R.color.black));
        otherButton1.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        otherButton2.setTextColor(getResources().getColor(R.color.black));
        otherButton2.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        otherButton3.setTextColor(getResources().getColor(R.color.black));
        otherButton3.setBackgroundColor(getResources().getColor(R.color.faint_grey));
    }

    /**
     * Puts all four buttons back to black on faint grey.
     */
    public void resetButtonHighlights(Button button1, Button button2, Button button3, Button button4) {
        button1.setTextColor(getResources().getColor(R.color.black));
        button1.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        button2.setTextColor(getResources().getColor(R.color.black));
        button2.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        button3.setTextColor(getResources().getColor(R.color.black));
        button3.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        button4.setTextColor(getResources().getColor(R.color.black));
        button4.setBackgroundColor(getResources().getColor(R.color.faint_grey));
    }

    @Override
    public void onRefreshDone() {

    }

    /**
     * Accepts any category string and reloads from page 1 with the other filters reset.
     */
    public void selectCategory(String category) {
        resetFilters();
        resetCategoryButtons();
        this.category = category;
        highlightSelectedButton(comicsButton, indiesButton, mechButton, apparelButton);
        loadPreviews();
    }

    /**
     * Restarts at page 1 with page size 10, keeping the category, switch and code; loading page 1
     * clears the container.
     */
    public void setSortBy(String value) {
        totalPages = currentPage = 1;
        pageSize = 10;
        sortByValue = value;

        loadPreviews();
    }

    /**
     * Resets currentPage to 1 but leaves totalPages, so the next loadPreviews fetches pages 1 to
     * totalPages again and then restores the saved offsets.
     */
    public void openPreviewDetail(String sid, String pr_id) {
        currentPage = 1;
        savedScrollX = scrollView.getScrollX();
        savedScrollY = scrollView.getScrollY();
        ProductDetailFragment itemDetail = ProductDetailFragment.newInstance(sid, pr_id);

        fragmentNavigator.switchFrame(itemDetail, "ipdPage");
    }

    /**
     * Resets state and clears the list before switching to the login page, using a new
     * FrameSwitcher rather than the field.
     */
    public void openLogin() {
        this.resetFilters();
        this.resetCategoryButtons();
        LoginFragment account = new LoginFragment();
        FrameSwitcher navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        navigator.switchFrame(account, "Login");
    }

    /**
     * Touches only fields, so it is called from onCreate as well as from the button and callback
     * paths.
     */
    public void resetFilters() {
        categoryName = "";
        childCategoryName = "";
        category = "cg";
        previewSwitch = "";
        totalPages = currentPage = 1;
        sortByValue = "tit";
        pageSize = 10;
    }

    /**
     * Clears only the container's views, not its child fragments, and highlights Comics to match
     * the default category "cg".
     */
    public void resetCategoryButtons() {
        weeklyListContainer.removeAllViews();

        comicsButton.setTextColor(getResources().getColor(R.color.white));
        comicsButton.setBackgroundColor(getResources().getColor(R.color.mtBlue));
        indiesButton.setTextColor(getResources().getColor(R.color.black));
        indiesButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        mechButton.setTextColor(getResources().getColor(R.color.black));
        mechButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
        apparelButton.setTextColor(getResources().getColor(R.color.black));
        apparelButton.setBackgroundColor(getResources().getColor(R.color.faint_grey));
    }
}
