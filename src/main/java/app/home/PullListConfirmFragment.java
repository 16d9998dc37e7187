/*
 * Shows the shopper's pull-list titles and lets them pick a subscription type, delivery frequency,
 * store, shipping address, shipping method, billing address and card, then saves those choices.
 * Each resume fetches the titles and saved settings, copies the settings into string fields, and
 * then starts view-model requests whose responses rebuild radio groups and a spinner, checking the
 * entry whose tag matches a saved id. Changing the subscription type, store or shipping address
 * reloads the lists that depend on it. Views, view models and listeners are bound in
 * onViewCreated, and every request observes with the view lifecycle owner, so no load may run
 * before that. Submitting validates the checked views, copies their tags into the fields, posts
 * them, and on success switches to a completion screen.
 */
package app.home;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.alerts.AlertHelper;
import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.SubscribedConfirmFragment;
import app.model.SpinnerItem;
import app.navigation.FrameSwitcher;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.OrderQueryViewModel;
import app.viewmodel.PublisherViewModel;
import app.viewmodel.ShortQueryViewModel;
import dialogs.AddCardDialog;
import dialogs.AddressFormFragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListConfirmFragment extends Fragment{

    /**
     * Subscription type as read from a radio tag or set by applySettings; while it is empty, the
     * frequency, store and shipping-address loads return without a request.
     */
    String subType = "";
    String billCycle = "";
    /**
     * The id fields hold the current selection as strings, with "0" meaning none chosen; each fill
     * method checks the button whose tag equals its field, and submitPullList overwrites the
     * fields from whatever is checked at submit time.
     */
    String locationId = "0";
    String shippingAddressId = "0";
    String billingAddressId = "0";
    String shippingMethodId = "0";
    String paymentId = "0";

    /**
     * Holds the settingsList object from the last response that carried one; a later response
     * without it leaves the older object in place, and applySettings reads it.
     */
    JSONObject settings = null;

    boolean isLoaded = false;

    /**
     * Each model is obtained in onViewCreated; the load methods call them with
     * AppConstants.shopperId and observe the LiveData they return.
     */
    PublisherViewModel addressViewModel;
    ShortQueryViewModel paymentViewModel;
    CreatorViewModel creditCardViewModel;
    OrderQueryViewModel pullListViewModel;

    Button saveButton;

    RadioGroup shippingAddressGroup;
    RadioGroup billingAddressGroup;
    RadioGroup creditCardGroup;
    Spinner shippingMethodSpinner;
    LinearLayout pullListContainer;
    LinearLayout emptyContainer;

    RadioGroup subTypeGroup;
    RadioButton mailRadio;
    RadioButton instoreRadio;

    RadioGroup locationGroup;
    RadioGroup billCycleGroup;
    TextView addShippingButton;
    TextView addBillingButton;
    TextView addPaymentButton;
    LinearLayout billCycleContainer;
    LinearLayout shippingAddressContainer;
    LinearLayout billingAddressContainer;
    LinearLayout paymentContainer;
    CardView storeLocationCard;


    /**
     * Re-applies the saved subscription type to the radios and then requests all six option lists,
     * whose fill methods check the entries matching the id fields that applySettings has just set.
     */
    private void restoreSelections(){
        try{
            // Any value other than mail, including an empty one, checks the in-store radio.
            if(subType.trim().toLowerCase().equals("mail")){
                mailRadio.setChecked(true);
            }
            else{
                instoreRadio.setChecked(true);
            }

            // These six loads run whether or not the check above fired the type listener, which
            // itself requests the first four lists, so those lists may be requested twice.
            loadDeliveryFrequencies();
            loadStores();
            loadShippingAddresses();
            loadShippingMethods();
            loadBillingAddresses();
            loadCreditCards();

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Wires the buttons and the radio groups whose selection drives dependent lists; it must run
     * after the views are bound, and before the first load, so that the checks made by
     * restoreSelections reach these listeners.
     */
    private void setupListeners(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPullList();
            }
        });

        addShippingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress("S");
            }
        });

        addBillingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress("B");
            }
        });

        addPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPayment();
            }
        });

        // A new subscription type changes which frequencies, stores, shipping addresses and
        // shipping methods the server offers, so all four are reloaded; billing addresses and
        // cards do not depend on it.
        subTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio's tag, not its text, carries the value, so the layout's mail and
                // in-store radios must have tags set.
                RadioButton radio = (RadioButton) group.findViewById(checkedId);
                String tag = radio.getTag().toString();
                subType = tag;
                loadDeliveryFrequencies();
                loadStores();
                loadShippingAddresses();
                loadShippingMethods();
            }
        });

        // Only records the frequency; nothing else depends on it until validation and submit.
        billCycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId of -1 arrives when the group's check is cleared, and there is then
                // no radio to read a tag from.
                if(checkedId!=-1){
                    RadioButton radio = (RadioButton) group.findViewById(checkedId);
                    String tag = radio.getTag().toString();
                    billCycle = tag;
                }
            }
        });

        // Shipping addresses and methods are requested with locationId, so a different store needs
        // both lists rebuilt.
        locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId!=-1){
                    RadioButton radio = (RadioButton) group.findViewById(checkedId);
                    String tag = radio.getTag().toString();
                    locationId = tag;
                    loadShippingAddresses();
                    loadShippingMethods();
                }
            }
        });

        // Shipping methods are requested with the chosen address id, so the spinner is rebuilt for
        // each new address.
        shippingAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId!=-1){
                    RadioButton radio = (RadioButton) group.findViewById(checkedId);
                    String tag = radio.getTag().toString();
                    shippingAddressId = tag;
                    loadShippingMethods();
                }
            }
        });

    }

    /**
     * Shows the address form dialog over this fragment, passing this fragment, "0" and the
     * caller's title letter ("S" from the shipping button, "B" from the billing button).
     */
    private void openAddAddress(String title){
        AddressFormFragment addresssFragment = new AddressFormFragment(this, "0", title);
        addresssFragment.show(getFragmentManager(), "Add new Address");
    }

    /**
     * Requests the shopper's address list through the address view model with an empty second
     * argument; on status "0" it passes the addressList array, or null when missing, to
     * fillBillingAddresses, while any other status leaves the billing group as it was.
     */
    private void loadBillingAddresses(){
        addressViewModel.loadPublisherList(AppConstants.shopperId, "").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    if(apiResponse.getStatus().equals("0")){
                        JSONArray addresses = null;

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"addressList")){
                            addresses = apiResponse.getData().getJSONArray("addressList");
                        }
                        fillBillingAddresses(addresses);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the saved cards and, on status "0", hands the ccList array, or null when missing,
     * to fillCreditCards; other statuses leave the card group unchanged.
     */
    private void loadCreditCards(){
        creditCardViewModel.loadCreatorList(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    if(apiResponse.getStatus().equals("0")){
                        JSONArray cards = null;

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"ccList")){
                            cards = apiResponse.getData().getJSONArray("ccList");
                        }

                        fillCreditCards(cards);

                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the frequencies allowed for the current subscription type; it does nothing until
     * subType is known.
     */
    private void loadDeliveryFrequencies(){
        if(subType.trim().isEmpty()){
            return;
        }

        pullListViewModel.loadDeliveryFrequencyList(AppConstants.shopperId, subType).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    System.out.println("Riverside Books: ============================= PullListConfirm --> loadDeliveryFrequency");
                    JSONArray frequencies = null;
                    // Unlike the address and card loads, a failed status still calls the fill
                    // method with null, which clears the frequency group.
                    if(apiResponse.getStatus().equals("0") && !CheckoutUtils.isMissingArray(apiResponse.getData(),"DeliveryFrequencyList")){
                        frequencies = apiResponse.getData().getJSONArray("DeliveryFrequencyList");
                    }
                    fillDeliveryFrequencies(frequencies);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the add-card dialog over this fragment, passing this fragment and "0".
     */
    private void openAddPayment(){
        AddCardDialog addpaymentDialog = new AddCardDialog(this, "0");
        addpaymentDialog.show(getFragmentManager(), "Add Payment");
    }

    /**
     * Requests shipping addresses for the current type and store; it returns early while subType
     * is empty, and only a status "0" response rebuilds the group.
     */
    private void loadShippingAddresses(){
        if(subType.trim().isEmpty()){
            return;
        }

        pullListViewModel.loadShippingAddresses(AppConstants.shopperId,subType,locationId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    if (apiResponse.getStatus().equals("0")){
                        JSONArray addresses = null;

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"ShippingAddressList")){
                            addresses = apiResponse.getData().getJSONArray("ShippingAddressList");
                        }

                        fillShippingAddresses(addresses);
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests shipping methods for the current type, store and shipping address; there is no
     * empty-type guard here, so it also runs with the initial empty subType and "0" ids.
     */
    private void loadShippingMethods(){
        pullListViewModel.loadShippingMethods(AppConstants.shopperId,subType,locationId, shippingAddressId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    if(apiResponse.getStatus().equals("0")){
                        JSONArray methods = null;

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"ShippingMethodList")) {
                            methods = apiResponse.getData().getJSONArray("ShippingMethodList");
                        }
                        fillShippingMethodSpinner(methods);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the store list for the current subscription type and passes it to fillStores; a
     * failed status or missing StoreList gives null, which fillStores ignores.
     */
    private void loadStores(){
        if(subType.trim().isEmpty()){
            return;
        }

        pullListViewModel.loadStores(AppConstants.shopperId, subType).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    System.out.println("Riverside Books: ============================= PullListConfirm --> loadStores");
                    JSONArray locations = null;
                    if(apiResponse.getStatus().equals("0")){
                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"StoreList")){
                            locations = apiResponse.getData().getJSONArray("StoreList");
                        }
                    }
                    fillStores(locations);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entry point for a full reload, run on every resume and by refresh: fetches the subscribed
     * titles and saved settings, then rebuilds the title list and every option list from them.
     */
    private void loadPullListSettings(){

        pullListViewModel.getSubscribedPullList(AppConstants.shopperId).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try{
                    if(apiResponse.getStatus().equals("0")){

                        // settings is only replaced when the response carries a settingsList
                        // object.
                        if(!CheckoutUtils.isMissingObject(apiResponse.getData(),"settingsList")){
                            settings = apiResponse.getData().getJSONObject("settingsList");
                        }
                        JSONArray titles = null;

                        if(!CheckoutUtils.isMissingArray(apiResponse.getData(),"SubscribedPullList")){
                            titles = apiResponse.getData().getJSONArray("SubscribedPullList");
                        }

                        // applySettings must run before restoreSelections, because
                        // restoreSelections reads subType and the loads it starts read the id
                        // fields that applySettings sets.
                        fillPullListItems(titles);
                        applySettings();
                        restoreSelections();


                    }
                    else{
                        // A non-"0" status shows the server's message and leaves the screen as it
                        // was.
                        AlertHelper.create(getContext(),apiResponse.getMessage()).show();
                    }
                }
                catch(Exception e){
                    // Any exception while reading the response, including one from the fill and
                    // restore steps that escapes them, is shown to the user as an alert with its
                    // message.
                    AlertHelper.create(getContext(),e.getMessage()).show();;
                }
            }
        });
    }

    /**
     * Turns each sm_id/sm_desc pair into a SpinnerItem, trimming both, and replaces the spinner's
     * adapter; a malformed entry throws into the empty catch and the spinner keeps its old
     * adapter.
     */
    private void fillShippingMethodSpinner(JSONArray methods){
        try{
            List<SpinnerItem> items = new ArrayList<>();
            if(methods!=null){
                if(methods.length()>0){
                    for(int i=0; i<methods.length();i++){
                        JSONObject item = methods.getJSONObject(i);
                        items.add(new SpinnerItem(item.getString("sm_id").trim(), item.getString("sm_desc").trim()));
                    }
                }
            }

            // A null or empty list gives an empty adapter, so getSelectedItem returns null and
            // validation stops at the shipping method. A non-empty adapter selects the saved
            // method when it is listed, and otherwise the first method.
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shippingMethodSpinner.setAdapter(adapter);
            for(int i=0; i<items.size(); i++){
                if(items.get(i).getId().equals(shippingMethodId.trim())){
                    shippingMethodSpinner.setSelection(i);
                    break;
                }
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Runs validateForm first and sends nothing when it fails; after that, each selection is
     * re-read from the checked view so the request reflects the screen, not only what the
     * listeners recorded.
     */
    private void submitPullList(){
        if(validateForm()){
            if(subTypeGroup.findViewById(subTypeGroup.getCheckedRadioButtonId())!=null){
                subType = subTypeGroup.findViewById(subTypeGroup.getCheckedRadioButtonId()).getTag().toString();
            }

            // getCheckedRadioButtonId returns -1 when nothing is checked, so the greater-than-zero
            // test skips empty groups and the field keeps its earlier value.
            if(billCycleGroup.getCheckedRadioButtonId()>0){
                if(billCycleGroup.findViewById(billCycleGroup.getCheckedRadioButtonId())!=null){
                    billCycle = billCycleGroup.findViewById(billCycleGroup.getCheckedRadioButtonId()).getTag().toString();
                }
            }

            // The spinner's selected SpinnerItem id, not its position, becomes the shipping method
            // id.
            if(shippingMethodSpinner.getSelectedItem()!=null){
                shippingMethodId = ((SpinnerItem) shippingMethodSpinner.getSelectedItem()).getId();
            }

            if(shippingAddressGroup.getCheckedRadioButtonId()>0){
                if(shippingAddressGroup.findViewById(shippingAddressGroup.getCheckedRadioButtonId())!=null){
                    shippingAddressId = shippingAddressGroup.findViewById(shippingAddressGroup.getCheckedRadioButtonId()).getTag().toString();
                }
            }

            if(billingAddressGroup.getCheckedRadioButtonId()>0){
                if(billingAddressGroup.findViewById(billingAddressGroup.getCheckedRadioButtonId())!=null){
                    billingAddressId = billingAddressGroup.findViewById(billingAddressGroup.getCheckedRadioButtonId()).getTag().toString();
                }
            }

            if(creditCardGroup.getCheckedRadioButtonId()>0){
                if(creditCardGroup.findViewById(creditCardGroup.getCheckedRadioButtonId())!=null){
                    paymentId = creditCardGroup.findViewById(creditCardGroup.getCheckedRadioButtonId()).getTag().toString();
                }
            }

            // Validation only requires a store for in-store subscriptions, so for mail this may
            // find no checked store and locationId keeps its previous value, "0" by default.
            if(locationGroup.getCheckedRadioButtonId()>0){
                if(locationGroup.findViewById(locationGroup.getCheckedRadioButtonId())!=null){
                    locationId = locationGroup.findViewById(locationGroup.getCheckedRadioButtonId()).getTag().toString();
                }
            }

            // The arguments go to saveSettings in its declared order, shopper id first and the
            // literal "1" last; reordering them here would send values under the wrong names.
            pullListViewModel.saveSettings(AppConstants.shopperId, subType, billCycle, shippingMethodId, shippingAddressId, billingAddressId, paymentId, locationId, "1").observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse apiResponse) {
                    try{
                        // On status "0" the server message is shown and this screen is replaced by
                        // PullListCompleteFragment through a new FrameSwitcher on the same
                        // fragment manager.
                        if(apiResponse.getStatus().equals("0")){
                            AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                            PullListCompleteFragment completeFragment = new PullListCompleteFragment();
                            FrameSwitcher switcher = new FrameSwitcher(getFragmentManager());
                            switcher.switchFrame(completeFragment, "pull list Complete");
                        }
                        else{
                            AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });


        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing one alert for it;
     * the first block tests that each required group has a checked view, the second tests the
     * values and combinations.
     */
    private boolean validateForm(){

        try{
            // With nothing checked the id is -1, and findViewById(-1) returns null, which is what
            // these checks detect.
            if(subTypeGroup.findViewById(subTypeGroup.getCheckedRadioButtonId())==null){
                AlertHelper.create(getContext(),"Please Select Subscription Type!!").show();
                return false;
            }


            if(billCycleGroup.findViewById(billCycleGroup.getCheckedRadioButtonId())==null){
                AlertHelper.create(getContext(),"Please Select Delivery Frequency!!!").show();
                return false;
            }

            if(shippingAddressGroup.findViewById(shippingAddressGroup.getCheckedRadioButtonId())==null){
                AlertHelper.create(getContext(),"Please Select Shipping Address!!!").show();
                return false;
            }

            if(shippingMethodSpinner.getSelectedItem()==null){
                AlertHelper.create(getContext(),"Please Select Shipping Method!!!").show();
                return false;
            }

            if(billingAddressGroup.findViewById(billingAddressGroup.getCheckedRadioButtonId())==null){
                AlertHelper.create(getContext(),"Please Select Billing Address!!!").show();
                return false;
            }

            if(creditCardGroup.findViewById(creditCardGroup.getCheckedRadioButtonId())==null){
                AlertHelper.create(getContext(),"Please Select Payment Method!!!").show();
                return false;
            }

            // The subscription type comes from the checked radio's tag, while the other groups are
            // read as view ids, which are positive once a radio is checked.
            String tempType = subTypeGroup.findViewById(subTypeGroup.getCheckedRadioButtonId()).getTag().toString();
            int tempBillCycle = billCycleGroup.getCheckedRadioButtonId();
            int tempLocationId = locationGroup.getCheckedRadioButtonId();
            int tempShippingAddressId = shippingAddressGroup.getCheckedRadioButtonId();
            String tempShippingMethod = "0";
            // A missing spinner selection or a non-SpinnerItem entry falls back to "0", which the
            // checks below reject.
            try{
                tempShippingMethod = ((SpinnerItem) shippingMethodSpinner.getSelectedItem()).getId();
            }
            catch(Exception e){
                tempShippingMethod = "0";
            }

            int tempBillingAddressId = billingAddressGroup.getCheckedRadioButtonId();
            int tempPaymentId = creditCardGroup.getCheckedRadioButtonId();


            if(tempType.trim().isEmpty()){
                AlertHelper.create(getContext(),"Please Select Subscription Type!!").show();
                return false;
            }


            // A positive id means a frequency radio is checked; any other value drops to the final
            // else and is reported as a missing frequency.
            if(tempBillCycle>0){
                String tempBC = billCycleGroup.findViewById(billCycleGroup.getCheckedRadioButtonId()).getTag().toString();
                // Comparisons are trimmed and lower-cased: in-store accepts only weekly, so an
                // in-store pick of "Monthly" is refused here.
                if(tempType.trim().toLowerCase().equals("instore")){
                    if(!tempBC.trim().toLowerCase().equals("weekly")){
                        AlertHelper.create(getContext(),"Please Select Valid Delivery Frequency!!").show();
                        return false;
                    }
                }
                else if(tempType.trim().toLowerCase().equals("mail")){
                    // Mail accepts weekly, bi-weekly or monthly in any letter case; a type that is
                    // neither instore nor mail gets no frequency restriction.
                    if(tempBC.trim().toLowerCase().equals("weekly") || tempBC.trim().toLowerCase().equals("bi-weekly") || tempBC.trim().toLowerCase().equals("monthly")){

                    }
                    else{
                        AlertHelper.create(getContext(),"Please Select Valid Delivery Frequency!!").show();
                        return false;
                    }
                }


                // Only in-store subscriptions need a store; both a positive id and a findable
                // checked view are required.
                if(tempType.trim().toLowerCase().equals("instore")){
                    if(tempLocationId<=0){
                        AlertHelper.create(getContext(),"Please Select Store Location!!").show();
                        return false;
                    }

                    if(locationGroup.findViewById(locationGroup.getCheckedRadioButtonId())==null){
                        AlertHelper.create(getContext(),"Please Select Store Location!!!").show();
                        return false;
                    }
                }

                if(tempShippingAddressId<=0){
                    AlertHelper.create(getContext(),"Please Select Shipping Address!!").show();
                    return false;
                }

                // A blank or "0" shipping method id both count as no method chosen.
                if(tempShippingMethod.trim().isEmpty()){
                    AlertHelper.create(getContext(),"Please Select Shipping Method!!").show();
                    return false;
                }

                if(tempShippingMethod.trim().equals("0")){
                    AlertHelper.create(getContext(),"Please Select Shipping Method!!").show();
                    return false;
                }


                if(tempBillingAddressId<=0){
                    AlertHelper.create(getContext(),"Please Select Billing Address!!").show();
                    return false;
                }


                if(tempPaymentId<=0){
                    AlertHelper.create(getContext(),"Please Select Payment Method!!").show();
                    return false;
                }


                return true;

            }
            else{
                AlertHelper.create(getContext(),"Please Select Delivery Frequency!!").show();
                return false;
            }

        }
        catch(Exception e){
            // Any exception during validation is shown with its message and counts as a failed
            // form.
            AlertHelper.create(getContext(),e.getMessage()).show();
            return false;
        }
    }

    /**
     * Clears the billing group and adds one radio per address that is not a store address, with
     * the address id as its tag and an HTML summary as its text; a missing key in any entry throws
     * into the empty catch and stops the remaining entries.
     */
    private void fillBillingAddresses(JSONArray billing){
        try{
            billingAddressGroup.removeAllViews();
            if(billing!=null){
                if(billing.length()>0){
                    for(int i=0; i<billing.length(); i++){
                        JSONObject address = billing.getJSONObject(i);
                        String id = address.getString("sa_id").trim();
                        String description = address.getString("sa_desc").trim();
                        // With both name parts empty this is a single space, which the trimmed
                        // check below treats as empty, so no blank line is added; the address
                        // lines work the same way.
                        String fullName = address.getString("sa_fname").trim() + " " + address.getString("sa_lname").trim();
                        String addressStr = address.getString("sa_addr1").trim() + " " + address.getString("sa_addr2").trim();
                        String company = address.getString("sa_cmpny").trim();
                        String city = address.getString("sa_city").trim();
                        String state = address.getString("sa_state").trim();
                        String zip = address.getString("sa_zip").trim();
                        String country = address.getString("ct_name").trim();
                        String is_store = address.getString("is_store_address").trim();

                        // Only non-empty parts are appended, each ending in a line break; for
                        // example a description "Home" and city "Springfield", state "IL", zip
                        // "62701" give "<b>Home</b><br>Springfield, IL 62701<br>" before any
                        // country.
                        String detail = "";

                        if(!description.trim().isEmpty()){
                            detail = detail + "<b>" + description.trim() + "</b><br>";
                        }

                        if(!fullName.trim().isEmpty()){
                            detail = detail + fullName.trim() + "<br>";
                        }

                        if(!addressStr.trim().isEmpty()){
                            detail = detail + addressStr.trim() + "<br>";
                        }

                        if(!company.trim().isEmpty()){
                            detail = detail + company.trim() + "<br>";
                        }

                        if(!city.trim().isEmpty()){
                            // State and zip are appended only on the city line, so an entry with
                            // no city shows neither.
                            detail = detail + city + ", " + state + " " + zip + "<br>";
                        }

                        if(!country.trim().isEmpty()){
                            detail = detail + country.trim();
                        }

                        RadioButton addressButton = new RadioButton(getContext());
                        // Html.fromHtml renders the bold description and the br line breaks built
                        // above.
                        addressButton.setText(Html.fromHtml(detail));
                        // submitPullList reads the id back from this tag when it sends
                        // billingAddressId.
                        addressButton.setTag(id);
                        addressButton.setGravity(Gravity.TOP);
                        addressButton.setPadding(0,10,0, 0);
                        // store addresses are never offered for billing
                        if(is_store.trim().equals("0")){
                            billingAddressGroup.addView(addressButton);
                        }
                        if(billingAddressId.trim().equals(id)){
                            addressButton.setChecked(true);
                        }
                    }

                }
            }
        }
        catch(Exception e){
        }

    }

    /**
     * Clears the card group and adds one radio per card with its pm_id as the tag, checking the
     * one equal to paymentId; a missing key stops the rest through the empty catch.
     */
    private void fillCreditCards(JSONArray cards){
        try{
            creditCardGroup.removeAllViews();
            if(cards!=null){
                if(cards.length()>0){
                    for(int i=0; i<cards.length(); i++){
                        JSONObject card = cards.getJSONObject(i);

                        String id = card.getString("pm_id").trim();
                        String firstName = card.getString("first_name").trim();
                        String lastName = card.getString("last_name").trim();
                        String cardType = card.getString("pm_cardtype").trim();
                        String cardNumber = card.getString("pm_cardnum").trim();
                        String expMonth = card.getString("pm_expmnth").trim();
                        String expYear = card.getString("pm_expyear").trim();

                        // For example "Jo Smith - Visa" in bold, then the card number as the
                        // server sent it, then "Exp. 04/27", each on its own line.
                        String detail = "<b>" + firstName.trim() + " " + lastName.trim() + " - " + cardType.trim() + "</b><br>";

                        detail = detail + cardNumber + "<br>";
                        detail = detail + "Exp. " + expMonth + "/" + expYear + "<br>";

                        RadioButton cardButton = new RadioButton(getContext());
                        cardButton.setText(Html.fromHtml(detail));
                        cardButton.setTag(id);
                        cardButton.setGravity(Gravity.TOP);
                        cardButton.setPadding(0,10,0, 0);
                        creditCardGroup.addView(cardButton);
                        if(paymentId.trim().equals(id)){
                            cardButton.setChecked(true);
                        }
                    }
                }
            }
        }
        catch(Exception e){
        }

    }

    /**
     * Clears the frequency group and adds one radio per entry, using the ss_bill_cycle string as
     * both tag and label, so the value submitted is exactly the text shown.
     */
    private void fillDeliveryFrequencies(JSONArray frequencies){
        try{
            billCycleGroup.removeAllViews();
            if(frequencies!=null){
                if(frequencies.length()>0){
                    for(int i=0; i<frequencies.length(); i++){
                        JSONObject frequency = frequencies.getJSONObject(i);

                        RadioButton radio = new RadioButton(getContext());
                        radio.setTag(frequency.getString("ss_bill_cycle").trim());
                        radio.setText(frequency.getString("ss_bill_cycle").trim());
                        billCycleGroup.addView(radio);
                        // The saved cycle is matched ignoring case and surrounding spaces, so
                        // "Weekly " from settings still checks a "weekly" entry.
                        if(frequency.getString("ss_bill_cycle").trim().toLowerCase().equals(billCycle.trim().toLowerCase())){
                            radio.setChecked(true);
                        }
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shipping group from the server's list, adding only the addresses whose store
     * flag suits the current subscription type, with the address id as each radio's tag.
     */
    private void fillShippingAddresses(JSONArray addresses){
        try{
            shippingAddressGroup.removeAllViews();
            if(addresses!=null){
                if(addresses.length()>0){
                    for(int i=0; i<addresses.length(); i++){
                        JSONObject address = addresses.getJSONObject(i);
                        // Entries without an sa_id are skipped rather than ending the loop; any
                        // other missing key still throws into the empty catch.
                        if(address.has("sa_id")){
                            String id = address.getString("sa_id").trim();
                            String description = address.getString("sa_desc").trim();
                            String fullName = address.getString("sa_fname").trim() + " " + address.getString("sa_lname").trim();
                            String addressStr = address.getString("sa_addr1").trim() + " " + address.getString("sa_addr2").trim();
                            String company = address.getString("sa_cmpny").trim();
                            String city = address.getString("sa_city").trim();
                            String state = address.getString("sa_state").trim();
                            String zip = address.getString("sa_zip").trim();
                            String country = address.getString("ct_name").trim();
                            String is_store = address.getString("is_store_address").trim();

                            String detail = "";

                            if(!description.trim().isEmpty()){
                                detail = detail + "<b>" + description.trim() + "</b><br>";
                            }

                            if(!fullName.trim().isEmpty()){
                                detail = detail + fullName.trim() + "<br>";
                            }

                            if(!addressStr.trim().isEmpty()){
                                detail = detail + addressStr.trim() + "<br>";
                            }

                            if(!company.trim().isEmpty()){
                                detail = detail + company.trim() + "<br>";
                            }

                            if(!city.trim().isEmpty()){
                                detail = detail + city + ", " + state + " " + zip + "<br>";
                            }

                            if(!country.trim().isEmpty()){
                                detail = detail + country.trim();
                            }

                            RadioButton addressButton = new RadioButton(getContext());
                            addressButton.setText(Html.fromHtml(detail));
                            addressButton.setTag(id);
                            addressButton.setGravity(Gravity.TOP);
                            addressButton.setPadding(0,10,0, 0);

                            // in-store subscriptions list only store addresses, mail ones only customer addresses
                            if(subType.trim().toLowerCase().equals("instore")){
                                if(!is_store.trim().equals("0")){
                                    shippingAddressGroup.addView(addressButton);
                                }
                            }
                            else{
                                if(is_store.trim().equals("0")){
                                    shippingAddressGroup.addView(addressButton);
                                }
                            }
                            if(shippingAddressId.trim().equals(id)){
                                addressButton.setChecked(true);
                            }
                        }


                    }
                }
            }
        }
        catch(Exception e){
        }
    }

    /**
     * A non-empty list shows the store card and rebuilds the location radios, tag ss_location and
     * label ss_location_name; an empty list only hides the card and leaves the group's old radios
     * in place; null changes nothing.
     */
    private void fillStores(JSONArray locations){
        if(locations!=null){
            if(locations.length()>0){
                try{
                    storeLocationCard.setVisibility(View.VISIBLE);
                    locationGroup.removeAllViews();
                    for(int i=0; i<locations.length();i++){
                        JSONObject store = locations.getJSONObject(i);

                        RadioButton radio = new RadioButton(getContext());
                        radio.setTag(store.getString("ss_location").trim());
                        radio.setText(store.getString("ss_location_name").trim());
                        locationGroup.addView(radio);
                        // Checking the saved store also fires the location listener, which
                        // requests the same two lists, so each may be requested twice here.
                        if(store.getString("ss_location").trim().trim().equals(locationId.trim())){
                            radio.setChecked(true);
                            loadShippingAddresses();
                            loadShippingMethods();
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            else{
                storeLocationCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the title list: removes the previous child fragments, adds one
     * SubscribedConfirmFragment per title, and then sets the visibility of the list, the empty
     * message and the save button from the copy totals.
     */
    private void fillPullListItems(JSONArray titles){
        int titleQty = 0;
        int subscribedQty = 0;
        try{
            pullListContainer.removeAllViews();
            // Views are cleared first, and old title fragments are removed so a reload does not
            // leave earlier entries attached to the container.
            for(Fragment child : getChildFragmentManager().getFragments()){
                if(child instanceof SubscribedConfirmFragment){
                    getChildFragmentManager().beginTransaction().remove(child).commit();
                }
            }

            if(titles!=null){
                if(titles.length()>0){
                    for(int i=0; i<titles.length(); i++){
                        JSONObject title = titles.getJSONObject(i);
                        // sd_qty must parse as an integer; otherwise the exception ends the method
                        // in the empty catch before any visibility is updated. Example: quantities
                        // 4 and 6 with su_count "1" and 3 with su_count "0" give titleQty 13 and
                        // subscribedQty 10, so the list and the save button are both shown.
                        titleQty += Integer.valueOf(title.getString("sd_qty")).intValue();
                        if(title.getString("su_count").trim().equals("1")){//subscribed_title
                            subscribedQty += Integer.valueOf(title.getString("sd_qty")).intValue();
                        }
                        else{
                            Integer.valueOf(title.getString("sd_qty")).intValue();
                        }
                        SubscribedConfirmFragment subConfirm = SubscribedConfirmFragment.newInstance(title,this,"confirm");

                        // Each title is added in its own committed transaction into the container,
                        // tagged PullListItem plus its index.
                        getChildFragmentManager().beginTransaction().add(pullListContainer.getId(),subConfirm,"PullListItem" + i).commit();
                    }
                }
            }

            // Visibility follows the summed copy count, not the number of entries, so a list whose
            // quantities total 0 shows the empty message.
            if(titleQty>0){
                pullListContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            }
            else{
                pullListContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }

            // saving is only offered once at least 10 subscribed copies are listed
            if(subscribedQty>=10){
                saveButton.setVisibility(View.VISIBLE);
            }
            else{
                saveButton.setVisibility(View.GONE);
            }


        }
        catch(Exception e){
        }
    }

    /**
     * Copies the saved settings into the selection fields; without settings, or without an ss_id,
     * it resets them to mail with no frequency and every id "0".
     */
    private void applySettings(){
        try{
            if(settings!=null){
                if(settings.has("ss_id")){
                    // these shipping methods mean an in-store subscription
                    if(settings.getString("sm_id").trim().equals("10")||settings.getString("sm_id").trim().equals("32")||settings.getString("sm_id").trim().equals("40")||settings.getString("sm_id").trim().equals("45")||settings.getString("sm_id").trim().equals("64")){
                        subType = "instore";
                    }
                    else{
                        subType = "mail";
                    }
                    // A missing key throws here, and the catch only prints it, so fields after the
                    // failing key keep their earlier values.
                    billCycle = settings.getString("ss_billcycle").trim();
                    shippingAddressId = settings.getString("sa_id").trim();
                    billingAddressId = settings.getString("ba_id").trim();
                    shippingMethodId  = settings.getString("sm_id").trim();
                    paymentId = settings.getString("pm_id").trim();
                    locationId = settings.getString("ss_location").trim();
                }
                else{
                    // The defaults make restoreSelections check the mail radio and pre-check
                    // nothing in any rebuilt list.
                    subType = "mail";
                    billCycle = "";
                    shippingAddressId = "0";
                    billingAddressId = "0";
                    shippingMethodId  = "0";
                    paymentId = "0";
                    locationId = "0";
                }
            }
            else{
                subType = "mail";
                billCycle = "";
                shippingAddressId = "0";
                billingAddressId = "0";
                shippingMethodId  = "0";
                paymentId = "0";
                locationId = "0";
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks the host activity to scroll to the top; when the host is not a MainActivity the cast
     * fails and the empty catch ignores it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ((MainActivity) getActivity()).scrollToTop();

        } catch (Exception e) {
        }
    }

    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.page_pull_list_confirm, container,false);
    }

    /**
     * Public way to rerun the full settings and title reload.
     */
    public void refresh(){
        loadPullListSettings();
    }

    /**
     * Reloads the shipping and billing address lists, which then re-check the saved ids; the
     * address id argument itself is not used, and the shipping reload is skipped while subType is
     * empty.
     */
    public void onAddressChanged(String addressId){
        loadShippingAddresses();
        loadBillingAddresses();
    }

    /**
     * Reloads the card list; the argument is not used, and the paymentId field keeps its value so
     * the saved card stays checked.
     */
    public void onPaymentChanged(String paymentId){
        loadCreditCards();
    }

    /**
     * Reloads settings and titles each time the fragment resumes, which is also what fills the
     * screen after it is first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPullListSettings();
    }

    /**
     * Binds the view models, views and listeners; this must finish before onResume's first load,
     * because every load observes with getViewLifecycleOwner and the fill methods write into these
     * views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProviders.of(this) scopes each view model to this fragment, so they survive
        // configuration changes of it.
        addressViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(ShortQueryViewModel.class);
        creditCardViewModel = ViewModelProviders.of(this).get(CreatorViewModel.class);
        pullListViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);

        saveButton = (Button) view.findViewById(R.id.btnSave);

        shippingAddressGroup = (RadioGroup) view.findViewById(R.id.rgShippingAddress);
        billingAddressGroup = (RadioGroup) view.findViewById(R.id.rgBillingAddress);
        creditCardGroup = (RadioGroup) view.findViewById(R.id.rgCreditCard);
        shippingMethodSpinner = (Spinner) view.findViewById(R.id.spinnerShippingMethod);
        pullListContainer = (LinearLayout) view.findViewById(R.id.llPullListItemContainer);
        emptyContainer = (LinearLayout) view.findViewById(R.id.llTitleEmptyContainer);
        subTypeGroup = (RadioGroup) view.findViewById(R.id.rgSubType);
        mailRadio = (RadioButton) view.findViewById(R.id.rbMail);
        instoreRadio = (RadioButton) view.findViewById(R.id.rbInstore);

        locationGroup = (RadioGroup) view.findViewById(R.id.rgLocation);
        billCycleContainer = (LinearLayout) view.findViewById(R.id.llBillCycle);
        billCycleGroup = (RadioGroup) view.findViewById(R.id.rgBillCycle);

        // The store card stays hidden until fillStores receives a non-empty store list.
        storeLocationCard = (CardView) view.findViewById(R.id.cvStoreLocation);
        storeLocationCard.setVisibility(View.GONE);

        shippingAddressContainer = (LinearLayout) view.findViewById(R.id.llShippingAddressContainer);
        billingAddressContainer = (LinearLayout) view.findViewById(R.id.llBillingAddressContainer);
        paymentContainer = (LinearLayout) view.findViewById(R.id.llPaymentContainer);
        addShippingButton = (TextView) view.findViewById(R.id.btnAddShippingAddress);
        addBillingButton = (TextView) view.findViewById(R.id.btnAddBillingAddress);
        addPaymentButton = (TextView) view.findViewById(R.id.btnAddPayment);

        // Listeners are set only after every view above is bound, since they reference these
        // fields.
        setupListeners();

    }
}
