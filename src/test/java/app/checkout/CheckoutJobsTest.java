/*
 * Robolectric end-to-end checkout against the local store server, run as one long scripted shopper
 * session. It seeds a cart with a regular, a mystery box and a pre-order item, logs in, and walks
 * shipping, payment, review, completion, the mini-cart and the order list in that order, because
 * each step's fragment comes from the one before. Between clicks it waits with idleUntil on
 * visible text, since the server answers asynchronously. Several checks expect a refusal first (no
 * shipping method, no billing address) and then the accepted path. The worked totals in the
 * comments come from the server's prices and tax rules for New Jersey.
 */
package app.checkout;

import static launch.AppHarness.texts;
import static app.checkout.CartSteps.addToCart;
import static app.checkout.CartSteps.alert;
import static app.checkout.CartSteps.dialog;
import static app.checkout.CartSteps.page;
import static app.checkout.CartSteps.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.MyOrdersFragment;
import checkout.ItemReviewFragment;
import checkout.ShippingAddressFragment;
import launch.AppHarness;
import store.server.StoreServer;

/** J15: check out a cart of regular, mystery box and pre-order items to a new address with a new card. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Stops the store server after each test so the next one starts from a fresh server and cart.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void checkOutToANewAddressWithANewCard() throws Exception {
        // The server must be running before addToCart, which fills the cart that the app later
        // loads.
        AppHarness.startServer();
        addToCart("1001", "1001", 2);   // regular: 2 x 3.99
        addToCart("1001", "1012", 1);   // mystery box: 19.99
        addToCart("1001", "3001", 1);   // pre-order: 4.49
        // The app starts already signed in as the seeded shopper, so checkout reads the cart
        // filled above.
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // Returns the shipping step's fragment; its view holds the buttons clicked below.
        Fragment ship = CartSteps.checkout(main);

        // Without shipping methods the store refuses the step.
        ship.getView().findViewById(R.id.btnContinuePayment).performClick();
        // The refusal comes back as an alert, so the test polls alert() until the expected text
        // shows up.
        AppHarness.idleUntil(() -> "Please choose a shipping method.".equals(alert()), 10_000);

        // A new address in New Jersey becomes the chosen one.
        ship.getView().findViewById(R.id.tvAddShippingAddress).performClick();
        // The dialog is looked up by its title, and the country spinner fills from the server, so
        // the test waits for more than its first entry before choosing a country.
        AppHarness.idleUntil(() -> dialog(main, "Add new Address") != null
                && ((Spinner) dialog(main, "Add new Address").findViewById(R.id.spinnerCountryName)).getCount() > 1, 10_000);
        View form = dialog(main, "Add new Address");
        // Each pair is a view id name and the text typed into it.
        String[][] fields = {{"etAddressName", "Studio"}, {"etFname", "Alice"}, {"etLName", "Reader"}, {"etAddress1", "7 Bay St"},
                {"etCity", "Hoboken"}, {"etZipcode", "07030"}, {"etPhoneNo", "2015550123"}};
        // Ids are resolved from their names at run time, so the field table can stay plain
        // strings.
        for (String[] f : fields) ((EditText) form.findViewById(main.getResources().getIdentifier(f[0], "id", main.getPackageName()))).setText(f[1]);
        ((Spinner) form.findViewById(R.id.spinnerCountryName)).setSelection(1);   // United States
        Spinner states = form.findViewById(R.id.spinnerStateName);
        // Choosing a country refills the state spinner asynchronously, so selecting a state before
        // it has its four entries would pick from the old list.
        AppHarness.idleUntil(() -> states.getCount() == 4, 10_000);
        states.setSelection(1);                                                     // New Jersey
        // A short idle lets the spinner selection listeners run before the form is saved.
        CartSteps.idle(300);
        form.findViewById(R.id.save_btn).performClick();
        // The new address is accepted once the shipping page shows its formatted city, state and
        // ZIP line.
        AppHarness.idleUntil(() -> texts(ship.getView()).contains("Hoboken, NJ 07030"), 10_000);
        CartSteps.idle(1000);

        // Picks one shipping method per order part (regular, pre-order, mystery box) and moves on
        // to the payment page.
        Fragment pay = CartSteps.toPayment(main, ship, "Standard Mail", "Previews Monthly Mail", "Mystery Box Ground");

        // A new card, chosen at once.
        pay.getView().findViewById(R.id.tvAddNewPayment).performClick();
        AppHarness.idleUntil(() -> dialog(main, "Add Payment") != null
                && ((Spinner) dialog(main, "Add Payment").findViewById(R.id.spinnerCCExpirationYear)).getCount() > 0, 10_000);
        View card = dialog(main, "Add Payment");
        ((EditText) card.findViewById(R.id.etCCFName)).setText("Alice");
        ((EditText) card.findViewById(R.id.etCCLName)).setText("Reader");
        ((EditText) card.findViewById(R.id.etCCCardNO)).setText("5555555555554444");
        ((Spinner) card.findViewById(R.id.spinnerCCType)).setSelection(1);          // MasterCard
        ((Spinner) card.findViewById(R.id.spinnerCCExpirationYear)).setSelection(3);
        CartSteps.idle(300);
        card.findViewById(R.id.btnSave).performClick();
        // A saved card appears on the payment page masked, showing only its last four digits.
        AppHarness.idleUntil(() -> texts(pay.getView()).contains("************4444"), 10_000);

        // Without a billing address the review is refused.
        pay.getView().findViewById(R.id.btnReviewOrder).performClick();
        // Checked straight after the click with no wait, so this refusal has to be raised at once
        // on the click.
        assertEquals("Please Select Billing Address", alert());
        // Selects the address row showing "Home"; after this the same review button is accepted.
        use(pay, ShippingAddressFragment.class, "Home");
        CartSteps.idle(1000);
        pay.getView().findViewById(R.id.btnReviewOrder).performClick();

        // Review: the lines, the new address and card, each part's shipping and New Jersey's tax.
        View review = page(main, CheckoutReviewFragment.class, "Hoboken, NJ 07030").getView();
        // The grand total is polled because the prices arrive after the page appears; the $60.17
        // includes the tax for all three parts.
        AppHarness.idleUntil(() -> "$60.17".equals(text(review, R.id.tvGrandTotal)), 10_000);
        List<String> shown = texts(review);
        // "$0.93" equals 0.53 + 0.40 and "$1.98" equals 1.32 + 0.66, the tax pairs in the
        // order-list totals below; "$0.83" belongs to the pre-order part.
        for (String t : new String[]{"Star Sentinel #12New", "Comic Mystery Box (10 issues)New", "Star Sentinel #15 (Previews)New",
                "Master Card", "************4444", "$0.93", "$1.98", "$0.83"})
            assertTrue(t + " in " + shown, shown.contains(t));
        // The discounted regular line shows its struck-through regular price.
        View sentinel = CartSteps.fragments(main.getSupportFragmentManager(), ItemReviewFragment.class).stream().map(Fragment::getView)
                .filter(v -> texts(v).contains("Star Sentinel #12New")).findFirst().get();
        // The line is picked out by its title text because several ItemReviewFragment rows are on
        // screen at once.
        assertEquals("$4.99", text(sentinel, R.id.tvProductPrice));

        // Place the order: the completion page names the three orders and the same total.
        review.findViewById(R.id.btnComplete).performClick();
        View done = page(main, CheckoutCompleteFragment.class, null).getView();
        // Waits for both the regular and the pre-order number; the pre-order number starts with
        // "Order # P".
        AppHarness.idleUntil(() -> text(done, R.id.tvRegularOrderID).startsWith("Order #") && text(done, R.id.tvPreOrdersOrderID).startsWith("Order # P"), 15_000);
        assertTrue(alert(), alert().contains("has been placed"));
        // The prefix is stripped so the bare order number can be found again in the order list.
        String regular = text(done, R.id.tvRegularOrderID).substring("Order #".length());
        String box = text(done, R.id.tvMBOrderID).substring("Order #".length());
        assertEquals("$60.17", text(done, R.id.tvGrandTotal));

        // The cart is empty now, and the orders are in the order list with the totals the review showed.
        main.findViewById(R.id.cartButton).performClick();
        // An empty cart shows a $0.00 total in the mini-cart.
        AppHarness.idleUntil(() -> dialog(main, "CartPopUp") != null && texts(dialog(main, "CartPopUp")).contains("$0.00"), 10_000);
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CartPopUp")).dismiss();
        app.account.AccountSteps.openFromProfileMenu(main, "My Orders");
        // Opening the list waits until the regular order number is shown.
        List<String> orders = texts(page(main, MyOrdersFragment.class, regular).getView());
        // In the flattened text list each order's total follows its number; 14.90 + 31.96 leaves
        // 13.31 of the $60.17 for the pre-order.
        assertEquals("$14.90", orders.get(orders.indexOf(regular) + 1));    // 7.98 + 5.99 + 0.53 + 0.40
        assertEquals("$31.96", orders.get(orders.indexOf(box) + 1));        // 19.99 + 9.99 + 1.32 + 0.66
    }

    /**
     * Returns "" instead of failing when the view is not there yet, so idleUntil predicates can
     * call it before the page finishes loading.
     */
    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }
}
