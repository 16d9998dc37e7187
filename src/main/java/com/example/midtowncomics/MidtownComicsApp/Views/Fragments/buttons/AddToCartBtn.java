/*
 * Shows a per-product cart control that is either an add button or a quantity spinner, depending
 * on whether the product is already in the shopper's cart. onCreate reads the product id from the
 * arguments and starts observing a cart lookup for it. Each lookup result, and each resume with a
 * cached result, runs updateCartUi, which parses the product detail, rebuilds the spinner and
 * picks which control to show. A button click or a spinner change goes through addOrUpdateCart,
 * which sends the new quantity and, on success, shows a toast and calls the shared update hooks.
 */
package com.example.midtowncomics.MidtownComicsApp.Views.Fragments.buttons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import app.account.LoginFragment;
import app.checkout2.AppConstants;
import app.navigation.FrameSwitcher;
import app.navigation.UpdateHeaderBadges;
import app.ui.ToastUtils;
import app.viewmodel.EventViewModel;
import app.viewmodel.UserQueryViewModel;

import org.json.JSONObject;

import app.util.ProgressHelper;

import app.common.LoadingDialog;
import app.events.Refreshable;
import events.ReviewOrderData;

import app.api.ApiResponse;

public class AddToCartBtn extends Fragment implements Refreshable {

    /**
     * Supplies the cart lookup for this product; updateCartUi reads this view model's latest
     * response rather than the value handed to the observer.
     */
    UserQueryViewModel cartViewModel;
    EventViewModel addToCartViewModel;

    Button addToCartButton;
    Spinner qtySpinner;

    ProgressHelper sessionHelper;

    JSONObject productDetail;

    UpdateHeaderBadges cartHelper;

    //Toast
    Toast addedToast;
    Toast quantityUpdatedToast;
    Toast removedToast;

    /**
     * Upper bound on spinner entries; setupQuantitySpinner lowers it to the stock count, and it
     * stays lowered for later rebuilds in this fragment.
     */
    int maxQty = 25;

    /**
     * Product id from the "pr_ID" argument, also set as the tag of the button and spinner.
     */
    String prId = "0";

    /**
     * Spinner position last seen, which equals the quantity in cart; onItemSelected compares
     * against it so that only a real change sends a request.
     */
    int selectedQty;


    /*************************************************
     * Lifecycle/Layout
     *************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments with a "pr_ID" entry, since getArguments() is used without a check.
        prId = getArguments().getString("pr_ID");

        cartViewModel = ViewModelProviders.of(this).get(UserQueryViewModel.class);
        addToCartViewModel = ViewModelProviders.of(this).get(EventViewModel.class);

        sessionHelper = new ProgressHelper(getContext());

        observeCart();

    }//END onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_cart_btn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cartHelper = new UpdateHeaderBadges(getActivity(), getContext(), this);

        addToCartButton          = view.findViewById(R.id.addToCart_btn);
        addedToast               = ToastUtils.makeBottomToast(getContext(), "Added to Cart");
        quantityUpdatedToast     = ToastUtils.makeBottomToast(getContext(), "Quantity Updated");
        removedToast             = ToastUtils.createBottomToast(getContext(), "Removed from Cart");
        qtySpinner               = view.findViewById(R.id.qty_spinner);

        // The tags carry the id to the listeners, which read it back from the clicked view rather
        // than from the field.
        addToCartButton.setTag(prId);
        qtySpinner.setTag(prId);

    }//END onViewCreated

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the last cached response when returning to the screen; before the first
        // response arrives there is nothing to draw.
        if(cartViewModel.getLatestResponse() != null) {
            updateCartUi();
        }

    }

    /*************************************************
     * Data Retrieval/Refresh
     *************************************************/

    private void observeCart() {
        // The observer is tied to this fragment's lifecycle, so its updates stop when the fragment
        // is destroyed.
        cartViewModel.loadById(AppConstants.shopperId, prId)
                .observe(this, new Observer<ApiResponse>() {

                    @Override
                    public void onChanged(ApiResponse data) {
                        updateCartUi();
                    }
                });
    }//END observeCart

    @Override
    public void refresh() {
        observeCart();
    }

    /*************************************************
     * Cart Actions
     *************************************************/

