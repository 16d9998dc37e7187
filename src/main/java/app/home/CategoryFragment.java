/*
 * Shows a category page: it reads the category name from the fragment arguments, builds its views
 * hidden behind a progress bar, and on every resume requests the category data through
 * StoryViewModel. The observer in loadCategory pulls up to five JSON arrays from the response. It
 * passes three of them to child ProductListFragment carousels and two to RecyclerView lists whose
 * adapters receive this fragment. The view fields set in onViewCreated must exist before
 * loadCategory runs, which the fragment lifecycle provides because onViewCreated comes before
 * onResume. showSearchResult opens a SearchFragment for a given JSON item.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PublisherAdapter;
import app.adapters.SubCategoryAdapter;
import app.carousel.ProductListFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import app.viewmodel.StoryViewModel;
import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onBackPressed is empty, so a back press sent through BackPressListener does nothing on this
 * page.
 */
public class CategoryFragment extends Fragment implements BackPressListener {
    StoryViewModel categoryViewModel;
    FrameSwitcher navigator;

    LinearLayout progressBarContainer;
    LinearLayout categoryDataContainer;

    LinearLayout featuredNewContainer;
    LinearLayout bestSellerContainer;
    LinearLayout previewsContainer;
    LinearLayout subCategoryContainer;
    LinearLayout publisherContainer;

    FrameLayout featuredNewFrame;
    FrameLayout bestSellerFrame;
    FrameLayout previewsFrame;

    RecyclerView subCategoryRecycler;
    LinearLayoutManager subCategoryLayoutManager;
    SubCategoryAdapter subCategoryAdapter;

    RecyclerView publisherRecycler;
    LinearLayoutManager publisherLayoutManager;
    PublisherAdapter publisherAdapter;

    TextView categoryTitle;
    TextView featuredNewHeading;

    /**
     * Stays empty when no "cgName" argument was given; the title is then left as laid out and the
     * request is made with an empty name.
     */
    String categoryName = "";

    /**
     * Both lists are replaced by the setup methods, and each new list is handed to a new adapter,
     * so these fields always point at the list the current adapter shows.
     */
    ArrayList<JSONObject> subCategoryItems = new ArrayList<>();
    ArrayList<JSONObject> publisherItems = new ArrayList<>();

    HashMap<String, ArrayList<Object>> itemsBySection = new HashMap<>();
    ArrayList<String> sectionNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception, such as a failing cast when the host is not MainActivity, is ignored.
        try {
            ((MainActivity)getActivity()).onChildPageCreated();
        } catch (Exception e) { }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.page_category, container, false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets LoadingDialog and CacheManager before loading the page.
        LoadingDialog.dismiss();
        LoadingDialog.reset();

        CacheManager.clearPending();
        CacheManager.clear();

