/*
 * Shows one title from the shopper's subscriptions with a quantity spinner and a delete button,
 * and sends changes to the server. newInstance stores the item JSON as an argument. onViewCreated
 * finds the views, parses the item, sets listeners, fills the spinner with 1 to 25 and selects the
 * current sd_qty. A spinner choice sends that quantity, and delete sends "0" with alphaQty "1";
 * both go through unsubscribe. On any response the loading dialog is dismissed, CacheManager is
 * saved, and a PullListMyFragment parent reloads its subscriptions.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import app.common.CacheManager;
import app.common.LoadingDialog;
import app.home.PullListMyFragment;
import app.model.SpinnerItem;
import app.viewmodel.OrderQueryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribedItemFragment extends Fragment
{
    TextView subTitleView;
    TextView publisherView;
    ImageButton deleteButton;
    Spinner qtySpinner;
    /**
     * Parsed from the _objPullListItem argument. If it is absent or invalid it stays null,
     * bindItem does nothing, and a later spinner change throws inside the caught block.
     */
    JSONObject item = null;
    /**
     * False until the first onItemSelected call. That call is taken as the spinner's initial
     * selection, so it only sets the flag and sends nothing.
     */
    boolean spinnerReady = false;
    Fragment parentFragment;

    public SubscribedItemFragment(Fragment parentFragmentIn)
    {
        parentFragment = parentFragmentIn;
    }

    private void bindItem() {
        String qty;
        try {
            if (item != null) {
                String suId = item.getString("su_id").trim();
                String subTitle = item.getString("su_title").trim();
                String publisher = item.getString("mn_name").trim();
                String qtyAvailable = item.getString("su_count").trim();
                qty = item.getString("sd_qty").trim();

                // A su_count of "0" adds a red asterisk to the title.
                if(qtyAvailable.trim().equals("0")) {
                    subTitle = subTitle + "<span style=\'color:red\'>*</span>";
                }

                subTitleView.setText(Html.fromHtml(subTitle));
                publisherView.setText(publisher);
                // su_id is kept on the delete button tag for its click listener.
                deleteButton.setTag(suId);
                int iqty = Integer.valueOf(qty.trim());

                // A quantity of zero or less hides the spinner, leaving only delete.
                if (iqty > 0) {
                    qtySpinner.setVisibility(View.VISIBLE);
                    selectQty(qtySpinner,qty);
                } else {
                    qtySpinner.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a PullListMyFragment parent is told to reload; any other parent type gets no notice.
     */
    private void notifyParentChanged() {
        if(parentFragment instanceof PullListMyFragment) {
            PullListMyFragment parent = (PullListMyFragment)parentFragment;
            parent.reloadSubscriptions();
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
                        // alphaQty becomes "1" only for a selected id of "0".
                        String alphaQty = "0";

                        if (subQty.trim().equals("0")) {
                            alphaQty = "1";
                        }

                        // Despite its name, this call sends whatever quantity was chosen, for
                        // example "5" with alphaQty "0".
                        unsubscribe(suId, subQty, alphaQty);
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


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suId = v.getTag().toString();
                unsubscribe(suId, "0", "1");
            }
        });
    }

    public static SubscribedItemFragment newInstance(JSONObject itemIn, Fragment parentFragmentIn) {
        Bundle args = new Bundle();
        SubscribedItemFragment fragment = new SubscribedItemFragment(parentFragmentIn);
        args.putString("_objPullListItem", itemIn.toString());

        fragment.setArguments(args);
        return fragment;
    }

    private void setupQtySpinner() {
        List<SpinnerItem> spinnerArray = new ArrayList<SpinnerItem>();

        // Unlike the pull-list item spinner, there is no remove entry. Ids run from "1" to "25"
        // starting at position 0, so position is quantity minus one.
        for(int x = 0;x < 25;x++) {
            spinnerArray.add(new SpinnerItem(String.valueOf(x + 1), String.valueOf(x + 1)));
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(),  android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qtySpinner.setAdapter(adapter);
    }

    private void selectQty(Spinner spinner, String code){
        int index = 0;
        // For code "3" the match is index 2. An unmatched code such as "30" falls back to index 0,
        // which is quantity 1.
        for (int x = 0;x < spinner.getCount();x++){
            SpinnerItem item = (SpinnerItem)spinner.getItemAtPosition(x);
            if (item.getId().trim().equals(code)){
                index = x;
                break;
            }
        }

        spinner.setSelection(index);
    }

    private void unsubscribe(String suId, String qty, String alphaQty) {
        OrderQueryViewModel orderQueryViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        // Observed with this fragment as lifecycle owner, so the callback is delivered only while
        // the fragment is at least started. Success and failure lead to the same steps, and the
        // body is not read.
        orderQueryViewModel.saveSubscription(AppConstants.shopperId, suId, qty, alphaQty).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try{
                    LoadingDialog.dismiss();
                    // CacheManager is persisted before the parent reloads.
                    CacheManager.save();
                    notifyParentChanged();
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
        return inflater.inflate(R.layout.fragment_pull_list_item_single_subscribed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitleView = view.findViewById(R.id.tvSubTitle);
        publisherView = view.findViewById(R.id.tvPublisher);
        deleteButton = view.findViewById(R.id.btnDelete);
        qtySpinner = view.findViewById(R.id.spinnerQty);

        try {
            if (getArguments().getString("_objPullListItem") != null)
                item = new JSONObject(getArguments().getString("_objPullListItem"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Views are found before these calls. The adapter must be set before bindItem so that
        // selectQty has entries to search for the current quantity.
        setListeners();
        setupQtySpinner();
        bindItem();
    }
}
