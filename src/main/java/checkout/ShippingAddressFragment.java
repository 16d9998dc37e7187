/*
 * Shows one saved address as a card with a switch and reports switch changes to the fragment that
 * created it. newInstance stores the address JSON and the currently selected address id in the
 * arguments. onViewCreated reads them back, shows only the non-empty address lines, checks the
 * switch when the two ids match, and gives the switch the address id as its view id. On a toggle,
 * notifyAddressSelected passes that id to CheckoutShippingFragment.selectAddress or to
 * CheckoutPaymentFragment.setBillingAddress, depending on the callback's type.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import com.midtowncomics.R;

import app.checkout.CheckoutPaymentFragment;
import app.checkout.CheckoutShippingFragment;

public class ShippingAddressFragment extends Fragment {
    Fragment callbackFragment;

    public ShippingAddressFragment(Fragment callbackFragment) {
        this.callbackFragment = callbackFragment;
    }

    /**
     * The shipping check comes first and returns, so a callback of both types gets only
     * selectAddress. A callback of any other type, or null, is ignored because instanceof is
     * false.
     */
    private void notifyAddressSelected(String selectedId) {
        if (callbackFragment instanceof CheckoutShippingFragment) {
            ((CheckoutShippingFragment) callbackFragment).selectAddress(selectedId);
            return;
        }

        if (callbackFragment instanceof CheckoutPaymentFragment) {
            ((CheckoutPaymentFragment) callbackFragment).setBillingAddress(selectedId);
        }
    }

    /**
     * selectedAddress is stored as given; onViewCreated trims it and parses it as an integer, so
     * it must be numeric text.
     */
    public static ShippingAddressFragment newInstance(JSONObject objShppAddress, String selectedAddress, Fragment activity) {
        Bundle args = new Bundle();
        ShippingAddressFragment fragment = new ShippingAddressFragment(activity);
        args.putString("shippingAddress", objShppAddress.toString());
        args.putString("addressID", selectedAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_checkout_shipping_card, parent, false);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        JSONObject objShippingAddress = null;
        // Used when there are no arguments; it is compared with sa_id further down.
        String addressID = "0";
        try {
            if (getArguments() != null) {
                objShippingAddress = new JSONObject(getArguments().getString("shippingAddress"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getArguments() != null) {
                addressID = getArguments().getString("addressID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvAddressDesc = (TextView) v.findViewById(R.id.tvAddressDesc);
        TextView tvAddressName = (TextView) v.findViewById(R.id.tvAddressName);
        TextView tvStreetAddress = (TextView) v.findViewById(R.id.tvStreetAddress);
        TextView tvCompanyName = (TextView) v.findViewById(R.id.tvCompanyName);
        TextView tvCityStateZip = (TextView) v.findViewById(R.id.tvCityStateZip);
        TextView tvCountry = (TextView) v.findViewById(R.id.tvCountry);
        Switch swAddressSelect = (Switch) v.findViewById(R.id.switchAddressID);

        String saDesc = "";/// sa_desc
        String saFName = ""; /// sa_fname + sa_lname
        String saAddress1 = ""; /// sa_addr1 + sa_addr2
        String saCompany = "";  /// sa_cmpny
        String saCity = ""; /// sa_city
        String saState = ""; /// sa_state
        String saZip = ""; /// sa_zip
        String ctName = ""; /// ct_name
        String saID = ""; /// sa_id

        if (objShippingAddress != null) {
            // The first missing field leaves it and every later one empty;
            // the zip is only kept once the country has been read as well.
            try {
                saID = objShippingAddress.getString("sa_id").trim();
                saDesc = objShippingAddress.getString("sa_desc").trim();
                // Each pair is joined with one space. If both parts are empty the result is " ",
                // which trim().isEmpty() treats as empty, so that row stays hidden.
                saFName = objShippingAddress.getString("sa_fname").trim() + " " + objShippingAddress.getString("sa_lname").trim();
                saAddress1 = objShippingAddress.getString("sa_addr1").trim() + " " + objShippingAddress.getString("sa_addr2").trim();
                saCompany = objShippingAddress.getString("sa_cmpny").trim();
                saCity = objShippingAddress.getString("sa_city").trim();
                saState = objShippingAddress.getString("sa_state").trim();
                String zip = objShippingAddress.getString("sa_zip").trim();
                ctName = objShippingAddress.getString("ct_name").trim();
                saZip = zip;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every row is hidden first and then shown only for a non-empty value, so absent fields
        // leave no blank lines.
        tvAddressDesc.setVisibility(View.GONE);
        tvAddressName.setVisibility(View.GONE);
        tvStreetAddress.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.GONE);
        tvCityStateZip.setVisibility(View.GONE);
        tvCountry.setVisibility(View.GONE);

        if (!saDesc.trim().isEmpty()) {
            tvAddressDesc.setText(saDesc);
            tvAddressDesc.setVisibility(View.VISIBLE);
        }
        if (!saFName.trim().isEmpty()) {
            tvAddressName.setText(saFName);
            tvAddressName.setVisibility(View.VISIBLE);
        }
        if (!saAddress1.trim().isEmpty()) {
            tvStreetAddress.setText(saAddress1);
            tvStreetAddress.setVisibility(View.VISIBLE);
        }
        if (!saCompany.trim().isEmpty()) {
            tvCompanyName.setText(saCompany);
            tvCompanyName.setVisibility(View.VISIBLE);
        }
        if (!saCity.trim().isEmpty()) {
            // State and zip appear only inside the city row, so an empty city hides them even when
            // they are set. Example: city "A", state "B" and zip "1" give "A, B 1".
            tvCityStateZip.setText(saCity + ", " + saState + " " + saZip);
            tvCityStateZip.setVisibility(View.VISIBLE);
        }
        if (!ctName.trim().isEmpty()) {
            tvCountry.setText(ctName);
            tvCountry.setVisibility(View.VISIBLE);
        }
        // The switch's id carries the address id handed to the callback.
        swAddressSelect.setId(Integer.valueOf(saID));
        // The ids are compared as integers, so "007" matches "7"; both must parse, or the
        // exception ends the bind before the listener is attached.
        if (Integer.valueOf(addressID.trim()).intValue() == Integer.valueOf(saID.trim()).intValue()) {
            swAddressSelect.setChecked(true);
        } else {
            swAddressSelect.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state fires no
        // callback. Later, checking or unchecking both forward the id; isChecked is not passed on.
        swAddressSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                String selectedAddressID = String.valueOf(button.getId());
                notifyAddressSelected(selectedAddressID);
            }
        });
    }

}
