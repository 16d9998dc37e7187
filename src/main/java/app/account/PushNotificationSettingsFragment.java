/*
 * Shows the user's push notification type settings and unread notifications in two RecyclerViews,
 * and routes a chosen notification to a screen. onViewCreated binds the views, shows the progress
 * container with both sections hidden, and starts two independent requests: loadPushTypes fills
 * the settings section and loadSettings fills the unread section. Each request goes through a show
 * method that rebuilds its item list and adapter, or hides the section. Both adapters receive this
 * fragment. updateSetting and openNotification are public entry points: the first reloads the type
 * list once the server answers, and the second maps notification_type_id to a destination through
 * MainActivity's frame switcher.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PushSettingsAdapter;
import app.adapters.UnreadNotificationAdapter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.home.BackIssuesFragment;
import app.home.HomeFragment;
import app.home.ProductDetailFragment;
import app.home.SearchFragment;
import app.home.WeeklyReleasesFragment;
import app.navigation.FrameSwitcher;
import viewmodel.ProcessViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.events.BackPressListener;
import app.events.Refreshable;
import app.api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationSettingsFragment extends Fragment implements Refreshable, BackPressListener {

    TextView settingsHeading;
    LinearLayout settingsContainer;
    RecyclerView settingsRecycler;
    LinearLayout unreadContainer;
    RecyclerView unreadRecycler;
    TextView unreadText;
    LinearLayout progressContainer;

    LinearLayoutManager settingsLayoutManager;
    LinearLayoutManager unreadLayoutManager;

    /**
     * Both lists are replaced by fresh ones on every show call, and a new adapter is built over
     * the new list, so rows from an earlier response are dropped.
     */
    ArrayList<JSONObject> settingsItems = new ArrayList<>();
    ArrayList<JSONObject> unreadItems = new ArrayList<>();

    PushSettingsAdapter settingsAdapter;
    UnreadNotificationAdapter unreadAdapter;

    private FrameSwitcher pageNavigator;

    /**
     * openNotification compares these ids as strings against the trimmed notification_type_id; "8"
     * matches a branch that does nothing, and an id outside "1" to "8" matches none, so neither
     * navigates.
     */
    public String orderTypeId = "1";
    public String backIssueTypeId = "2";
    public String weeklyTypeId = "3";
    public String wishlistTypeId = "4";
    public String searchTypeId = "5";
    public String ipdTypeId = "6";
    public String homeTypeId = "7";
    public String otherTypeId = "8";

    ProcessViewModel viewModel;

    private void showSettings(JSONArray array) {

        try {
            // Only a non-empty array shows the heading and builds an adapter; a null array, an
            // empty one, or a JSON error while copying hides both the heading and the container.
            settingsItems = new ArrayList<>();
            if(array != null) {
                if (array.length() > 0) {
                    settingsContainer.setVisibility(View.VISIBLE);
                    settingsHeading.setVisibility(View.VISIBLE);

                    //process settings array
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        settingsItems.add(jo);
                    }

                    setupSettingsList();
                }
                else {
                    settingsHeading.setVisibility(View.GONE);
                    settingsContainer.setVisibility(View.GONE);
                }
            }
            else {
                settingsHeading.setVisibility(View.GONE);
                settingsContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception ex){
            settingsHeading.setVisibility(View.GONE);
            settingsContainer.setVisibility(View.GONE);
        }
    }

    private void showUnread(JSONArray array) {

        try {
            // Same rules as showSettings, applied to the unread text and container; an empty or
            // failed unread response hides that section entirely.
            unreadItems = new ArrayList<>();
            if(array != null) {
                if (array.length() > 0) {
                    unreadContainer.setVisibility(View.VISIBLE);
                    unreadText.setVisibility(View.VISIBLE);

                    //process unread array
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        unreadItems.add(jo);
                    }

                    setupUnreadList();
                }
                else {
                    unreadText.setVisibility(View.GONE);
                    unreadContainer.setVisibility(View.GONE);
                }
            }
            else {
                unreadText.setVisibility(View.GONE);
                unreadContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception ex){
            unreadText.setVisibility(View.GONE);
            unreadContainer.setVisibility(View.GONE);
        }
    }

    private void loadPushTypes() {

        // Progress is shown and settings hidden while the request runs; updateSetting calls back
        // here, so every reload after a setting change shows progress again.
        progressContainer.setVisibility(View.VISIBLE);
        settingsContainer.setVisibility(View.GONE);
        viewModel.getPushNotificationTypes(AppConstants.loginId, "Android").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    // The container is made visible before showSettings runs, and showSettings
                    // hides it again when no items arrived.
                    settingsContainer.setVisibility(View.VISIBLE);
                    JSONArray arrayResponse = null;
                    // Only code "0" with a PushNotificationTypeList array yields data; any other
                    // outcome passes null, which hides the settings section.
                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "PushNotificationTypeList"))
                            arrayResponse = response.getData().getJSONArray("PushNotificationTypeList");
                    }
                    showSettings(arrayResponse);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }
    private void setupSettingsList() {

        // A new layout manager and adapter are built on every call so the adapter holds the list
        // that showSettings just filled; the adapter is also given this fragment.
        settingsLayoutManager = new LinearLayoutManager(getContext());
        settingsAdapter = new PushSettingsAdapter(settingsItems, getContext(), this);
        settingsRecycler.setAdapter(settingsAdapter);
        settingsRecycler.setLayoutManager(settingsLayoutManager);


    }
    private void setupUnreadList() {

        // Mirrors setupSettingsList for the unread list, so the adapter holds the list showUnread
        // just filled.
        unreadLayoutManager = new LinearLayoutManager(getContext());
        unreadAdapter = new UnreadNotificationAdapter(unreadItems, getContext(), this);
        unreadRecycler.setAdapter(unreadAdapter);
        unreadRecycler.setLayoutManager(unreadLayoutManager);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            MainActivity ma = (MainActivity) getActivity();
            ma.onFragmentCreated();
        }
        catch (Exception ex){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_push_notification_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ProcessViewModel.class);
        pageNavigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // Initial visibility: progress shown, while the settings container, the unread container,
        // the unread text and the settings heading start hidden until their responses arrive.
        settingsContainer = view.findViewById(R.id.llNotificationSettingsContainer);
        progressContainer = view.findViewById(R.id.llProgressBarContainer);
        progressContainer.setVisibility(View.VISIBLE);
        settingsContainer.setVisibility(View.GONE);
        settingsRecycler = view.findViewById(R.id.rvNotificationSettingsContainer);
        unreadContainer = view.findViewById(R.id.llNotificationUnreadContainer);
        unreadContainer.setVisibility(View.GONE);
        unreadRecycler = view.findViewById(R.id.rvNotificationUnreadContainer);
        unreadText = view.findViewById(R.id.tvNotificationListUnread);
        unreadText.setVisibility(View.GONE);
        settingsHeading = view.findViewById(R.id.tvNotificationSettingsHeading);
        settingsHeading.setVisibility(View.GONE);

        // The two requests run independently and their callbacks may arrive in either order; each
        // writes only its own section, and only loadPushTypes touches the progress container.
        loadPushTypes();
        loadSettings();
    }

    /**
     * Both listener callbacks have empty bodies, so a refresh or dismiss event leaves this screen
     * unchanged.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onDismiss() {

    }

    public void loadSettings() {

        // Requests notifications with the fixed arguments "Viewed" and "0" for the current
        // loginId; a code "0" response with a PushNotificationList array fills the unread section,
        // and anything else hides it.
        viewModel.getPushNotifications(AppConstants.loginId, "Android", "Viewed", "0").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {

                    JSONArray arrayResponse = null;
                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getData(), "PushNotificationList"))
                            arrayResponse = response.getData().getJSONArray("PushNotificationList");
                    }
                    showUnread(arrayResponse);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    public void updateSetting(String notificationTypeId, String updateStatus, String remove) {

        // The three arguments are passed through unchanged with "Android" as the platform. The
        // response content is not checked, so any answer, failure included, triggers a fresh
        // loadPushTypes. Each call observes a new LiveData returned by the view model.
        viewModel.updatePushNotificationSetting(AppConstants.loginId, notificationTypeId, updateStatus, remove, "Android").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {
                    loadPushTypes();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * notification_type_id is read again for each branch; if the key is missing, getString throws,
     * the exception is printed, and no navigation happens. Every branch that navigates does so
     * through the frame switcher that MainActivity supplies.
     */
    public void openNotification(JSONObject jo) {
        try {
            if(jo.getString("notification_type_id").trim().equals(orderTypeId))
            {
                // od_id is passed without trimming, unlike search_qry in the search branch.
                String orderId = jo.getString("od_id");
                Fragment orderDetailFragment = new OrderDetailFragment(orderId);
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(orderDetailFragment, "OrderDetailPage");
            }
            else if(jo.getString("notification_type_id").trim().equals(backIssueTypeId))
            {
                Fragment backIssueFragment = BackIssuesFragment.newInstance("back issues");
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(backIssueFragment,"BackIssuePage");
            }
            else if(jo.getString("notification_type_id").trim().equals(weeklyTypeId))
            {
                Fragment weeklyReleaseFragment = new WeeklyReleasesFragment();
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(weeklyReleaseFragment,"WeeklyReleasePage");
            }
            else if(jo.getString("notification_type_id").trim().equals(wishlistTypeId))
            {
                Fragment wishListFragment = new WishListFragment();
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(wishListFragment,"WishListPage");
            }
            else if(jo.getString("notification_type_id").trim().equals(searchTypeId))
            {
                String keyword = jo.getString("search_qry").trim();
                Fragment searchFragment = SearchFragment.newInstance(keyword,"");
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(searchFragment,"SearchPage");
            }
            else if(jo.getString("notification_type_id").trim().equals(ipdTypeId))
            {
                String productId = jo.getString("pr_id");
                // The same pr_id is passed as both arguments of newInstance.
                Fragment productDetailFragment = ProductDetailFragment.newInstance(productId, productId);
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(productDetailFragment,"IpdPage");
            }
            else if(jo.getString("notification_type_id").trim().equals(homeTypeId))
            {
                Fragment homeFragment = new HomeFragment();
                ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(homeFragment,"HomePage");
            }
            else if(jo.getString("notification_type_id").trim().equals(otherTypeId))
            {

            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
