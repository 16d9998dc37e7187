/*
 * Full-screen dialog form that creates a new saved address or edits an existing one. When the view
 * is created it wires the buttons and spinners. For an existing addressId it then fetches that
 * address, fills the fields and loads countries; when addressId is "0" it loads countries
 * directly. Each country list selects the stored country and requests that country's states, and
 * each state list selects the stored state. Save collects every field plus the ids of both
 * selected spinner items and sends them with mode as the action. A response carrying a saved
 * address passes the new id to the opening fragment and dismisses the dialog.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.AddressBookFragment;
import app.api.ApiResponse;
import app.checkout.CheckoutPaymentFragment;
import app.checkout.CheckoutShippingFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.home.GiftCardFragment;
import app.home.PullListConfirmFragment;
import app.model.CountryItem;
import app.model.SpinnerItem;
import app.navigation.FullScreenDialogFragment;
import app.ui.ToastUtils;
import app.viewmodel.NewReleasesViewModel;
import app.viewmodel.PublisherViewModel;
import app.viewmodel.SingleQueryViewModel;

import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for a new address
 */
public class AddressFormFragment extends FullScreenDialogFragment {

    Button cancelButton;
    Button saveButton;

    /**
     * Receives the saved address id through notifyTarget; a null target or one of any unchecked
     * type receives nothing.
     */
    Fragment targetFragment = null;
    /**
     * Sent unchanged as the action of the save request.
     */
    String mode = "S";
    /**
     * "0" means there is no stored address to fetch, so the form starts empty; any other id is
     * fetched on view creation and sent with the save.
     */
    String addressId = "0";

    EditText addressNameField;
    EditText firstNameField;
    EditText lastNameField;
    EditText companyField;
    EditText address1Field;
    EditText address2Field;
    EditText cityField;
    Spinner stateSpinner;
    EditText zipField;
    Spinner countrySpinner;
    EditText phoneField;
    EditText deliveryNoteField;

    /**
     * While false, the country spinner's listener swallows its next selection event and sets the
     * flag to true; while true, each selection reloads states for the chosen country. Starting at
     * false means the first event after the adapter is set is swallowed.
     */
    boolean countrySelectionHandled = false;
    /**
     * Country id to preselect, parsed as an integer in selectCountry. A non-numeric value throws
     * there, and populateCountries then stops before loading states.
     */
    String countryCode = "0";
    /**
     * State id to preselect, compared trimmed and case-insensitively against the state items.
     */
    String stateCode = "";
    NewReleasesViewModel countryViewModel = null;
    SingleQueryViewModel stateViewModel = null;
    /**
     * Gives the anonymous click listener access to addressId and mode.
     */
    final AddressFormFragment self = this;


    /**
     * Empty constructor used by the system.
     */
    public AddressFormFragment() {
        // Required empty public constructor
    }


    /**
     * An addressId of "0" opens an empty form; any other id is fetched and shown for editing.
     */
    public AddressFormFragment(Fragment targetFragment, String addressId, String mode) {
        super();

        this.targetFragment = targetFragment;
        this.mode = mode;
        this.addressId = addressId;
    }


    /**
     * Chooses the callback by the target's runtime type, so each kind of opener gets the id
     * through its own method.
     */
    private void notifyTarget(String returnCode) {
        //
        // Pass the saved address id to the
        // fragment that opened this form.
        //
        if (this.targetFragment instanceof CheckoutShippingFragment) {
            CheckoutShippingFragment fragment = (CheckoutShippingFragment) this.targetFragment;
            fragment.selectAddress(returnCode);

        } else if (this.targetFragment instanceof CheckoutPaymentFragment) {
            CheckoutPaymentFragment fragment = (CheckoutPaymentFragment) this.targetFragment;
            fragment.setBillingAddress(returnCode);

        } else if (this.targetFragment instanceof PullListConfirmFragment) {
            PullListConfirmFragment fragment = (PullListConfirmFragment) this.targetFragment;
            fragment.onAddressChanged(returnCode);

        } else if (this.targetFragment instanceof GiftCardFragment) {
            GiftCardFragment fragment = (GiftCardFragment) this.targetFragment;
            fragment.reloadAddresses(returnCode);

        } else if (this.targetFragment instanceof AddressBookFragment) {
            AddressBookFragment fragment = (AddressBookFragment) this.targetFragment;
            fragment.onAddressChanged(returnCode);
        }
    }


    /**
     * The fillForm method
     * <p>
     * This fills the form with the given address
     * and then loads the country list.
     * </p>
     */
    private void fillForm(JSONObject address) {
        try {
            // A null address leaves every field blank and skips the country load; loadAddress
            // passes null when the status is not "0" or the address object is missing.
            if (address != null) {
                // getString throws on a missing key, which jumps to the catch, leaving later
                // fields unset and countries unloaded.
                addressNameField.setText(address.getString("sa_desc"));
                firstNameField.setText(address.getString("sa_fname"));
                lastNameField.setText(address.getString("sa_lname"));
                companyField.setText(address.getString("sa_cmpny"));
                address1Field.setText(address.getString("sa_addr1"));
                address2Field.setText(address.getString("sa_addr2"));
                cityField.setText(address.getString("sa_city"));
                zipField.setText(address.getString("sa_zip"));
                phoneField.setText(address.getString("sa_phone1"));
                deliveryNoteField.setText(address.getString("sa_delivery_instructions"));
                // Both codes are stored before loadCountries so that the country and state lists,
                // which arrive later, can preselect them.
                countryCode = address.getString("sa_cntry");
                stateCode = address.getString("sa_state");

                loadCountries();
            }
        } catch (Exception e) {
        }
    }


