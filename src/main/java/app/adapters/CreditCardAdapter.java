/*
 * Displays saved payment cards, one row per JSON record, and sends each row's delete, edit and
 * default-switch actions to the hosting CreditCardsFragment. onCreateViewHolder inflates a row
 * layout, onBindViewHolder hands the record at that position to the holder's bind, and bind fills
 * the text views, stores the record as the tag of the three controls, then attaches listeners.
 * Each listener parses its control's tag into a separate JSONObject, so changes made there leave
 * the adapter's list untouched. Clicks are forwarded only when the fragment is a
 * CreditCardsFragment; with any other host they do nothing.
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

import app.account.CreditCardsFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CreditCardViewHolder> {
    /**
     * Held by reference and read by position on demand, so the RecyclerView sees changes to this
     * list only after the adapter is notified.
     */
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;

    public CreditCardAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(CreditCardViewHolder creditCardViewHolder, int i) {
        JSONObject item = items.get(i);
        creditCardViewHolder.bind(item);
    }

    @Override
    public CreditCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.page_my_credit_cards_single, viewGroup, false);

        return new CreditCardViewHolder(view);
    }

    public class CreditCardViewHolder extends RecyclerView.ViewHolder {
        TextView cardTypeView;
        TextView ownerNameView;
        TextView cardNumberView;
        TextView expiryView;
        Switch defaultSwitch;
        ImageButton deleteButton;
        Button editButton;

        public CreditCardViewHolder(View itemView) {
            super(itemView);

            this.cardTypeView = itemView.findViewById(R.id.tvCardType);
            this.ownerNameView = itemView.findViewById(R.id.tvCardOwnerName);
            this.cardNumberView = itemView.findViewById(R.id.tvCardNO);
            this.expiryView = itemView.findViewById(R.id.tvCardExp);
            this.defaultSwitch = itemView.findViewById(R.id.switchPaymentID);
            this.deleteButton = itemView.findViewById(R.id.btnDeleteCC);
            this.editButton = itemView.findViewById(R.id.btnEditCC);
        }

        /**
         * Installs new listeners on each call, replacing those from the previous bind. It runs at
         * the end of bind, after the tags and the switch state are set, so the programmatic
         * setChecked is not reported as a user action.
         */
        private void setClickListeners() {
            try {
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Turning the tag's string form back into a JSONObject gives a copy.
                            // If bind failed before setting the tag, getTag returns null and the
                            // exception is printed and ignored.
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof CreditCardsFragment) {
                                ((CreditCardsFragment) fragment).confirmDeleteCard(tag);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                this.editButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String tagString = view.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            if (fragment instanceof CreditCardsFragment) {
                                ((CreditCardsFragment) fragment).openAddCardFromRecord(tag);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Reports only user toggles, because bind removes this listener before calling
                // setChecked and re-adds it afterwards.
                this.defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            String tagString = buttonView.getTag().toString();
                            JSONObject tag = new JSONObject(tagString);

                            // Turning the switch on sets is_default to "1" in the copy; turning it
                            // off sends the copy unchanged, with is_default as it was in the
                            // record.
                            if (isChecked) {
                                tag.put("is_default", "1");
                            }

                            if (fragment instanceof CreditCardsFragment) {
                                ((CreditCardsFragment) fragment).setDefaultCardFromRecord(tag);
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

        /**
         * Every field is read before any view changes, so a missing key throws before the row is
         * touched and a recycled row keeps what the previous record left in it; listeners are
         * still attached after the catch.
         */
        public void bind(JSONObject music) {
            try {
                String id = music.getString("pm_id").trim();
                String cardType = music.getString("pm_cardtype").trim();
                String firstName = music.getString("first_name").trim();
                String lastName = music.getString("last_name").trim();
                String cardNumber = music.getString("pm_cardnum").trim();
                String expiryMonth = music.getString("pm_expmnth").trim();
                String expiryYear = music.getString("pm_expyear").trim();
                String isDefault = music.getString("is_default").trim();

                // All four text rows start hidden and are shown only when their data is non-empty,
                // so a recycled holder does not keep text from an earlier card.
                this.cardTypeView.setVisibility(View.GONE);
                this.ownerNameView.setVisibility(View.GONE);
                this.cardNumberView.setVisibility(View.GONE);
                this.expiryView.setVisibility(View.GONE);

                if (!cardType.trim().isEmpty()) {
                    // Matches the lower-cased code: "di" gives Discover, "mc" gives Master Card,
                    // "ax" gives American Express, and any other non-empty code, such as "vi" or
                    // "xyz", gives Visa.
                    String cardTypeName = cardType.trim().toLowerCase().equals("di") ? "Discover"
                            : cardType.trim().toLowerCase().equals("mc") ? "Master Card"
                            : cardType.trim().toLowerCase().equals("ax") ? "American Express" : "Visa";

                    this.cardTypeView.setText(cardTypeName);
                    this.cardTypeView.setVisibility(View.VISIBLE);
                }

                // Joined without a space only to test emptiness; the displayed text adds the
                // space, so an empty first name with last name "B" shows " B".
                String fullName = firstName.trim() + lastName.trim();

                if(!fullName.isEmpty())
                {
                    this.ownerNameView.setText(firstName.trim() + " " + lastName.trim());
                    this.ownerNameView.setVisibility(View.VISIBLE);
                }

                if(!cardNumber.trim().isEmpty()) {
                    this.cardNumberView.setText(cardNumber);
                    this.cardNumberView.setVisibility(View.VISIBLE);
                }

                // Hidden only when both parts are empty; with one part missing, that side of the
                // slash is blank, for example month "5" with no year shows "Exp. 5/".
                String expiry = expiryMonth.trim() + expiryYear.trim();

                if (!expiry.isEmpty()) {
                    this.expiryView.setText("Exp. " + expiryMonth.trim() + "/" + expiryYear.trim());
                    this.expiryView.setVisibility(View.VISIBLE);
                   }

                // Detaching first keeps setChecked from firing the listener left by the previous
                // record on a recycled holder.
                this.defaultSwitch.setOnCheckedChangeListener(null);
                // Only the exact string "1" counts as default; anything else, including "true",
                // leaves the switch off.
                if (isDefault.trim().equals("1")) {
                    this.defaultSwitch.setChecked(true);
                } else {
                    this.defaultSwitch.setChecked(false);
                }

                // The original record object is stored; the listeners copy it before changing
                // anything.
                this.defaultSwitch.setTag(music);
                this.deleteButton.setTag(music);
                this.editButton.setTag(music);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setClickListeners();
        }

    }
}
