package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.account.CreditCardsFragment;
import app.checkout.CheckoutPaymentFragment;
import app.checkout.CreditCardPaymentFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.home.PullListConfirmFragment;
import app.model.SpinnerItem;
import app.navigation.FullScreenDialogFragment;
import app.api.ApiResponse;
import app.ui.ToastUtils;
import app.viewmodel.CreatorViewModel;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen form for adding a card or editing a saved one. A cardId of "0" (after trimming)
 * means a new card, so only the dropdown options are fetched. Any other id loads that card first
 * and the options after it.
 */
public class AddCardDialog extends FullScreenDialogFragment {
    //UI elements
    EditText firstNameField;
    EditText lastNameField;
    Spinner cardTypeSpinner;
    EditText cardNumberField;
    Spinner monthSpinner;
    Spinner yearSpinner;
    Button cancelButton;
    Button saveButton;

    Fragment targetFragment;

    CreatorViewModel cardViewModel = null;

    String cardId = "";
    String selectedCardType = "";
    String selectedMonth = "";
    String selectedYear = "";

    /**
     * cardId must not be null, because onViewCreated trims it. targetFragment hears about a saved
     * card only if it is one of the four fragment types checked in saveCard.
     */
    public AddCardDialog(Fragment targetFragment, String cardId) {
        super();
        this.targetFragment = targetFragment;
        this.cardId = cardId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // This must be set before loadOptions or saveCard run, since both read this field.
        // loadSavedCard asks the provider again and gets the same instance for this owner and
        // class.
        cardViewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);

        //Find the UI elements
        cardTypeSpinner = (Spinner) view.findViewById(R.id.spinnerCCType);
        monthSpinner = (Spinner) view.findViewById(R.id.spinnerCCExpirationMonth);
        yearSpinner = (Spinner) view.findViewById(R.id.spinnerCCExpirationYear);
        firstNameField = (EditText) view.findViewById(R.id.etCCFName);
        lastNameField = (EditText) view.findViewById(R.id.etCCLName);
        cardNumberField = (EditText) view.findViewById(R.id.etCCCardNO);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        saveButton = (Button) view.findViewById(R.id.btnSave);

        // Listeners are bound before any data arrives, so Save can be pressed while the spinners
        // are still empty. getSelectedItem() is then null and the getValue() call throws. The
        // empty catch in the click handler then means no request is sent.
        bindClickListeners();

