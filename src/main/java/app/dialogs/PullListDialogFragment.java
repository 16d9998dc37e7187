/*
 * Shows the shopper's pull list in a full-screen dialog with a progress bar toward ten regular
 * titles. onViewCreated binds views, wires the dismiss, browse and FAQ buttons, then calls
 * loadPullList, which shows a spinner and observes the view model's pull list for
 * AppConstants.shopperId. A response with code "0" goes to renderPullList, which clears earlier
 * item fragments, adds one PullListItemFragment per entry, sums quantities and fills the count,
 * progress and goal labels; any other code shows an alert with the server message. refresh reruns
 * the same load.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.fragments.PullListItemFragment;
import app.home.PullListBrowseFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import app.navigation.FullScreenDialogFragment;
import app.storeinfo.FaqFragment;
import app.viewmodel.OrderQueryViewModel;
import app.alerts.AlertHelper;
import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListDialogFragment extends FullScreenDialogFragment {


    LinearLayout pullListContainer;
    TextView countLabel;
    TextView remainingLabel;
    TextView currentCountLabel;
    TextView goalCountLabel;
    ProgressBar progressBar;
    TextView faqButton;
    Button browseButton;
    LinearLayout progressContainer;
    LinearLayout shippingProgressContainer;
    OrderQueryViewModel viewModel;
    LinearLayout emptyContainer;
    /**
     * Assigned in onViewCreated; navigateTo builds its own switcher instead.
     */
    FrameSwitcher prefs;

    /**
     * Resets to the loading state, then observes the LiveData returned by getSubscribedPullList for
     * AppConstants.shopperId, with this fragment as lifecycle owner. refresh() repeats all of it.
     */
    private void loadPullList() {

        // Every section is reset so a refresh starts from the spinner rather than the previous
        // list.
        progressContainer.setVisibility(View.VISIBLE);
        pullListContainer.setVisibility(View.GONE);
        shippingProgressContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility( View.GONE);
        countLabel.setText("");

        // The observer is tied to this fragment's lifecycle, so it stops receiving updates once
        // the fragment is destroyed.
        viewModel.getSubscribedPullList(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONObject settingsList = null;
                    JSONArray subscribedPullList = null;
                    PullListDialogFragment.this.progressContainer.setVisibility(View.GONE);
                    // Code "0" marks success; a missing SubscribedPullList leaves null, which
                    // renderPullList treats as an empty list. Any exception, such as from a null
                    // response, is printed after the spinner may already be hidden.
                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingObject(response.getData(), "settingsList")) {
                            settingsList = response.getData().getJSONObject("settingsList");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getData(), "SubscribedPullList")) {
                            subscribedPullList = response.getData().getJSONArray("SubscribedPullList");
                        }
                        PullListDialogFragment.this.renderPullList(subscribedPullList);
                    }else{AlertHelper.buildAlert(PullListDialogFragment.this.getContext(), response.getMessage()).show();}
                } catch (Exception e) {   e.printStackTrace();  }
            }
        });    }

    /**
     * Each entry adds sd_qty to the total, and to the regular count only when su_count, trimmed,
     * is exactly "1". Example: quantities 2 and 1 with su_count 1, plus 4 with su_count 3, give a
     * total of 7 and a regular count of 3.
     */
    private void renderPullList(JSONArray subscribedPullList) {
        try {
            JSONObject aItem = null;
            int totalNumberOfItem = 0;
            int totalQty = 0;

            int totalRegularQty = 0;
            pullListContainer.removeAllViews();
            // Old item fragments are removed along with their views so a refresh does not keep the
            // previous list's children.
            FragmentTransaction clearTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof PullListItemFragment) {
                    clearTransaction.remove(child);
                }
            }
            clearTransaction.commit();

            if (subscribedPullList != null && subscribedPullList.length() > 0) {
                for (int i = 0; i < subscribedPullList.length(); i++) {
                    aItem = subscribedPullList.getJSONObject(i);
                    // A non-numeric sd_qty or a missing key throws here; the outer catch swallows
                    // it, leaving whatever item views were already added.
                    totalQty += Integer.valueOf(aItem.getString("sd_qty"));
                    if (aItem.getString("su_count").trim().equals("1")) {
                        totalRegularQty += Integer.valueOf(aItem.getString("sd_qty"));
                    } else {
                        totalNumberOfItem += Integer.valueOf(aItem.getString("sd_qty"));
                    }

                    // One transaction per item, tagged PullListItem plus its index; the dialog
                    // itself is handed to each item.
                    PullListItemFragment fragment = PullListItemFragment.newInstance(aItem, this);
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(pullListContainer.getId(), fragment, "PullListItem" + i)
                            .commit();
                }
            }
            if (totalQty > 0) {
                pullListContainer.setVisibility(View.VISIBLE);
                this.countLabel.setVisibility( View.VISIBLE);
                this.countLabel.setText("(" + totalQty + ")");

                // Progress toward ten regular titles. With 3 regular, 7 remain and progress is 100
                // - 700/10 = 30. With 10 or more, 0 remain and progress is 100. With none, 10
                // remain and progress is 0.
                int pullListUnderLimiteCount = 10 - totalRegularQty;
                int progress = 100;
                if (totalRegularQty >= 10) {
                    pullListUnderLimiteCount = 0;
                    progress = 100;
                } else if (totalRegularQty > 0) {
                    progress = 100 - ((pullListUnderLimiteCount * 100) / 10);
                } else {
                    progress = 0;
                }

                // Zero remaining shows the qualified message; otherwise the remaining count is
                // bolded in the prompt.
                if (pullListUnderLimiteCount == 0) {
                    remainingLabel.setVisibility(View.VISIBLE);
                    remainingLabel.setText(Html.fromHtml("<b>You are qualified for Pull List</b>"));
                } else {
                    remainingLabel.setVisibility(View.VISIBLE);
                    remainingLabel.setText(Html.fromHtml("Add <b>" + pullListUnderLimiteCount + " more regular titles</b> to complete your Pull List"));
                }

                currentCountLabel.setText(String.valueOf(totalRegularQty));

                // The goal shows ten until the regular count passes it, then matches the count, so
                // 12 regular reads 12 of 12.
                if (totalRegularQty > 10) {
                    goalCountLabel.setText(String.valueOf(totalRegularQty));
                } else {
                    goalCountLabel.setText(String.valueOf(10));
                }

                shippingProgressContainer.setVisibility( View.VISIBLE);
                progressBar.setProgress(progress);

            } else {
                // Reached when the list is null or empty, or its quantities sum to zero or less.
                emptyContainer.setVisibility( View.VISIBLE);
                countLabel.setVisibility( View.GONE);
            }
        } catch (Exception e) {  }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pulllist_pop_up, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = new FrameSwitcher(getActivity().getSupportFragmentManager());
        // The view model is scoped to this dialog, so it lives only as long as the dialog does.
        viewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        pullListContainer = view.findViewById(R.id.llPullListItemContainer);
        pullListContainer.setVisibility(View.GONE);
        countLabel = view.findViewById(R.id.tvPullListCount);
        remainingLabel = view.findViewById(R.id.tvRemainingTitleCountText);
        currentCountLabel = view.findViewById(R.id.tvCurrentRegularCount);
        goalCountLabel = view.findViewById(R.id.tvGoalRegularCount);
        progressBar = view.findViewById(R.id.pbPullListProgress);
        faqButton = view.findViewById(R.id.btnFaq);
        browseButton = view.findViewById(R.id.btnPullList);
        progressContainer = view.findViewById(R.id.llProgressContainer);
        progressContainer.setVisibility(View.VISIBLE);
        shippingProgressContainer = view.findViewById(R.id.llShippingProgress);
        shippingProgressContainer.setVisibility(View.GONE);
        emptyContainer = view.findViewById(R.id.llEmptyContainer);
        emptyContainer.setVisibility(View.GONE);

        ImageButton dismissButton = view.findViewById(R.id.btnDismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        setupButtons(view);
        // Must follow the binding above, since loadPullList writes to all of these views.
        loadPullList();
    }
    
    /**
     * Reruns the full load, including the reset to the spinner.
     */
    public void refresh(){
        loadPullList();
    }

    public void setupButtons(View convertView) {

       browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                fragment = new PullListBrowseFragment();
                navigateTo(fragment, "Pull List Browse");
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                fragment = new FaqFragment("PLI");
                navigateTo(fragment, "FAQ");
            }
        });

    }
        /**
         * Switches frames through a FrameSwitcher built on the parent fragment manager, then
         * closes the dialog.
         */
        public void navigateTo(Fragment fragment, String title) {
        FrameSwitcher prefs = new FrameSwitcher(getParentFragmentManager());
        prefs.switchFrame(fragment, title);
        dismissDialog();
    }


}
