/*
 * Shows one saved payment card as a row with brand, owner name, card number, expiry and a
 * selection switch, and reports selections to a parent fragment. newInstance puts the card JSON
 * (as a string) and the selected payment id into the arguments. onViewCreated parses them back,
 * reveals only the text fields that have data, and checks the switch when the card's pm_id equals
 * the selected id. Any change of the switch reports the card's pm_id to the parent through
 * selectPayment, but only when that parent is a CreditCardPaymentFragment.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

import app.checkout.CreditCardPaymentFragment;

public class PaymentCardFragment extends Fragment
{
    /**
     * Held as a field rather than passed through the arguments; onPaymentSelected forwards each
     * selection to it.
     */
    Fragment parentFragment;

    public PaymentCardFragment(Fragment parentFragment)
    {
        super();
        this.parentFragment = parentFragment;
    }

    /**
     * A null ccObj leaves objCC out of the bundle, so onViewCreated keeps pm_id at "0" and shows
     * no card details. selectedPayment must be non-null, because toString() is called on it.
     */
    public static PaymentCardFragment newInstance(JSONObject ccObj, String selectedPayment, Fragment parentFragment)
    {
        Bundle args = new Bundle();
        PaymentCardFragment fragment = new PaymentCardFragment(parentFragment);

        if(ccObj != null)
        {
            args.putString("objCC", ccObj.toString());
        }

        args.putString("selectedPaymentID", selectedPayment.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View fragmentView = inflater.inflate(R.layout.fragment_checkout_payment_card, container, false);
        return fragmentView;
    }

    /**
     * Does nothing unless the parent is a CreditCardPaymentFragment.
     */
    private void onPaymentSelected(String selectedPaymentID)
    {
        if(this.parentFragment instanceof CreditCardPaymentFragment)
            ((CreditCardPaymentFragment) this.parentFragment).selectPayment(selectedPaymentID);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //region Define Local Variables
        String selectedPaymentID = "0";

        // These defaults keep the row hidden and unselected when the card JSON is missing or
        // incomplete, since a pm_id of "0" fails the positive check below.
        String pm_id = "0";
        String pm_cardnum = "";
        String pm_cardtype = "";
        String pm_expmnth = "";
        String pm_expyear = "";

        String first_name = "";
        String last_name = "";
        //endregion

        JSONObject cc_obj = null;

        try
        {
            // An absent or blank objCC leaves cc_obj null. Malformed JSON throws in the JSONObject
            // constructor and is caught, with the same result.
            if((this.getArguments().getString("objCC") == null) || (this.getArguments().getString("objCC").trim().isEmpty()))
                cc_obj = null;
            else
                cc_obj = new JSONObject(this.getArguments().getString("objCC"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cc_obj = null;
        }

        try
        {
            // A missing selection falls back to "0", which matches no card with a positive pm_id.
            if(this.getArguments().getString("selectedPaymentID") == null)
                selectedPaymentID = "0";
            else
                selectedPaymentID = this.getArguments().getString("selectedPaymentID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            selectedPaymentID = "0";
        }

        TextView cardTypeText = (TextView) view.findViewById(R.id.tvCardtype);
        ImageView cardImage = (ImageView) view.findViewById(R.id.ivCardImage);
        TextView cardOwnerNameText = (TextView) view.findViewById(R.id.tvCardOwnerName);
        TextView cardNumber = (TextView) view.findViewById(R.id.tvCardNO);
        TextView cardExpText= (TextView) view.findViewById(R.id.tvCardExp);

        Switch switchIndicator = (Switch) view.findViewById(R.id.switchPaymentID);

        //region Parse Properties from Object
        if(cc_obj != null)
        {
            try
            {
                // All seven keys are read in order inside one try. If one is missing, every key
                // after it keeps its default; e.g. a missing first_name leaves both names, the
                // number and the expiry empty, while pm_id and card type are already set.
                pm_id = cc_obj.getString("pm_id").trim();
                pm_cardtype = cc_obj.getString("pm_cardtype").trim();
                first_name = cc_obj.getString("first_name").trim();
                last_name = cc_obj.getString("last_name").trim();
                pm_cardnum = cc_obj.getString("pm_cardnum").trim();
                pm_expmnth = cc_obj.getString("pm_expmnth").trim();
                pm_expyear = cc_obj.getString("pm_expyear").trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        //endregion

        //region Hide controls
        cardTypeText.setVisibility(View.GONE);
        // Every text field starts hidden and is revealed below only when it has content.
        cardOwnerNameText.setVisibility(View.GONE);
        cardNumber.setVisibility(View.GONE);
        cardExpText.setVisibility(View.GONE);
        //endregion

        if(Integer.valueOf(pm_id.trim()) > 0)
        {
            //region Display Text Information
            if(!pm_cardtype.trim().isEmpty())
            {
                String cardBrand = "";

                // Type codes are compared after trimming and lowercasing: "di", "mc" and "ax" pick
                // their brands, and any other non-empty code falls through to Visa.
                if(pm_cardtype.trim().toLowerCase().equals("di"))
                {
                    cardBrand = "Discover";
                    cardImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icons8_discover_48));
                }
                else if(pm_cardtype.trim().toLowerCase().equals("mc"))
                {
                    cardBrand = "Master Card";
                    cardImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icons8_mastercard_48));
                }
                else if(pm_cardtype.trim().toLowerCase().equals("ax"))
                {
                    cardBrand = "American Express";
                    cardImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icons8_american_express_48));
                }
                else
                {
                    cardBrand = "Visa";
                    cardImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icons8_visa_48));
                }

                cardTypeText.setText(cardBrand);
                cardTypeText.setVisibility(View.VISIBLE);
            }

            // The names are checked joined, so one name alone still shows; a first name with an
            // empty last name is shown followed by a trailing space.
            if(!(first_name.trim() + last_name.trim()).isEmpty())
            {
                cardOwnerNameText.setText(first_name.trim() + " " + last_name.trim());
                cardOwnerNameText.setVisibility(View.VISIBLE);
            }

            if(!pm_cardnum.trim().isEmpty())
            {
                cardNumber.setText(pm_cardnum);
                cardNumber.setVisibility(View.VISIBLE);
            }

            if(!(pm_expmnth.trim() + pm_expyear.trim()).isEmpty())
            {
                // Month and year are joined with a slash, e.g. "04" and "27" give "Exp. 04/27".
                // Only one of them needs to be present, so a missing year still shows "Exp. 04/".
                cardExpText.setText("Exp. " + pm_expmnth.trim() + "/" + pm_expyear.trim());
                cardExpText.setVisibility(View.VISIBLE);
            }
            //endregion

            switchIndicator.setChecked(Integer.valueOf(selectedPaymentID.trim()).equals(Integer.valueOf(pm_id.trim())));
            // The switch's view id becomes pm_id. On the line above, the ids are compared as
            // integers, so "007" matches "7".
            switchIndicator.setId(Integer.valueOf(pm_id));
        }

        // Normalised through Integer.valueOf, so a pm_id of "007" is reported as "7", and a card
        // left at "0" reports "0".
        final String switchPaymentID = String.valueOf(Integer.valueOf(pm_id.trim()));
        // The listener is attached after setChecked, so the initial checked state does not send a
        // selection to the parent.
        switchIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Runs on both checking and unchecking and reports the same id either way.
                String paymentID = switchPaymentID;
                onPaymentSelected(paymentID);
            }
        });
    }
}
