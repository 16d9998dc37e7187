/*
 * Shows the shopper's current pull-list subscriptions and whether there are enough regular titles
 * to continue. onViewCreated binds the views and the view model, wires the browse and save
 * buttons, and calls loadSubscriptionState. The same load runs again through reloadSubscriptions.
 * The load fetches the subscribed list, and showSubscribedTitles rebuilds SubscribedItemFragment
 * children, totals the quantities and sets the headings. The save-and-continue area appears only
 * once regular quantities reach 10, and it leads to PullListConfirmFragment.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.SubscribedItemFragment;
import app.navigation.FrameSwitcher;
import app.viewmodel.OrderQueryViewModel;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;
import app.alerts.AlertHelper;
import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListMyFragment extends Fragment implements BackPressListener {
    // Pull List ViewModel
    OrderQueryViewModel viewModel;
    // Methods
    public void reloadSubscriptions() {
        // A public entry point that re-runs the full load; it needs the view created because the
        // load touches view fields and the view lifecycle owner.
        loadSubscriptionState();
    }
    private void showSubscribedTitles(JSONArray subscribedTitles) {
        try {
            // Everything is hidden first, so any exception below leaves the screen blank rather
            // than showing stale counts.
            nonEmptyContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            saveContinueContainer.setVisibility(View.GONE);
            // All existing SubscribedItemFragment children are removed in one transaction before
            // new ones are added, so a reload does not duplicate rows.
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SubscribedItemFragment) {
                    removeTransaction.remove(child);
                }
            }
            removeTransaction.commit();
            itemContainer.removeAllViews();
            JSONObject jsonObject_SubscribedTitle;
            SubscribedItemFragment itemFragment;
            // The quantities are summed per entry, so one title with sd_qty 3 counts as 3 toward
            // both the heading total and the regular threshold.
            int subTotal = 0;
            int subReg = 0;
            int subNon = 0;
            if(!(subscribedTitles == null)) {
                if (subscribedTitles.length() > 0) {
                    // Loop
                    for (int i=0; i<subscribedTitles.length(); i++) {
                        jsonObject_SubscribedTitle = subscribedTitles.getJSONObject(i);
                        // Add Qty
                        subTotal +=Integer.valueOf(jsonObject_SubscribedTitle.getString("sd_qty")).intValue();
                        // Regular titles have su_count 1
                        if (jsonObject_SubscribedTitle.getString("su_count").trim().equals("1")) {
                            subReg +=Integer.valueOf(jsonObject_SubscribedTitle.getString("sd_qty")).intValue();
                        } else {
                            subNon +=Integer.valueOf(jsonObject_SubscribedTitle.getString("sd_qty")).intValue();
                        }
                        // Add View
                        itemFragment = SubscribedItemFragment.newInstance(jsonObject_SubscribedTitle, this);
                        // Each row is tagged "PullListItem" plus its index and receives this
                        // fragment.
                        getChildFragmentManager().beginTransaction().add(itemContainer.getId(), itemFragment, "PullListItem" + i).commit();
                    }
                }
            }
            // Show or Hide Container
            if (subTotal>0){
                nonEmptyContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                nonEmptyContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
            // Subheading
            int needed;
            // The shortfall is floored at 0: with subReg 7 it is 3, and with 12 it is 0.
            if (subReg>=10) {
                needed = 0;
            } else {
                needed = 10-subReg;
            }
            // With 10 or more regular, headingTwo is hidden.
            if (subTotal>0) {
                // Heading One
                headingOne.setText(Html.fromHtml("You are subscribed to "+ subTotal +" Pull List Title(s)"));
                // Heading Two
                if (subReg>=10) {
                    headingTwo.setVisibility(View.GONE);
                } else {
                    headingTwo.setText(Html.fromHtml("You need "+ needed +" more regular titles to activate your subscription!"));
                    headingTwo.setVisibility(View.VISIBLE);
                }
                // Heading Three
                headingThree.setText(Html.fromHtml("( <b>"+ subReg +  "</b> regular and <b>"+ subNon +"</b>" + " non-regular <span style=\"color:red\">*</span>)"));
                // Visibility
                headingOne.setVisibility(View.VISIBLE);
                headingThree.setVisibility(View.VISIBLE);
            } else {
                headingOne.setVisibility(View.GONE);
                headingTwo.setVisibility(View.GONE);
                headingThree.setVisibility(View.GONE);
            }
            // Save and Continue
            if (subReg>=10) {
                // Show
                saveContinueContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){

        }
    }
    private void loadSubscriptionState() {
        // Hides the content and shows the progress bar until the response arrives.
        nonEmptyContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        saveContinueContainer.setVisibility(View.GONE);
        // Load Settings
        viewModel.getSubscribedPullList(AppConstants.shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    // A code of "0" is treated as success; any other code shows the server message
                    // with the progress bar already hidden.
                    if (apiResponse.getCode().equals("0")) {
                        // Settings
                        JSONObject settingsList = null;
                        // The settings object is parsed but not passed on; only the subscribed
                        // array reaches showSubscribedTitles, and a missing array leads to the
                        // empty state.
                        if (!CheckoutUtils.isObjectMissing(apiResponse.getData(), "settingsList")) {
                            settingsList = apiResponse.getData().getJSONObject("settingsList");
                        }
                        // Subscribed Pull List Titles
                        JSONArray subscribedPullList = null;
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "SubscribedPullList")) {
                            subscribedPullList = apiResponse.getData().getJSONArray("SubscribedPullList");
                        }
                        // Show
                        showSubscribedTitles(subscribedPullList);
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // Buttons
    private void bindButtons() {
        // Browse Pull List
        browseButton.setOnClickListener((View v) -> {
            // Each tap builds a new browse fragment, which reloads its own list on resume.
            PullListBrowseFragment listBrowseFragment = new PullListBrowseFragment();
            navigateTo(listBrowseFragment, "Pull List Browse");
        });
        // Continue
        saveButton.setOnClickListener((View v) -> {
            openConfirmDialog();
        });
    }
    // Navigation
    public void navigateTo(Fragment fragment, String name) {
        new FrameSwitcher(this.getFragmentManager()).switchFrame(fragment, name);
    }
    private void openConfirmDialog(){
        // The confirm screen replaces this frame through FrameSwitcher rather than opening as a
        // dialog.
        PullListConfirmFragment confirmFragment = new PullListConfirmFragment();
        new FrameSwitcher(this.getFragmentManager()).switchFrame(confirmFragment, "pull list confirm");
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
        return inflater.inflate(R.layout.page_pull_list_my, container, false);
    }
    @Override
    public void onDataChanged() {

    }
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        // Initial state is loading only, with content, empty and save areas hidden until the first
        // response.
        nonEmptyContainer = (LinearLayout) view.findViewById(R.id.llNONEmptyContainer);
        emptyContainer = (LinearLayout) view.findViewById(R.id.llEmptyContainer);
        progressContainer = (LinearLayout) view.findViewById(R.id.llProgressBarContainer);
        saveContinueContainer = (LinearLayout) view.findViewById(R.id.llSaveContinueContainer);

        nonEmptyContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        saveContinueContainer.setVisibility(View.GONE);
        // Subscribed Item Views
        itemContainer = (LinearLayout) view.findViewById(R.id.llPullListItemContainer);
        // Button Controls
        browseButton = (Button) view.findViewById(R.id.btnBrowsePullList);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        // Subheadings
        headingOne = (TextView) view.findViewById(R.id.tvHeadingOne);
        headingTwo = (TextView) view.findViewById(R.id.tvHeadingTwo);
        headingThree = (TextView) view.findViewById(R.id.tvHeadingThree);
        // Buttons
        bindButtons();
        // Load Subscription State
        loadSubscriptionState();
    }
    public PullListMyFragment() {
        // Registers with EventBus at construction, before any view exists.
        EventBus.register(this);
    }
    // Views
    LinearLayout nonEmptyContainer;
    LinearLayout emptyContainer;
    LinearLayout progressContainer;
    LinearLayout itemContainer;
    LinearLayout saveContinueContainer;
    Button browseButton;
    Button saveButton;
    TextView headingOne;
    TextView headingTwo;
    TextView headingThree;
}
