/*
 * Builds a landing page by name. It fetches page data for AppConstants.shopperId and that name
 * through EventListViewModel, then fills a title and two stacks of LandingSectionFragment
 * children, one for featured sections and one for categories. The name arrives as the lpName
 * argument, read once in onViewCreated. Every onResume clears the shared loading dialog and cache,
 * then loads again. While a load is pending only the progress container shows. The response
 * callback swaps it for the data container and calls the three populate methods, each of which
 * accepts null and then hides or leaves its part. Old section fragments are removed before new
 * ones are added.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.alerts.AlertHelper;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.navigation.FrameSwitcher;
import app.viewmodel.EventListViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandingPageFragment extends Fragment implements BackPressListener {

    /**
     * Stays empty when onViewCreated finds no lpName argument, and loadData then sends the empty
     * string as the page name.
     */
    String landingName = "";
    LinearLayout progressBarContainer;
    LinearLayout categoryDataContainer;
    TextView titleText;
    LinearLayout featuredContainer;
    LinearLayout categoryContainer;
    EventListViewModel viewModel;
    FrameSwitcher navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from this call, including the cast failing when the host is not MainActivity,
        // are ignored.
        try {
            ((MainActivity) getActivity()).onFragmentCreated();
        }
        catch (Exception e){

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_landing, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so viewModel and the containers already exist when
        // loadData starts.
        LoadingDialog.dismiss();
        LoadingDialog.clear();
        CacheManager.clearPending();
        CacheManager.clear();
        // Each resume starts a fresh request and registers another observer on its result.
        loadData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ((MainActivity) getActivity()).onFragmentViewCreated();
        EventBus.register(this);

        try {
            Bundle args = this.getArguments();
            if (args != null) {
                if (args.getString("lpName") != null) {

                    landingName = args.getString("lpName");
                    // The argument is removed after reading. A later onViewCreated on the same
                    // instance keeps the landingName it already has.
                    args.remove("lpName");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());
        // Scoped to this fragment, so the view model outlives configuration changes of the view.
        viewModel = ViewModelProviders.of(this).get(EventListViewModel.class);
        progressBarContainer = view.findViewById(R.id.llProgressBarContainer);
        // Only the progress container shows until the first response arrives; the data container
        // and both section containers start hidden.
        progressBarContainer.setVisibility(View.VISIBLE);
        categoryDataContainer = view.findViewById(R.id.llCategoryDataContainer);
        categoryDataContainer.setVisibility(View.GONE);
        titleText = view.findViewById(R.id.tvLPTitle);

        featuredContainer = view.findViewById(R.id.llFeaturedReleaseSectionContainer);
        featuredContainer.setVisibility(View.GONE);
        categoryContainer = view.findViewById(R.id.llCategorySectionContainer);
        categoryContainer.setVisibility(View.GONE);
    }

    private void loadData() {
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed.
        viewModel.loadEventListByRange(AppConstants.shopperId, landingName).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {


                    // The progress view hides on any response, whether success or error.
                    progressBarContainer.setVisibility(View.GONE);
                    categoryDataContainer.setVisibility(View.VISIBLE);
                    JSONObject pageSummary = null;
                    JSONArray featuredList = null;
                    JSONArray categoryList = null;
                    // Status "0" means success. Any other status shows the message in an alert and
                    // leaves all three values null, so the calls below leave the title unchanged
                    // and hide both section containers.
                    if (apiResponse.getStatus().equals("0")) {
                        // Each part is read only if present, so a response without categoryList
                        // still shows its featured sections.
                        pageSummary = !CheckoutUtils.isObjectMissing(apiResponse.getData(), "pageSummary") ? apiResponse.getData().getJSONObject("pageSummary") : null;
                        featuredList = !CheckoutUtils.isArrayMissing(apiResponse.getData(), "featuredList") ? apiResponse.getData().getJSONArray("featuredList") : null;
                        categoryList = !CheckoutUtils.isArrayMissing(apiResponse.getData(), "categoryList") ? apiResponse.getData().getJSONArray("categoryList") : null;
                    } else {

                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }

                    populateHeader(pageSummary);
                    populateFeatured(featuredList);
                    populateCategories(categoryList);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }


    /**
     * Every key read below must be present, because getString throws on a missing one and the
     * title then keeps its previous text. The keyword is shown uppercased, so "new comics" becomes
     * "NEW COMICS".
     */
    private void populateHeader(JSONObject pageData) {

        if (pageData != null) {
            try {

                String kwrd = pageData.getString("lp_kwrd");
                String img1 = pageData.getString("lp_img_path");
                String img2 = pageData.getString("lp_img1_path");
                String img3 = pageData.getString("lp_img2_path");
                String img4 = pageData.getString("lp_img3_path");
                String img5 = pageData.getString("lp_img4_path");
                String img6 = pageData.getString("lp_img5_path");
                String img7 = pageData.getString("lp_img6_path");
                String img8 = pageData.getString("lp_img7_path");
                String img9 = pageData.getString("lp_img8_path");
                String img10 = pageData.getString("lp_img9_path");
                String img11 = pageData.getString("lp_img10_path");
                String lpDesc = pageData.getString("lp_desc");

                // Fall back to the next image path while the current one is empty
                img1 = img1.trim().isEmpty() ? img2 : img1;
                img1 = img1.trim().isEmpty() ? img3 : img1;
                img1 = img1.trim().isEmpty() ? img4 : img1;
                img1 = img1.trim().isEmpty() ? img5 : img1;
                img1 = img1.trim().isEmpty() ? img6 : img1;
                img1 = img1.trim().isEmpty() ? img7 : img1;
                img1 = img1.trim().isEmpty() ? img8 : img1;
                img1 = img1.trim().isEmpty() ? img9 : img1;
                img1 = img1.trim().isEmpty() ? img10 : img1;
                img1 = img1.trim().isEmpty() ? img11 : img1;

                titleText.setText(kwrd.toUpperCase());

            } catch (Exception ex) {

            }


        }
    }



    private void populateFeatured(JSONArray featuredList) {
        try {
            // Section fragments from the previous load are removed first; clearing views alone
            // would leave them attached to the child fragment manager.
            removeSectionFragments(featuredContainer.getId());
            featuredContainer.removeAllViews();
            if (featuredList != null && featuredList.length() > 0) {
                featuredContainer.setVisibility(View.VISIBLE);
                // Each entry gets one section fragment, added in list order, each in its own
                // committed transaction.
                for (int i = 0; i < featuredList.length(); i++) {
                    JSONObject child = (JSONObject) featuredList.getJSONObject(i);
                    LandingSectionFragment sectionFragment = LandingSectionFragment.newInstance(child);
                    getChildFragmentManager().beginTransaction().add(featuredContainer.getId(), sectionFragment).commit();
                }
            } else {
                featuredContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A malformed entry hides the whole featured stack, including sections already added
            // for earlier entries.
            featuredContainer.setVisibility(View.GONE);
        }

    }

    private void populateCategories(JSONArray categoryList) {
        try {
            removeSectionFragments(categoryContainer.getId());
            categoryContainer.removeAllViews();
            if (categoryList != null && categoryList.length() > 0) {
                categoryContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < categoryList.length(); i++) {
                    JSONObject child = (JSONObject) categoryList.getJSONObject(i);
                    LandingSectionFragment sectionFragment = LandingSectionFragment.newInstance(child);
                    getChildFragmentManager().beginTransaction().add(categoryContainer.getId(), sectionFragment).commit();
                }
            } else {
                categoryContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A malformed entry hides the whole category stack, including sections already added
            // for earlier entries.
            categoryContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Fragments are matched by the container id they were added to, so clearing the featured stack
     * leaves category sections in place and vice versa. This removal is committed before the adds
     * that follow it, and the fragment manager runs commits in that order.
     */
    private void removeSectionFragments(int containerId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getId() == containerId) {
                tx.remove(f);
            }
        }
        tx.commit();
    }

    /**
     * landingName is passed as the "lpName" argument and may be null, which onViewCreated treats as absent.
     */
    public static LandingPageFragment newInstance(String landingName) {

        Bundle bundle = new Bundle();
        // onViewCreated reads this and then removes it; a null value there counts as no name.
        bundle.putString("lpName", landingName);
        LandingPageFragment dialog = new LandingPageFragment();
        EventBus.register(dialog);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onBackPress() {
    }


}
