/*
 * Shows one pull-list title with either an Add button or a quantity spinner, and sends quantity
 * changes for it to the server. newInstance stores the item JSON as an argument and registers the
 * fragment with CacheManager. onViewCreated finds the views, parses the item, sets listeners,
 * fills the spinner and binds. Add and spinner choices go through updateSubscription, whose
 * response gives the confirmed quantity that is written to CacheManager and saved.
 * updateSubscribedQty and refresh are the ProductListener hooks that change this item's
 * subscribedQty and redraw it.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.common.ProductListener;
import app.model.SpinnerItem;
import app.viewmodel.OrderQueryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullListItemFragment2 extends Fragment implements ProductListener
{
    TextView subTitleView;
    TextView publisherView;
    Button addButton;
    Spinner qtySpinner;
    /**
     * Public and mutable. updateSubscribedQty writes subscribedQty into it, and bindItem reads
     * that key to choose between Add and the spinner.
     */
    public JSONObject item = null;
    /**
     * False until the first onItemSelected call. That call is taken as the spinner's own initial
     * selection, not a user choice, so it only sets the flag and sends no request.
     */
    boolean spinnerReady = false;
    Fragment parentFragment;

    public PullListItemFragment2(Fragment parentFragmentIn)
    {
        parentFragment = parentFragmentIn;
    }

    private void bindItem() {
        String qty;
        try {
            if (item != null) {
                String suId = item.getString("su_id").trim();
                String subTitle = item.getString("su_title").trim();
                String publisher = item.getString("sub_mn_name").trim();
                String qtyAvailable = item.getString("su_count").trim();
                qty = item.getString("subscribedQty").trim();

                // A su_count of "0" marks the title with a red asterisk through the HTML span.
                if(qtyAvailable.trim().equals("0")) {
                    subTitle = subTitle + "<span style=\'color:red\'>*</span>";
                }
                subTitleView.setText(Html.fromHtml(subTitle));
                publisherView.setText(publisher);
                // su_id is kept on the button tag so the click listener can read it from the
                // clicked view.
                addButton.setTag(suId);
                int iqty = Integer.valueOf(qty.trim());

                // A positive subscribedQty shows the spinner set to that quantity and hides Add;
                // zero or less shows only Add. A non-numeric value throws above, after the texts
                // are set, so the visibility is left unchanged.
                if (iqty > 0) {
                    qtySpinner.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    selectQty(qtySpinner,qty);
                } else {
                    qtySpinner.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListeners() {
        qtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (spinnerReady) {
                        String suId = item.getString("su_id").trim();
                        SpinnerItem selItem = (SpinnerItem) parent.getItemAtPosition(position);
                        String subQty = selItem.getId();
                        // alphaQty is "1" only when the "-Remove-" entry (id "0") is chosen.
                        // Picking 3 sends qty "3" with alphaQty "0", and Remove sends "0" with
                        // "1".
                        String alphaQty = "0";

                        if (subQty.trim().equals("0")) {
                            alphaQty = "1";
                        }
                        updateSubscription(suId, subQty, alphaQty);
                    } else {
                        spinnerReady = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suId = v.getTag().toString();
                // Adding always requests quantity "1" with alphaQty "0", using the su_id stored on
                // the tag by bindItem.
                updateSubscription(suId, "1", "0");
            }
        });
    }

    public static PullListItemFragment2 newInstance(JSONObject itemIn, Fragment parentFragmentIn) {
        Bundle args = new Bundle();
        PullListItemFragment2 fragment = new PullListItemFragment2(parentFragmentIn);
        args.putString("_objPullListItem", itemIn.toString());

        fragment.setArguments(args);
        // Every instance built through newInstance is handed to CacheManager here, before its view
        // exists.
        CacheManager.register(fragment);
        return fragment;
    }

    private void setupQtySpinner() {
        List<SpinnerItem> spinnerArray = new ArrayList<SpinnerItem>();

        // Position 0 is the remove entry with id "0", followed by ids "1" to "25". For quantities
        // 1 to 25, position therefore equals quantity.
        spinnerArray.add(new SpinnerItem("0","-Remove-"));
        for(int x = 0;x <25;x++) {
            spinnerArray.add(new SpinnerItem(String.valueOf(x + 1), String.valueOf(x + 1)));
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(),  android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qtySpinner.setAdapter(adapter);
    }

    private void selectQty(Spinner spinner, String code){
        int index = 0;
        // Linear search for the entry whose id equals code; for "4" that is index 4. A code not in
        // the list, such as "30", falls back to index 0, which is the remove entry.
        for (int i=0;i<spinner.getCount();i++){
            SpinnerItem item = (SpinnerItem)spinner.getItemAtPosition(i);
            if (item.getId().trim().equals(code)){
                index = i;
                break;
            }
        }
        spinner.setSelection(index);
    }


    private void updateSubscription(String suId, String qty, String alphaQty) {
        // The view model is scoped to this fragment. The result is observed with this fragment as
        // lifecycle owner, so it is delivered only while the fragment is at least started.
        OrderQueryViewModel orderQueryViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        orderQueryViewModel.saveSubscription(AppConstants.shopperId, suId, qty, alphaQty).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try{
                    JSONArray arrSubscribe = null;
                    // Stays "0" unless a successful response (code "0") lists this su_id in
                    // subscribedPullList. A failed call, a missing array or an absent id therefore
                    // records quantity 0.
                    String subscribedQty = "0";

                    if(response.getCode().equals("0")) {
                        if (!CheckoutUtils.isMissingArray(response.getBody(), "subscribedPullList")) {
                            arrSubscribe = response.getBody().getJSONArray("subscribedPullList");
                        }
                    }

                    if(arrSubscribe != null && arrSubscribe.length() > 0) {
                        for (int x = 0; x < arrSubscribe.length();x++) {
                            JSONObject subscribedItem =  arrSubscribe.getJSONObject(x);
                            // There is no break, so if the list holds the same su_id more than
                            // once, the last sd_qty wins.
                            if (subscribedItem.getString("su_id").trim().equals(item.getString("su_id").trim())) {
                                subscribedQty = subscribedItem.getString("sd_qty");
                            }
                        }
                    }

                    LoadingDialog.dismiss();
                    // The quantity is pushed to CacheManager by su_id and then persisted. This
                    // method does not change item or the views directly.
                    CacheManager.updateQty(item.getString("su_id").trim(), subscribedQty);
                    CacheManager.save();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_list_item_single, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitleView = view.findViewById(R.id.tvSubTitle);
        publisherView = view.findViewById(R.id.tvPublisher);
        addButton = view.findViewById(R.id.addItem);
        qtySpinner = view.findViewById(R.id.spinnerQty);

        try {
            if (getArguments().getString("_objPullListItem") != null)
                item = new JSONObject(getArguments().getString("_objPullListItem"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Views must be found before any of these calls. The adapter must be set before bindItem
        // so that selectQty has entries to search.
        setListeners();
        setupQtySpinner();
        bindItem();
    }

    @Override
    public void refresh() {
        bindItem();
    }

    @Override
    public void updateSubscribedQty(String suId, String qty) {
        String myId;
        try {
            myId = item.getString("su_id").trim();
            if(myId.equals(suId)) {
                // Only the JSON is updated here; the view changes when refresh calls bindItem.
                item.put("subscribedQty", qty);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSubscriptionChanged(String suId, String suTitle, String suImgUrl) {

    }

    @Override
    public void onSubscriptionRemoved(String suId, String sdId) {

    }
}
