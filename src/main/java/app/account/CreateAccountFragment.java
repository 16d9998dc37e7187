/*
 * Builds the registration form, keeps the state list in step with the chosen country and sends the
 * filled form to the register-shopper call. onViewCreated binds the views, fetches the ViewModel
 * that loadStates needs, then wires the country listener and the create button. A country
 * selection runs loadStates, whose answer populateStates turns into the state spinner's entries.
 * createAccount checks the country, reads the state id and every field, and on status "0" hands
 * the same e-mail and password to MainActivity. Failures inside each step are caught and printed,
 * and the form stays as it is.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.alerts.AlertHelper;
import app.api.ApiResponse;
import app.checkout2.CheckoutUtils;
import app.model.CountryItem;
import app.model.SpinnerItem;
import app.ui.CountrySpinner;
import app.viewmodel.SingleQueryViewModel;
import viewmodel.ProcessViewModel;

/**
 * Registration page: sends the register-shopper form; the server checks it and its message is
 * shown. On success the new shopper is logged in through MainActivity, which returns to the screen
 * that asked (EventBus.currentFragment).
 */
public class CreateAccountFragment extends Fragment {
    EditText emailField;
    EditText confirmEmailField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText firstNameField;
    EditText lastNameField;
    EditText dobField;
    EditText addressNameField;
    EditText companyField;
    EditText address1Field;
    EditText address2Field;
    EditText cityField;
    EditText zipField;
    EditText phoneField;
    Spinner countrySpinner;
    Spinner stateSpinner;
    Button createButton;

    /**
     * Assigned in onViewCreated before the country listener is attached, and loadStates is only
     * called from that listener, so it is always set when used.
     */
    SingleQueryViewModel stateViewModel = null;

    public CreateAccountFragment() {
        super();
    }

    public static CreateAccountFragment newInstance() {
        return new CreateAccountFragment();
    }

    /**
     * Asks for the states of countryCode (the country's id as text) and observes the answer for
     * the view's lifetime. Status "0" with a "statesList" array yields that array; any other
     * answer yields null, and either goes to populateStates.
     */
    private void loadStates(String countryCode) {
        stateViewModel.loadStates(countryCode).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    JSONArray statesList = null;

                    if (apiResponse.getStatus().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "statesList")) {
                            statesList = apiResponse.getData().getJSONArray("statesList");
                        }
                    }

                    // Called even with null, so a failed lookup still replaces the previous
                    // country's states with the single international entry.
                    populateStates(statesList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the state spinner from scratch. Each JSON entry becomes a SpinnerItem of trimmed
     * st_id and st_name, in the order the server sent them.
     */
    private void populateStates(JSONArray statesList) {
        try {
            List<SpinnerItem> states = new ArrayList<SpinnerItem>();

            if (statesList != null && statesList.length() > 0) {
                for (int i = 0; i < statesList.length(); i++) {
                    JSONObject eachState = statesList.getJSONObject(i);
                    states.add(new SpinnerItem(eachState.getString("st_id").trim(), eachState.getString("st_name").trim()));
                }
            } else {
                // A null or empty list gives one entry with an empty id. For example, a country
                // with no states makes createAccount send state as the empty string.
                states.add(new SpinnerItem("", "--International--"));
            }

            // A new adapter with the platform's plain spinner layouts is built on every call, not
            // an update of the old one.
            ArrayAdapter<SpinnerItem> stateAdapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, states);
            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole form at the moment of the click and makes one register-shopper request. Both
     * values of the e-mail pair and the password pair are sent, so comparing them is left to the
     * server.
     */
    private void createAccount() {
        try {
            CountryItem country = (CountryItem) countrySpinner.getSelectedItem();

            // As on the checkout page, a country has to be chosen.
            if (country == null || country.getId() <= 0) {
                AlertHelper.create(getContext(), "Please select a country.").show();
                return;
            }

            // Stays empty when the state spinner has no selection. Otherwise it is the chosen
            // entry's id, which is empty for the international entry.
            String state = "";
            if (stateSpinner.getSelectedItem() != null) {
                state = ((SpinnerItem) stateSpinner.getSelectedItem()).getId();
            }

            // The e-mail is trimmed but the password is kept exactly as typed. Both are final
            // because the observer below reuses them for the login.
            final String email = emailField.getText().toString().trim();
            final String password = passwordField.getText().toString();

            // ViewModelProviders returns the same ProcessViewModel instance for this fragment on
            // each click.
            ProcessViewModel api = ViewModelProviders.of(this).get(ProcessViewModel.class);
            api.registerShopper(email,
                    confirmEmailField.getText().toString().trim(),
                    addressNameField.getText().toString(),
                    firstNameField.getText().toString(),
                    lastNameField.getText().toString(),
                    dobField.getText().toString(),
                    companyField.getText().toString(),
                    address1Field.getText().toString(),
                    address2Field.getText().toString(),
                    cityField.getText().toString(),
                    zipField.getText().toString(),
                    phoneField.getText().toString(),
                    password,
                    confirmPasswordField.getText().toString(),
                    String.valueOf(country.getId()),
                    state)
                    .observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                        @Override
                        public void onChanged(ApiResponse apiResponse) {
                            try {
                                // The server's message is shown whatever the outcome.
                                AlertHelper.create(getContext(), apiResponse.getMessage()).show();

                                // Only status "0" counts as success. If the host is not a
                                // MainActivity, the cast throws and the catch below prints it.
                                if (apiResponse.getStatus().equals("0")) {
                                    ((MainActivity) getActivity()).loginWithCredentials(email, password);
                                }
                            } catch (Exception e) {
                                System.out.println("Example Store: CreateAccountFragment --> createAccount --> onChanged:" + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            System.out.println("Example Store: CreateAccountFragment --> createAccount:" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every view is bound first, because the listeners and loadStates below read these fields.
        super.onViewCreated(view, savedInstanceState);

        emailField = view.findViewById(R.id.etEmail);
        confirmEmailField = view.findViewById(R.id.etConfirmEmail);
        passwordField = view.findViewById(R.id.etPassword);
        confirmPasswordField = view.findViewById(R.id.etConfirmPassword);
        firstNameField = view.findViewById(R.id.etFirstName);
        lastNameField = view.findViewById(R.id.etLastName);
        dobField = view.findViewById(R.id.etDob);
        addressNameField = view.findViewById(R.id.etAddressName);
        companyField = view.findViewById(R.id.etCompany);
        address1Field = view.findViewById(R.id.etAddress1);
        address2Field = view.findViewById(R.id.etAddress2);
        cityField = view.findViewById(R.id.etCity);
        zipField = view.findViewById(R.id.etZipcode);
        phoneField = view.findViewById(R.id.etPhoneNo);
        countrySpinner = view.findViewById(R.id.spinnerCountryName);
        stateSpinner = view.findViewById(R.id.spinnerStateName);
        createButton = view.findViewById(R.id.btnCreateAccount);

        // Must come before the country listener is attached, since that listener calls loadStates.
        stateViewModel = ViewModelProviders.of(this).get(SingleQueryViewModel.class);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // The selected item is read back from the spinner rather than from position.
                    // Its id, turned to text, is the country code for the state lookup.
                    loadStates(String.valueOf(((CountryItem) countrySpinner.getSelectedItem()).getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });

        // Created after the listener is attached, so any selection it makes on countrySpinner
        // already reaches loadStates.
        new CountrySpinner(getActivity(), countrySpinner, this);
    }
}