        // Runs on every resume, so each return to the page calls loadStoryById again and attaches
        // another observer bound to the view lifecycle.
        loadCategory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).onChildPageViewCreated();

        // newInstance also registers the same instance with EventBus before it is attached.
        EventBus.register(this);

        Bundle bundle = getArguments();

        if(bundle != null) {
            try {
                // The key is removed after the first read, so a later onViewCreated on the same
                // instance skips this block and keeps the name already stored in the field.
                if (bundle.getString("cgName") != null) {
                    categoryName = bundle.getString("cgName");
                    bundle.remove("cgName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses the activity's fragment manager, so the search page is switched in at activity
        // level rather than inside this fragment.
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        categoryViewModel = ViewModelProviders.of(this).get(StoryViewModel.class);

        // The progress bar shows and the data container stays hidden until the first response
        // arrives.
        progressBarContainer = (LinearLayout) view.findViewById(R.id.llProgressBarContainer);
        progressBarContainer.setVisibility(View.VISIBLE);

        categoryDataContainer = (LinearLayout) view.findViewById(R.id.llCategoryDataContainer);
        categoryDataContainer.setVisibility(View.GONE);

        //featured new releases container
        featuredNewContainer = (LinearLayout) view.findViewById(R.id.llFeaturedNewReleasesContainer);
        featuredNewFrame = (FrameLayout) view.findViewById(R.id.flFeaturedNewReleases);
        featuredNewContainer.setVisibility(View.GONE);

        //best sellers container
        bestSellerContainer = (LinearLayout) view.findViewById(R.id.llBestSellerContainer);
        bestSellerFrame = (FrameLayout) view.findViewById(R.id.flBestSeller);
        bestSellerContainer.setVisibility(View.GONE);

        //previews container
        previewsContainer = (LinearLayout) view.findViewById(R.id.llPreviewsContainer);
        previewsFrame = (FrameLayout) view.findViewById(R.id.flPreviews);
        previewsContainer.setVisibility(View.GONE);

        //sub-category container
        subCategoryContainer = (LinearLayout) view.findViewById(R.id.llSubCategoryContainer);
        subCategoryContainer.setVisibility(View.GONE);
        subCategoryRecycler = (RecyclerView) view.findViewById(R.id.rvSubCategoryContainer);

        //publisher container
        publisherContainer = (LinearLayout) view.findViewById(R.id.llPublisherContainer);
        publisherContainer.setVisibility(View.GONE);
        publisherRecycler = (RecyclerView) view.findViewById(R.id.rvPublisherContainer);

        featuredNewHeading = (TextView) view.findViewById(R.id.tvFeaturedNewSectionHeading);
        categoryTitle = (TextView) view.findViewById(R.id.tvCategoryTitle);

        // A blank or whitespace-only name leaves the layout's title; "batman" would show as
        // "BATMAN".
        if(!categoryName.trim().isEmpty()) {
            categoryTitle.setText(categoryName.toUpperCase());
        }

        // Attaches empty adapters so both recyclers have an adapter and layout manager before any
        // data arrives; the bind methods call these again.
        setupPublisherList();
        setupSubCategoryList();
    }

    /**
     * Sets the heading even when the section ends up hidden. A null or empty array hides the
     * section. Any exception, such as commit throwing IllegalStateException after the state was
     * saved, also hides it. replace swaps out the carousel from an earlier response.
     */
    private void bindFeaturedNew(JSONArray items) {
        try {
            featuredNewHeading.setText("Featured New " + CheckoutUtils.toTitleCase(categoryName));
            if(items != null && items.length() > 0) {
                featuredNewContainer.setVisibility(View.VISIBLE);
                ProductListFragment plf = ProductListFragment.newInstance(items);
                getChildFragmentManager().beginTransaction().replace(featuredNewFrame.getId(), plf).commit();
            } else {
                featuredNewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            featuredNewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as bindFeaturedNew for the best-seller frame, without a heading.
     */
    private void bindBestSeller(JSONArray items) {
        try {
            if(items != null && items.length() > 0) {
                bestSellerContainer.setVisibility(View.VISIBLE);
                ProductListFragment plf = ProductListFragment.newInstance(items);
                getChildFragmentManager().beginTransaction().replace(bestSellerFrame.getId(), plf).commit();
            } else {
                bestSellerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            bestSellerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for the previews frame.
     */
    private void bindPreviews(JSONArray items) {
        try {
            if(items != null && items.length() > 0) {
                previewsContainer.setVisibility(View.VISIBLE);
                ProductListFragment plf = ProductListFragment.newInstance(items);
                getChildFragmentManager().beginTransaction().replace(previewsFrame.getId(), plf).commit();
            } else {
                previewsContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            previewsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calling setupSubCategoryList first gives a new empty list and adapter, so a second response
     * does not append its items after the first. If getJSONObject fails partway, the items added
     * so far stay in the list while the container is hidden.
     */
    private void bindSubCategory(JSONArray items) {
        try {
            setupSubCategoryList();

            if(items != null && items.length() > 0) {
                subCategoryContainer.setVisibility(View.VISIBLE);

                for(int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    subCategoryItems.add(item);
                }

                subCategoryAdapter.notifyDataSetChanged();
            } else {
                subCategoryContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            subCategoryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same rebuild-then-fill pattern as bindSubCategory, for publishers.
     */
    private void bindPublisher(JSONArray items) {
        try {
            setupPublisherList();

            if(items != null && items.length() > 0) {
                publisherContainer.setVisibility(View.VISIBLE);

                for(int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    publisherItems.add(item);
                }

                publisherAdapter.notifyDataSetChanged();
            } else {
                publisherContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            publisherContainer.setVisibility(View.GONE);
        }
    }

    private void setupPublisherList() {
        // Two columns in a vertical grid, so five publishers fill three rows.
        publisherLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        publisherItems = new ArrayList<>();

        // The adapter gets the list itself; bindPublisher later adds to it and calls
        // notifyDataSetChanged.
        publisherAdapter = new PublisherAdapter(publisherItems, getContext(), this );
        publisherRecycler.setAdapter(publisherAdapter);
        publisherRecycler.setLayoutManager(publisherLayoutManager);
    }

    private void setupSubCategoryList() {
        subCategoryLayoutManager = new LinearLayoutManager(getContext());
        subCategoryItems = new ArrayList<>();

        subCategoryAdapter = new SubCategoryAdapter(subCategoryItems, getContext(), this );
        subCategoryRecycler.setAdapter(subCategoryAdapter);
        subCategoryRecycler.setLayoutManager(subCategoryLayoutManager);
    }

    private void loadCategory() {
        // The request is keyed by AppConstants.shopperId and the category name read in
        // onViewCreated.
        LiveData<ApiResponse> lr = categoryViewModel.loadStoryById(AppConstants.shopperId, categoryName);

        lr.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse hr) {
                try {
                    System.out.println("Northwind Store: Category->loadCategoryDetail");
                    // The progress bar is hidden for every response, including error responses.
                    progressBarContainer.setVisibility(View.GONE);
                    categoryDataContainer.setVisibility(View.VISIBLE);

                    JSONArray featuredNewReleases = null;
                    JSONArray bestSellers = null;
                    JSONArray previews = null;
                    JSONArray publishers = null;
                    JSONArray subCategories = null;

                    // Only status "0" reads data. Any other status shows hr.getMessage() in an
                    // alert and leaves all five arrays null, so every section below is hidden.
                    if(hr.getStatus().equals("0")) {

                        // Each key is checked on its own; a missing key leaves its array null and
                        // only that section is hidden.
                        if (!CheckoutUtils.isMissingArray(hr.getData(), "featuredNewReleasesList")) {
                            featuredNewReleases = hr.getData().getJSONArray("featuredNewReleasesList");
                        }
                        if (!CheckoutUtils.isMissingArray(hr.getData(), "bestSellerList")) {
                            bestSellers = hr.getData().getJSONArray("bestSellerList");
                        }
                        if (!CheckoutUtils.isMissingArray(hr.getData(), "previewsList")) {
                            previews = hr.getData().getJSONArray("previewsList");
                        }
                        if (!CheckoutUtils.isMissingArray(hr.getData(), "publisherList")) {
                            publishers = hr.getData().getJSONArray("publisherList");
                        }
                        if (!CheckoutUtils.isMissingArray(hr.getData(), "subCategoryList")) {
                            subCategories = hr.getData().getJSONArray("subCategoryList");
                        }

                    } else {
                        AlertHelper.create(getContext(), hr.getMessage()).show();
                    }
                    // The binds run for both branches, so an error response also clears sections
                    // shown by an earlier response.
                    bindFeaturedNew(featuredNewReleases);
                    bindBestSeller(bestSellers);
                    bindPreviews(previews);
                    bindPublisher(publishers);
                    bindSubCategory(subCategories);

                } catch (Exception e) {
                    // An exception here, for example a null status making equals throw, skips all
                    // the binds after the progress bar has already been hidden.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a SearchFragment from the item and shows it through navigator under the tag
     * "SearchPage"; any failure is only printed.
     */
    public void showSearchResult(JSONObject item) {
        try {
            SearchFragment sr = SearchFragment.newInstance(item);
            navigator.switchFrame(sr, "SearchPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Stores the name under "cgName", which onViewCreated reads once and then removes. This
     * instance is registered with EventBus here and again in onViewCreated.
     */
    public static CategoryFragment newInstance(String cgName) {
        Bundle args = new Bundle();
        args.putString("cgName", cgName);

        CategoryFragment categoryFragment = new CategoryFragment();

        EventBus.register(categoryFragment);

        categoryFragment.setArguments(args);
        return categoryFragment;
    }
}
