/*
 * Runs a newsletter signup form: the name and email fields are prefilled from AppConstants, and a
 * RecyclerView lists newsletter JSON objects fetched through VariantViewModel.loadVariantById. The
 * JSONArray newsletterList is the shared state: loading replaces it, handleNewsletterEvent writes
 * isSubscribed values into its entries, and subscribe sends it as a string with the form fields
 * through loadVariantList. After a submit the server message is shown in a dialog, and the list is
 * rebuilt and fetched again. Setup and loading start from onViewCreated, which finds the views
 * every helper uses.
 */
package app.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsletterAdapter;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.viewmodel.VariantViewModel;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.events.BackPressListener;
import app.events.EventBus;
import app.api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsletterSubscriptionFragment extends Fragment implements BackPressListener {

    // UI Elements
    RecyclerView recyclerView;
    /**
     * Looked up in onViewCreated and null until then.
     */
    EditText emailField, emailConfirmField, firstNameField, lastNameField;
    CheckBox newsletterCheckBox1, newsletterCheckBox2, newsletterCheckBox3, newsletterCheckBox4, newsletterCheckBox5, newsletterCheckBox6, newsletterCheckBox7, newsletterCheckBox8;
    Button subscribeButton;
    LinearLayout newsletterContainer, progressContainer;

    // Adapter & Data
    LinearLayoutManager layoutManager;
    /**
     * Recreated together with its list by setupRecyclerView, and given this fragment as a
     * reference.
     */
    NewsletterAdapter newsletterAdapter;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so the lookup in subscribe returns
     * this same instance.
     */
    VariantViewModel subscriptionViewModel;

    // Checkbox array
    CheckBox[] checkBoxes = {newsletterCheckBox1, newsletterCheckBox2, newsletterCheckBox3, newsletterCheckBox4, newsletterCheckBox5, newsletterCheckBox6, newsletterCheckBox7, newsletterCheckBox8};

    /**
     * The adapter's backing list, holding the same JSONObject instances as newsletterList;
     * setupRecyclerView replaces it together with the adapter so the two stay paired.
     */
    ArrayList<JSONObject> newsletters = new ArrayList<JSONObject>();
    /**
     * Null until a successful load, and set back to null at the start of every response;
     * updateSubscription edits it in place and subscribe serializes it.
     */
    JSONArray newsletterList = null;

    /**
     * Registration happens at construction, before any view exists.
     */
    public NewsletterSubscriptionFragment() {
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notifies the host activity; any failure, such as a different activity type or no
        // activity yet, is swallowed so creation continues.
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onPageCreated();
        } catch (Exception ex) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_newsletter_subscriber, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize ViewModel
        subscriptionViewModel = ViewModelProviders.of(this).get(VariantViewModel.class);

        // Setup UI
        recyclerView = view.findViewById(R.id.rvNewsletterContainer);
        emailField = view.findViewById(R.id.etEmail);
        emailConfirmField = view.findViewById(R.id.etEmailConfirm);
        firstNameField = view.findViewById(R.id.etfname);
        lastNameField = view.findViewById(R.id.etlname);
        subscribeButton = view.findViewById(R.id.btnSubscribe);
        newsletterContainer = view.findViewById(R.id.llNewsletterContainer);
        progressContainer = view.findViewById(R.id.llProgressBarContainer);

        // Progress is shown and the list hidden until the first response arrives.
        progressContainer.setVisibility(View.VISIBLE);
        newsletterContainer.setVisibility(View.GONE);

        // Must run before loadNewsletters so addNewsletters has a list and adapter to fill.
        setupRecyclerView();

        // Populate user info
        firstNameField.setText(AppConstants.firstName);
        lastNameField.setText(AppConstants.lastName);
        // Both email fields get loginId, so they start out matching.
        emailField.setText(AppConstants.loginId);
        emailConfirmField.setText(AppConstants.loginId);

        // Setup Listeners
        setupSubscribeButton();

        // Load Data
        loadNewsletters();
    }

    /**
     * Each call drops the old items by making a new list and adapter; this keeps a reload after a
     * submit from appending duplicates to the previous items.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        newsletters = new ArrayList<>();
        newsletterAdapter = new NewsletterAdapter(newsletters, getContext(), this);
        recyclerView.setAdapter(newsletterAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Observes with the view lifecycle owner, so the callback stops when the view is destroyed;
     * each call adds a new observer to whatever LiveData the ViewModel returns.
     */
    private void loadNewsletters() {
        this.subscriptionViewModel.loadVariantById(AppConstants.shopperId, AppConstants.loginId)
                .observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse apiResponse) {
                        try {
                            // Cleared first so a failed status leaves no stale array;
                            // addNewsletters then gets null and hides the list.
                            newsletterList = null;
                            progressContainer.setVisibility(View.GONE);

                            // Status "0" counts as success, and the array is read only when the
                            // newsletterList key is present.
                            if (apiResponse.getStatus().equals("0") && !CheckoutUtils.isMissingArray(apiResponse.getData(), "newsletterList")) {
                                newsletterList = apiResponse.getData().getJSONArray("newsletterList");
                            }

                            addNewsletters(newsletterList);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }
    private void setupSubscribeButton() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe();
            }
        });
    }
    /**
     * Reads the form, sends newsletterList with whatever isSubscribed values have been written
     * into it, and hides the list while waiting.
     */
    private void subscribe() {
        VariantViewModel viewModel = ViewModelProviders.of(this).get(VariantViewModel.class);
        String email = emailField.getText().toString();
        String confirmEmail = emailConfirmField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String newsletterListStr = newsletterList.toString();  // Newsletter list with the current subscription flags

        // Show the progress bar while subscribing
        progressContainer.setVisibility(View.VISIBLE);
        newsletterContainer.setVisibility(View.GONE);

        // Submit the subscription
        viewModel.loadVariantList(AppConstants.shopperId, email, confirmEmail, firstName, lastName, newsletterListStr)
                .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse apiResponse) {
                        // Shows the message first, then rebuilds the adapter and reloads, so the
                        // list reflects what the server returns rather than local edits.
                        try {
                            // After the response is received, show a confirmation dialog
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Alert Message!!")
                                    .setMessage(Html.fromHtml(apiResponse.getMessage()))  // Display message from API
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();

                            // Reset the list
                             setupRecyclerView();
                            // Reload the list of newsletters
                              loadNewsletters();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Scans every entry and sets isSubscribed on each one whose listID and nlID both match, so
     * duplicates are all updated. Example: listId "2" and nlId "5" change only entries holding
     * exactly those two strings. A null or empty array, or no match, changes nothing; an entry
     * missing a key throws, the exception is swallowed, and entries already updated stay updated.
     */
    private void updateSubscription(String listId, String nlId, String isSubscribed) {
        try {
            if (newsletterList != null && newsletterList.length() > 0) {
                for (int i = 0; i < newsletterList.length(); i++) {
                    JSONObject nls = newsletterList.getJSONObject(i);

                    // Check if the current newsletter item matches the provided listId and nlId
                    if (nls.getString("listID").equals(listId) && nls.getString("nlID").equals(nlId)) {
                        // Update the 'isSubscribed' field with the provided value
                        newsletterList.getJSONObject(i).put("isSubscribed", isSubscribed);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends to the current newsletters list rather than replacing it, and shows the list only
     * when the array is non-null and non-empty. If reading an entry fails midway, the items
     * already added stay in the list, but the container is hidden and the adapter is not notified.
     */
    private void addNewsletters(JSONArray list) {
        try {
            if (list != null && list.length() > 0) {
                newsletterContainer.setVisibility(View.VISIBLE);

                for (int i = 0; i < list.length(); i++) {
                    JSONObject nl = list.getJSONObject(i);
                    newsletters.add(nl);
                }

                // One full refresh after all items are added.
                newsletterAdapter.notifyDataSetChanged();
            } else {
                newsletterContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            newsletterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * BackPressListener callback with no behaviour here.
     */
    @Override
    public void onRefreshDone() {

    }

    /**
     * Matches ctl ignoring case and surrounding spaces, so " ChkNewsletter " counts while other
     * control names are ignored. The isSubscribed string is passed on as given; a missing key in
     * newsletterDetail ends the call silently.
     */
    public void handleNewsletterEvent(JSONObject newsletterDetail, String ctl) {
        try {
            if (ctl.trim().toLowerCase().equals("chkNewsletter".toLowerCase())) {
                // Update the subscription status
                this.updateSubscription(newsletterDetail.getString("listID"), newsletterDetail.getString("nlID"), newsletterDetail.getString("isSubscribed"));
            }
        } catch (Exception e) {
        }
    }
}