    private void updateCartUi()  {

        try {

            // in_cart and sc_qty arrive as strings and are trimmed before parsing; a missing key
            // or a non-numeric value ends in the catch and leaves the controls as they were.
            JSONObject prResp = cartViewModel.getLatestResponse().getData();
            productDetail = prResp.getJSONObject("prDetail");

            int inCart = Integer.valueOf(productDetail.getString("in_cart").trim());
            int cartQty = Integer.valueOf(productDetail.getString("sc_qty").trim());

            // The spinner is rebuilt before choosing which control to show, so a visible spinner
            // already has its selection.
            setupQuantitySpinner(cartQty);

            // The spinner is shown only when the product is flagged as in cart and has a positive
            // quantity; for example, in_cart 1 with sc_qty 0 still shows the add button.
            if(inCart > 0 && cartQty > 0)  {
                showAddButton(false);
            }
            else {
                showAddButton(true);
            }

            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logged-in shoppers add one unit; everyone else is sent to the login screen
                    // and nothing is added.
                    if (AppConstants.isLoggedIn) {
                        String btnId = (String) v.getTag();
                        addOrUpdateCart(btnId, "1");
                    } else {
                        Fragment fm = new LoginFragment();
                        FrameSwitcher fs = new FrameSwitcher(getActivity().getSupportFragmentManager());

                        fs.switchFrame(fm, "Login");
                    }

                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The prId parameter shadows the field and comes from the control's tag; qty is a count as a
     * string, where "0" means remove.
     */
    private void addOrUpdateCart(String prId, String qty) {

        addToCartViewModel.loadEventSearch(AppConstants.shopperId, prId, qty)
            .observe(this, new Observer<ApiResponse>() {

                @Override
                public void onChanged(ApiResponse data) {

                    try {
                        // Status "0" is treated as success; any other status does nothing visible.
                        if(data.getStatus().equals("0")) {
                            int qtyValue = Integer.valueOf(qty).intValue();
                            // A qty of "0" shows the removal message; any other count shows the
                            // added message, including a quantity changed from the spinner.
                            Toast t = qtyValue == 0? removedToast : addedToast;
                            t.show();

                            LoadingDialog.update();
                            ReviewOrderData.update();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }//END addOrUpdateCart

    private void setupQuantitySpinner(int qty) {

        try {

            qtySpinner.setEnabled(false);

            // Position 0 is the removal entry, so position n means n units in cart.
            List<String> values = new ArrayList<String>() {
                {
                    add("-Remove Item-");
                }
            };

            // Example: pr_qty 3 with maxQty 25 gives maxQty 3 and the entries "-Remove Item-", "1
            // In Cart", "2 In Cart", "3 In Cart".
            int inventory = Integer.parseInt(productDetail.getString("pr_qty").trim());
            if(inventory < maxQty) {
                maxQty = Integer.parseInt(productDetail.getString("pr_qty").trim());
            }

            for (int i = 0; i < maxQty; i++)
                values.add((i + 1) + " In Cart");

            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, values);

            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);

            qtySpinner.setAdapter(dataAdapter);

            if(values.size() > 1) {

                // The cart quantity maps straight to a position; for example, 2 selects "2 In
                // Cart".
                if (qty > 0)
                    qtySpinner.setSelection(qty);
                else
                    qtySpinner.setSelection(0);

            }

            // Recorded before the listener is attached, so the callback Android fires for the
            // initial selection matches this value and sends nothing.
            selectedQty = qtySpinner.getSelectedItemPosition();

            qtySpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {

                            if(selectedQty != position) {
                                selectedQty = position;
                                String btnId = (String) parent.getTag();
                                // Position 0 sends "0", which addOrUpdateCart treats as a removal
                                // when choosing its toast.
                                String cartQty = position > 0 ?
                                        String.valueOf(position) :  "0";

                                addOrUpdateCart(btnId, cartQty);

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*************************************************
     * Helpers
     *************************************************/

    public void showAddButton(boolean showAdd)  {

        // The two controls swap: when the add button is visible the spinner is hidden and
        // disabled, and the reverse.
        if(showAdd)  {
            addToCartButton.setVisibility(View.VISIBLE);
            qtySpinner.setEnabled(false);
            qtySpinner.setVisibility(View.INVISIBLE);
        } else {
            addToCartButton.setVisibility(View.INVISIBLE);
            qtySpinner.setEnabled(true);
            qtySpinner.setVisibility(View.VISIBLE);
        }

    }//END showAddButton

}//END CLASS
