/*
 * Shows one account balance history entry as a row of five text fields and turns a tap on its
 * order id into navigation in the parent. newInstance stores the entry as a JSON string in the
 * arguments. onViewCreated parses it back, removes it from the bundle, fills the fields, and tags
 * the order id view with the whole entry. The click listener reads that tag and, for an order id
 * above zero, asks the parent AccountBalanceFragment to open a preview detail for type "P" or an
 * order detail otherwise.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

public class AccountBalanceHistoryRowFragment extends Fragment {
    JSONObject balanceRecord = null;
    Fragment parentFragment;
    TextView amountText;
    TextView newBalanceText;
    TextView orderIdText;
    TextView reasonText;
    TextView dateText;

    /**
     * Keeps only the parent, which openOrder later casts to AccountBalanceFragment.
     */
    public AccountBalanceHistoryRowFragment(Fragment parentFragment, boolean showTracking, String source) {
        this.parentFragment = parentFragment;
    }

    /**
     * Type "P" goes to the preview page; every other type, an empty one included, goes to the
     * plain order page.
     */
    private void openOrder(String orderId,String orderType) {
        AccountBalanceFragment fragment = (AccountBalanceFragment) parentFragment;
        if(orderType.equals("P"))  {
            fragment.openPreviewOrderDetail(orderId);
        }
        else {
            fragment.openOrderDetail(orderId);
        }

    }

    public static AccountBalanceHistoryRowFragment newInstance(JSONObject objData, Fragment parentFragment,boolean showTracking,String source) {

        Bundle args = new Bundle();
        AccountBalanceHistoryRowFragment fragment = new AccountBalanceHistoryRowFragment(parentFragment, showTracking,source);
        // The entry travels as text because a Bundle cannot hold a JSONObject; onViewCreated
        // rebuilds it with new JSONObject.
        args.putString("objABHistory", objData.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_balance_history_row, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        orderIdText = (TextView)view.findViewById(R.id.tvOrderID);
        amountText = (TextView)view.findViewById(R.id.tvTransAmount);
        newBalanceText = (TextView)view.findViewById(R.id.tvNewBalance);
        reasonText = (TextView)view.findViewById(R.id.tvReason);
        dateText = (TextView)view.findViewById(R.id.tvDate);


        orderIdText.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {

                try {
                    // The tag holds the full entry, set at the end of onViewCreated. If no entry
                    // was loaded, getTag() is null, and the exception is caught and printed.
                    JSONObject objData = new JSONObject(v.getTag().toString());
                    String strOrderID = objData.getString("od_id");
                    String strOrderType = objData.getString("od_type");

                    // Only positive ids navigate. An entry with od_id "0" (shown as "-") does
                    // nothing when tapped, and a non-numeric id throws and is caught.
                    if(Integer.valueOf(strOrderID).intValue()>0){
                        openOrder(strOrderID,strOrderType);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        try {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getString("objABHistory") != null) {
                    balanceRecord = new JSONObject(args.getString("objABHistory"));
                    // Removing the key means a later onViewCreated on the same instance skips
                    // parsing and keeps the record already held in balanceRecord.
                    args.remove("objABHistory");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            if (balanceRecord != null) {

                // For example, od_id "1234" shows "P1234" when od_type is "P" and "1234" for any
                // other type. An od_id of "0" or below shows "-".
                if (Integer.valueOf(balanceRecord.getString("od_id")).intValue()>0){
                    if(balanceRecord.getString("od_type").equals("P")) {
                        orderIdText.setText("P"+balanceRecord.getString("od_id"));
                    }
                    else {
                        orderIdText.setText(balanceRecord.getString("od_id"));
                    }
                }
                else {
                    orderIdText.setText("-");
                }

                // These strings are shown as given, unformatted. A missing key stops the rest of
                // this block, including the tag, so taps on the order id then do nothing.
                amountText.setText(balanceRecord.getString("abc_amount"));
                newBalanceText.setText(balanceRecord.getString("new_balance"));
                reasonText.setText(balanceRecord.getString("abc_reason"));
                dateText.setText(balanceRecord.getString("created_stmp"));
                orderIdText.setTag(balanceRecord.toString());
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