        //Check if an existing card is being edited
        if (!cardId.trim().equals("0")) {

            //Load existing saved card
            loadSavedCard();

        } else {

            //Load the month, years and card type options
            loadOptions();
        }
    }

    /**
     * Rebuilds the card type spinner from the server list, and a null or empty list gives an empty
     * spinner. If any entry lacks "pm_cardtype" or "pm_card_name", the exception is caught before
     * setAdapter, so the spinner keeps its previous adapter. Selection must come after setAdapter
     * because selectSpinnerItem searches the adapter's items. For a new card selectedCardType is
     * empty, so the first item is chosen.
     */
    private void loadCardTypes(JSONArray ccTypesList) {

        try {
            //Initialize spinner items list
            ArrayList<SpinnerItem> items = new ArrayList<>();
            //Check if the card types list is available

            if (ccTypesList != null) {
                if (ccTypesList.length() > 0) {
                    for (int i = 0; i < ccTypesList.length(); i++) {
                        JSONObject cc = ccTypesList.getJSONObject(i);
                        SpinnerItem newItem = new SpinnerItem(cc.getString("pm_cardtype").trim(), cc.getString("pm_card_name").trim());
                        items.add(newItem);
                    }
                }
            }

            //Create an adapter for the spinner
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            //Set the spinner adapter
            cardTypeSpinner.setAdapter(adapter);

            //Select Item
            selectSpinnerItem(cardTypeSpinner, selectedCardType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as loadCardTypes, keyed on "month_id" and "month_name" and preselecting
     * selectedMonth.
     */
    private void loadMonths(JSONArray monthsList) {

        try {
            //Initialize spinner items list
            ArrayList<SpinnerItem> items = new ArrayList<>();
            //Check if the months list is available

            if (monthsList != null) {
                if (monthsList.length() > 0) {
                    for (int i = 0; i < monthsList.length(); i++) {
                        JSONObject cc = monthsList.getJSONObject(i);
                        SpinnerItem newItem = new SpinnerItem(cc.getString("month_id").trim(), cc.getString("month_name").trim());
                        items.add(newItem);
                    }
                }
            }

            //Create an adapter for the spinner
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            //Set the spinner adapter
            monthSpinner.setAdapter(adapter);

            //Select Item
            selectSpinnerItem(monthSpinner, selectedMonth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadYears(JSONArray yearsList) {

        try {
            //Initialize spinner items list
            ArrayList<SpinnerItem> items = new ArrayList<>();
            //Check if the years list is available

            if (yearsList != null) {
                if (yearsList.length() > 0) {
                    for (int i = 0; i < yearsList.length(); i++) {
                        JSONObject cc = yearsList.getJSONObject(i);
                        // Year entries are read only through "year_id", so the same string is used
                        // for both arguments and the list shows the id itself.
                        SpinnerItem newItem = new SpinnerItem(cc.getString("year_id").trim(), cc.getString("year_id").trim());
                        items.add(newItem);
                    }
                }
            }

            //Create an adapter for the spinner
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            //Set the spinner adapter
            yearSpinner.setAdapter(adapter);

            //Select Item
            selectSpinnerItem(yearSpinner, selectedYear);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The dialog's cardId goes to the server unchanged, so a new card sends "0".
                    String cardId = AddCardDialog.this.cardId;
                    String firstName = firstNameField.getText().toString();
                    String lastName = lastNameField.getText().toString();
                    String cardType = String.valueOf(((SpinnerItem) cardTypeSpinner.getSelectedItem()).getValue());
                    String cardNumber = cardNumberField.getText().toString();
                    String month = String.valueOf(((SpinnerItem) monthSpinner.getSelectedItem()).getValue());
                    String year = String.valueOf(((SpinnerItem) yearSpinner.getSelectedItem()).getValue());

                    saveCard(
                            cardId,
                            firstName,
                            lastName,
                            cardType,
                            cardNumber,
                            month,
                            year);

                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Edit path. The card's values must reach fillForm before the options load, because fillForm
     * stores the type, month and year that loadOptions later preselects. On a non-"0" status or a
     * missing "ccInfo", fillForm gets null and returns without loading options, so all three
     * spinners stay empty.
     */
    private void loadSavedCard() {

        //Observe the response from the server
        ViewModelProviders.of(this).get(CreatorViewModel.class).getCardInfo(AppConstants.shopperId, cardId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                JSONObject ccInfo = null;

                try {
                    //Check for success
                    if (apiResponse.getStatus().equals("0")) {

                        //Check if the data is available
                        if (!CheckoutUtils.isObjectMissing(apiResponse.getData(), "ccInfo")) {

                            //Get the values
                            ccInfo = apiResponse.getData().getJSONObject("ccInfo");
                        }
                    }

                    //Fill the form
                    fillForm(ccInfo);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the first item whose value equals the given one after both are trimmed and lowercased.
     * For example, " visa " matches an item valued "VISA". With no match, or an empty spinner,
     * index 0 is set. Every item must be a SpinnerItem and value must not be null.
     */
    private void selectSpinnerItem(Spinner spinner, String value) {

        int selectedIndex = 0;

        //Loop through the items in the dropdown
        for (int i = 0; i < spinner.getCount(); i++) {

            //Check if the value matches
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getValue().trim().toLowerCase().equals(value.trim().toLowerCase())) {

                selectedIndex = i;
                break;
            }
        }

        //Select the index
        spinner.setSelection(selectedIndex);
    }

    /**
     * Each of the three lists is loaded on its own. A missing list, or a non-"0" status, leaves
     * that spinner with an empty adapter without stopping the other two.
     */
    private void loadOptions() {

        //Observe the response from the server
        cardViewModel.getCardOptions(AppConstants.shopperId).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                JSONArray ccTypesList = null;
                JSONArray ccExpireMonthList = null;
                JSONArray ccExpireYearList = null;

                try {
                    //Check for success
                    if (apiResponse.getStatus().equals("0")) {

                        //Check if the data is available
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "ccTypesList")) {

                            //Get the values
                            ccTypesList = apiResponse.getData().getJSONArray("ccTypesList");
                        }

                        //Check if the data is available
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "ccExpireMonthList")) {

                            //Get the values
                            ccExpireMonthList = apiResponse.getData().getJSONArray("ccExpireMonthList");
                        }

                        //Check if the data is available
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "ccExpireYearList")) {

                            //Get the values
                            ccExpireYearList = apiResponse.getData().getJSONArray("ccExpireYearList");
                        }
                    }

                    //Load the card types
                    loadCardTypes(ccTypesList);

                    //Load the months
                    loadMonths(ccExpireMonthList);

                    //Load the years
                    loadYears(ccExpireYearList);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The server message is shown for every response, success or failure. The target's callback
     * and dismiss() run only when the status is "0" and "savedCC" is present. A target of any other
     * type is not told about the card, but dismiss() still runs.
     */
    private void saveCard(
            String cardId,
            String firstName,
            String lastName,
            String cardType,
            String cardNumber,
            String month,
            String year) {

        //Observe the response from the server
        cardViewModel.saveCard(
                AppConstants.shopperId,
                cardId,
                firstName,
                lastName,
                cardType,
                cardNumber,
                month,
                year).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                try {

                    //Display the message to the user
                    ToastUtils.makeBottomToast(getContext(), apiResponse.getMessage()).show();

                    //Check if the action was successful
                    if (apiResponse.getStatus().equals("0")) {

                        //Check if the data is available
                        if (!CheckoutUtils.isObjectMissing(apiResponse.getData(), "savedCC")) {

                            // This is the id the target receives. If "pm_id" is missing, the
                            // exception is caught and both the callback and dismiss() are skipped.
                            String creditCardId = apiResponse.getData().getJSONObject("savedCC").getString("pm_id");

                            //Check the type of fragment
                            if (targetFragment instanceof PullListConfirmFragment) {
                                ((PullListConfirmFragment) targetFragment).onPaymentChanged(creditCardId);
                            } else if (targetFragment instanceof CheckoutPaymentFragment) {
                                ((CheckoutPaymentFragment) targetFragment).setPaymentMethod(creditCardId);
                            } else if (targetFragment instanceof CreditCardsFragment) {
                                ((CreditCardsFragment) targetFragment).onCardChanged(creditCardId);
                            } else if (targetFragment instanceof CreditCardPaymentFragment) {
                                ((CreditCardPaymentFragment) targetFragment).selectPayment(creditCardId);
                            }

                            //Close the dialog
                            dismiss();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The selections are stored before loadOptions so the spinners can be preselected once their
     * options arrive. A missing key jumps to the empty catch: fields already set keep their text
     * and the options are never loaded.
     */
    private void fillForm(JSONObject ccInfo) {

        try {

            //Check if the data is available
            if (ccInfo != null) {

                //Populate the form
                firstNameField.setText(ccInfo.getString("first_name"));
                lastNameField.setText(ccInfo.getString("last_name"));
                cardNumberField.setText(ccInfo.getString("pm_cardnum"));
                selectedCardType = ccInfo.getString("pm_cardtype");
                selectedMonth = ccInfo.getString("pm_expmnth");
                selectedYear = ccInfo.getString("pm_expyear");

                //Load the dropdown options
                loadOptions();
            }

        } catch (Exception ex) {

        }
    }
}
