/*
 * Lists the gift card delivery options as buttons in a RecyclerView and passes the tapped option's
 * value to the hosting fragment. Unlike the amount and design rows, the tag here is the
 * delivery_type_value string, not the row object. The click handler sends that string straight to
 * onDeliveryMethodSelected when the fragment is a GiftCardFragment. highlightDeliveryType styles
 * each button by comparing its value with the selection given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midtowncomics.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.home.GiftCardFragment;

public class GiftCardDeliveryTypeAdapter extends RecyclerView.Adapter<GiftCardDeliveryTypeAdapter.DeliveryTypeViewHolder> {
    private ArrayList<JSONObject> items;
    private Context context;
    private Fragment fragment;
    /**
     * Compared with each row's delivery_type_value after trimming and without regard to case. In
     * this class only the constructor sets it.
     */
    String selectedDeliveryType;

    public GiftCardDeliveryTypeAdapter(ArrayList<JSONObject> items, Context context, Fragment fragment, String selectedDeliveryType) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        this.selectedDeliveryType = selectedDeliveryType;
    }

    @Override
    public DeliveryTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.page_gift_card_delivery_type, parent, false);
        return new DeliveryTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliveryTypeViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DeliveryTypeViewHolder extends RecyclerView.ViewHolder {
        Button deliveryButton;

        public DeliveryTypeViewHolder(View itemView) {
            super(itemView);
            deliveryButton = itemView.findViewById(R.id.btnDeliveryType);
        }

        public void bind(JSONObject deliveryType) {
            try {
                String deliveryName = deliveryType.getString("delivery_type_name");
                String deliveryValue = deliveryType.getString("delivery_type_value");

                // Only the value is stored, so a click needs no JSON parsing.
                deliveryButton.setTag(deliveryValue);

                deliveryButton.setText(deliveryName);

                // highlightDeliveryType has no try of its own. A null selection throws inside this
                // try and is caught here, and the button keeps its earlier style.
                highlightDeliveryType(deliveryValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setClickListener();
        }

        private void setClickListener() {
            try {
                deliveryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A view with no tag makes toString throw; the exception is caught and
                            // printed.
                            String deliveryType = view.getTag().toString();

                            if (fragment instanceof GiftCardFragment) {
                                ((GiftCardFragment) fragment).onDeliveryMethodSelected(deliveryType);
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

        private void highlightDeliveryType(String deliveryType) {
            if (deliveryType.trim().toLowerCase().equals(selectedDeliveryType.trim().toLowerCase())) {
                deliveryButton.setTextColor(fragment.getResources().getColor(R.color.white));
                deliveryButton.setBackgroundColor(fragment.getResources().getColor(R.color.mtBlue));
                // Unit 2 is sp: the selected option uses 22sp and the others 12sp. Both branches
                // reset color and background, so recycled buttons never keep an old highlight.
                deliveryButton.setTextSize(2, 22);
            } else {
                deliveryButton.setTextColor(fragment.getResources().getColor(R.color.black));
                deliveryButton.setBackgroundColor(fragment.getResources().getColor(R.color.faint_grey));
                deliveryButton.setTextSize(2, 12);
            }
        }
    }
}
