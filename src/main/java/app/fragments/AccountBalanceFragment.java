/*
 * Shows the shopper's account balance as a switch row on the checkout payment screen and, when the
 * switch is turned on, passes the balance id and amount to the target fragment. newInstance packs
 * the balance JSON as text into the arguments. onViewCreated parses it back, displays the
 * formatted amount and stores the parsed object as the switch tag. The change listener re-parses
 * that tag each time the switch is checked, and only a CheckoutPaymentFragment target receives the
 * selection.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.ui.PriceFormatter;
import app.checkout.CheckoutPaymentFragment;

import org.json.JSONObject;

public class AccountBalanceFragment extends Fragment {

    JSONObject accountJson = null;
    /**
     * Held in a field rather than in the arguments, so it is set only through the constructor that
     * newInstance calls.
     */
    Fragment target;

    public  AccountBalanceFragment(Fragment fragment) {
        this.target = fragment;
    }
    private  void notifySelected(String id, String balance) {
        // Any other kind of target is accepted by the constructor but receives nothing here.
        if(target instanceof CheckoutPaymentFragment)
            ((CheckoutPaymentFragment) target).setBalances(id, balance);
    }


    public static AccountBalanceFragment newInstance(JSONObject accountBalanceObject, Fragment target) {
        Bundle args = new Bundle();
        AccountBalanceFragment fragment = new AccountBalanceFragment(target);
        args.putString("objAB", accountBalanceObject.toString());
        args.putString("objAB", accountBalanceObject.toString());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checkout_account_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A missing "objAB" leaves accountJson null; malformed text throws, is caught, and
            // also leaves it null.
            if(getArguments().getString("objAB") != null)
                accountJson = new JSONObject(getArguments().getString("objAB"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Switch abSwitch = view.findViewById(R.id.switchABID);

        TextView tvABAmount = (TextView) view.findViewById(R.id.tvABAmount);

        // Default used when there is no JSON or the balance cannot be read, so in those cases the
        // amount view shows a formatted zero.
        String abAmount = "0";

        try {
            if(accountJson != null) {
                // the value is not used, but a missing id aborts reading the balance
                accountJson.getString("ab_id").trim();
                abAmount = accountJson.getString("sh_balance").trim();

                // Set before the listener is attached below, so this call never reports a
                // selection.
                abSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvABAmount.setText(PriceFormatter.formatPrice(Double.valueOf(abAmount)));

        // The tag carries the parsed object to the listener. For example, a tag of
        // {"ab_id":"7","sh_balance":"12.50"} reports id "7" and balance "12.50" when checked.
        abSwitch.setTag(accountJson);
        abSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on notifies the target; turning it off sends nothing.
                if (isChecked) {
                    try {
                        JSONObject json = new JSONObject(buttonView.getTag().toString());

                        String first = json.getString("ab_id");
                        String second = json.getString("sh_balance");

                        notifySelected(first, second);

                    } catch (Exception ex) {
                        // A failed parse or a missing key lands here, and no selection is
                        // reported.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
