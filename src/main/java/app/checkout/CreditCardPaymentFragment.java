/*
 * Shows the saved credit cards for the payment step and relays the user's choices to the fragment
 * that created it. After the view exists it binds the CSC field and the add-card link, then
 * requests the card list and adds one PaymentCardFragment per card. Selections and CSC text reach
 * targetFragment only when it is a CheckoutPaymentFragment; for any other target they are dropped.
 */
package app.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.midtowncomics.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.navigation.FrameSwitcher;
import app.viewmodel.CollectionViewModel;
import app.viewmodel.ComicViewModel;
import app.viewmodel.CreatorViewModel;
import app.viewmodel.SeriesViewModel;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.api.ApiResponse;
import dialogs.AddCardDialog;
import checkout.PaymentCardFragment;

public class CreditCardPaymentFragment extends Fragment {

    FrameSwitcher navigator ;
    String paymentId;
    ComicViewModel checkoutViewModel = null;
    CreditCardPaymentFragment self = this;
    CreatorViewModel creditCardViewModel = null;
    CollectionViewModel paymentViewModel = null;
    SeriesViewModel cartViewModel = null;
    /**
     * Receives every callback; it is set once by the constructor and never changed.
     */
    Fragment targetFragment;


    /**
     * paymentId is the currently selected payment. It is handed to each card row and decides
     * whether the CSC field shows.
     */
    public CreditCardPaymentFragment(String paymentId, Fragment targetFragment) {

        this.paymentId = paymentId;
        this.targetFragment = targetFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_checkout_payment_cc, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        this.navigator = new FrameSwitcher(getActivity().getSupportFragmentManager());

        this.creditCardViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(CreatorViewModel.class) ;
        this.paymentViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(CollectionViewModel.class) ;
        this.checkoutViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ComicViewModel.class) ;
        this.cartViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(SeriesViewModel.class) ;

        this.setupViews() ;

        this.loadCreditCards() ;
    }

    private void loadCreditCards() {

        final String shopperId = AppConstants.shopperId ;

        // Observed with the view lifecycle. A failed status or a missing ccList leaves the list
        // null, which keeps the container hidden.
        this.creditCardViewModel.getCreditCardList(shopperId).observe(this.getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {

                try {

                    JSONArray ccList = null ;

                    if(response.getStatus().equals("0")) {

                        if(!CheckoutUtils.isMissingArray(response.getData(),"ccList"))
                            ccList = response.getData().getJSONArray("ccList") ;
                    }

                    showCreditCards(ccList) ;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showCreditCards(JSONArray ccList) {

        try {
            LinearLayout container = (LinearLayout) this.getView().findViewById(R.id.llCCListContainer) ;
            // Clearing and hiding first means a reload never stacks duplicate cards, and an empty
            // list leaves nothing visible.
            container.removeAllViews() ;
            container.setVisibility(View.GONE) ;

            this.getChildFragmentManager().beginTransaction() ;

            if(ccList == null || ccList.length() <= 0)
                return ;

            container.setVisibility(View.VISIBLE) ;

            for(int i = 0 ; i < ccList.length() ; i++) {

                JSONObject ccObject  = ccList.getJSONObject(i) ;

                // Each card fragment receives the current paymentId and this fragment as its
                // callback owner.
                PaymentCardFragment paymentFragment = PaymentCardFragment.newInstance(ccObject,this.paymentId,this);
                // each card is added and committed in its own transaction
                this.getChildFragmentManager().beginTransaction().add(container.getId(), paymentFragment, "CheckoutCCList").commit() ;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupViews() {

        View rootView = this.getView() ;
        LinearLayout lycsc = (LinearLayout)rootView.findViewById(R.id.llCSCContainer) ;
        EditText etCSC = (EditText) rootView.findViewById(R.id.etCSC) ;
        // When paymentId is "-1" the CSC row is hidden; any other value shows it.
        lycsc.setVisibility(this.paymentId.equals("-1") ? View.GONE : View.VISIBLE) ;

        TextView tvAddNewPayment = (TextView) rootView.findViewById(R.id.tvAddNewPayment) ;
        tvAddNewPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddPaymentDialog() ;
            }
        });

        etCSC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String csc = charSequence.toString() ;
                // Fires on every keystroke with the full current text, so the target always holds
                // the latest value.
                onCscChanged(csc);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void openAddPaymentDialog() {

        // The dialog receives this fragment and "0", and is shown with the parent fragment
        // manager.
        AddCardDialog page = new AddCardDialog(this,"0") ;
        page.show(this.getFragmentManager(),"Add Payment");
    }


    public void resetSelection(String paymentId) {

        if(this.targetFragment instanceof CheckoutPaymentFragment) {
            ((CheckoutPaymentFragment)this.targetFragment).setPaymentMethod(this.paymentId);
        }
    }


    /**
     * Called by the card rows; forwards the chosen id unchanged.
     */
    public void selectPayment(String paymentId) {

        if(this.targetFragment instanceof CheckoutPaymentFragment) {
            ((CheckoutPaymentFragment)this.targetFragment).setPaymentMethod(paymentId);
        }
    }

    public void onCscChanged(String csc) {

        if(this.targetFragment instanceof CheckoutPaymentFragment) {
            ((CheckoutPaymentFragment)this.targetFragment).setOrderNote(csc);
        }
    }
}
