/*
 * Shows the gift card amount choices as toggle buttons in a RecyclerView and reports a tapped
 * amount to the hosting fragment. Each row's JSONObject gives the label from amount_name and is
 * stored as the button's tag. highlightAmount compares the row's amount_value with the selected
 * amount passed to the constructor and styles the button to match. A click parses the tag into a
 * new JSONObject and passes it to onAmountSelected when the fragment is a GiftCardFragment.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.home.GiftCardFragment;

public class GiftCardAmountAdapter extends RecyclerView.Adapter<GiftCardAmountAdapter.AmountViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    /**
     * The value the highlighted row must match, compared after trimming and without regard to
     * case. In this class only the constructor sets it.
     */
    String selectedAmount;

    public GiftCardAmountAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment, String selectedAmt) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        selectedAmount = selectedAmt;
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.page_gift_card_amount, parent, false);
        return new AmountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AmountViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AmountViewHolder extends RecyclerView.ViewHolder {
        ToggleButton amountButton;

        public AmountViewHolder(View itemView) {
            super(itemView);
            amountButton = itemView.findViewById(R.id.tbGCAmount);
        }

        public void bind(JSONObject product) {
            try {
                String amountName = product.getString("amount_name");
                String amountValue = product.getString("amount_value");

                // The whole row object is stored as the tag, so the click handler can rebuild it
                // without the list index.
                amountButton.setTag(product);

                amountButton.setText(amountName);
                highlightAmount(product);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the catch, so the button gets its listener even if reading a key failed.
            setClickListener();
        }

        private void setClickListener() {
            try {
                amountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A copy parsed from the tag's JSON text, so the fragment can change
                            // it without touching the item in the list.
                            JSONObject product = new JSONObject(view.getTag().toString());

                            if (fragment instanceof GiftCardFragment) {
                                ((GiftCardFragment) fragment).onAmountSelected(product);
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

        private void highlightAmount(JSONObject product) {
            try {
                String amountValue = product.getString("amount_value");

                // For example, a selection of " 25 " matches amount_value "25" after trimming. A
                // null selectedAmount throws here; the exception is caught and the button keeps
                // its previous style.
                if (amountValue.trim().toLowerCase().equals(selectedAmount.trim().toLowerCase())) {
                    amountButton.setTextColor(fragment.getResources().getColor(R.color.white));
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the selected amount is drawn at
                    // 24sp and the others at 12sp. Both branches set color, size and background,
                    // so a recycled button is always restyled.
                    amountButton.setTextSize(2, 24);
                    amountButton.setBackgroundColor(fragment.getResources().getColor(R.color.mtBlue));
                } else {
                    amountButton.setTextColor(fragment.getResources().getColor(R.color.black));
                    amountButton.setTextSize(2, 12);
                    amountButton.setBackgroundColor(fragment.getResources().getColor(R.color.faint_grey));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
