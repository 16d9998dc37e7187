/*
 * Shows the shopper's cart as a dialog with an item count, a total, a progress bar toward a fixed
 * amount, and one child fragment per cart row. loadCartTotals and loadCartItems each observe the
 * same EventViewModel request for AppConstants.shopperId. One fills the summary views and the
 * other rebuilds the item list. Both run from onViewCreated and again from refreshCart. The View
 * Cart button opens CheckoutFragment through FrameSwitcher and closes the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.api.ApiResponse;
import app.checkout.CheckoutFragment;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.fragments.CartDropItemFragment;
import app.navigation.FrameSwitcher;
import app.navigation.FullSizeDialogFragment;
import app.ui.PriceFormatter;
import app.viewmodel.EventViewModel;

import com.midtowncomics.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartDialog extends FullSizeDialogFragment {

  TextView cartCountView, currentTotalView, totalPriceView;
  ProgressBar progressBar;
  LinearLayout cartContainer;
  CardView emptyCartView;
  /**
   * Sum of the sc_qty values added by loadCartItems, starting at zero.
   */
  int cartQuantity = 0;
  private FragmentManager fragmentManager;

    /*
        Methods
     */

  private void setupViewCartButton(View view) {
    Button viewCartButton = view.findViewById(R.id.viewCart_btn);
    viewCartButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Tapping View Cart shows the checkout screen under the name "Cart"; openFragment also
            // dismisses this dialog.
            CheckoutFragment checkoutFragment = new CheckoutFragment();
            openFragment(checkoutFragment, "Cart");
          }
        });
  }

  private void loadCartItems() {
    // ViewModelProviders.of(this) scopes the ViewModel to this dialog, so both loaders share one
    // EventViewModel instance.
    EventViewModel eventViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
    eventViewModel
        .loadEventById(AppConstants.shopperId)
        .observe(
            this,
            new Observer<ApiResponse>() {
              @Override
              public void onChanged(@Nullable ApiResponse apiResponse) {
                // Each emission rebuilds the list from scratch. Pending transactions are flushed
                // first, so item fragments added by an earlier emission are already attached and
                // get caught by the removal loop. commitNow then removes them synchronously,
                // before any new ones are added.
                FragmentManager childManager = getChildFragmentManager();
                childManager.executePendingTransactions();
                FragmentTransaction removal = childManager.beginTransaction();
                for (Fragment child : childManager.getFragments()) {
                  if (child instanceof CartDropItemFragment) {
                    removal.remove(child);
                  }
                }
                removal.commitNow();
                // Clears any views the removed fragments left behind in the container.
                cartContainer.removeAllViews();
                // Only status "0" fills the list; any other status leaves the container empty and
                // the empty-cart card as it was.
                if (apiResponse.getStatus().equals("0")) {
                  try {
                    JSONArray cartList = apiResponse.getData().optJSONArray("cartList");
                    if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "cartList")) {
                      // An empty array shows the empty-cart card, and so does a missing cartList
                      // in the else branch below.
                      if (cartList.length() > 0) {
                        emptyCartView.setVisibility(View.GONE);
                        for (int i = 0; i < cartList.length(); i++) {
                          CartDropItemFragment cdf =
                              CartDropItemFragment.newInstance(cartList.getJSONObject(i));
                          // Each row becomes a CartDropItemFragment tagged with its pr_id. commit
                          // is asynchronous, which is why the next emission flushes pending
                          // transactions before removing.
                          getChildFragmentManager()
                              .beginTransaction()
                              .add(
                                  cartContainer.getId(),
                                  cdf,
                                  cartList.getJSONObject(i).getString("pr_id"))
                              .commit();
                          // A non-numeric sc_qty throws here; the catch below logs it and the
                          // remaining rows are skipped.
                          cartQuantity += Integer.valueOf(cartList.getJSONObject(i).getString("sc_qty"));
                        }
                      } else {
                        emptyCartView.setVisibility(View.VISIBLE);
                      }
                    } else {
                      emptyCartView.setVisibility(View.VISIBLE);
                    }
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }
              }
            });
  }

  /**
   * The new fragment is shown by FrameSwitcher on the host activity, then this dialog is
   * dismissed.
   */
  private void openFragment(@NonNull Fragment fragment, String fragmentName) {
    FrameSwitcher frameSwitcher = new FrameSwitcher(requireActivity());
    frameSwitcher.switchFrame(fragment, fragmentName);
    this.dismiss();
  }

  private void loadCartTotals() {
    EventViewModel eventViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
    eventViewModel
        .loadEventById(AppConstants.shopperId)
        .observe(
            this,
            new Observer<ApiResponse>() {
              @Override
              public void onChanged(@Nullable ApiResponse apiResponse) {
                // Every branch sets all four summary views, overwriting values from an earlier
                // emission. A parsing error is logged by the catch and stops the update at that
                // point.
                try {
                  if (apiResponse.getStatus().equals("0")) {

                    double totalPrice = 0.00;
                    double currentTotal = 0.00;

                    if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "cartList")) {
                      JSONArray cartList = apiResponse.getData().optJSONArray("cartList");
                      if (cartList.length() > 0) {
                        int quantityTotal = 0;
                        // Quantities are summed over all rows, while cart_total and comics_total
                        // are reassigned on each row, so the shown totals come from the last row.
                        // For rows with sc_qty 1 and 2, the count reads "(3)".
                        for (int i = 0; i < cartList.length(); i++) {
                          JSONObject cartListJsonObj = cartList.getJSONObject(i);
                          // quantity
                          String quantity = cartListJsonObj.getString("sc_qty").trim();
                          int qty = Integer.parseInt(quantity);
                          quantityTotal += qty;
                          String total = cartListJsonObj.getString("cart_total").trim();
                          totalPrice = Double.parseDouble(total);
                          currentTotal = Double.parseDouble(cartListJsonObj.getString("comics_total").trim());
                        }
                        cartCountView.setText(String.format(Locale.US, "%s", "(" + quantityTotal + ")"));

                        totalPriceView.setText(PriceFormatter.formatPrice(totalPrice));
                        // progress as a percentage of 89.0
                        progressBar.setProgress((int) ((currentTotal / 89.0) * 100));
                        currentTotalView.setText(PriceFormatter.formatPrice(currentTotal));
                      } else {
                        // For an empty cart the count reads "0". The current total is formatted
                        // from the double 0.00, which prints "0.0" rather than going through
                        // PriceFormatter.
                        cartCountView.setText(String.format(Locale.US, "%s", 0));
                        totalPriceView.setText(PriceFormatter.formatPrice(totalPrice));
                        progressBar.setProgress(0);
                        currentTotalView.setText(String.format(Locale.US, "%s", 0.00));
                      }
                    } else {
                      cartCountView.setText(String.format(Locale.US, "%s", 0));
                      totalPriceView.setText(PriceFormatter.formatPrice(totalPrice));
                      progressBar.setProgress(0);
                      currentTotalView.setText(String.format(Locale.US, "%s", 0.00));
                    }
                  } else {
                    // A status other than "0" resets every summary view to zero.
                    cartCountView.setText(String.format(Locale.US, "%s", 0));
                    totalPriceView.setText(PriceFormatter.formatPrice(0.0));
                    progressBar.setProgress(0);
                    currentTotalView.setText(String.format(Locale.US, "%s", 0.00));
                  }
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            });
  }

  public CartDialog() {}

  /* Base Methods */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_cart_pop_up, container, false);
    fragmentManager = requireActivity().getSupportFragmentManager();
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // View Cart Button
    setupViewCartButton(view);

    // Views
    emptyCartView = view.findViewById(R.id.emptyCart);
    cartContainer = view.findViewById(R.id.cartItemContainer);
    cartCountView = view.findViewById(R.id.cartCount);
    currentTotalView = view.findViewById(R.id.currentTotal);
    progressBar = view.findViewById(R.id.progressBar);
    totalPriceView = view.findViewById(R.id.totalPrice);

    ImageButton dismissCartBtn = view.findViewById(R.id.dismiss_btn);
    dismissCartBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CartDialog.this.dismiss();
          }
        });
    // The views above are found before either loader runs, because both observers write to these
    // fields. Totals are requested before items, and both observe the same request for the
    // shopper.
    loadCartTotals();
    loadCartItems();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  /** Refresh Cart Methods */
  public void refreshCart() {
    // Reruns both loaders; each starts a new observation of loadEventById with this dialog as
    // lifecycle owner.
    loadCartTotals();
    loadCartItems();
  }
}
