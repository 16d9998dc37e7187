/*
 * Shows the shopper's recently viewed products as a list of child product fragments, with a
 * category spinner and two buttons for history recording and clearing history. Each load goes
 * through loadRecentlyViewed, which asks the view model with the shopper id, the selected
 * category, the stored "recentlyView" cookie list and the recording flag. When the response
 * arrives, the observer updates the recording button, rebuilds the spinner and replaces the
 * product list. onResume starts a load each time the page returns to the foreground, and the
 * spinner and both buttons start one on user action. selectedCategory and the static
 * AppConstants.recordHistory carry state between these loads.
 */
package app.home;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.common.CacheManager;
import app.events.EventBus;
import app.common.LoadingDialog;
import app.fragments.ProductFragment2;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.viewmodel.UserQueryViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentlyViewFragment extends Fragment implements BackPressListener {

    private FrameSwitcher repository;

    /**
     * Created in onViewCreated; onResume, which runs later, relies on it already being set when it
     * calls loadRecentlyViewed.
     */
    UserQueryViewModel viewModel;

    LinearLayout recentlyViewContainer;
    CardView emptyContainer;
    LinearLayout progressContainer;
    Button removeHistoryButton;
    Button historyRecordingButton;

    /**
     * Category id sent with every load; "0" is the value used when the spinner's "View All" entry
     * is chosen or parsing fails.
     */
    String selectedCategory = "0";
    String query = "";
    // Skips the selection callback fired when the spinner adapter is (re)set
    boolean selectionEnabled = false;

    public RecentlyViewFragment() {
        EventBus.register(this);
    }

    private boolean historyLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to refresh its toolbar; if the host is not a MainActivity, the
        // cast fails and the exception is ignored.
        try {
            ((MainActivity) getActivity()).updateToolbar();
        } catch (Exception e) { }

    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.page_recently_view_history, container, false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingDialog.hide();
        LoadingDialog.dismiss();
        CacheManager.invalidate();
        CacheManager.clear();
        // Reloads the list every time onResume runs, after clearing the cache and any loading dialog.
        loadRecentlyViewed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        repository = new FrameSwitcher(getActivity().getSupportFragmentManager());
        viewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);

        recentlyViewContainer = view.findViewById(R.id.llRecentlyViewListContainer);
        emptyContainer = view.findViewById(R.id.EmptyContainer);
        // The progress area starts hidden and is shown only while a load is in flight.
        progressContainer = view.findViewById(R.id.llProgressBarContainer); progressContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        removeHistoryButton = view.findViewById(R.id.btnRemoveBrowsingHistory);
        historyRecordingButton = view.findViewById(R.id.btnHistoryRecording);
        // Draws the button from the flag already held in AppConstants before the server reports
        // its own value.
        updateHistoryRecordingButton(AppConstants.recordHistory);

        try {
            Bundle bundle = getArguments();
            if(bundle != null) {
                if (bundle.getString("pageParameters") != null){
                    // Reads the category from the launch arguments, e.g. pageParameters
                    // {"cat":"7"} gives selectedCategory "7"; a missing key or bad JSON lands in
                    // the catch and resets it to "0".
                    selectedCategory = new JSONObject(bundle.getString("pageParameters")).getString("cat");
                    // Removing the key means a later view recreation keeps the category the user
                    // picked instead of re-reading the launch value.
                    bundle.remove("pageParameters");
                }
            }
        } catch (Exception e) {
            selectedCategory = "0";
        }

        // Must run after the buttons are looked up above, because the listeners are attached to
        // those fields.
        setupListeners();
    }

    private void showRecentlyViewed(JSONArray recentlyViewList) {
        try {
            // Old product fragments are removed before new ones are added, so repeated loads do
            // not stack duplicate rows in the container.
            FragmentTransaction clearTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof ProductFragment2) clearTransaction.remove(child);
            }
            clearTransaction.commit();
            recentlyViewContainer.removeAllViews();

            emptyContainer.setVisibility(View.GONE);
            recentlyViewContainer.setVisibility(View.GONE);

            if (recentlyViewList != null) {
                if (recentlyViewList.length() > 0) {
                    recentlyViewContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < recentlyViewList.length(); i++) {
                        ProductFragment2 productFragment2 = ProductFragment2.newInstance(recentlyViewList.getJSONObject(i), this);
                        // Each entry gets its own transaction, and all share the tag
                        // "ProductPage"; they are added in array order, so the list keeps the
                        // server's order.
                        getChildFragmentManager().beginTransaction().add(recentlyViewContainer.getId(), productFragment2, "ProductPage").commit();
                    }
                } else {
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // A null array (key missing in the response) is shown the same way as an empty
                // one: the empty card appears and the list stays hidden.
                emptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateViewMoreSpinner(JSONArray viewMoreList) {
        try {

            Spinner spinnerViewMore = (Spinner) getView().findViewById(R.id.spinnerRecentlyViewMore);

            ArrayList<SpinnerItem> categories = new ArrayList<>();
            // The first entry has an empty value, which the selection listener maps to category
            // "0".
            categories.add(new SpinnerItem("", "View All"));

            if (viewMoreList != null && viewMoreList.length() > 0)
                for (int i = 0; i < viewMoreList.length(); i++) {
                    JSONObject jo = viewMoreList.getJSONObject(i);
                    // The whole JSON object is stored as the item's value so the listener and
                    // selectSpinnerCategory can later read pageParameters.cat from it; only "text"
                    // is shown.
                    categories.add(new SpinnerItem(jo.toString(), jo.getString("text")));
                }

            ArrayAdapter<SpinnerItem> spinnerCatArrayAdapter = new ArrayAdapter<SpinnerItem>(getContext(), android.R.layout.simple_spinner_item, categories);
            spinnerCatArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerViewMore.setAdapter(spinnerCatArrayAdapter);
            // Reset after the new adapter is set, so the selection callback caused by this rebuild
            // only re-arms the flag instead of starting another load, which would loop.
            selectionEnabled = false;
            selectSpinnerCategory(spinnerViewMore, selectedCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {

        Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerRecentlyViewMore);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if(selectionEnabled) {
                        SpinnerItem categorySpinnerItem = (SpinnerItem) spinner.getSelectedItem();
                        // An entry with a value such as {"pageParameters":{"cat":"12"},...} sets
                        // selectedCategory to "12"; the empty "View All" value sets "0".
                        if(!categorySpinnerItem.getValue().trim().isEmpty()) {
                            JSONObject jo = new JSONObject(categorySpinnerItem.getValue());
                            selectedCategory = jo.getJSONObject("pageParameters").getString("cat");
                        }
                        else
                            selectedCategory = "0";

                        loadRecentlyViewed();
                    }
                    else
                        selectionEnabled = true;
                } catch (Exception e) { }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        historyRecordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag always holds the opposite of the current state ("0" when enabled, "1"
                // when disabled), so a click requests the toggled mode; the reload then sends it
                // to the server.
                AppConstants.recordHistory = historyRecordingButton.getTag().toString();
                loadRecentlyViewed();
            }
        });

        removeHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored list by writing an empty cookie, then reloads so the page
                // reflects the now empty history.
                AppConstants.putCookie(getContext(), "recentlyView", "");
                loadRecentlyViewed();
            }
        });

    }

    private void loadRecentlyViewed()
    {
        progressContainer.setVisibility(View.VISIBLE);
        // Observes with the fragment as lifecycle owner, so callbacks stop when the fragment is
        // destroyed.
        viewModel.loadRecentlyViewed(AppConstants.shopperId,
                selectedCategory,
                AppConstants.getRecentlyViewList(getContext(), "recentlyView",""),
                AppConstants.recordHistory
        ).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    // Each section is read only when present; an absent list becomes null, which
                    // the display methods treat as empty.
                    JSONArray recentlyViewListJSON = CheckoutUtils.isMissingArray(apiResponse.getData(), "recentlyViewList") ? null : apiResponse.getData().getJSONArray("recentlyViewList");
                    JSONArray viewMoreJSON = CheckoutUtils.isMissingArray(apiResponse.getData(), "viewMoreList") ? null : apiResponse.getData().getJSONArray("viewMoreList");
                    JSONObject recordHistoryJSON = CheckoutUtils.isMissingObject(apiResponse.getData(), "ShopperRecordHistoryStatus") ? null : apiResponse.getData().getJSONObject("ShopperRecordHistoryStatus");
                    // The server's status overrides the locally toggled flag, so the button shows
                    // what the server actually stored.
                    if(recordHistoryJSON  != null)
                        AppConstants.recordHistory = recordHistoryJSON.getString("record_history");
                    // Order matters: the spinner must be rebuilt before the list so
                    // selectedCategory is reselected against the fresh entries.
                    updateHistoryRecordingButton(AppConstants.recordHistory);
                    populateViewMoreSpinner(viewMoreJSON);
                    showRecentlyViewed(recentlyViewListJSON);
                }catch(Exception e){ e.printStackTrace(); }
            }
        });
    }

    public static RecentlyViewFragment newInstance(JSONObject jsonKey) {
        Bundle args = new Bundle();
        RecentlyViewFragment fragment = new RecentlyViewFragment();
        args.putString("pageParameters", jsonKey.toString());
        fragment.setArguments(args);
        // Registers the new instance with the event bus in addition to the registration done in
        // the constructor.
        EventBus.register(fragment);
        return fragment;
    }

    /**
     * Finds the entry whose pageParameters.cat equals the category, ignoring case and surrounding
     * spaces; with entries ["View All", cat "12"], category "12" gives position 1, while "0" or an
     * unknown id matches nothing and falls back to position 0, "View All".
     */
    private void selectSpinnerCategory(Spinner spinner, String category) {
        try {
            int position = 0;
            for (int i = 0; i < spinner.getCount(); i++) {
                SpinnerItem categorySpinnerItem = (SpinnerItem) spinner.getItemAtPosition(i);
                if(!categorySpinnerItem.getValue().trim().isEmpty()) {
                    JSONObject jo = new JSONObject(categorySpinnerItem.getValue().trim());
                    if (jo.getJSONObject("pageParameters").getString("cat").trim().toLowerCase().equals(category.trim().toLowerCase())) {
                        position = i;
                        break;
                    }
                }
            }
            spinner.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A trimmed value of "1" means recording is on: green tint, enabled text and tag "0"; any
     * other value shows the disabled red state with tag "1". mutate keeps the tint from affecting
     * other views that share the same background drawable.
     */
    private void updateHistoryRecordingButton(String modeHistory) {
        try {

            if (modeHistory.trim().equals("1")) {
                int color = Color.parseColor("#33b157");
                this.historyRecordingButton.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
                this.historyRecordingButton.setText("History Recording Enabled");
                this.historyRecordingButton.setTag("0");
            } else {
                int color = Color.parseColor("#e14f22");
                this.historyRecordingButton.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
                this.historyRecordingButton.setText("History Recording Disabled");
                this.historyRecordingButton.setTag("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
