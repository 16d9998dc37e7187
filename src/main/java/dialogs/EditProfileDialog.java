/*
 * Shows a full-screen form for editing the shopper's profile. When the view is created it requests
 * the profile with the "get" action and fills the fields from the reply. Save sends every field
 * back through the same manageProfile call with the "set" action. The field and check box
 * references found in onViewCreated are shared by fillForm and saveProfile, so both rely on the
 * view existing. Cancel, and every reply to a save, reload the target's page data before the
 * dialog closes.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.MyAccountSettingsFragment;
import app.alerts.AlertHelper;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FullScreenDialogFragment;
import app.api.ApiResponse;
import app.viewmodel.IssueViewModel;

import com.midtowncomics.R;

import org.json.JSONObject;

public class EditProfileDialog extends FullScreenDialogFragment {

    //UI elements
    EditText firstNameField;
    EditText lastNameField;
    EditText dobField;
    EditText emailField;
    EditText confirmEmailField;
    EditText passwordField;
    EditText confirmPasswordField;
    CheckBox birthdayEmailCheck;
    CheckBox marketingEmailCheck;
    CheckBox trackingEmailCheck;
    /**
     * Hidden from the user but still read on save. It holds the login id the profile had when it
     * was loaded, so the server gets the old address even after emailField is edited.
     */
    EditText oldEmailField;
    Button cancelButton;
    Button saveButton;

    Fragment targetFragment;

    /**
     * Scoped to this dialog through ViewModelProviders.of(this). It is assigned in onViewCreated,
     * which must run before loadProfile or saveProfile uses it.
     */
    IssueViewModel profileViewModel;

    /**
     * targetFragment must be a MyAccountSettingsFragment, because it is cast without a check on
     * cancel and after save. On cancel any other type throws from the click handler. After save
     * the exception is caught and dismiss() is skipped.
     */
    public EditProfileDialog(Fragment targetFragment) {
        super();
        this.targetFragment = targetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileViewModel = ViewModelProviders.of(this).get(IssueViewModel.class);

        //Initialize UI elements
        firstNameField = (EditText) view.findViewById(R.id.etFName);
        lastNameField = (EditText) view.findViewById(R.id.etLName);
        dobField = (EditText) view.findViewById(R.id.etDOB);
        emailField = (EditText) view.findViewById(R.id.etEmail);
        confirmEmailField = (EditText) view.findViewById(R.id.etConfirmEmail);
        passwordField = (EditText) view.findViewById(R.id.etPassword);
        confirmPasswordField = (EditText) view.findViewById(R.id.etConfirmPassword);
        birthdayEmailCheck = (CheckBox) view.findViewById(R.id.chkBirthdayEmails);
        marketingEmailCheck = (CheckBox) view.findViewById(R.id.chkMarketingEmails);
        trackingEmailCheck = (CheckBox) view.findViewById(R.id.chkTrackingInfoEmails);
        oldEmailField = (EditText) view.findViewById(R.id.etOldEmail);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        saveButton = (Button) view.findViewById(R.id.btnSave);

        oldEmailField.setVisibility(View.GONE);

        // Listeners are bound before the profile arrives. A Save click in that gap sends whatever
        // the fields hold at that moment.
        bindClickListeners();
        loadProfile();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyAccountSettingsFragment) targetFragment).loadPageData();
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
    }

    /**
     * Passes eleven empty strings in the data positions together with the "get" action. Only the
     * shopper id and the action carry meaning for this request.
     */
    private void loadProfile() {

        //Observe the response from the server
        profileViewModel.manageProfile(
                AppConstants.shopperId,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "", "get").observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                // Stays null when the status is not "0" or "profile" is missing. fillForm then
                // leaves the form untouched.
                JSONObject profile = null;

                try {

                    //Check for success
                    if (apiResponse.getStatus().equals("0")) {

                        //Check if the data is available
                        if (!CheckoutUtils.isObjectMissing(apiResponse.getData(), "profile")) {

                            //Get the values
                            profile = apiResponse.getData().getJSONObject("profile");
                        }
                    }

                    //Fill the form
                    fillForm(profile);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void saveProfile() {

        // The confirm values are sent exactly as typed. Nothing here compares an email or a
        // password with its confirmation.
        String firstNameString = firstNameField.getText().toString();
        String lastNameString = lastNameField.getText().toString();
        String dobString = dobField.getText().toString();
        String emailString = emailField.getText().toString();
        String confirmEmailString = confirmEmailField.getText().toString();
        String passwordString = passwordField.getText().toString();
        String confirmPasswordString = confirmPasswordField.getText().toString();
        // Each flag becomes "1" when its box is checked and "0" otherwise. This matches fillForm,
        // which checks a box only for "1".
        String birthdayEmailString = "";
        String marketingEmailString = "";
        String trackingEmailString = "";
        String oldEmailString = oldEmailField.getText().toString();

        if (birthdayEmailCheck.isChecked()) {
            birthdayEmailString = "1";
        } else {
            birthdayEmailString = "0";
        }

        if (marketingEmailCheck.isChecked()) {
            marketingEmailString = "1";
        } else {
            marketingEmailString = "0";
        }

        if (trackingEmailCheck.isChecked()) {
            trackingEmailString = "1";
        } else {
            trackingEmailString = "0";
        }


        //Observe the response from the server
        profileViewModel.manageProfile(AppConstants.shopperId,
                firstNameString,
                lastNameString,
                dobString,
                emailString,
                confirmEmailString,
                passwordString,
                confirmPasswordString,
                birthdayEmailString,
                marketingEmailString,
                trackingEmailString,
                oldEmailString, "set").observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                // This runs for every response. The message is shown, the settings page reloaded
                // and dismiss() called whether or not the status is "0".
                try {

                    //Display the message to the user
                    AlertHelper.showAlert(getContext(), apiResponse.getMessage()).show();

                    ((MyAccountSettingsFragment) targetFragment).loadPageData();
                    //Close the dialog
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing key makes getString throw, and the exception is caught. Fields set before the
     * failing key keep their new text, and later ones are left unchanged. For example, a missing
     * "sh_dob" sets both names but leaves the date, the emails and the check boxes as they were.
     */
    private void fillForm(JSONObject profile) {
        try {

            //Check if the data is available
            if (profile != null) {

                //Populate the form
                firstNameField.setText(profile.getString("sh_fname").trim());
                lastNameField.setText(profile.getString("sh_lname").trim());
                dobField.setText(profile.getString("sh_dob").trim());
                // The login id fills both visible email fields and the hidden old email. An
                // unedited save therefore sends three equal addresses.
                emailField.setText(profile.getString("sh_lgid").trim());
                confirmEmailField.setText(profile.getString("sh_lgid").trim());
                // The password fields are cleared, so a save without typing sends two empty
                // password strings.
                passwordField.setText("");
                confirmPasswordField.setText("");
                oldEmailField.setText(profile.getString("sh_lgid").trim());
                // A box is checked only when the trimmed value equals "1"; "0", "true" or an empty
                // value leave it unchecked.
                birthdayEmailCheck.setChecked(profile.getString("birthday_coupon_email").trim().equals("1"));
                marketingEmailCheck.setChecked(profile.getString("sh_sendmarketingemail").trim().equals("1"));
                trackingEmailCheck.setChecked(profile.getString("sh_sendtrckinfoemail").trim().equals("1"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
