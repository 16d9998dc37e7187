/*
 * Shows one subscribed pull-list title on a confirmation screen, with a read-only quantity and a
 * delete button. newInstance stores the item JSON as an argument and passes a status string to the
 * constructor. onViewCreated finds the views, parses the item, sets the delete listener and binds.
 * Delete sends quantity "0" with alphaQty "1". When any response arrives, the loading dialog is
 * dismissed and the parent is told to refresh if it is a PullListConfirmFragment.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.common.LoadingDialog;
import app.home.PullListConfirmFragment;
import app.viewmodel.OrderQueryViewModel;

import org.json.JSONObject;

public class SubscribedConfirmFragment extends Fragment
{
    TextView subTitleView;
    TextView publisherView;
    TextView qtyView;
    ImageButton deleteButton;
    /**
     * Parsed from the _objPullListItem argument. It stays null if that argument is missing or
     * invalid, and then bindItem leaves the views as inflated.
     */
    JSONObject item = null;
    boolean ready = false;
    Fragment parentFragment;
    /**
     * Set only through the constructor, not the arguments. bindItem compares its trimmed value
     * with "complete".
     */
    String status;

    public SubscribedConfirmFragment(Fragment parentFragmentIn, String statusIn)
    {
        parentFragment = parentFragmentIn;
        status = statusIn;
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

                // A su_count of "0" appends a red asterisk to the title through the HTML span.
                if(qtyAvailable.trim().equals("0")) {
                    subTitle = subTitle + "<span style=\'color:red\'>*</span>";
                }

                subTitleView.setText(Html.fromHtml(subTitle));
                publisherView.setText(publisher);
                // su_id is stored on the button tag so the delete listener can read it from the
                // clicked view.
                deleteButton.setTag(suId);
                int iqty = Integer.valueOf(qty.trim());

                // A quantity above zero is shown as text; for example, sd_qty " 2 " shows "2".
                // Zero hides the quantity, and a non-numeric value throws before any visibility is
                // set.
                if (iqty > 0) {
                    qtyView.setVisibility(View.VISIBLE);
                    qtyView.setText(qty.trim());
                } else {
                    qtyView.setVisibility(View.GONE);
                }

                // A "complete" status hides delete; any other status shows it.
                if(status.trim().equals("complete")) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListeners() {

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suId = v.getTag().toString();
                // Removal is sent as quantity "0" with alphaQty "1", the same pair the pull-list
                // item's remove entry produces.
                unsubscribe(suId, "0", "1");
            }
        });
    }

    public static SubscribedConfirmFragment newInstance(JSONObject itemIn, Fragment parentFragmentIn, String statusIn) {
        Bundle args = new Bundle();
        SubscribedConfirmFragment fragment = new SubscribedConfirmFragment(parentFragmentIn, statusIn);
        args.putString("_objPullListItem", itemIn.toString());

        fragment.setArguments(args);
        return fragment;
    }

    private void notifyParentComplete() {
        // Only a PullListConfirmFragment parent is refreshed; any other parent gets no notice.
        if(parentFragment instanceof PullListConfirmFragment) {
            PullListConfirmFragment parent = (PullListConfirmFragment)parentFragment;
            parent.refresh();
        }
    }

    private void unsubscribe(String suId, String qty, String alphaQty) {
        OrderQueryViewModel orderQueryViewModel = ViewModelProviders.of(this).get(OrderQueryViewModel.class);
        // The response code and body are not read: any response dismisses the dialog and refreshes
        // the parent.
        orderQueryViewModel.saveSubscription(AppConstants.shopperId, suId, qty, alphaQty).observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                try{
                    LoadingDialog.dismiss();
                    notifyParentComplete();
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
        return inflater.inflate(R.layout.fragment_pull_list_item_single_subscribed_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitleView = view.findViewById(R.id.tvSubTitle);
        publisherView = view.findViewById(R.id.tvPublisher);
        deleteButton = view.findViewById(R.id.btnDelete);
        qtyView = view.findViewById(R.id.tvQty);

        try {
            if (getArguments().getString("_objPullListItem") != null)
                item = new JSONObject(getArguments().getString("_objPullListItem"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The listener is attached before binding, and bindItem sets the tag that the listener
        // reads when clicked.
        setListeners();
        bindItem();
    }
}
