/*
 * Shows one gift card as a switch row on the checkout payment screen and reports each toggle to
 * the target fragment as "add" or "remove", with the card's id, number and balance. newInstance
 * packs the card JSON and an optional list of already applied cards into the arguments.
 * onViewCreated parses both, fills the design name, number and formatted balance views, and
 * pre-checks the switch when the card's id appears in that list. The card id is stored as the
 * switch's view id and read back in the listener.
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
import app.model.GiftCardItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftCardFragment extends Fragment {

    JSONObject giftCardJson = null;

    /**
     * Receives add and remove events, but only when it is a CheckoutPaymentFragment.
     */
    Fragment target;
    public  GiftCardFragment(Fragment fragment) {
        this.target = fragment;
    }
    private  void notifyGiftCardSelected(String id, String value, String gcNumber, double gcAmount) {

        if(target instanceof CheckoutPaymentFragment)
            ((CheckoutPaymentFragment) target).addPreOrderItem(id, value, gcNumber, gcAmount);
    }

    public static GiftCardFragment newInstance(JSONObject giftCardJsonObject, Fragment target, ArrayList<GiftCardItem> giftCardList) {
        Bundle args = new Bundle();
        GiftCardFragment fragment = new GiftCardFragment(target);
        args.putString("objGC", giftCardJsonObject.toString());

        // A null list is not stored, so onViewCreated finds no "gclist" and leaves the switch
        // unchecked.
        if(giftCardList != null)
            args.putParcelableArrayList("gclist", giftCardList);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checkout_gift_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if(getArguments().getString("objGC") != null)
                giftCardJson = new JSONObject(getArguments().getString("objGC"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ArrayList<GiftCardItem> giftCardList = null;
        try {
            if (getArguments().getParcelableArrayList("gclist")!=null)
                giftCardList = getArguments().getParcelableArrayList("gclist");

        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvGCDesignName = (TextView) view.findViewById(R.id.tvGCDesignName);
        TextView tvGCNO = (TextView) view.findViewById(R.id.tvGCNO);
        TextView tvGCAmount = (TextView) view.findViewById(R.id.tvGCAmount);
        Switch gcSwitch = (Switch) view.findViewById(R.id.switchGCID);

        // Stays "0" when there is no JSON. The fields are read in order, so a missing key stops
        // reading and leaves the later values at their defaults. For example, a missing gc_num
        // leaves the balance empty, and its view stays hidden.
        String gcId = "0";
        String gcDesignText = "";
        String gcNumberText = "";
        String gcAmount = "";

        try {
            if(giftCardJson != null) {
                gcId = giftCardJson.getString("gc_id").trim();
                gcDesignText = giftCardJson.getString("gc_design_name").trim();
                gcNumberText = giftCardJson.getString("gc_num").trim();
                gcAmount = giftCardJson.getString("gc_bal").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three views start hidden, and each is shown only when its text is non-empty.
        tvGCDesignName.setVisibility(View.GONE);
        tvGCNO.setVisibility(View.GONE);
        tvGCAmount.setVisibility(View.GONE);

        if(!gcDesignText.trim().isEmpty()) {
            tvGCDesignName.setText(gcDesignText);
            tvGCDesignName.setVisibility(View.VISIBLE);
        }
        if(!gcNumberText.trim().isEmpty()) {
            tvGCNO.setText(gcNumberText);
            tvGCNO.setVisibility(View.VISIBLE);
        }
        if(!gcAmount.isEmpty()) {
            tvGCAmount.setText(PriceFormatter.formatPrice(Double.valueOf(gcAmount)));
            tvGCAmount.setVisibility(View.VISIBLE);
        }
        // Runs before the listener is attached, so pre-checking a card already in the list does
        // not send another "add".
        if (giftCardList!=null){
            for(int i =0; i < giftCardList.size();i++){
                if (giftCardList.get(i).getGiftCardId() == Integer.valueOf(gcId))
                    gcSwitch.setChecked(true);
            }
        }

        // The id parsed from gc_id becomes the view id; with gc_id "57", the listener later
        // reports id "57".
        gcSwitch.setId(Integer.valueOf(gcId));
        gcSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {

                    String id = String.valueOf(buttonView.getId());
                    // Number and balance are re-read from the JSON at toggle time rather than
                    // taken from the locals above.
                    String gcNumber = giftCardJson.getString("gc_num").trim();
                    double gcAmount = Double.valueOf(giftCardJson.getString("gc_bal").trim());

                    // Both directions notify the target, so unchecking a card sends "remove" with
                    // the same id, number and amount.
                    String value = isChecked? "add":"remove";
                    notifyGiftCardSelected(id, value, gcNumber, gcAmount);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
