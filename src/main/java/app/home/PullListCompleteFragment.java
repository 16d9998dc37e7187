/*
 * Shows a read-only summary of the shopper's saved pull-list subscription: the delivery type, bill
 * cycle, shipping and billing addresses, payment details, shipping method, and each subscribed
 * title. onViewCreated binds the views, wires the edit links and calls loadSettings once.
 * loadSettings fetches the subscribed pull list through the view model, then passes the settings
 * object to showSettings and the title array to showSubscribedItems. showSettings turns JSON
 * fields into HTML text for each section. showSubscribedItems rebuilds one
 * SubscribedConfirmFragment child per title. Every edit link leads back to PullListMyFragment.
 */
package app.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.SubscribedConfirmFragment;
import app.navigation.FrameSwitcher;
import app.viewmodel.OrderQueryViewModel;
import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;
import app.alerts.AlertHelper;
import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListCompleteFragment extends Fragment {
    // Pull List Settings ViewModel
    OrderQueryViewModel viewModel;
    // Methods
    private void showSubscribedItems(JSONArray jsonArray) {
        try {
            // Child fragments whose tag starts with "PullListItem" are removed in one transaction
            // before new ones are added, so a repeated call does not duplicate items.
            itemContainer.removeAllViews();
            FragmentTransaction clearTx = getChildFragmentManager().beginTransaction();
            for (Fragment old : getChildFragmentManager().getFragments()) {
                if (old.getTag() != null && old.getTag().startsWith("PullListItem")) clearTx.remove(old);
            }
            clearTx.commit();
            JSONObject jsonObj;
            SubscribedConfirmFragment itemFragment;
            // Each sd_qty is added to subTotal and also to either subReg or subNon, so subReg plus
            // subNon always equals subTotal.
            int subTotal = 0;
            int subReg = 0;
            int subNon = 0;
            if (!(jsonArray==null)) {
                if (jsonArray.length() > 0) {
                    // For entries with sd_qty 1 (su_count "1") and 2 (su_count "0"), subTotal is
                    // 3, subReg is 1 and subNon is 2.
                    for (int i=0; i<jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        // Add Qty
                        subTotal+=Integer.valueOf(jsonObj.getString("sd_qty"));
                        // Add Subscribed Qty
                        if (jsonObj.getString("su_count").trim().equals("1")) {
                            subReg+=Integer.valueOf(jsonObj.getString("sd_qty")).intValue();
                        } else {
                            subNon+=Integer.valueOf(jsonObj.getString("sd_qty")).intValue();
                        }
                        // Add View
                        itemFragment = SubscribedConfirmFragment.newInstance(jsonObj, this, "complete");
                        // Each item gets mode "complete" and is tagged "PullListItem" plus its
                        // index, which matches the prefix the clearing step looks for.
                        getChildFragmentManager().beginTransaction().add(itemContainer.getId(), itemFragment, "PullListItem" + i).commit();
                    }
                }
            }
            // Show or Hide Container
            if (subTotal>0){
                itemContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                itemContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){}
    }
    private void showSettings(JSONObject jsonObject) {
        // A null settings object leaves every settings view with its layout default text.
        if (!(jsonObject == null)) {
            try {
                // Init
                JSONObject jsonObj;
                String subType; String billCycle;
                String shippingAddressJsonText = "";
                String billingAddressJsonText = "";
                String paymentJsonText = "";
                String shippingMethodJsonText = "";
                // Get Settings
                String settingsSmId =  jsonObject.getString("sm_id"); // Used For Subscription Type
                String settingsSmLocation =  jsonObject.getString("ss_location");
                String settingsBillCycle =  jsonObject.getString("ss_billcycle");
                // Get Sub Type from Sm Id
                if (settingsSmId.trim().equals("10")||
                        settingsSmId.trim().equals("32")||
                        settingsSmId.trim().equals("40")||
                        settingsSmId.trim().equals("45")||
                        settingsSmId.trim().equals("64")) {
                    if (settingsSmId.trim().equals("32")){
                        subType = "In-Store Pickup" + " - Astoria";
                    } else if (settingsSmId.trim().equals("40")) {
                        subType = "In-Store Pickup" + " - Times Square";
                    } else if (settingsSmId.trim().equals("45")) {
                        subType = "In-Store Pickup" + " - Grand Central";
                    } else if (settingsSmId.trim().equals("64")) {
                        subType = "In-Store Pickup" + " - Downtown";
                    } else {
                        subType ="In-Store Pickup" + " - Instore Pickup";
                    }
                } else {
                    subType ="Mail Order";
                }
                // The delivery type and bill cycle are set before the address fields are read, so
                // a missing address key later still leaves these two shown.
                subTypeText.setText(subType);
                // Bill Cycle
                billCycle = settingsBillCycle;
                billCycleText.setText(billCycle);
                // Shipping Address
                jsonObj = jsonObject;
                // A missing key makes getString throw, which aborts the rest of this method and
                // leaves the billing, payment and method views unset.
                String shippingAddrId = jsonObj.getString("sa_id").trim();
                String shippingAddrName = jsonObj.getString("sa_desc").trim();
                // First and last names are joined with a space, so when both are blank the trimmed
                // result is empty and the line is skipped; the street line works the same way.
                String shippingAddrPersonName = jsonObj.getString("sa_fname").trim() + " " + jsonObj.getString("sa_lname").trim();
                String shippingAddrStreet = jsonObj.getString("sa_addr1").trim() + " " + jsonObj.getString("sa_addr2").trim();
                String shippingAddrCompany = jsonObj.getString("sa_cmpny").trim();
                String shippingAddrCity = jsonObj.getString("sa_city").trim();
                String shippingAddrState = jsonObj.getString("sa_state").trim();
                String shippingAddrZip = jsonObj.getString("sa_zip").trim();
                String shippingAddrCountry = jsonObj.getString("sa_cntry_name").trim();
                // Each non-empty part becomes its own line ending in <br>, and the description is
                // bolded. The country comes last with no trailing break.
                if (!shippingAddrName.trim().isEmpty())
                    shippingAddressJsonText += ("<b>"+ shippingAddrName.trim()) + "</b>"+ "<br>";
                if (!shippingAddrPersonName.trim().isEmpty())
                    shippingAddressJsonText += (shippingAddrPersonName.trim() + "<br>");
                if (!shippingAddrStreet.trim().isEmpty())
                    shippingAddressJsonText += (shippingAddrStreet.trim() + "<br>");
                if (!shippingAddrCompany.trim().isEmpty())
                    shippingAddressJsonText += (shippingAddrCompany.trim() + "<br>");
                // The city line carries state and zip, so when city is blank the state and zip are
                // dropped as well, even if they are present.
                if (!shippingAddrCity.trim().isEmpty())
                    shippingAddressJsonText += (shippingAddrCity + ", " + shippingAddrState + " " + shippingAddrZip + "<br>");
                if (!shippingAddrCountry.trim().isEmpty())
                    shippingAddressJsonText += (shippingAddrCountry.trim());
                // The text is parsed as HTML, so the <b> and <br> tags render as bold text and
                // line breaks.
                shippingAddressText.setText(Html.fromHtml(shippingAddressJsonText));

                jsonObj = jsonObject;
                // Billing Address
                String billingAddrId = jsonObj.getString("ba_id").trim();
                String billingAddrName = jsonObj.getString("ba_desc").trim();
                String billingAddrPersonName = jsonObj.getString("ba_fname").trim() + " " + jsonObj.getString("ba_lname").trim();
                String billingAddrStreet = jsonObj.getString("ba_addr1").trim() + " " + jsonObj.getString("ba_addr2").trim();
                String billingAddrCompany = jsonObj.getString("ba_cmpny").trim();
                String billingAddrCity = jsonObj.getString("ba_city").trim();
                String billingAddrState = jsonObj.getString("ba_state").trim();
                String billingAddrZip = jsonObj.getString("ba_zip").trim();
                String billingAddrCountry = jsonObj.getString("ba_cntry_name").trim();
                // Built by the same rules as the shipping address, using the ba_ fields.
                if (!billingAddrName.trim().isEmpty())
                    billingAddressJsonText += ("<b>"+ billingAddrName.trim()) + "</b>"+ "<br>";
                if (!billingAddrPersonName.trim().isEmpty())
                    billingAddressJsonText += (billingAddrPersonName.trim() + "<br>");
                if (!billingAddrStreet.trim().isEmpty())
                    billingAddressJsonText += (billingAddrStreet.trim() + "<br>");
                if (!billingAddrCompany.trim().isEmpty())
                    billingAddressJsonText += (billingAddrCompany.trim() + "<br>");
                if (!billingAddrCity.trim().isEmpty())
                    billingAddressJsonText += (billingAddrCity + ", " + billingAddrState + " " + billingAddrZip + "<br>");
                if (!billingAddrCountry.trim().isEmpty())
                    billingAddressJsonText += (billingAddrCountry.trim());
                billingAddressText.setText(Html.fromHtml(billingAddressJsonText));

                jsonObj = jsonObject;
                // Payment
                String paymentId = jsonObj.getString("pm_id").trim();
                String paymentPersonFirstName = jsonObj.getString("first_name").trim();
                String paymentPersonLastName = jsonObj.getString("last_name").trim();
                String paymentCardType = jsonObj.getString("pm_cardtype").trim();
                String paymentCardNum = jsonObj.getString("pm_cardnum").trim();
                String paymentCardExpMonth = jsonObj.getString("pm_expmnth").trim();
                String paymentCardExpYear = jsonObj.getString("pm_expyear").trim();
                // Unlike the addresses, all three payment lines are written even when their fields
                // are blank, for example "Exp. /" when both expiry fields are empty.
                paymentJsonText += ("<b>"+paymentPersonFirstName.trim()+" "+paymentPersonLastName.trim() +" - "+paymentCardType.trim() +  "</b>" + "<br>");
                paymentJsonText += (paymentCardNum + "<br>");
                paymentJsonText += ("Exp. " + paymentCardExpMonth + "/" +  paymentCardExpYear + "<br>");
                paymentText.setText(Html.fromHtml(paymentJsonText));

                jsonObj = jsonObject;
                // Shipping Method
                String shippingMethodName = jsonObj.getString("sm_desc").trim();
                // The shipping method description is also parsed as HTML, so any markup in it is
                // rendered.
                shippingMethodText.setText(Html.fromHtml(shippingMethodName));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    // Navigation
    private void openPullListMy() {
        // A new PullListMyFragment is built for each tap and shown through the parent fragment
        // manager.
        Fragment listMyFragment = new PullListMyFragment();
        new FrameSwitcher(this.getFragmentManager()).switchFrame(listMyFragment, "pull list My");
    }
    private void bindEditButtons() {
        // All six edit links open the same screen; none of them jumps to a specific section.
        subTypeEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
        billCycleEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
        shippingAddressEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
        billingAddressEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
        paymentEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
        shippingMethodEdit.setOnClickListener((View v) -> {
            openPullListMy();
        });
    }
    /**
     * Runs only from onViewCreated, so the summary is fetched once per view rather than on each
     * resume.
     */
    private void loadSettings() {
        viewModel.getSubscribedPullList(AppConstants.shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                try {
                    // A code of "0" is treated as success; any other code shows the server message
                    // and leaves both sections as they were.
                    if (apiResponse.getCode().equals("0")) {
                        // Settings
                        JSONObject settingsList = null;
                        // Missing parts become null, which showSettings ignores and
                        // showSubscribedItems shows as the empty state.
                        if (!CheckoutUtils.isObjectMissing(apiResponse.getData(), "settingsList")) {
                            settingsList = apiResponse.getData().getJSONObject("settingsList");
                        }
                        // Subscribed Pull List Titles
                        JSONArray subscribedPullList = null;
                        if (!CheckoutUtils.isArrayMissing(apiResponse.getData(), "SubscribedPullList")) {
                            subscribedPullList = apiResponse.getData().getJSONArray("SubscribedPullList");
                        }
                        // Show
                        showSettings(settingsList);
                        showSubscribedItems(subscribedPullList);
                    } else {
                        AlertHelper.create(getContext(), apiResponse.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ((MainActivity) getActivity()).onFragmentCreated();
        } catch (Exception e){}
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.page_pull_list_complete, container, false);
    }
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is fetched before loadSettings uses it at the end of this method.
        viewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        // Get Settings
        subTypeText = (TextView) view.findViewById(R.id.tvSubType);
        billCycleText = (TextView) view.findViewById(R.id.tvBillCycle);
        shippingAddressContainer = (LinearLayout) view.findViewById(R.id.llShippingAddressContainer);
        billingAddressContainer = (LinearLayout) view.findViewById(R.id.llBillingAddressContainer);
        shippingAddressText = (TextView) view.findViewById(R.id.tvShippingAddress);
        billingAddressText = (TextView) view.findViewById(R.id.tvBillingAddress);
        paymentContainer = (LinearLayout) view.findViewById(R.id.llPaymentContainer);
        paymentText = (TextView) view.findViewById(R.id.tvPayment);
        shippingMethodContainer = (LinearLayout) view.findViewById(R.id.llShippingMethodContainer);
        shippingMethodText = (TextView) view.findViewById(R.id.tvShippingMethod);
        // Subscribed Item Views
        itemContainer = (LinearLayout) view.findViewById(R.id.llPullListItemContainer);
        emptyContainer = (LinearLayout) view.findViewById(R.id.llTitleEmptyContainer);
        // Other
        subTypeEdit = (TextView) view.findViewById(R.id.tvSubTypeEdit);
        billCycleEdit = (TextView) view.findViewById(R.id.tvBillCycleEdit);
        shippingAddressEdit = (TextView) view.findViewById(R.id.tvShippingAddressEdit);
        billingAddressEdit = (TextView) view.findViewById(R.id.tvBillingAddressEdit);
        paymentEdit = (TextView) view.findViewById(R.id.tvPaymentEdit);
        shippingMethodEdit = (TextView) view.findViewById(R.id.tvShippingMethodEdit);
        // Edit Functions
        bindEditButtons();
        // Load Settings
        loadSettings();
    }
    // Views
    // Get Settings
    TextView subTypeText;
    TextView billCycleText;
    LinearLayout shippingAddressContainer;
    LinearLayout billingAddressContainer;
    TextView shippingAddressText;
    TextView billingAddressText;
    LinearLayout paymentContainer;
    TextView paymentText;
    LinearLayout shippingMethodContainer;
    TextView shippingMethodText;
    // Subscribed Item Views
    LinearLayout itemContainer;
    LinearLayout emptyContainer;
    // Other
    TextView subTypeEdit;
    TextView billCycleEdit;
    TextView shippingAddressEdit;
    TextView billingAddressEdit;
    TextView paymentEdit;
    TextView shippingMethodEdit;
}
