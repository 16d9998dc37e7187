/*
 * Lists regular or mystery-box shipping options from a JSON array as radio buttons and reports the
 * chosen one to a host fragment. newInstance stores the array as a string in the arguments, while
 * the host and the mystery-box flag go through the constructor. onViewCreated parses the array,
 * sets the header text from the flag, attaches the selection listener, then adds one button per
 * entry, each tagged with a ShippingMethod. A selection is forwarded only when the host is a
 * CheckoutShippingFragment, with type "R" and the same flag.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import com.midtowncomics.R;

import app.checkout.CheckoutShippingFragment;
import app.ui.PriceFormatter;
import model.ShippingMethod;

public class RegularShippingFragment extends Fragment {
    Fragment host;
    /**
     * Set only by the constructor; it picks the header text and is passed to the host with every
     * selection.
     */
    boolean mysteryBox;

    public RegularShippingFragment(Fragment f_host, boolean isMysteryBox) {
        host = f_host;
        mysteryBox = isMysteryBox;
    }

    public static RegularShippingFragment newInstance(JSONArray regularMethod, Fragment fragmentHost, boolean isMysteryBox) {
        Bundle args = new Bundle();
        RegularShippingFragment fragment = new RegularShippingFragment(fragmentHost, isMysteryBox);

        // The array travels as its JSON text and is parsed again in onViewCreated.
        args.putString("regularShippingMethod", regularMethod.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regular_shipping_methods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays null when the arguments are missing or do not parse, in which case only the header
        // and an empty group are shown.
        JSONArray regularMethods = null;
        try {
            if (getArguments() != null) {
                regularMethods = new JSONArray(getArguments().getString("regularShippingMethod"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView shippingTitle = (TextView)view.findViewById(R.id.tvShippingHeader);
        // The header is chosen by the flag alone, whatever the array holds.
        shippingTitle.setText(mysteryBox ? "Mystry Box Shipping Method(s)" : "Regular Shipping Method(s)");
        RadioGroup regularShippingMethod = view.findViewById(R.id.rgRegularShippingMethods);
        // Attached before the buttons exist, so only the user's choices reach the host, not the
        // adding of buttons.
        regularShippingMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checkedMethod = radioGroup.findViewById(i);
                String methodId = ((ShippingMethod)checkedMethod.getTag()).getMethodId();
                String methodDesc = ((ShippingMethod)checkedMethod.getTag()).getMethodDesc();
                String methodCost = ((ShippingMethod)checkedMethod.getTag()).getMethodCost();
                final Fragment fragmentHost = host;
                if (fragmentHost instanceof CheckoutShippingFragment) {
                    ((CheckoutShippingFragment) fragmentHost).onShippingSelected("R", methodId, methodCost, mysteryBox);
                }
            }
        });

        if (regularMethods != null) {
            try {
                if (regularMethods.length() > 0) {
                    for (int i = 0; i < regularMethods.length(); i++) {
                        RadioButton rbSmRM = new RadioButton(this.getContext());
                        JSONObject method = regularMethods.getJSONObject(i);
                        // The label is the trimmed description, " === " and the cost formatted by
                        // formatPrice after parsing it as a double.
                        rbSmRM.setText(method.getString("sm_desc").trim() + " === " + PriceFormatter.formatPrice(Double.valueOf(method.getString("shipping_cost").trim())));
                        rbSmRM.setPadding(0, 6, 0, 6);
                        // The cost stays a string in the tag and is handed to the host as is.
                        rbSmRM.setTag(new ShippingMethod(method.getString("sm_id").trim(), method.getString("sm_desc").trim(), method.getString("shipping_cost").trim()));
                        regularShippingMethod.addView(rbSmRM);
                    }
                }
            } catch (Exception e) {
                // An exception from one entry stops the loop, so earlier buttons stay and later
                // entries are dropped.
                e.printStackTrace();
            }
        }

    }
}
