/*
 * Shows one switch that stands for the payment choice with id "-1" and reports toggles to the
 * fragment that created it. The switch starts checked when the given paymentId is "-1". Each
 * toggle sends "-1" to targetFragment.setPaymentMethod when that target is a
 * CheckoutPaymentFragment.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import app.navigation.FrameSwitcher;
import app.viewmodel.CollectionViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.SeriesViewModel;

public class PayPalPaymentFragment extends Fragment {

    FrameSwitcher navigator ;
    String paymentId;
    ComicViewModel checkoutViewModel = null;
    PayPalPaymentFragment self = this;
    CreatorViewModel creditCardViewModel = null;
    CollectionViewModel paymentViewModel = null;
    SeriesViewModel cartViewModel = null;
    Fragment targetFragment ;


    /**
     * paymentId decides the switch's starting state, and targetFragment receives the selections.
     */
    public PayPalPaymentFragment(String paymentId, Fragment targetFragment) {

        this.paymentId = paymentId;
        this.targetFragment = targetFragment ;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_checkout_payment_pp, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        this.navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        this.creditCardViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(CreatorViewModel.class) ;
        this.paymentViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(CollectionViewModel.class) ;
        this.checkoutViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ComicViewModel.class) ;
        this.cartViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(SeriesViewModel.class) ;

        this.setupSwitch() ;
    }

    public void setupSwitch() {

        Switch switchPaymentIDPP = (Switch) this.getView().findViewById(R.id.switchPaymentIDPP) ;

        // the switch id (-1) is passed on as the selected payment id
        switchPaymentIDPP.setId(-1);

        // Set before the listener is attached, so this starting state does not send a
        // notification.
        if(this.paymentId.equals("-1"))
            switchPaymentIDPP.setChecked(true);


        switchPaymentIDPP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // After the setId call above, the id read back is always -1. It is sent whether
                // the switch turns on or off, since the boolean is not consulted.
                String selectedPaymentId = String.valueOf(compoundButton.getId()) ;
                notifyPaymentSelected(selectedPaymentId);
            }
        });
    }


    public void notifyPaymentSelected(String paymentId) {

        if(this.targetFragment instanceof CheckoutPaymentFragment) {
            ((CheckoutPaymentFragment)this.targetFragment).setPaymentMethod(paymentId);
        }
    }

}
