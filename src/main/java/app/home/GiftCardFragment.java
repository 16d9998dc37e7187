/*
 * Builds a gift card order form that collects a delivery method, a design, an amount, a quantity,
 * a sender name, a message, a delivery date and either a receiver email or a mailing address, then
 * submits them. onViewCreated binds the views and starts two LiveData loads. One fills the address
 * spinner. The other fills the delivery-type, design and amount lists, each shown in a
 * RecyclerView whose adapter is given this fragment and the current selection. The public
 * on...Selected methods update the form strings and rebuild the matching adapter so it is created
 * with the new selection. The add-to-cart button copies the view contents into the form strings,
 * runs validateForm, and only on success calls submitGiftCard.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import app.adapters.GiftCardAmountAdapter;
import app.adapters.GiftCardDeliveryTypeAdapter;
import app.adapters.GiftCardDesignAdapter;
import app.alerts.AlertHelper;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.events.BackPressListener;
import app.events.EventBus;
import app.model.SpinnerItem;
import app.api.ApiResponse;
import app.ui.DateUtils;
import app.viewmodel.CollectionViewModel;
import app.viewmodel.PublisherViewModel;
import dialogs.AddressFormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCardFragment extends Fragment implements BackPressListener {
    CollectionViewModel giftCardViewModel;
    PublisherViewModel addressViewModel;
    double unitPrice = 0.0;
    String selectedDate = "";
    String selectedName = "";
    List<ToggleButton> toggleButtons = new ArrayList<>();
    HashMap<Button, Integer> buttonIndexMap = new HashMap<>();
    // Views
    LinearLayout deliveryMethodContainer;
    RecyclerView deliveryTypeRecycler;
    LinearLayoutManager deliveryLayoutManager;
    GiftCardDeliveryTypeAdapter deliveryAdapter;
    LinearLayout designContainer;
    TextView designNameText;
    RecyclerView designRecycler;
    LinearLayoutManager designLayoutManager;
    GiftCardDesignAdapter designAdapter;
    LinearLayout amountContainer;
    RecyclerView amountRecycler;
    LinearLayoutManager amountLayoutManager;
    GiftCardAmountAdapter amountAdapter;
    TextView totalText;
    Spinner quantitySpinner;
    ImageButton datePickerButton;
    TextView dateText;
    Button addToCartButton;
    ImageButton addAddressButton;
    Spinner physicalAddressSpinner;

    FrameLayout physicalContainer;
    EditText fromNameEdit;
    TextView fromNameError;
    EditText messageEdit;
    TextView dateError;
    TextView physicalAddressError;
    FrameLayout digitalContainer;
    EditText digitalEmailEdit;
    TextView digitalEmailError;

    // Form Data
    String deliveryMethod = "Online";
    /**
     * The defaults mean the form starts with design "1", amount 50 and quantity 1, so the first
     * updateTotal shows 50.0.
     */
    String designId = "1";
    String amount = "50";
    String quantity = "1";
    String fromName = "";
    String message = "";
    String deliveryDate = "";
    String receiverEmail = "";
    /**
     * Validation for mail delivery rejects an empty id and the placeholder id "0".
     */
    String receiverAddress= "";
    // data
    ArrayList<JSONObject> deliveryTypes = new ArrayList<>();
    ArrayList<JSONObject> designs = new ArrayList<>();
    ArrayList<JSONObject> amounts = new ArrayList<>();
    /**
     * The cast fails if the host activity is not MainActivity; the exception is swallowed so
     * creation still continues.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ((MainActivity) getActivity()).scrollToTop();
        } catch (Exception ignored) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_gift_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).hideKeyboard();
        EventBus.register(this);
        giftCardViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(PublisherViewModel.class);

        deliveryMethodContainer = view.findViewById(R.id.llDeliveryMethodContainer);
        deliveryTypeRecycler = view.findViewById(R.id.rvDeliveryTypeContainer);
        designNameText = view.findViewById(R.id.tvGCDesignName);
        designContainer = view.findViewById(R.id.llDesignContainer);
        designRecycler = view.findViewById(R.id.rvDesignContainer);

        amountContainer = view.findViewById(R.id.llGCAmountContainer);
        amountRecycler = view.findViewById(R.id.rvGCAmountContainer);
        totalText = view.findViewById(R.id.tvGcTotal);
        quantitySpinner = view.findViewById(R.id.spinnerGCQty);
        datePickerButton = view.findViewById(R.id.ibDatePicker);
        dateText = view.findViewById(R.id.tvDatePicker);
        addToCartButton = view.findViewById(R.id.btnAddToCart);

        addAddressButton = view.findViewById(R.id.btnAddNewAddress);
        physicalContainer = view.findViewById(R.id.flPhysicalContainer);
        physicalAddressSpinner = view.findViewById(R.id.spinnerPhysicalAddress);
        physicalAddressError = view.findViewById(R.id.tvErrorToPhysicalAddress);
        // Every error TextView is hidden at start; validateForm reports problems through alerts
        // instead.
        physicalAddressError.setVisibility(View.GONE);

        digitalContainer = view.findViewById(R.id.flDigitalContainer);
        digitalEmailEdit = view.findViewById(R.id.etDigitalEmail);
        digitalEmailError = view.findViewById(R.id.tvErrorDigitalEmail);
        digitalEmailError.setVisibility(View.GONE);

        fromNameEdit = view.findViewById(R.id.etFromName);
        fromNameError = view.findViewById(R.id.tvErrorFromName);
        fromNameError.setVisibility(View.GONE);

        messageEdit = view.findViewById(R.id.etFromMessage);

        dateError = view.findViewById(R.id.tvErrorDatePicker);
        dateError.setVisibility(View.GONE);
        // loadAddresses and loadOptions need the view lifecycle owner, which exists only from this
        // point on. updateTotal must come after totalText is bound, and updateDeliveryVisibility
        // shows the email or the address block to match the default "Online" method.
        loadAddresses();
        loadOptions();
        updateTotal();
        setupClickListeners();
        updateDeliveryVisibility();

    }

    @Override
    public void onBackPressed() {

    }

    public void setupClickListeners() {
        addAddressButton.setOnClickListener(v -> {openAddAddressDialog();});
        // The spinner position is turned into a 1-based quantity string, so position 2 gives "3".
        // With amount "25", updateTotal then shows 75.0.
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Called when an item is selected.
                // 'position' is the selected item's index.
                // 'id' is the row ID of the item (often the same as position).
               quantity = String.valueOf(position + 1);
               updateTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Called when the selection disappears.
               // Do Nothing
            }
        });
        // The picker writes the chosen date into dateText, and the add-to-cart handler reads it
        // back from there.
        datePickerButton.setOnClickListener(v -> {
            DateUtils dateUtils = new DateUtils();
            dateUtils.showDatePicker(dateText, getContext());
        });
        // validateForm checks the form strings and not the views, so every field is copied into
        // its string here first.
        addToCartButton.setOnClickListener(v -> {
            deliveryDate = dateText.getText().toString();
            fromName = fromNameEdit.getText().toString();
            message = messageEdit.getText().toString();
            // This reads the entry's text instead of its position, so updateTotal and the
            // submission need that text to be the number itself.
            quantity = quantitySpinner.getSelectedItem().toString();
            // Only the receiver field for the current method is refreshed. The other keeps
            // whatever value it held before.
            if(deliveryMethod.trim().toLowerCase().equals("Online".toLowerCase())){
                receiverEmail=digitalEmailEdit.getText().toString();
            }else{
                // If nothing is selected, receiverAddress keeps its earlier value. The placeholder
                // entry yields id "0", which validateForm rejects.
                if(physicalAddressSpinner.getSelectedItem()!=null){
                  SpinnerItem selected  = (SpinnerItem) physicalAddressSpinner.getSelectedItem();
                  receiverAddress= selected.getId();
                }
            }
            if(validateForm()){
                submitGiftCard();
            } else {
                Log.d("isValid", "Errors");
            }
        });

    }
    /**
     * The method is compared trimmed and case-insensitively, so any value other than "online"
     * shows the mailing-address block.
     */
    private void updateDeliveryVisibility() {
        if (deliveryMethod.trim().toLowerCase().equals("Online".toLowerCase())) {
            digitalContainer.setVisibility(View.VISIBLE);
            physicalContainer.setVisibility(View.GONE);

        } else {
            digitalContainer.setVisibility(View.GONE);
            physicalContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The checks run in a fixed order, and the first one that fails shows a single alert and
     * returns false. An empty name fails even when the date is also empty, and only the name alert
     * appears. A method that is neither "mail" nor "online" passes with no receiver check at all.
     */
    private boolean validateForm() {
        Context context;
        // Validate Delivery Method
        if (deliveryMethod.trim().toLowerCase().isEmpty()) {
            context = getContext();
            // Show error: Delivery method is required
            AlertHelper.create(context, "Please Select Delivery Method").show();
            return false;
        }
        // Validate Design
        if (designId.trim().toLowerCase().equals("0")) {
            context = getContext();
            // Show error: Card Design is required
            AlertHelper.create(context, "Please Select GC Card Design").show();
            return false;
        }
        // Validate Amount
        if (amount.trim().toLowerCase().equals("0")) {
            context = getContext();
            // Show error: GC Amount is required.
            AlertHelper.create(context, "Please Select GC amount").show();
            return false;
        }
        // Validate From Name
        if (fromName.trim().toLowerCase().isEmpty()) {
            context = getContext();
            // Show error: From Name is required.
            AlertHelper.create(context, "Please enter From Name").show();
            return false;
        }
        // Validate Date
        if (deliveryDate.trim().toLowerCase().isEmpty()) {
            context = getContext();
            // Show error: Delivery date is required.
            AlertHelper.create(context, "Please Select Delivery Date").show();
            return false;
        }

        // Validate Receiver Address for physical delivery
        if (deliveryMethod.trim().toLowerCase().equals("Mail".toLowerCase())) {
            if (receiverAddress.trim().isEmpty() || receiverAddress.trim().equals("0")) {
                context = getContext();
                // Show error: Delivery address is required for physical delivery
                AlertHelper.create(context, "Please enter Receiver Address").show();
                return false;
            }
        }

        // Validate Receiver Email for online delivery
        if (deliveryMethod.trim().toLowerCase().equals("Online".toLowerCase())) {
            if (receiverEmail.trim().toLowerCase().isEmpty()) {
                context = getContext();
                // Show error: Receiver email is required
                AlertHelper.create(context, "Please enter Receiver Email Address").show();
                return false;
            }
        }
        return true;
    }
    /**
     * Multiplies the parsed amount by the parsed quantity, for example "50" and "2" give 100.0.
     * Either string must parse as a number, or Double.valueOf or Integer.valueOf throws.
     */
    private void updateTotal(){
        double total = Double.valueOf(amount.trim()) * Integer.valueOf(quantity.trim());
        totalText.setText(String.valueOf(total));

    }

    // GET data
    private void loadAddresses() {
        // Each call observes a new LiveData, so reloadAddresses adds another observer for each
        // reload.
        LiveData<ApiResponse> subscribeResponse = addressViewModel.loadPublisherList(AppConstants.shopperId,"");
        subscribeResponse.observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                JSONArray items = null;
                try {
                   // A status of "0" counts as success. Any other status, or a missing
                   // addressList, leaves items null, and the spinner is still rebuilt with just
                   // the placeholder entry.
                   if( response.getStatus().equals("0")){
                       if (!CheckoutUtils.isMissingArray(response.getData(), "addressList")) {
                           items =  response.getData().getJSONArray("addressList");
                       }
                   }
                   populateAddressSpinner(items);
                }catch (Exception ex){ex.printStackTrace();}
            }
        });
    }
    private void loadOptions() {
        // Delivery types, designs and amounts all come from this single response.
        LiveData<ApiResponse> subscribeResponse = giftCardViewModel.loadCollectionSearch(AppConstants.shopperId);

        subscribeResponse.observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    JSONArray deliveryTypes = null;
                    JSONArray designs =null;
                    JSONArray amounts= null;
                    // On a non-"0" status the server message is shown as an alert, and the three
                    // lists stay null, which hides their containers below.
                    if( response.getStatus().equals("0")){

                        if (!CheckoutUtils.isMissingArray(response.getData(), "deliveryTypeList")) {
                            deliveryTypes = response.getData().getJSONArray("deliveryTypeList");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getData(), "designList")) {
                            designs = response.getData().getJSONArray("designList");
                        }
                        if (!CheckoutUtils.isMissingArray(response.getData(), "amountList")){
                            amounts = response.getData().getJSONArray("amountList");
                        }
                    } else {
                        // Response error
                        AlertHelper.create(getContext(), response.getMessage()).show();
                    }
                    // All three setters still run after an error, so each container is hidden or
                    // shown to match the data that arrived.
                    setDeliveryTypes(deliveryTypes);
                    setDesigns(designs);
                    setAmounts(amounts);
                }catch (Exception ex){ex.printStackTrace();}
            }
        });

    }
    private void openAddAddressDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // The dialog receives this fragment, which gives it a route back to reloadAddresses.
        AddressFormFragment frag = new AddressFormFragment(this, "0","S");
        frag.show(fragmentManager, "Add new Address");
    }
    private void populateAddressSpinner(JSONArray addressList) {
        try {
            // Step 1: Prepare list
            ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
            // Entry 0 is a placeholder with id "0", so an untouched spinner fails the mail-address
            // check.
            spinnerItems.add(new SpinnerItem("0", "Select Mailing address of the recipient"));

            if (addressList != null && addressList.length() > 0) {
                for (int i = 0; i < addressList.length(); i++) {
                    JSONObject obj = addressList.getJSONObject(i);
                    // getString throws if any of these keys is missing, and the catch below then
                    // drops the whole list, so the spinner keeps its previous adapter.
                    String id = obj.getString("sa_id").trim();
                    String desc = obj.getString("sa_desc").trim();
                    String name = obj.getString("sa_fname").trim() + " " + obj.getString("sa_lname").trim();
                    String addr1 = obj.getString("sa_addr1").trim();
                    String addr2 = obj.getString("sa_addr2").trim();
                    String company = obj.getString("sa_cmpny").trim();
                    String city = obj.getString("sa_city").trim();
                    String state = obj.getString("sa_state").trim();
                    String postcode = obj.getString("sa_zip").trim();
                    String country = obj.getString("ct_name").trim();
                    String isStore = obj.getString("is_store_address").trim();

                    // Compose address string
                    String address = name + " - " + addr1 + " " + addr2 + " ";
                    // A sample result is "Jane Doe - 1 Main St  Springfield IL 62701 USA". The
                    // blank addr2 leaves a double space.
                    address += city + " " + state + " " + postcode + " " + country;

                    spinnerItems.add(new SpinnerItem(id, address));
                }
            }

            // Step 2: Set up adapter
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.simple_spinner_item,
                    spinnerItems
            );
            // The entry text comes from SpinnerItem's toString, and the add-to-cart handler later
            // casts the selection back to SpinnerItem to read its id.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            physicalAddressSpinner.setAdapter(adapter);
        }catch (Exception ignored){}
    }
    // Adapter Bind Data
    private void setAmounts(JSONArray amounts) {
        try {
            // The list is replaced instead of cleared. An exception partway through hides the
            // container, even though some items were already added.
            this.amounts = new ArrayList<>();
            if (amounts != null && amounts.length() > 0) {
                amountContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < amounts.length(); i++) {
                    JSONObject obj = amounts.getJSONObject(i);
                    this.amounts.add(obj);
                }
                setupAmountAdapter();
            } else {
                amountContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            amountContainer.setVisibility(View.GONE);
        }
    }
    private void setDeliveryTypes(JSONArray deliveryTypes) {
        try {
            this.deliveryTypes = new ArrayList<>();
            if (deliveryTypes != null && deliveryTypes.length() > 0) {
                deliveryMethodContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < deliveryTypes.length(); i++) {
                    JSONObject obj = deliveryTypes.getJSONObject(i);
                    this.deliveryTypes.add(obj);
                }
                setupDeliveryAdapter();
            } else {
                deliveryMethodContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            deliveryMethodContainer.setVisibility(View.GONE);
        }
    }
    private void setDesigns(JSONArray designs) {
        try {
            this.designs = new ArrayList<>();
            if (designs != null && designs.length() > 0) {
                designContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < designs.length(); i++) {
                    JSONObject obj = designs.getJSONObject(i);
                    this.designs.add(obj);
                    // This finds the name of the currently selected design, the default "1" at
                    // first, so the label is set once the list arrives. The ids are compared as
                    // exact strings after trimming only designId.
                    if (designId.trim().equals(obj.getString("gc_design_id"))) {
                       designNameText.setText(obj.getString("gc_design"));
                    }
                }
                setupDesignAdapter();
            } else {
                designContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            designContainer.setVisibility(View.GONE);
        }
    }
    // Adapter setup
    private void setupDeliveryAdapter(){
        // A new adapter is built with the current deliveryMethod, which is how the list shows a
        // changed selection.
        deliveryLayoutManager= new LinearLayoutManager(getContext());
        deliveryAdapter = new GiftCardDeliveryTypeAdapter(deliveryTypes, getContext(), this, deliveryMethod);
        deliveryTypeRecycler.setAdapter(deliveryAdapter);
        deliveryTypeRecycler.setLayoutManager(deliveryLayoutManager);
    }
    private void setupDesignAdapter(){
        // Designs are laid out in two columns. Nested scrolling is turned off so the grid scrolls
        // with the surrounding page.
        designLayoutManager= new GridLayoutManager(getContext(),2, GridLayoutManager.VERTICAL,false);
        designAdapter= new GiftCardDesignAdapter(designs,getContext(),this,designId);
        designRecycler.setNestedScrollingEnabled(false);
        designRecycler.setAdapter(designAdapter);
        designRecycler.setLayoutManager(designLayoutManager);
    }
    private void setupAmountAdapter(){
        // Amounts are laid out in three columns, and each rebuild passes the current amount in as
        // the selection.
        amountLayoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL, false);
        amountAdapter = new GiftCardAmountAdapter(amounts,getContext(),this,amount);
        amountRecycler.setNestedScrollingEnabled(false);
        amountRecycler.setAdapter(amountAdapter);
        amountRecycler.setLayoutManager(amountLayoutManager);
    }
    private void submitGiftCard() {
        // Sends the form strings exactly as the add-to-cart handler left them, including the
        // receiver field of the method that was not chosen.
        LiveData<ApiResponse> subscribeResponse = giftCardViewModel.loadCollectionDetail(AppConstants.shopperId, deliveryMethod, designId, amount, quantity,
        fromName,  message,  deliveryDate,  receiverEmail,  receiverAddress);

        subscribeResponse.observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try {
                    // The server message is shown whatever the status is, for success and failure
                    // alike.
                    AlertHelper.create(getContext(), response.getMessage()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The form string is updated before the adapter is rebuilt, so the new adapter and the
     * visibility toggle both see the new method.
     */
    public void onDeliveryMethodSelected(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
        // The receiver fields are not cleared here; the add-to-cart handler refreshes the right
        // one when it runs.
        setupDeliveryAdapter();
        updateDeliveryVisibility();
    }

    public void onDesignSelected(JSONObject obj) {
        try{
            // If either key is missing, the design list is hidden and designId keeps its previous
            // value.
            this.designId =obj.getString("gc_design_id");
            this.designNameText.setText(obj.getString("gc_design"));
            setupDesignAdapter();
        }catch (Exception e){
            designContainer.setVisibility(View.GONE);
        }
    }

    public void onAmountSelected(JSONObject obj) {
        try{
            // The amount is stored as the raw string, so it must parse as a number for
            // updateTotal, for example "25" gives 25.0 times the quantity.
            this.amount =obj.getString("amount_value");
            setupAmountAdapter();
            updateTotal();
        }catch (Exception e){
            amountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The key argument is not used; this simply re-requests the whole address list and rebuilds
     * the spinner.
     */
    public void reloadAddresses(String key) {
        loadAddresses();
    }
}
