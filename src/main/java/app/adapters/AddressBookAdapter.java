/*
 * Shows the saved addresses as cards in a RecyclerView and sends each card's buttons and switches
 * back to the hosting fragment. Each row is a JSONObject from the shared list. The view holder
 * hides every text line, then shows only the lines whose text is not blank, and stores the row
 * object as the tag of every interactive view. The delete and edit buttons and the two default
 * switches read that tag back and parse it into a new JSONObject. They then call
 * confirmDeleteAddress, editAddress or setDefaultAddress, but only when the fragment is an
 * AddressBookFragment.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.account.AddressBookFragment;

public class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.AddressViewHolder> {
    /**
     * The adapter keeps this list itself, not a copy, and getItemCount and onBindViewHolder read
     * it on every call. Changes to it appear only after the RecyclerView is notified.
     */
    private ArrayList<JSONObject> items;
    private Context context;
    /**
     * Receives every row action. With any other fragment type, the listeners do nothing.
     */
    private Fragment fragment;

    public AddressBookAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.page_my_address_book_single, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        TextView nameText;
        TextView streetText;
        TextView companyText;
        TextView cityStateZipText;
        TextView countryText;
        Switch shippingSwitch;
        Switch billingSwitch;
        ImageButton deleteButton;
        Button editButton;

        /**
         * Looks up the row's views once. Later binds only change their content, so a recycled
         * holder keeps whatever the last bind left unless bind resets it.
         */
        public AddressViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tvAddressDesc);
            nameText = itemView.findViewById(R.id.tvAddressName);
            streetText = itemView.findViewById(R.id.tvStreetAddress);
            companyText = itemView.findViewById(R.id.tvCompanyName);
            cityStateZipText = itemView.findViewById(R.id.tvCityStateZip);
            countryText = itemView.findViewById(R.id.tvCountry);
            shippingSwitch = itemView.findViewById(R.id.switchDefaultShipping);
            billingSwitch = itemView.findViewById(R.id.switchDefaultBilling);
            deleteButton = itemView.findViewById(R.id.btnDeleteAddress);
            editButton = itemView.findViewById(R.id.btnEditAddress);
        }

        public void bind(JSONObject addressObject) {
            try {
                // All thirteen keys are read before any view changes. A missing key throws here,
                // and the catch leaves the holder as the previous bind left it. The listeners are
                // still attached after the catch.
                String addressId = addressObject.getString("sa_id").trim();
                String addressDesc = addressObject.getString("sa_desc").trim();
                String addressFirstName = addressObject.getString("sa_fname").trim();
                String addressLastName = addressObject.getString("sa_lname").trim();
                String addressLine1 = addressObject.getString("sa_addr1").trim();
                String addressLine2 = addressObject.getString("sa_addr2").trim();
                String company = addressObject.getString("sa_cmpny").trim();
                String city = addressObject.getString("sa_city").trim();
                String state = addressObject.getString("sa_state").trim();
                String zipCode = addressObject.getString("sa_zip").trim();
                String countryName = addressObject.getString("ct_name").trim();
                String isDefault = addressObject.getString("is_default").trim();
                String isDefaultType = addressObject.getString("sa_type").trim();

                // All six text lines start hidden so that a recycled row does not keep a line from
                // an earlier address. Each line is shown again below only if its text is not
                // blank.
                descText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                streetText.setVisibility(View.GONE);
                companyText.setVisibility(View.GONE);
                cityStateZipText.setVisibility(View.GONE);
                countryText.setVisibility(View.GONE);

                // The parts are joined before the blank check. First name "Jo" with an empty last
                // name gives "Jo ", which still shows. Two empty names give " ", which trims to
                // empty and keeps the line hidden.
                String name = addressFirstName + " " + addressLastName;
                String street = addressLine1 + " " + addressLine2;
                // Built even when parts are empty. For example, city "Austin" with empty state and
                // zip becomes "Austin,  ".
                String cityState_zip = city + ", " + state + " " + zipCode;

                if (!addressDesc.trim().isEmpty()) {
                    descText.setTag(addressObject);
                    descText.setText(addressDesc);
                    descText.setVisibility(View.VISIBLE);
                }

                if (!name.trim().isEmpty()) {
                    nameText.setTag(addressObject);
                    nameText.setText(name);
                    nameText.setVisibility(View.VISIBLE);
                }

                if (!street.trim().isEmpty()) {
                    streetText.setTag(addressObject);
                    streetText.setText(street);
                    streetText.setVisibility(View.VISIBLE);
                }

                if (!company.trim().isEmpty()) {
                    companyText.setTag(addressObject);
                    companyText.setText(company);
                    companyText.setVisibility(View.VISIBLE);
                }

                // Only the city decides whether this line shows. An empty city hides the line even
                // when state and zip are present, while a city with no state or zip still shows
                // its comma and spaces.
                if (!city.trim().isEmpty()) {
                    cityStateZipText.setTag(addressObject);
                    cityStateZipText.setText(cityState_zip);
                    cityStateZipText.setVisibility(View.VISIBLE);
                }

                if (!countryName.trim().isEmpty()) {
                    countryText.setTag(addressObject);
                    countryText.setText(countryName);
                    countryText.setVisibility(View.VISIBLE);
                }

                // Both branches set the state explicitly, so a recycled switch never keeps the
                // previous address's check. The switch is checked only when is_default is exactly
                // "1" after trimming.
                shippingSwitch.setTag(addressObject);
                if (isDefault.trim().equals("1")) {
                    shippingSwitch.setChecked(true);
                } else {
                    shippingSwitch.setChecked(false);
                }

                billingSwitch.setTag(addressObject);
                // Matches "b" without regard to case, so "B" or "b" checks the switch. Any other
                // sa_type, including "S", leaves it off.
                if (isDefaultType.trim().toLowerCase().equals("B".toLowerCase())) {
                    billingSwitch.setChecked(true);
                } else {
                    billingSwitch.setChecked(false);
                }

                // The buttons carry the same row object. Their listeners depend on these tags and
                // parse them back from their string form.
                deleteButton.setTag(addressObject);
                editButton.setTag(addressObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on every bind and replaces the listeners that the previous bind set on this
            // holder's views.
            setClickListeners();
        }

        private void setClickListeners() {
            try {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // toString writes the stored JSONObject out as JSON text and the
                            // constructor parses it again, so the fragment gets a separate copy. A
                            // null tag throws, and the exception is only printed.
                            JSONObject addressObject = new JSONObject(view.getTag().toString());

                            if (fragment instanceof AddressBookFragment) {
                                ((AddressBookFragment) fragment).confirmDeleteAddress(addressObject);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject addressObject = new JSONObject(view.getTag().toString());

                            if (fragment instanceof AddressBookFragment) {
                                ((AddressBookFragment) fragment).editAddress(addressObject);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                shippingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        try {
                            // Fires on both checking and unchecking. Only a check adds sa_type "S"
                            // and is_default "1"; an uncheck forwards the copy unchanged. The puts
                            // change the copy, not the object in items.
                            JSONObject addressObject = new JSONObject(compoundButton.getTag().toString());

                            //add sa_type and is_default
                            if (isChecked) {
                                addressObject.put("sa_type", "S");
                                addressObject.put("is_default", "1");
                            }

                            if (fragment instanceof AddressBookFragment) {
                                ((AddressBookFragment) fragment).setDefaultAddress(addressObject);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                billingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        try {
                            JSONObject addressObject = new JSONObject(compoundButton.getTag().toString());

                            //set sa_type to billing
                            if (isChecked) {
                                // Unlike the shipping switch, a check here changes only sa_type
                                // and leaves is_default as the copy already had it.
                                addressObject.put("sa_type", "B");
                            }

                            if (fragment instanceof AddressBookFragment) {
                                ((AddressBookFragment) fragment).setDefaultAddress(addressObject);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
