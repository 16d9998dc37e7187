/*
 * Shows a shopper's account page: profile, pending, shipped and declined order rows, upcoming pull
 * list items, and two editable settings forms, one for the pull list subscription and one for
 * previews. onViewCreated binds views, gives every spinner one placeholder item, wires listeners
 * and calls loadPageData, which fetches one combined response and fills each section in a fixed
 * order. The pull list form is a chain: the type decides which frequencies and stores are fetched,
 * the store decides the addresses, and type, store and address decide the methods, each list
 * reselecting its saved value from pullListSetting. Saving either form reloads the page on a "0"
 * code.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.alerts.AlertHelper;
import app.backpress.BackPressDispatcher;
import app.events.BackPressListener;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.api.ApiResponse;
import app.orders.UpcomingPullListFragment;
import app.viewmodel.IssueViewModel;
import app.viewmodel.OrderQueryViewModel;
import com.midtowncomics.R;
import dialogs.EditProfileDialog;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountSettingsFragment extends Fragment implements BackPressListener {
    String previewsSelectionId = "0";
    /**
     * Shipping method id from the last previews settings shown with no pending previews orders.
     * displayPreviewsShippingMethods selects it once the method list arrives, which is later than
     * displayPreviewsSettings runs. It starts as "0", the value of the placeholder item.
     */
    String previewsShippingMethodId = "0";
    LinearLayout profileContainer;
    LinearLayout pullListPendingOrdersListContainer;
    LinearLayout pullListPendingOrdersContainer;
    LinearLayout shippedOrdersContainer;
    LinearLayout shippedOrdersListContainer;
    LinearLayout declinedOrdersContainer;
    LinearLayout declinedOrdersListContainer;
    LinearLayout upcomingContainer;
    LinearLayout upcomingContainerList;
    RadioGroup pullListStatusGroup;
    RadioButton pullListActiveButton, pullListInactiveButton;
    Spinner pullListTypeSpinner;
    Spinner pullListStoreSpinner;
    Spinner pullListCreditCardSpinner;
    Spinner previewsCreditCardSpinner;
    Spinner pullListBillingAddressSpinner;
    Spinner previewsBillingAddressSpinner;
    Spinner pullListShippingAddressSpinner;
    Spinner previewsShippingAddressSpinner;
    Spinner pullListShippingFrequencySpinner;
    Spinner previewsShippingFrequencySpinner;
    Spinner pullListShippingMethodSpinner;
    Spinner previewsShippingMethodSpinner;
    Button savePullListButton;
    Button editProfileButton;
    Button pendingViewAllButton;
    Button shippedViewAllButton;
    Button declinedViewAllButton;
    Button savePreviewsButton;
    TextView nameText;
    TextView dobText;
    TextView emailText;
    TextView passwordText;
    TextView pullListBillingText;
    TextView previewsBillingText;
    TextView pullListShippingText;
    TextView previewsShippingText;
    TextView previewsShippingFrequencyText;
    TextView previewsShippingMethodText;
    /**
     * Saved pull list settings from the last page response, read by every selectPullList... method
     * to pick the saved type, card, billing address, frequency, store, address and method.
     * loadPageData replaces it only when the response carries "pullListSetting", so a response
     * without that key leaves the earlier object in place. While it is null the select methods
     * leave their spinners as they are.
     */
    JSONObject pullListSetting = null;
    private FrameSwitcher sessionManager;
    /**
     * Fragment-scoped view model used for the page load, the previews shipping methods, the
     * previews save and the profile update.
     */
    IssueViewModel accountRepository;
    /**
     * Fragment-scoped view model used for the pull list lookups (shipping addresses, frequencies,
     * methods, stores) and for the pull list save.
     */
    OrderQueryViewModel settingsRepository;

    /**
     * Registers this instance with BackPressDispatcher as soon as it is constructed, before any
     * view or activity is attached.
     */
    public MyAccountSettingsFragment() {
        BackPressDispatcher.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to refresh its navigation. If the host is not a MainActivity, or the call
        // throws, the exception is swallowed and creation goes on.
        try {
            ((MainActivity) getActivity()).refreshNavigation();
        } catch (Exception ignored) {

        }
    }

    /**
     * The inflated view is not attached here because attachToRoot is false; the fragment manager
     * adds it to the container itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.page_my_account_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = new FrameSwitcher(getActivity().getSupportFragmentManager());

        // ViewModelProviders.of(this) scopes both view models to this fragment's ViewModelStore.
        accountRepository = ViewModelProviders.of(this).get(IssueViewModel.class);
        settingsRepository = ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        nameText = view.findViewById(R.id.tvName);
        dobText = view.findViewById(R.id.tvDOB);
        emailText = view.findViewById(R.id.tvEmail);
        passwordText = view.findViewById(R.id.tvPassword);
        pullListBillingText = view.findViewById(R.id.tvSelectedPullListBillingAddress);
        previewsBillingText = view.findViewById(R.id.tvSelectedPreviewsBillingAddress);
        pullListShippingText = view.findViewById(R.id.tvSelectedPullListShippingAddress);
        previewsShippingText = view.findViewById(R.id.tvSelectedPreviewsShippingAddress);
        previewsShippingFrequencyText = view.findViewById(R.id.tvSelectedPreviewsShippingFrequency);
        previewsShippingMethodText = view.findViewById(R.id.tvSelectedPreviewsShippingMethod);
        profileContainer = view.findViewById(R.id.llAccountProfile);
        pullListTypeSpinner = view.findViewById(R.id.spinnerPullListType);
        pullListStoreSpinner = view.findViewById(R.id.spinnerPullListStoreLocation);
        pullListCreditCardSpinner = view.findViewById(R.id.spinnerPullListCreditCard);
        previewsCreditCardSpinner = view.findViewById(R.id.spinnerPreviewsCreditCard);
        pullListBillingAddressSpinner = view.findViewById(R.id.spinnerPullListBillingAddress);
        previewsBillingAddressSpinner = view.findViewById(R.id.spinnerPreviewsBillingAddress);
        pullListShippingAddressSpinner = view.findViewById(R.id.spinnerPullListShippingAddress);
        previewsShippingAddressSpinner = view.findViewById(R.id.spinnerPreviewsShippingAddress);
        pullListShippingFrequencySpinner = view.findViewById(R.id.spinnerPullListShippingFrequency);
        previewsShippingFrequencySpinner = view.findViewById(R.id.spinnerPreviewsShippingFrequency);
        pullListShippingMethodSpinner = view.findViewById(R.id.spinnerPullListShippingMethods);
        previewsShippingMethodSpinner = view.findViewById(R.id.spinnerPreviewsShippingMethods);
        savePullListButton = view.findViewById(R.id.btnSavePullListSettings);
        editProfileButton = view.findViewById(R.id.btnEditProfile);
        savePreviewsButton = view.findViewById(R.id.btnSavePreviewsSettings);
        pullListStatusGroup = view.findViewById(R.id.rgPullListStatus);
        pullListActiveButton = view.findViewById(R.id.rbPullListActive);
        pullListInactiveButton = view.findViewById(R.id.rbPullListInactive);
        pullListPendingOrdersListContainer = view.findViewById(R.id.llPendingOrdersListContainer);
        pullListPendingOrdersContainer = view.findViewById(R.id.llPendingOrdersContainer);
        shippedOrdersListContainer = view.findViewById(R.id.llShippedOrdersListContainer);
        shippedOrdersContainer = view.findViewById(R.id.llShippedOrdersContainer);
        declinedOrdersListContainer = view.findViewById(R.id.llDeclinedOrdersListContainer);
        declinedOrdersContainer = view.findViewById(R.id.llDeclinedOrdersContainer);
        upcomingContainer = view.findViewById(R.id.llUpcomingContainer);
        upcomingContainerList = view.findViewById(R.id.llUpcomingContainerList);
        pendingViewAllButton = view.findViewById(R.id.btnPendingViewAll);
        shippedViewAllButton = view.findViewById(R.id.btnShippedViewAll);
        declinedViewAllButton = view.findViewById(R.id.btnDeclinedViewAll);
        // The store spinner starts disabled and non-clickable. The loaders read the store only
        // from a clickable spinner, so they send "0" until displayPullListStores enables the
        // spinner for an in-store type.
        pullListStoreSpinner.setEnabled(false);
        pullListStoreSpinner.setClickable(false);
        // Order matters here. resetSpinnerAdapters gives every spinner a placeholder, so
        // getSelectedItem is non-null before data arrives. Listeners are attached before the first
        // data. loadPageData runs last because its callbacks use all the bound views.
        resetSpinnerAdapters();
        setupListeners();
        loadPageData();
    }

    /**
     * Opens the detail page for one order by its id, switching the main frame through the
     * activity's frame switcher under the tag "myOrderDetail". It requires a MainActivity host.
     */
    public void openOrderDetail(String orderId) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment(orderId);
        ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(orderDetailFragment, "myOrderDetail");
    }

    /**
     * Fetches the account page for AppConstants.shopperId and redraws every section from it. Each
     * call observes the returned LiveData with the view lifecycle owner, so the callback stops
     * once the view is destroyed.
     */
    public void loadPageData() {
        accountRepository.loadIssueById(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    // Every part starts null. A non-"0" code or a missing key leaves it null, and
                    // the display methods then hide that section or show only the placeholder
                    // item.
                    JSONObject profile = null;
                    JSONArray pendingOrders = null;
                    JSONArray shippedOrders = null;
                    JSONArray declinedOrders = null;
                    JSONArray pullListTypes = null;
                    JSONArray creditCards = null;
                    JSONArray billingAddresses = null;
                    JSONArray deliveryFrequencies = null;
                    JSONObject activeSetting = null;
                    JSONObject previewsSetting = null;
                    JSONArray upcomingPullList = null;
                    // Only a "0" code is read as success, and the body is parsed only in that
                    // case.
                    if (response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingObject(response.getBody(), "profile")) {
                            profile = response.getBody().getJSONObject("profile");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "pendingOrders")) {
                            pendingOrders = response.getBody().getJSONArray("pendingOrders");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "shippedOrders")) {
                            shippedOrders = response.getBody().getJSONArray("shippedOrders");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "declinedOrders")) {
                            declinedOrders = response.getBody().getJSONArray("declinedOrders");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "PullListTypes")) {
                            pullListTypes = response.getBody().getJSONArray("PullListTypes");
                        }
                        // Stored in the field, not in a local, because the select methods and
                        // later fetch callbacks read it after this method returns.
                        if (!CheckoutUtils.isMissingObject(response.getBody(), "pullListSetting")) {
                            pullListSetting = response.getBody().getJSONObject("pullListSetting");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "ccList")) {
                            creditCards = response.getBody().getJSONArray("ccList");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "addressList")) {
                            // The same addressList array fills the pull list billing, previews
                            // billing and previews shipping address spinners.
                            billingAddresses = response.getBody().getJSONArray("addressList");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "PullListShippingFrequency")) {
                            deliveryFrequencies = response.getBody().getJSONArray("PullListShippingFrequency");
                        }
                        if (!CheckoutUtils.isMissingObject(response.getBody(), "activeSettings")) {
                            activeSetting = response.getBody().getJSONObject("activeSettings");
                        }
                        if (!CheckoutUtils.isMissingObject(response.getBody(), "previewSetting")) {
                            previewsSetting = response.getBody().getJSONObject("previewSetting");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "pullListItems")) {
                            upcomingPullList = response.getBody().getJSONArray("pullListItems");
                        }
                    }
                    // The order of these calls matters. Each list must be displayed before its
                    // select step runs, because selection searches the adapter's items.
                    // selectPullListDeliveryType starts the dependent pull list fetches.
                    // displayPreviewsSettings must run before loadPreviewsShippingMethods, so that
                    // the saved shipping address is selected and previewsShippingMethodId is
                    // stored before the method list is fetched.
                    displayProfile(profile);
                    displayPendingOrders(pendingOrders);
                    displayShippedOrders(shippedOrders);
                    displayDeclinedOrders(declinedOrders);
                    displayPullListTypes(pullListTypes);
                    selectPullListDeliveryType();
                    displayPullListCreditCards(creditCards);
                    selectPullListCreditCard();
                    displayPullListBillingAddresses(billingAddresses);
                    selectPullListBillingAddress();
                    displayPullListAddresses(activeSetting);
                    // creditCards is reused for the previews card spinner, so both forms offer the
                    // same cards.
                    displayPreviewsCreditCards(creditCards);
                    displayPreviewsBillingAddresses(billingAddresses);
                    displayPreviewsShippingFrequencies(deliveryFrequencies);
                    displayPreviewsShippingAddresses(billingAddresses);
                    displayPreviewsSettings(previewsSetting);
                    loadPreviewsShippingMethods();
                    displayUpcomingItems(upcomingPullList);
                } catch (Exception ex) {
                    System.out.println("Storefront: ============================= MyAccountSettings --> loadPageData:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the profile block, and a null profile hides the whole container. A missing key makes
     * getString throw, which is caught; the text views already set keep their new values.
     */
    private void displayProfile(JSONObject profile) {
        try {
            if (profile != null) {
                profileContainer.setVisibility(View.VISIBLE);
                // The two names are joined with one space, so "Ann" and "Lee" show as "Ann Lee".
                nameText.setText(profile.getString("sh_fname") + " " + profile.getString("sh_lname"));
                // 01/01/1900 is shown as no birth date
                if (profile.getString("sh_dob").equals("01/01/1900")) {
                    dobText.setText("-");
                } else {
                    dobText.setText(profile.getString("sh_dob"));
                }
                emailText.setText(profile.getString("sh_lgid"));
            } else {
                profileContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the pull list type from the saved "sm_id", then starts the four dependent fetches.
     * With no saved id the type stays as it is, usually the placeholder. The placeholder's empty
     * value makes the frequency, store and address loaders skip their requests, but the method
     * loader still runs.
     */
    private void selectPullListDeliveryType() {
        try {
            String method_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("sm_id")) {
                    method_id = pullListSetting.getString("sm_id").trim();
                }
            }
            if (!method_id.trim().isEmpty()) {
                // Stays 0, the placeholder, if no item has the wanted type value. For example, a
                // saved "sm_id" of "32" looks for "instore", and any other id such as "7" looks
                // for "mail". Both matches ignore case and surrounding spaces.
                int pos = 0;
                // these shipping method ids select the in-store subscription type
                if (method_id.trim().equals("10") || method_id.trim().equals("32") || method_id.trim().equals("40") || method_id.trim().equals("45") || method_id.trim().equals("64")) {
                    for (int i = 0; i < pullListTypeSpinner.getCount(); i++) {
                        String spinnerType = ((SpinnerItem) pullListTypeSpinner.getItemAtPosition(i)).getValue().trim();
                        if (spinnerType.toLowerCase().equals("instore")) {
                            pos = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < pullListTypeSpinner.getCount(); i++) {
                        String spinnerType = ((SpinnerItem) pullListTypeSpinner.getItemAtPosition(i)).getValue().trim();
                        if (spinnerType.toLowerCase().equals("mail")) {
                            pos = i;
                            break;
                        }
                    }
                }
                // The dependent lists are fetched explicitly below instead of being left to the
                // type spinner's listener, which skips its first event.
                pullListTypeSpinner.setSelection(pos);
            }
            loadPullListShippingFrequencies();
            loadPullListStores();
            loadPullListShippingAddresses();
            loadPullListShippingMethods();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListType:" + ex.getMessage());
        }
    }

    /**
     * Gives every spinner a one-item adapter holding only its placeholder, so each spinner has a
     * selected item before any data arrives. The type and frequency placeholders carry "" and all
     * the others carry "0"; the loaders and savers treat these values as nothing chosen.
     */
    private void resetSpinnerAdapters() {
        try {
            List<SpinnerItem> spinnerList;
            ArrayAdapter<SpinnerItem> adapter;

            //pull list setting
            //pull list type
            spinnerList = new ArrayList<>();
            pullListTypeSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Subscription Type"));
            // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws
            // the open list. ArrayAdapter shows each SpinnerItem by its toString().
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListTypeSpinner.setAdapter(adapter);
            //pull list shipping frequency
            spinnerList = new ArrayList<>();
            pullListShippingFrequencySpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Shipping Frequency"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingFrequencySpinner.setAdapter(adapter);
            //pull list store location
            spinnerList = new ArrayList<>();
            pullListStoreSpinner.setAdapter(null);
            // The placeholder value is "0" rather than "" here, so a store loader reading the
            // placeholder sends store location "0". That is the same value it sends when the
            // spinner is not clickable.
            spinnerList.add(new SpinnerItem("0", "Select Store Location"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListStoreSpinner.setAdapter(adapter);
            //pull list shipping address
            spinnerList = new ArrayList<>();
            pullListShippingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Address"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingAddressSpinner.setAdapter(adapter);
            //pull list shipping method
            spinnerList = new ArrayList<>();
            pullListShippingMethodSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Method"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingMethodSpinner.setAdapter(adapter);
            //pull list billing address
            spinnerList = new ArrayList<>();
            pullListBillingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Billing Method"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListBillingAddressSpinner.setAdapter(adapter);
            //pull list credit card
            spinnerList = new ArrayList<>();
            pullListCreditCardSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Credit Card"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListCreditCardSpinner.setAdapter(adapter);


            //previews settings
            //previews shipping methods
            spinnerList = new ArrayList<>();
            previewsShippingMethodSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Method"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingMethodSpinner.setAdapter(adapter);
            //previews shipping address
            spinnerList = new ArrayList<>();
            previewsShippingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Address"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingAddressSpinner.setAdapter(adapter);
            //previews shipping frequency
            spinnerList = new ArrayList<>();
            previewsShippingFrequencySpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Shipping Frequency"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingFrequencySpinner.setAdapter(adapter);
            //previews billing address
            spinnerList = new ArrayList<>();
            previewsBillingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Billing Address"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsBillingAddressSpinner.setAdapter(adapter);
            //previews credit card
            spinnerList = new ArrayList<>();
            previewsCreditCardSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Credit Card"));
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsCreditCardSpinner.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the upcoming pull list rows with one child fragment per item, or hides the block
     * when the list is null or empty.
     */
    private void displayUpcomingItems(JSONArray upcomingPullList) {
        try {
            // Removes the row fragments from an earlier load first. Fragment transactions run in
            // the order they are committed, so these removals run before the additions below.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof UpcomingPullListFragment) {
                    getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }
            // The views are cleared at once, while the queued transactions run later on the main
            // thread.
            upcomingContainerList.removeAllViews();
            if (upcomingPullList != null) {
                if (upcomingPullList.length() > 0) {
                    upcomingContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < upcomingPullList.length(); i++) {
                        JSONObject item = upcomingPullList.getJSONObject(i);
                        UpcomingPullListFragment rowFragment = UpcomingPullListFragment.newInstance(item, this);
                        // Each row is added into the list container by id, with a tag numbered by
                        // its index: "UpcomingItem0", "UpcomingItem1" and so on.
                        getChildFragmentManager().beginTransaction().add(upcomingContainerList.getId(), rowFragment, "UpcomingItem" + i).commit();
                    }
                } else {
                    upcomingContainer.setVisibility(View.GONE);
                }
            } else {
                upcomingContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires the buttons to their actions. It also wires the pull list type, store and shipping
     * address spinners, and the previews shipping address spinner, to reload the lists that depend
     * on them.
     */
    private void setupListeners() {
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProfile();
            }
        });
        savePullListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePullListSettings();
            }
        });
        savePreviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreviewsSettings();
            }
        });
        pendingViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrderPage();
            }
        });
        shippedViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrderPage();
            }
        });
        declinedViewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrderPage();
            }
        });
        // each spinner listener skips its first selection event
        pullListTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each listener has its own flag, so one spinner's first event does not use up another
            // spinner's skip.
            private boolean spinnerClick = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A new type can change every pull list option, so frequencies, stores, addresses
                // and methods are all fetched again for it.
                if (spinnerClick) {
                    loadPullListShippingFrequencies();
                    loadPullListStores();
                    loadPullListShippingAddresses();
                    loadPullListShippingMethods();
                } else {
                    spinnerClick = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        pullListStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean spinnerClick = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The store narrows only the shipping addresses and methods, so frequencies and
                // stores are not fetched again.
                if (spinnerClick) {
                    loadPullListShippingAddresses();
                    loadPullListShippingMethods();
                } else {
                    spinnerClick = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        pullListShippingAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean spinnerClick = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (spinnerClick) {
                    loadPullListShippingMethods();
                } else {
                    spinnerClick = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        previewsShippingAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean spinnerClick = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only the previews shipping methods depend on the previews shipping address.
                if (spinnerClick) {
                    loadPreviewsShippingMethods();
                } else {
                    spinnerClick = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * All three "view all" buttons open this same orders page, switched in under the tag
     * "myOrderPage".
     */
    private void openMyOrderPage() {
        MyOrdersFragment myOrdersFragment = new MyOrdersFragment();
        ((MainActivity) getActivity()).getFrameSwitcher().switchFrame(myOrdersFragment, "myOrderPage");
    }

    /**
     * Redraws the pending order rows. Shipped rows pass true as the third argument, while pending
     * and declined rows pass false.
     */
    private void displayPendingOrders(JSONArray pendingOrders) {
        try {
            // Also drops the shipped and declined rows; loadPageData always redraws all three.
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof OrderSummaryRowFragment) {
                    getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }
            pullListPendingOrdersListContainer.removeAllViews();
            if (pendingOrders != null) {
                if (pendingOrders.length() > 0) {
                    pullListPendingOrdersContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < pendingOrders.length(); i++) {
                        JSONObject order = pendingOrders.getJSONObject(i);
                        // Each row is handed this fragment and the source name
                        // "MyAccountSettings".
                        OrderSummaryRowFragment rowFragment = OrderSummaryRowFragment.newInstance(order, this, false, "MyAccountSettings");
                        // Every order row in all three lists shares the tag "OrderSummaryRow", so
                        // rows are told apart by their container, not by their tag.
                        getChildFragmentManager().beginTransaction().add(pullListPendingOrdersListContainer.getId(), rowFragment, "OrderSummaryRow").commit();
                    }
                } else {
                    pullListPendingOrdersContainer.setVisibility(View.GONE);
                }
            } else {
                pullListPendingOrdersContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after displayPendingOrders in loadPageData. That call removes all the old row
     * fragments, while this one only clears its own container's views.
     */
    private void displayShippedOrders(JSONArray shippedOrders) {
        try {
            shippedOrdersListContainer.removeAllViews();
            if (shippedOrders != null) {
                if (shippedOrders.length() > 0) {
                    shippedOrdersContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < shippedOrders.length(); i++) {
                        JSONObject order = shippedOrders.getJSONObject(i);
                        OrderSummaryRowFragment rowFragment = OrderSummaryRowFragment.newInstance(order, this, true, "MyAccountSettings");
                        getChildFragmentManager().beginTransaction().add(shippedOrdersListContainer.getId(), rowFragment, "OrderSummaryRow").commit();
                    }
                } else {
                    shippedOrdersContainer.setVisibility(View.GONE);
                }
            } else {
                shippedOrdersContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as the shipped list but fills the declined container, and its rows
     * pass false like the pending rows.
     */
    private void displayDeclinedOrders(JSONArray shippedOrders) {
        try {
            declinedOrdersListContainer.removeAllViews();
            if (shippedOrders != null) {
                if (shippedOrders.length() > 0) {
                    declinedOrdersContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < shippedOrders.length(); i++) {
                        JSONObject order = shippedOrders.getJSONObject(i);
                        OrderSummaryRowFragment rowFragment = OrderSummaryRowFragment.newInstance(order, this, false, "MyAccountSettings");
                        getChildFragmentManager().beginTransaction().add(declinedOrdersListContainer.getId(), rowFragment, "OrderSummaryRow").commit();
                    }
                } else {
                    declinedOrdersContainer.setVisibility(View.GONE);
                }
            } else {
                declinedOrdersContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the subscription type spinner from "sub_type" values and "sub_type_name" labels,
     * behind a placeholder with an empty value. A missing key throws after the old adapter was
     * cleared, leaving the spinner with no adapter. getSelectedItem then returns null, and the
     * loaders' null checks keep the type as "".
     */
    private void displayPullListTypes(JSONArray pullListTypes) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListTypeSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Subscription Type"));
            if (pullListTypes != null) {
                if (pullListTypes.length() > 0) {
                    for (int i = 0; i < pullListTypes.length(); i++) {
                        JSONObject value = pullListTypes.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("sub_type"),
                                value.getString("sub_type_name")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListTypeSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListType:" + ex.getMessage());
        }
    }

    /**
     * Lists the billing addresses by "sa_id", with "full_address2" as the label. Entries whose
     * label is blank after trimming are left out. For example, three addresses with one blank
     * label give three items, counting the placeholder.
     */
    private void displayPullListBillingAddresses(JSONArray billingAddresses) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListBillingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Billing Address"));
            if (billingAddresses != null) {
                if (billingAddresses.length() > 0) {
                    for (int i = 0; i < billingAddresses.length(); i++) {
                        JSONObject value = billingAddresses.getJSONObject(i);
                        String address_id = value.getString("sa_id").trim();
                        String fullAddress = value.getString("full_address2").trim();
                        if (!fullAddress.trim().isEmpty()) {
                            spinnerList.add(new SpinnerItem(
                                    address_id,
                                    fullAddress
                            ));
                        }
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListBillingAddressSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListBillingAddress:" + ex.getMessage());
        }
    }

    /**
     * Uses the same filtering as the pull list billing spinner but fills the previews one. It must
     * be filled before displayPreviewsSettings selects the saved "sa_id_bill".
     */
    private void displayPreviewsBillingAddresses(JSONArray billingAddresses) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            previewsBillingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Billing Address"));
            if (billingAddresses != null) {
                if (billingAddresses.length() > 0) {
                    for (int i = 0; i < billingAddresses.length(); i++) {
                        JSONObject value = billingAddresses.getJSONObject(i);
                        String address_id = value.getString("sa_id").trim();
                        String fullAddress = value.getString("full_address2").trim();
                        if (!fullAddress.trim().isEmpty()) {
                            spinnerList.add(new SpinnerItem(
                                    address_id,
                                    fullAddress
                            ));
                        }
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsBillingAddressSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Card items use "pm_id" as the value and "pm_cardnum" as the label, both untrimmed.
     * selectSpinnerItem trims the item value when it matches.
     */
    private void displayPreviewsCreditCards(JSONArray creditCards) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            previewsCreditCardSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Credit Card"));
            if (creditCards != null) {
                if (creditCards.length() > 0) {
                    for (int i = 0; i < creditCards.length(); i++) {
                        JSONObject value = creditCards.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("pm_id"),
                                value.getString("pm_cardnum")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsCreditCardSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the pull list form with the same cards. selectPullListCreditCard then matches the
     * saved "pm_id", ignoring case.
     */
    private void displayPullListCreditCards(JSONArray creditCards) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListCreditCardSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Credit Card"));
            if (creditCards != null) {
                if (creditCards.length() > 0) {
                    for (int i = 0; i < creditCards.length(); i++) {
                        JSONObject value = creditCards.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("pm_id"),
                                value.getString("pm_cardnum")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListCreditCardSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListCreditCard:" + ex.getMessage());
        }
    }

    /**
     * Fills the previews shipping address spinner from the page's address list, not from a
     * separate fetch, with the same blank-label filter as the billing lists.
     */
    private void displayPreviewsShippingAddresses(JSONArray shippingAddresses) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            previewsShippingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Address"));
            if (shippingAddresses != null) {
                if (shippingAddresses.length() > 0) {
                    for (int i = 0; i < shippingAddresses.length(); i++) {
                        JSONObject value = shippingAddresses.getJSONObject(i);
                        String address_id = value.getString("sa_id").trim();
                        String fullAddress = value.getString("full_address2").trim();
                        if (!fullAddress.trim().isEmpty()) {
                            spinnerList.add(new SpinnerItem(
                                    address_id,
                                    fullAddress
                            ));
                        }
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingAddressSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds each pull list shipping address label from its parts instead of a ready-made full
     * address. Entries without "sa_id" are skipped. Any other missing key throws and leaves the
     * spinner with no adapter.
     */
    private void displayPullListShippingAddresses(JSONArray shippingAddresses) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListShippingAddressSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Address"));
            if (shippingAddresses != null) {
                if (shippingAddresses.length() > 0) {
                    for (int i = 0; i < shippingAddresses.length(); i++) {
                        JSONObject value = shippingAddresses.getJSONObject(i);
                        if (value.has("sa_id")) {
                            String address_id = value.getString("sa_id").trim();
                            String desc = value.getString("sa_desc").trim();
                            String name = value.getString("sa_fname").trim() + " " + value.getString("sa_lname").trim();
                            String address = value.getString("sa_addr1").trim() + " " + value.getString("sa_addr2").trim();
                            String company = value.getString("sa_cmpny").trim();
                            String city = value.getString("sa_city").trim();
                            String state = value.getString("sa_state").trim();
                            String zip = value.getString("sa_zip").trim();
                            String country = value.getString("ct_name").trim();

                            value.getString("is_store_address").trim();
                            // Each non-blank part is followed by ", ". For example, desc "Home",
                            // name "Ann Lee", addr1 "1 Main St", an empty addr2 and company, city
                            // "Springfield", state "IL", zip "62701" and country "USA" give "Home,
                            // Ann Lee, 1 Main St, Springfield, IL 62701, USA". With a blank
                            // country the label ends in ", ".
                            String fullAddress = "";
                            if (!desc.trim().isEmpty()) {
                                fullAddress += desc.trim() + ", ";
                            }
                            if (!name.trim().isEmpty()) {
                                fullAddress += name.trim() + ", ";
                            }
                            if (!address.trim().isEmpty()) {
                                fullAddress += address.trim() + ", ";
                            }
                            if (!company.trim().isEmpty()) {
                                fullAddress += company.trim() + ", ";
                            }
                            if (!city.trim().isEmpty()) {
                                // State and zip are added only when the city is not blank, and
                                // they are not trimmed.
                                fullAddress += city + ", " + state + " " + zip + ", ";
                            }
                            if (!country.trim().isEmpty()) {
                                fullAddress += country.trim();
                            }

                            spinnerList.add(new SpinnerItem(
                                    address_id,
                                    fullAddress
                            ));
                        }
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingAddressSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListShippingAddress:" + ex.getMessage());
        }
    }

    /**
     * Fetches shipping addresses for the chosen type and store, then redraws the list and
     * reselects the saved one. With the placeholder type ("") nothing is fetched, and the spinner
     * keeps its current items.
     */
    private void loadPullListShippingAddresses() {
        String sub_type = "";
        if (pullListTypeSpinner.isClickable() && pullListTypeSpinner.getSelectedItem() != null) {
            sub_type = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue();
        }
        String store_location = "0";
        // The store counts only while its spinner is clickable, which displayPullListStores allows
        // only for an in-store type; otherwise "0" is sent. For example, type "mail" sends store
        // "0" even if a store item is selected.
        if (pullListStoreSpinner.isClickable() && pullListStoreSpinner.getSelectedItem() != null) {
            store_location = ((SpinnerItem) pullListStoreSpinner.getSelectedItem()).getValue();
        }
        if (!sub_type.trim().isEmpty()) {
            settingsRepository.loadShippingAddresses(AppConstants.shopperId, sub_type, store_location).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        JSONArray shippingAddresses = null;

                        if (response.getCode().equals("0")) {
                            if (!CheckoutUtils.isMissingArray(response.getBody(), "ShippingAddressList")) {
                                shippingAddresses = response.getBody().getJSONArray("ShippingAddressList");
                            }
                        }
                        // On a non-"0" code the list is redrawn with only the placeholder.
                        displayPullListShippingAddresses(shippingAddresses);
                        // selectPullListShippingAddress also calls loadPullListShippingMethods, so
                        // every address response triggers another method fetch.
                        selectPullListShippingAddress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("Storefront: ============================= MyAccountSettings --> loadPullListShippingAddress --> loadShippingAddress:" + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches the frequencies offered for the chosen type, then redraws the list and reselects the
     * saved "billcycle". It is skipped when the type is the placeholder.
     */
    private void loadPullListShippingFrequencies() {
        try {
            String subType = "";
            if (pullListTypeSpinner.isClickable() && pullListTypeSpinner.getSelectedItem() != null) {
                subType = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue();
            }
            if (!subType.trim().isEmpty()) {
                settingsRepository.loadDeliveryFrequencyList(AppConstants.shopperId, subType).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                    @Override
                    public void onChanged(ApiResponse response) {
                        try {
                            JSONArray deliveryFrequencies = null;
                            System.out.println("Storefront: ============================= MyAccountSettings --> loadDeliveryFrequency");
                            if (response.getCode().equals("0")) {
                                if (!CheckoutUtils.isMissingArray(response.getBody(), "DeliveryFrequencyList")) {
                                    deliveryFrequencies = response.getBody().getJSONArray("DeliveryFrequencyList");
                                }
                            }
                            displayPullListDeliveryFrequencies(deliveryFrequencies);
                            selectPullListDeliveryFrequency();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> loadPullListShippingFrequency:" + ex.getMessage());
        }
    }

    /**
     * Unlike the other pull list loaders, this one has no empty-type check, so it also runs with
     * type "", store "0" and address "0". It is called from the type, store and address paths, so
     * one page load can request methods several times, and each response redraws the spinner. Only
     * a "0" code redraws it; other codes leave the previous methods in place.
     */
    private void loadPullListShippingMethods() {
        String sub_type = "";
        if (pullListTypeSpinner.isClickable() && pullListTypeSpinner.getSelectedItem() != null) {
            sub_type = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue();
        }
        String store_location = "0";
        if (pullListStoreSpinner.isClickable() && pullListStoreSpinner.getSelectedItem() != null) {
            store_location = ((SpinnerItem) pullListStoreSpinner.getSelectedItem()).getValue();
        }
        String sa_id = "0";
        // Address "0" is sent while the placeholder is selected.
        if (pullListShippingAddressSpinner.isClickable() && pullListShippingAddressSpinner.getSelectedItem() != null) {
            sa_id = ((SpinnerItem) pullListShippingAddressSpinner.getSelectedItem()).getValue();
        }
        settingsRepository.loadShippingMethods(AppConstants.shopperId, sub_type, store_location, sa_id).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    if (response.getCode().equals("0")) {
                        JSONArray shippingMethod = null;
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "ShippingMethodList")) {
                            shippingMethod = response.getBody().getJSONArray("ShippingMethodList");
                        }
                        displayPullListShippingMethods(shippingMethod);
                        selectPullListShippingMethod();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Storefront: ============================= MyAccountSettings --> loadPullListShippingMethod-->loadShippingMethod:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the store list for the chosen type. The response redraws the list, enables it only
     * for in-store, and reselects the saved "ss_location", which in turn fetches addresses and
     * methods again.
     */
    private void loadPullListStores() {
        String sub_type = "";
        if (pullListTypeSpinner.isClickable() && pullListTypeSpinner.getSelectedItem() != null) {
            sub_type = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue();
        }
        if (!sub_type.trim().isEmpty()) {
            settingsRepository.loadStores(AppConstants.shopperId, sub_type).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        JSONArray stores = null;
                        if (response.getCode().equals("0")) {
                            if (!CheckoutUtils.isMissingArray(response.getBody(), "StoreList")) {
                                stores = response.getBody().getJSONArray("StoreList");
                            }
                        }
                        displayPullListStores(stores);
                        selectPullListStore();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("Storefront: ============================= MyAccountSettings --> loadPullListStores-->loadStores:" + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches the previews shipping methods for the selected previews shipping address, with the
     * fixed type "Mail". When displayPreviewsSettings has hidden the address spinner, or the
     * placeholder "0" is selected, the id is not above zero. Nothing is fetched then, and the
     * method spinner keeps its items.
     */
    private void loadPreviewsShippingMethods() {
        String sa_id = "0";
        if (previewsShippingAddressSpinner.getVisibility() == View.VISIBLE) {
            sa_id = ((SpinnerItem) previewsShippingAddressSpinner.getSelectedItem()).getValue();
        }
        // For example, a selected address "15" is fetched and "0" is not.
        if (Integer.valueOf(sa_id.trim()) > 0) {
            accountRepository.loadIssuesByRange(AppConstants.shopperId, "Mail", sa_id).observe(this, new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        JSONArray shippingMethod = null;

                        if (response.getCode().equals("0")) {
                            if (!CheckoutUtils.isMissingArray(response.getBody(), "PreviewsShippingMethodList")) {
                                shippingMethod = response.getBody().getJSONArray("PreviewsShippingMethodList");
                            }
                        }
                        // The redraw also reselects previewsShippingMethodId.
                        displayPreviewsShippingMethods(shippingMethod);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the stores from "ss_location" values and "ss_location_name" labels. It then enables
     * the spinner only when the selected type value is "instore", ignoring case and surrounding
     * spaces.
     */
    private void displayPullListStores(JSONArray stores) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListStoreSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Store Location"));
            if (stores != null) {
                if (stores.length() > 0) {
                    for (int i = 0; i < stores.length(); i++) {
                        JSONObject value = stores.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("ss_location"),
                                value.getString("ss_location_name")
                        ));
                    }
                }
            }
            String sub_type = "";
            if (pullListTypeSpinner.isClickable() && pullListTypeSpinner.getSelectedItem() != null) {
                sub_type = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue().trim();
            }
            if (sub_type.trim().toLowerCase().equals("instore")) {
                pullListStoreSpinner.setEnabled(true);
            } else {
                pullListStoreSpinner.setEnabled(false);
            }
            // Clickable follows enabled because the loaders' isClickable checks decide whether the
            // store is sent. For example, type "InStore " enables the spinner and its selected
            // store is sent; "mail" disables it and "0" is sent.
            pullListStoreSpinner.setClickable(pullListStoreSpinner.isEnabled());
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListStoreSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListStores:" + ex.getMessage());
        }
    }

    /**
     * Method values and labels are trimmed, so selectPullListShippingMethod can match the saved
     * "sm_id". A missing key only logs the message and leaves the spinner with no adapter.
     */
    private void displayPullListShippingMethods(JSONArray shippingMethods) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListShippingMethodSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Method"));
            if (shippingMethods != null) {
                if (shippingMethods.length() > 0) {
                    for (int i = 0; i < shippingMethods.length(); i++) {
                        JSONObject value = shippingMethods.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("sm_id").trim(),
                                value.getString("sm_desc").trim()
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingMethodSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListShippingMethod:" + ex.getMessage());
        }
    }

    /**
     * The previews list keeps its values untrimmed. It selects previewsShippingMethodId right
     * away, and falls back to the placeholder when that id is not offered for the address.
     */
    private void displayPreviewsShippingMethods(JSONArray shippingMethods) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            previewsShippingMethodSpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("0", "Select Shipping Method"));
            if (shippingMethods != null) {
                if (shippingMethods.length() > 0) {
                    for (int i = 0; i < shippingMethods.length(); i++) {
                        JSONObject value = shippingMethods.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("sm_id"),
                                value.getString("sm_desc")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingMethodSpinner.setAdapter(adapter);
            selectSpinnerItem(previewsShippingMethodSpinner, previewsShippingMethodId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The "ss_bill_cycle" string is both the value and the label, and the placeholder value is "".
     * selectPullListDeliveryFrequency matches the saved "billcycle" against it, ignoring case.
     */
    private void displayPullListDeliveryFrequencies(JSONArray deliveryFrequencies) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            pullListShippingFrequencySpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Shipping Frequency"));
            if (deliveryFrequencies != null) {
                if (deliveryFrequencies.length() > 0) {
                    for (int i = 0; i < deliveryFrequencies.length(); i++) {
                        JSONObject value = deliveryFrequencies.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("ss_bill_cycle"),
                                value.getString("ss_bill_cycle")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pullListShippingFrequencySpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPullListDeliveryFrequency:" + ex.getMessage());
        }
    }

    /**
     * The previews frequencies use "ssbillcycle" as the value and "ssbillcycle_value" as the
     * label. displayPreviewsSettings later matches the saved "billcycle" against the value,
     * exactly.
     */
    private void displayPreviewsShippingFrequencies(JSONArray deliveryFrequencies) {
        try {
            List<SpinnerItem> spinnerList = new ArrayList<>();
            previewsShippingFrequencySpinner.setAdapter(null);
            spinnerList.add(new SpinnerItem("", "Select Shipping Frequency"));
            if (deliveryFrequencies != null) {
                if (deliveryFrequencies.length() > 0) {
                    for (int i = 0; i < deliveryFrequencies.length(); i++) {
                        JSONObject value = deliveryFrequencies.getJSONObject(i);
                        spinnerList.add(new SpinnerItem(
                                value.getString("ssbillcycle"),
                                value.getString("ssbillcycle_value")
                        ));
                    }
                }
            }
            ArrayAdapter<SpinnerItem> adapter;
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewsShippingFrequencySpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the active pull list billing and shipping addresses as text, hiding each view whose
     * address is blank. A null setting changes nothing, so the views keep their earlier state.
     */
    private void displayPullListAddresses(JSONObject activeSetting) {
        if (activeSetting != null) {
            try {
                String billFullAddress = "";
                String shipFullAddress = "";
                if (!activeSetting.getString("bill_fulladdress").trim().isEmpty()) {
                    pullListBillingText.setVisibility(View.VISIBLE);
                    billFullAddress = activeSetting.getString("bill_fulladdress").trim();
                    // The server marks line breaks with escaped break tags, and only the "BR" and
                    // "br" spellings are turned into newlines. For example "1 Main
                    // St&lt;br&gt;Springfield" shows as two lines.
                    billFullAddress = billFullAddress.replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                    pullListBillingText.setText(billFullAddress);
                } else {
                    pullListBillingText.setVisibility(View.GONE);
                }
                // Handles break tags in the shipping address the same way as in the billing
                // address.
                if (!activeSetting.getString("ship_fulladdress").trim().isEmpty()) {
                    pullListShippingText.setVisibility(View.VISIBLE);
                    shipFullAddress = activeSetting.getString("ship_fulladdress").trim();
                    shipFullAddress = shipFullAddress.replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                    pullListShippingText.setText(shipFullAddress);
                } else {
                    pullListShippingText.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies the saved previews settings to the previews form. The card and billing address are
     * always selected. The frequency, shipping address and method are shown as text when
     * "previews_pending_count" is above zero, and as selectable spinners otherwise.
     */
    private void displayPreviewsSettings(JSONObject previewsSetting) {
        try {
            String ccId = "";
            String billId = "";
            String shippingId = "";
            String shipMethodId = "";
            String billFullAddress = "";
            String shipFullAddress = "";
            String shipMethodDesc = "";
            String shipCycle = "";
            if (previewsSetting != null) {
                if (previewsSetting.length() > 0) {
                    // Parsed before anything else, so a blank or non-numeric count throws and none
                    // of the settings are applied.
                    int pendingCount = Integer.valueOf(previewsSetting.getString("previews_pending_count").trim());
                    //credit card id
                    ccId = previewsSetting.getString("pm_id");
                    // selectSpinnerItem matches exactly, so the card list must be filled first; an
                    // unknown "pm_id" selects the placeholder.
                    selectSpinnerItem(previewsCreditCardSpinner, ccId);
                    //billing full address
                    if (!previewsSetting.getString("bill_fulladdress").trim().isEmpty()) {
                        previewsBillingText.setVisibility(View.VISIBLE);
                        billFullAddress = previewsSetting.getString("bill_fulladdress").trim();
                        billFullAddress = billFullAddress.replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                        previewsBillingText.setText(billFullAddress);
                    } else {
                        previewsBillingText.setVisibility(View.GONE);
                    }
                    //billing address id
                    billId = previewsSetting.getString("sa_id_bill");
                    selectSpinnerItem(previewsBillingAddressSpinner, billId);
                    // with pending previews orders the shipping settings are shown as text only
                    //shipping frequency
                    if (pendingCount > 0) {
                        // Clearing the adapter and hiding the spinner make savePreviewsSettings
                        // send "" for the frequency, since it reads only visible spinners with a
                        // selected item. For example, a count of 2 sends frequency "", shipping
                        // address "0" and method "0".
                        previewsShippingFrequencySpinner.setAdapter(null);
                        previewsShippingFrequencySpinner.setVisibility(View.GONE);
                        previewsShippingFrequencyText.setVisibility(View.VISIBLE);
                        // With pending orders the saved frequency is shown as text, with break
                        // tags turned into newlines as for the addresses.
                        shipCycle = previewsSetting.getString("billcycle").trim().replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                        previewsShippingFrequencyText.setText(shipCycle);
                    } else {
                        previewsShippingFrequencyText.setVisibility(View.GONE);
                        previewsShippingFrequencySpinner.setVisibility(View.VISIBLE);
                        // Not trimmed before matching, unlike the text shown when orders are
                        // pending.
                        shipCycle = previewsSetting.getString("billcycle");
                        selectSpinnerItem(previewsShippingFrequencySpinner, shipCycle);
                    }
                    //shipping address
                    if (pendingCount > 0) {
                        // Hiding this spinner also stops loadPreviewsShippingMethods, which reads
                        // the address only while the spinner is visible.
                        previewsShippingAddressSpinner.setAdapter(null);
                        previewsShippingAddressSpinner.setVisibility(View.GONE);
                        previewsShippingText.setVisibility(View.VISIBLE);
                        shipFullAddress = previewsSetting.getString("ship_fulladdress").trim();
                        shipFullAddress = shipFullAddress.replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                        previewsShippingText.setText(shipFullAddress);
                    } else {
                        previewsShippingAddressSpinner.setVisibility(View.VISIBLE);
                        previewsShippingText.setVisibility(View.GONE);
                        shippingId = previewsSetting.getString("sa_id_shp");
                        // Selecting the saved address here, before loadPageData calls
                        // loadPreviewsShippingMethods, lets that fetch use it.
                        selectSpinnerItem(previewsShippingAddressSpinner, shippingId);
                    }
                    //shipping method
                    if (pendingCount > 0) {
                        previewsShippingMethodSpinner.setAdapter(null);
                        previewsShippingMethodSpinner.setVisibility(View.GONE);
                        previewsShippingMethodText.setVisibility(View.VISIBLE);
                        shipMethodDesc = previewsSetting.getString("sm_desc").trim();
                        shipMethodDesc = shipMethodDesc.replace("&lt;BR&gt;", "\n").replace("&lt;br&gt;", "\n");
                        previewsShippingMethodText.setText(shipMethodDesc);
                    } else {
                        previewsShippingMethodSpinner.setVisibility(View.VISIBLE);
                        previewsShippingMethodText.setVisibility(View.GONE);
                        shipMethodId = previewsSetting.getString("sm_id");
                        // Kept for displayPreviewsShippingMethods, because at this point the
                        // method spinner holds only its placeholder and the selection below lands
                        // on position 0.
                        previewsShippingMethodId = shipMethodId;
                        selectSpinnerItem(previewsShippingMethodSpinner, shipMethodId);
                    }
                    previewsSetting.getString("ss_active");
                    previewsSetting.getString("ss_admactive");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> displayPreviewsSettings:" + ex.getMessage());
        }

    }

    /**
     * Posts the edited profile and then reloads the whole page, whatever code the response
     * carries.
     */
    private void postProfileUpdate(String fName, String lName, String dob, String email) {
        accountRepository.updateProfile(AppConstants.shopperId, fName, lName, dob, email).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    loadPageData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Selects the saved billing address "sa_id_bill", comparing trimmed, lowercased ids. An id not
     * in the list selects the placeholder, and a missing or blank id leaves the selection alone.
     */
    private void selectPullListBillingAddress() {
        try {
            String bill_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("sa_id_bill")) {
                    bill_id = pullListSetting.getString("sa_id_bill").trim().toLowerCase();
                }
            }
            if (!bill_id.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListBillingAddressSpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListBillingAddressSpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(bill_id)) {
                        pos = i;
                        break;
                    }
                }
                pullListBillingAddressSpinner.setSelection(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListBillingddress:" + ex.getMessage());
        }
    }

    /**
     * Uses the same matching as the billing address, for the saved "pm_id" card.
     */
    private void selectPullListCreditCard() {
        try {
            String card_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("pm_id")) {
                    card_id = pullListSetting.getString("pm_id").trim().toLowerCase();
                }
            }
            if (!card_id.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListCreditCardSpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListCreditCardSpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(card_id)) {
                        pos = i;
                        break;
                    }
                }
                pullListCreditCardSpinner.setSelection(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListCreditCard:" + ex.getMessage());
        }
    }

    /**
     * Uses the same matching for the saved "billcycle". It runs only from the frequency fetch
     * callback, after the list is redrawn.
     */
    private void selectPullListDeliveryFrequency() {
        try {
            String frequency = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("billcycle")) {
                    frequency = pullListSetting.getString("billcycle").trim().toLowerCase();
                }
            }
            if (!frequency.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListShippingFrequencySpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListShippingFrequencySpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(frequency)) {
                        pos = i;
                        break;
                    }
                }
                pullListShippingFrequencySpinner.setSelection(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListDeliveryFrequency:" + ex.getMessage());
        }
    }

    /**
     * After selecting the saved "sa_id_shp", it fetches the shipping methods again, since the
     * method list depends on the address.
     */
    private void selectPullListShippingAddress() {
        try {
            String address_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("sa_id_shp")) {
                    address_id = pullListSetting.getString("sa_id_shp").trim().toLowerCase();
                }
            }
            if (!address_id.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListShippingAddressSpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListShippingAddressSpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(address_id)) {
                        pos = i;
                        break;
                    }
                }
                pullListShippingAddressSpinner.setSelection(pos);
            }
            loadPullListShippingMethods();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListShippingAddress:" + ex.getMessage());
        }
    }

    /**
     * The last link of the chain: picks the saved "sm_id" in whatever method list the latest
     * response produced.
     */
    private void selectPullListShippingMethod() {
        try {
            String method_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("sm_id")) {
                    method_id = pullListSetting.getString("sm_id").trim().toLowerCase();
                }
            }
            if (!method_id.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListShippingMethodSpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListShippingMethodSpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(method_id)) {
                        pos = i;
                        break;
                    }
                }
                pullListShippingMethodSpinner.setSelection(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListShippingMethod:" + ex.getMessage());
        }
    }

    /**
     * Selects the saved "ss_location", then fetches addresses and methods again. While the store
     * spinner is not clickable, those loaders still send store "0", whatever is selected.
     */
    private void selectPullListStore() {
        try {
            String store_id = "";
            if (pullListSetting != null) {
                if (pullListSetting.has("ss_location")) {
                    store_id = pullListSetting.getString("ss_location").trim().toLowerCase();
                }
            }
            if (!store_id.trim().isEmpty()) {
                int pos = 0;
                for (int i = 0; i < pullListStoreSpinner.getCount(); i++) {
                    String spinnerId = ((SpinnerItem) pullListStoreSpinner.getItemAtPosition(i)).getValue().trim();
                    if (spinnerId.toLowerCase().equals(store_id)) {
                        pos = i;
                        break;
                    }
                }
                pullListStoreSpinner.setSelection(pos);
            }
            loadPullListShippingAddresses();
            loadPullListShippingMethods();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Storefront: ============================= MyAccountSettings --> selectPullListStore:" + ex.getMessage());
        }
    }

    /**
     * Selects the first item whose trimmed value equals selectedId, exactly and case-sensitively,
     * or position 0 when none does. For example, with items "0", "12 " and "15", selectedId "12"
     * selects position 1, while "12 " matches nothing and selects 0. An empty selectedId matches a
     * "" placeholder at position 0.
     */
    private void selectSpinnerItem(Spinner spinner, String selectedId) {
        int pos = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            String spinnerId = ((SpinnerItem) spinner.getItemAtPosition(i)).getValue().trim();
            if (spinnerId.trim().equals(selectedId)) {
                pos = i;
                break;
            }
        }
        spinner.setSelection(pos);
    }

    /**
     * Posts the pull list form as shown, reading every spinner's selected value directly. Unlike
     * the loaders, it takes the store even when that spinner is not clickable. The message is
     * shown whatever the code, and the page reloads only on "0".
     */
    private void savePullListSettings() {
        String shippingAddressId = ((SpinnerItem) pullListShippingAddressSpinner.getSelectedItem()).getValue();
        String shippingMethodId = ((SpinnerItem) pullListShippingMethodSpinner.getSelectedItem()).getValue();
        String deliveryFrequency = ((SpinnerItem) pullListShippingFrequencySpinner.getSelectedItem()).getValue();
        String billingAddressId = ((SpinnerItem) pullListBillingAddressSpinner.getSelectedItem()).getValue();
        String creditCardId = ((SpinnerItem) pullListCreditCardSpinner.getSelectedItem()).getValue();
        String storeLocation = ((SpinnerItem) pullListStoreSpinner.getSelectedItem()).getValue();
        String subType = ((SpinnerItem) pullListTypeSpinner.getSelectedItem()).getValue();
        int selectedId = pullListStatusGroup.getCheckedRadioButtonId();
        RadioButton selectedType = pullListStatusGroup.findViewById(selectedId);
        // The status is "1" only when the checked radio button's text is "active", ignoring case.
        // For example, "Active" gives "1" and any other text gives "0".
        String active = selectedType.getText().toString().toLowerCase().equals("active") ? "1" : "0";

        settingsRepository.saveSettings(AppConstants.shopperId, subType, deliveryFrequency, shippingMethodId, shippingAddressId, billingAddressId, creditCardId, storeLocation, active).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    AlertHelper.create(requireContext(), response.getMessage()).show();
                    if (response.getCode().equals("0")) {
                        loadPageData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("Storefront: ============================= MyAccountSettings --> savePullListSettings -->savePullListSettings:" + ex.getMessage());
                }
            }
        });
    }

    private boolean validateSettings(String sa_id, String sm_id, String billcycle, String bill_sa_id, String pm_id) {
        boolean result = true;

        return result;
    }

    /**
     * Posts the previews form through loadIssueCovers. Each spinner counts only while it is
     * visible and has a selected item. Otherwise the ids fall back to "0" and the frequency to "",
     * which is what spinners hidden for pending orders send.
     */
    private void savePreviewsSettings() {
        String ccId;
        if (previewsCreditCardSpinner.getVisibility() == View.VISIBLE && previewsCreditCardSpinner.getSelectedItem() != null) {
            ccId = ((SpinnerItem) previewsCreditCardSpinner.getSelectedItem()).getValue();
        } else {
            ccId = "0";
        }
        String billId;
        if (previewsBillingAddressSpinner.getVisibility() == View.VISIBLE && previewsBillingAddressSpinner.getSelectedItem() != null) {
            billId = ((SpinnerItem) previewsBillingAddressSpinner.getSelectedItem()).getValue();
        } else {
            billId = "0";
        }
        String billFrequency;
        if (previewsShippingFrequencySpinner.getVisibility() == View.VISIBLE && previewsShippingFrequencySpinner.getSelectedItem() != null) {
            billFrequency = ((SpinnerItem) previewsShippingFrequencySpinner.getSelectedItem()).getValue();
        } else {
            billFrequency = "";
        }
        String shippingId;
        if (previewsShippingAddressSpinner.getVisibility() == View.VISIBLE && previewsShippingAddressSpinner.getSelectedItem() != null) {
            shippingId = ((SpinnerItem) previewsShippingAddressSpinner.getSelectedItem()).getValue();
        } else {
            shippingId = "0";
        }
        String smId;
        if (previewsShippingMethodSpinner.getVisibility() == View.VISIBLE && previewsShippingMethodSpinner.getSelectedItem() != null) {
            smId = ((SpinnerItem) previewsShippingMethodSpinner.getSelectedItem()).getValue();
        } else {
            smId = "0";
        }
        if (validateSettings(shippingId, smId, billFrequency, billId, ccId)) {
            accountRepository.loadIssueCovers(AppConstants.shopperId, ccId, billId, billFrequency, shippingId, smId).observe(this, new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse response) {
                    try {
                        // On "0" the message is shown and the page reloaded; other codes only show
                        // the message.
                        if (response.getCode().equals("0")) {
                            if (!CheckoutUtils.isMissingObject(response.getBody(), "previewsSetting")) {
                                response.getBody().getJSONObject("previewsSetting");
                            }
                            AlertHelper.create(requireContext(), response.getMessage()).show();
                            loadPageData();
                        } else {
                            AlertHelper.create(requireContext(), response.getMessage()).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The dialog is given this fragment and shown on the parent fragment manager with the tag
     * "edit Profile".
     */
    private void openEditProfile() {
        EditProfileDialog dialog = new EditProfileDialog(this);
        dialog.show(getParentFragmentManager(), "edit Profile");
    }

    /**
     * Public entry for the new first name, last name, birth date and email. It only forwards them
     * to postProfileUpdate, which saves them and reloads the page.
     */
    public void saveProfile(String fName, String lName, String dob, String email) {
        postProfileUpdate(fName, lName, dob, email);
    }

    @Override
    public void onBackPressed() {

    }
}