    /**
     * The loadAddress method
     * <p>
     * This loads the saved address being edited.
     * </p>
     */
    private void loadAddress() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so loadAddress and
        // saveAddress get the same PublisherViewModel instance.
        PublisherViewModel model = ViewModelProviders.of(this).get(PublisherViewModel.class);
        model.loadPublisherById(AppConstants.shopperId, this.addressId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONObject address = null;

                    // Only status "0" together with an address object produces data; any other
                    // response reaches fillForm as null.
                    if (apiResponse.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "address")) {
                            address = apiResponse.getData().getJSONObject("address");
                        }
                    }

                    fillForm(address);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void populateCountries(JSONArray countryList) {
        try {
            final List<CountryItem> countries = new ArrayList<CountryItem>();
            // Placeholder at position 0 with id 0. When countryCode is "0" or matches no item,
            // selectCountry finds index 0 and makes no selection.
            countries.add(new CountryItem(0, "--Select Country--"));

            if (countryList != null && countryList.length() > 0) {
                JSONObject eachCountry;

                for (int i = 0; i < countryList.length(); i++) {
                    eachCountry = countryList.getJSONObject(i);
                    // ct_id must parse as an integer after trimming. A bad value throws before
                    // setAdapter, so the spinner keeps its previous adapter, or none.
                    countries.add(new CountryItem(Integer.valueOf(eachCountry.getString("ct_id").trim()).intValue(), eachCountry.getString("ct_name").trim()));
                }
            }

            ArrayAdapter<CountryItem> countryAdapter = new ArrayAdapter<CountryItem>(getActivity(), android.R.layout.simple_spinner_item, countries);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            countrySpinner.setAdapter(countryAdapter);

            // The order matters: the adapter must be set before selectCountry scans its items, and
            // the selection must be made before its id is read. E.g. countryCode "0" leaves the
            // placeholder selected, so states are requested for id 0.
            selectCountry();
            loadStates(String.valueOf(((CountryItem) countrySpinner.getSelectedItem()).getId()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void populateStates(JSONArray statesList) {
        try {
            final List<SpinnerItem> states = new ArrayList<SpinnerItem>();

            // A null or empty list gives a single "--International--" entry with an empty id, and
            // that empty id is what a save then sends as the state.
            if (statesList != null) {
                if (statesList.length() > 0) {
                    JSONObject eachState;

                    for (int i = 0; i < statesList.length(); i++) {
                        eachState = statesList.getJSONObject(i);
                        states.add(new SpinnerItem(eachState.getString("st_id").trim(), eachState.getString("st_name").trim()));
                    }
                } else {
                    states.add(new SpinnerItem("", "--International--"));
                }

            } else {
                states.add(new SpinnerItem("", "--International--"));
            }

            ArrayAdapter<SpinnerItem> stateAdapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, states);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);

            // Runs only after the adapter is set, because selectState scans the spinner's items.
            selectState();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The saveAddress method
     * <p>
     * This method saves the address and, on success,
     * passes its id to the target fragment and closes the dialog.
     * </p>
     *
     */
    private void saveAddress(String addressId, String action, String aNickname, String aFname, String aLname, String aCompany, String aAddress1, String aAddress2, String aCity, String aState, String aZip, String aCountry, String aPhone, String aIsDefault, String aDeliveryInstructions) {
        PublisherViewModel model = ViewModelProviders.of(this).get(PublisherViewModel.class);
        model.loadPublisherFeed(AppConstants.shopperId, addressId, action, aNickname, aFname, aLname, aCompany, aAddress1, aAddress2, aCity, aState, aZip, aCountry, aPhone, aIsDefault, aDeliveryInstructions).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    String returnCode = "0";

                    // The server message is shown for every response, whatever its status.
                    Toast toast = ToastUtils.makeBottomToast(getContext(), apiResponse.getMessage());
                    toast.show();

                    if (apiResponse.getStatus().equals("0")) {
                        // Only a success status with savedAddress notifies the target and calls
                        // dismiss(); otherwise neither happens.
                        if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "savedAddress")) {
                            // The saved address's sa_id replaces the default "0" and is the id
                            // handed to the target.
                            returnCode = apiResponse.getData().getJSONObject("savedAddress").getString("sa_id");
                            notifyTarget(returnCode);
                            dismiss();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void selectCountry() {
        int selected = 0;

        for (int i = 0; i < countrySpinner.getCount(); i++) {
            // countryCode is parsed on each comparison. E.g. countryCode "5" selects the first
            // item whose id is 5, while no match leaves selected at 0.
            if ((((CountryItem) countrySpinner.getItemAtPosition(i)).getId() == Integer.valueOf(countryCode).intValue())) {
                selected = i;
                break;
            }
        }

        if (selected > 0) {
            // Clearing the flag lets the listener swallow the event from this setSelection,
            // because populateCountries already requests states for this country itself.
            countrySelectionHandled = false;
            countrySpinner.setSelection(selected);
        }
    }


    private void selectState() {
        int selected = 0;

        for (int i = 0; i < stateSpinner.getCount(); i++) {
            // Both sides are trimmed and lowercased, so " ab" and "AB" match.
            if ((((SpinnerItem) stateSpinner.getItemAtPosition(i)).getId().trim().toLowerCase().equals(stateCode.toLowerCase().trim()))) {
                selected = i;
                break;
            }
        }

        // A match at index 0 needs no call, because a freshly set adapter already shows its first
        // item.
        if (selected > 0) {
            // A state pick leaves the country listener armed for the user's next country.
            countrySelectionHandled = true;
            stateSpinner.setSelection(selected);
        }
    }


    /**
     * The loadCountries method
     * <p>
     * This method loads the list of
     * countries.
     * </p>
     */
    private void loadCountries() {
        // Needs countryViewModel, which onViewCreated sets before any load. A status other than
        // "0" or a missing countryList still fills the spinner, with only the placeholder.
        countryViewModel.loadNewReleases().observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONArray countryList = null;

                    if (apiResponse.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "countryList")) {
                            countryList = apiResponse.getData().getJSONArray("countryList");
                        }
                    }

                    populateCountries(countryList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The loadStates method
     * <p>
     * This method loads the list of
     * states of the given country.
     * </p>
     */
    private void loadStates(String aCountryCode) {
        // A status other than "0" or a missing statesList still fills the spinner, with the single
        // international entry.
        stateViewModel.loadStates(aCountryCode).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONArray statesList = null;

                    if (apiResponse.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "statesList")) {
                            statesList = apiResponse.getData().getJSONArray("statesList");
                        }
                    }

                    populateStates(statesList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The onCreateView method
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // Passing false leaves the view unattached, since the fragment framework adds it to the
        // container itself.
        return view = inflater.inflate(R.layout.dialog_add_address, container, false);
    }


    /**
     * The onViewCreated method
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //
        // Country
        //
        countryViewModel = ViewModelProviders.of(this).get(NewReleasesViewModel.class);
        // Both view models are created before the first load at the end of this method, because
        // loadCountries and loadStates use them.
        stateViewModel = ViewModelProviders.of(this).get(SingleQueryViewModel.class);

        stateSpinner = view.findViewById(R.id.spinnerStateName);
        countrySpinner = view.findViewById(R.id.spinnerCountryName);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a set flag reloads states. The event that follows a cleared flag, including
                // the first one after an adapter is set, just sets the flag again.
                if (countrySelectionHandled) {
                    String countryId = String.valueOf(((CountryItem) countrySpinner.getSelectedItem()).getId());
                    loadStates(countryId);
                } else {
                    countrySelectionHandled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //
        // Setup fields
        //
        addressNameField = view.findViewById(R.id.etAddressName);
        firstNameField = view.findViewById(R.id.etFname);
        lastNameField = view.findViewById(R.id.etLName);
        companyField = view.findViewById(R.id.etCompanyName);
        address1Field = view.findViewById(R.id.etAddress1);
        address2Field = view.findViewById(R.id.etAddress2);
        cityField = view.findViewById(R.id.etCity);
        zipField = view.findViewById(R.id.etZipcode);
        phoneField = view.findViewById(R.id.etPhoneNo);
        deliveryNoteField = view.findViewById(R.id.etDeliveryNote);

        //
        // Save
        //
        saveButton = view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The default flag is always sent as "0" from this form.
                    String isdefault = "0";
                    String id = self.addressId;
                    String action = self.mode;
                    String nickname = addressNameField.getText().toString();
                    String fname = firstNameField.getText().toString();
                    String lname = lastNameField.getText().toString();
                    String company = companyField.getText().toString();
                    String address1 = address1Field.getText().toString();
                    String address2 = address2Field.getText().toString();
                    String city = cityField.getText().toString();
                    // Both spinners must have adapters at this point. Without one, getSelectedItem
                    // returns null, getId throws into the catch below, and nothing is sent.
                    String state = String.valueOf(((SpinnerItem) stateSpinner.getSelectedItem()).getId());
                    String zip = zipField.getText().toString();
                    String cntry = String.valueOf(((CountryItem) countrySpinner.getSelectedItem()).getId());
                    String phone1 = phoneField.getText().toString();
                    String deliveryNote = deliveryNoteField.getText().toString();

                    saveAddress(id, action, nickname, fname, lname, company, address1, address2, city, state, zip, cntry, phone1, isdefault, deliveryNote);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The id is trimmed, so " 0" also counts as new. For an existing address, fillForm stores
        // the codes before it loads countries, so the lists can preselect them.
        if (!addressId.trim().equals("0")) {
            loadAddress();
        } else {
            loadCountries();
        }
    }
}
