/*
 * Lists Previews shipping options from a JSON array as radio buttons and reports the one the user
 * picks to a host fragment. newInstance stores the array as a string in the arguments and passes
 * the host through the constructor. onViewCreated parses the array back, attaches the selection
 * listener, then adds one button per entry, each tagged with a ShippingMethod. A selection is
 * forwarded only when the host is a CheckoutShippingFragment, with type "P" and the mystery-box
 * flag false.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import com.midtowncomics.R;

import app.checkout.CheckoutShippingFragment;
import app.ui.PriceFormatter;
import model.ShippingMethod;

public class PreviewsShippingFragment extends Fragment {
    /**
     * Held in a field set by the constructor, not in the arguments, so the host is only known for
     * instances built through that constructor.
     */
    Fragment host;

    public PreviewsShippingFragment(Fragment f_host) {
        host = f_host;
    }

    public static PreviewsShippingFragment newInstance(JSONArray previewsMethod, Fragment fragmentHost) {
        Bundle args = new Bundle();
        PreviewsShippingFragment fragment = new PreviewsShippingFragment(fragmentHost);

        // The array travels as its JSON text and is parsed again in onViewCreated.
        args.putString("previewsShippingMethod", previewsMethod.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_previews_shipping_methods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays null if the arguments are missing or the text fails to parse; the group is then
        // left empty, though its listener is still attached.
        JSONArray previewsMethods = null;
        try {
            if (getArguments() != null) {
                previewsMethods = new JSONArray(getArguments().getString("previewsShippingMethod"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RadioGroup previewsShippingMethod = view.findViewById(R.id.rgPreviewsShippingMethods);
        // Attached before any buttons are added. Adding unchecked buttons fires nothing, so the
        // host hears only about the user's taps.
        previewsShippingMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checkedMethod = radioGroup.findViewById(i);
                // The tag set when the button was built carries the method's id, description and
                // cost.
                String methodId = ((ShippingMethod)checkedMethod.getTag()).getMethodId();
                String methodDesc = ((ShippingMethod)checkedMethod.getTag()).getMethodDesc();
                String methodCost = ((ShippingMethod)checkedMethod.getTag()).getMethodCost();
                final Fragment fragmentHost = host;
                if (fragmentHost instanceof CheckoutShippingFragment) {
                    ((CheckoutShippingFragment) fragmentHost).onShippingSelected("P", methodId, methodCost,false);
                }
            }
        });

        if (previewsMethods != null) {
            try {
                if (previewsMethods.length() > 0) {
                    for (int i = 0; i < previewsMethods.length(); i++) {
                        JSONObject method = previewsMethods.getJSONObject(i);
                        RadioButton rbSmME = new RadioButton(this.getContext());
                        // The label joins the trimmed description, " === " and the formatted cost;
                        // for example, "Standard" with cost "5" becomes "Standard === " followed
                        // by formatPrice(5.0).
                        rbSmME.setText(method.getString("sm_desc").trim() + " === " + PriceFormatter.formatPrice(Double.valueOf(method.getString("shipping_cost").trim())));
                        rbSmME.setPadding(0, 6, 0, 6);
                        // The cost is kept as the trimmed string and reaches the host unparsed.
                        rbSmME.setTag(new ShippingMethod(method.getString("sm_id").trim(), method.getString("sm_desc").trim(), method.getString("shipping_cost").trim()));
                        previewsShippingMethod.addView(rbSmME);
                    }
                }
            } catch (Exception e) {
                // A bad entry ends the loop, keeping the buttons already added and dropping the
                // rest.
                e.printStackTrace();
            }
        }
    }
}
