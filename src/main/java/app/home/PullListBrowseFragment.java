/*
 * Shows a browsable list of pull-list titles for the current shopper, fetched with the filter,
 * search and sort state held in this fragment's fields. onViewCreated binds the views and the view
 * model, and every onResume or setFilters call runs loadPullList. loadPullList asks the view model
 * for a browse result and passes the title and subscribed arrays to showPullList. showPullList
 * rebuilds one PullListItemFragment2 child per title, copying each title's subscribed quantity
 * into its JSON first. The menu button opens PullListMenuDialog with this fragment, and the
 * continue button switches to PullListMyFragment.
 */
package app.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.PullListItemFragment2;
import app.navigation.FrameSwitcher;
import app.viewmodel.OrderQueryViewModel;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;
import dialogs.PullListMenuDialog;
import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListBrowseFragment extends Fragment implements BackPressListener {
/**
 * Registers with EventBus as soon as the instance is constructed, before any view or view model
 * exists.
 */
public PullListBrowseFragment() {
    EventBus.register(this);
}
    OrderQueryViewModel viewModel;
    // Basically states
    String filterTypeId = "0";
    String filterValueId = "0";
    /**
     * Search text sent with each request; when it is not blank after trimming, it replaces the
     * title name in the heading.
     */
    String searchText = "";
    /**
     * Sent as is to browse; setFilters leaves it unchanged.
     */
    String sortOrder = "";
    // Methods
    private void showPullList(JSONArray pullListTitleList, JSONArray subscribedTitleList) {
        // A parse error or missing key anywhere below lands in the catch at the end, so items
        // already added stay on screen and later heading updates are skipped.
        try {
            // Views
            emptyContainer.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            titleListContainer.removeAllViews();
            // Old item fragments are removed before new ones are added; without this a reload
            // would stack a second copy of every title under the first.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof PullListItemFragment2) {
                    getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }
            int titleCount = 0;
            // Filled from the first title's mn_name and used as the heading text when a filter
            // type is set but no search text is given.
            String subTitle = "";
            // PullListTitleList
            if (!(pullListTitleList == null)) {
                if (pullListTitleList.length() > 0) {
                    // Show
                    emptyContainer.setVisibility(View.GONE);
                    titleContainer.setVisibility(View.VISIBLE);
                    titleListContainer.setVisibility(View.VISIBLE);
                    // Loop Through all items
                    JSONObject jsonObject_PullListTitle;
                    JSONObject jsonObject_SubscribedTitle;
                    // For titles with su_id A and B and a subscribed list holding only {su_id B,
                    // sd_qty 2}, A gets subscribedQty "0" and B gets "2", and titleCount ends at
                    // 2.
                    for (int i = 0; i < pullListTitleList.length(); i++) {
                        jsonObject_PullListTitle = pullListTitleList.getJSONObject(i);
                        if (i == 0) {
                            subTitle = jsonObject_PullListTitle.getString("mn_name");
                        }
                        // Get Subscribed Item Qty
                        String subTitleSuId = jsonObject_PullListTitle.getString("su_id").trim();
                        String titleQty = "0";
                        if (!(subscribedTitleList == null)) {
                            if (subscribedTitleList.length() > 0) {
                                // Linear scan comparing trimmed su_id strings; the first match
                                // wins, and a title with no match keeps the default "0".
                                for (int j=0; j<subscribedTitleList.length(); j++) {
                                    jsonObject_SubscribedTitle = subscribedTitleList.getJSONObject(j);
                                    if (jsonObject_SubscribedTitle.getString("su_id").trim().equals(subTitleSuId)) {
                                        titleQty = jsonObject_SubscribedTitle.getString("sd_qty").trim();
                                        break;
                                    }
                                }
                            }
                        }
                        // Add Qty JsonObject
                        jsonObject_PullListTitle.put("subscribedQty", titleQty);
                        // Add Item View
                        PullListItemFragment2 itemFragment = PullListItemFragment2.newInstance(jsonObject_PullListTitle, this);
                        // The title JSON now carries the added subscribedQty key and is handed to
                        // the item fragment. Its tag "PullList Item" plus the su_id makes titles
                        // with the same su_id share a tag.
                        getChildFragmentManager().beginTransaction().add(titleListContainer.getId(), itemFragment, "PullList Item" + subTitleSuId).commit();
                        // Final
                        titleCount++;
                    }
                } else {
                    // An empty array and a null array both fall through to the empty container
                    // with the title list hidden.
                    emptyContainer.setVisibility(View.VISIBLE);
                    titleContainer.setVisibility(View.GONE);
                }
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                titleContainer.setVisibility(View.GONE);
            }
            // Viewing
            if (searchText.trim().isEmpty()) {
                // With no search text, a filterTypeId of "0" hides the heading, while "3" shows
                // "Viewing: " plus the first title's name. A non-numeric id throws here and is
                // caught below.
                if(Integer.valueOf(filterTypeId.trim()) <=0) {
                    viewingHeading.setVisibility(View.GONE);
                }
                else {
                    viewingHeading.setVisibility(View.VISIBLE);
                    viewingHeading.setText(Html.fromHtml("Viewing: "+ subTitle));
                }
            } else {
                viewingHeading.setVisibility(View.VISIBLE);
                viewingHeading.setText(Html.fromHtml("Viewing: "+ searchText.trim()));
            }
            // The count is the number of titles added, not a sum of quantities, so it reads 0
            // whenever the list was empty or missing.
            viewingSubHeading.setText(Html.fromHtml("You are viewing "+ titleCount +" title(s) (<span style='color:red'>*</span>= non-regular)"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the list and empty views and shows the progress bar until the response arrives. It
     * observes with the view lifecycle owner, so it must run after onViewCreated has set viewModel
     * and the view fields.
     */
    private void loadPullList() {
        titleContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        String userId = AppConstants.shopperId;
        viewModel.browse(userId, filterTypeId, filterValueId, searchText, sortOrder).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    // A code of "0" is treated as success; any other code shows the server message
                    // in an alert, and the progress bar is already hidden either way.
                    if (apiResponse.getCode().equals("0")) {
                        JSONArray pullListTitleList = null;
                        // A missing array is passed on as null, which showPullList shows as the
                        // empty state rather than an error.
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "pullListTitleList")) {
                            pullListTitleList = apiResponse.getData().getJSONArray("pullListTitleList");
                        }
                        JSONArray subscribedPullList = null;
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "SubscribedPullList")) {
                            subscribedPullList = apiResponse.getData().getJSONArray("SubscribedPullList");
                        }
                        showPullList(pullListTitleList, subscribedPullList);
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // Navigation
    private void openBrowseMenu() {
        // Passes this fragment to the dialog and shows it through the parent fragment manager.
        PullListMenuDialog pullListMenuDialog = new PullListMenuDialog(this);
        pullListMenuDialog.show(this.getFragmentManager(), "PullListMenu");
    }
    // Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails when the host is not MainActivity; the exception is swallowed so creation
        // continues.
        try {
            ((MainActivity) getActivity()).onFragmentCreated();
        } catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.page_pull_list_browse, container, false);
    }
    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading
        LoadingDialog.dismiss();
        LoadingDialog.reset();
        CacheManager.refresh();
        CacheManager.update();
        // Load
        loadPullList();
    }
    @Override
    public void onDataChanged() {

    }
    @Override
    public void onViewCreated(View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment, so it is created anew for each new instance.
        viewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        // Pull List Views
        titleContainer = (LinearLayout) view.findViewById(R.id.llTitleContainer);
        emptyContainer = (LinearLayout) view.findViewById(R.id.llTitleEmptyContainer);
        titleListContainer = (LinearLayout) view.findViewById(R.id.llTitleListContainer);
        progressContainer = (LinearLayout) view.findViewById(R.id.llProgressBarContainer);
        viewingHeading = (TextView) view.findViewById(R.id.tvViewingHeading);
        viewingSubHeading = (TextView) view.findViewById(R.id.tvViewingSubHeading);
        // Starts in the loading state until loadPullList, run from onResume, delivers a result.
        titleContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // Bottom Views
        continueButton = (Button) view.findViewById(R.id.btnContinueMyPullList);
        // Each tap builds a new PullListMyFragment and switches the frame to it under the name
        // "Pull List My".
        continueButton.setOnClickListener((v) -> {
            PullListMyFragment pullListMyFragment = new PullListMyFragment();
            navigateTo(pullListMyFragment, "Pull List My");
        });
        // Buttons
        Button button;
        button = (Button) view.findViewById(R.id.btnBrowsePullList);
        button.setOnClickListener((v) -> {
            openBrowseMenu();
        });
    }
    // Extra
    public void setFilters(String filterType, String filterValue, String searchText) {
        // Replaces the filter and search state, keeps sortOrder, and reloads at once. It depends
        // on the view being created, because loadPullList touches view fields and the view
        // lifecycle owner.
        filterTypeId = filterType;
        filterValueId = filterValue;
        this.searchText = searchText;
        loadPullList();
    }
    // Utility
    public void navigateTo(Fragment fragment, String name) {
        // Swaps the shown frame through the parent fragment manager, using the given name as the
        // frame label.
        new FrameSwitcher(this.getFragmentManager()).switchFrame(fragment, name);
    }
    // Views
    Button continueButton;
    LinearLayout titleContainer;
    LinearLayout emptyContainer;
    LinearLayout titleListContainer;
    LinearLayout progressContainer;
    TextView viewingHeading;
    TextView viewingSubHeading;
}
