/*
 * Robolectric end-to-end tests of two payment paths at checkout against the local store server.
 * The first splits one order's total across the account balance, a gift card and a saved card,
 * confirms the split alert, and then checks that the balance history records the charge against
 * the new order. The second chooses the outside payment option, places the order, and approves it
 * through the approval page shown in the payment dialog's WebView. Both tests seed the cart, log
 * in, go through shipping and then choose a billing address before the review button is accepted.
 * Waits are made on visible text because the server answers asynchronously.
 */
package app.checkout;

import static launch.AppHarness.texts;
import static app.checkout.CartSteps.addToCart;
import static app.checkout.CartSteps.alert;
import static app.checkout.CartSteps.page;
import static app.checkout.CartSteps.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.dialogs.PaypalDialog;
import app.fragments.AccountBalanceFragment;
import app.fragments.GiftCardFragment;
import checkout.PaymentCardFragment;
import checkout.ShippingAddressFragment;
import launch.AppHarness;
import store.server.StoreServer;

/** J15 payment: account balance and a gift card with the saved card; the outside payment service's approval. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Stops the store server after each test so every test starts from a fresh server.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void accountBalanceAndGiftCardPayFirstTheSavedCardTheRest() throws Exception {
        AppHarness.startServer();
        addToCart("1001", "1001", 2);   // 2 x 3.99
        addToCart("1001", "1010", 1);   // 24.99
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // Goes through checkout with one shipping method and arrives on the payment page.
        Fragment pay = CartSteps.toPayment(main, CartSteps.checkout(main), "Standard Mail");   // to the default address (New York)
        // The gift card list fills after the page opens, so the test waits for the card number
        // before choosing any payment rows.
        AppHarness.idleUntil(() -> texts(pay.getView()).contains("6000444455556666"), 10_000);
        // Selects the saved card showing the given masked number.
        use(pay, PaymentCardFragment.class, "************1111");
        CartSteps.idle(500);
        // The chosen saved card's row shows its switch on (its id is above the Integer cache).
        View visa = CartSteps.fragments(pay.getChildFragmentManager(), PaymentCardFragment.class).stream().map(Fragment::getView)
                .filter(v -> v != null && v.isShown() && texts(v).contains("************1111")).findFirst().get();
        // Finds the visible row for that card and checks that the first Switch in it was turned on
        // by the selection.
        assertTrue("switch of ************1111 is off", CartSteps.views(visa, android.widget.Switch.class).get(0).isChecked());
        // Uses the account balance row showing $15.00, which caps what the balance can cover.
        use(pay, AccountBalanceFragment.class, "$15.00");
        // The gift card's $25.00 balance covers the next part of the total.
        use(pay, GiftCardFragment.class, "6000444455556666");
        use(pay, ShippingAddressFragment.class, "Home");
        CartSteps.idle(1000);
        pay.getView().findViewById(R.id.btnReviewOrder).performClick();

        // 32.97 + 5.99 shipping + 3.46 tax = 42.42: 15.00 from the balance, 25.00 from the gift card, the rest from the card.
        String split = alert();
        assertTrue(split, split.contains("Charge amount from Account Balance = $15.00"));
        assertTrue(split, split.contains("Charge amount from Giftcard = $25.00"));
        assertTrue(split, split.contains("Charge amount from Credit Card = $2.42"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The review page is found by its gift card line, which shows that the gift card was
        // applied.
        View review = page(main, CheckoutReviewFragment.class, "1) - 6000444455556666").getView();
        AppHarness.idleUntil(() -> "$42.42".equals(text(review, R.id.tvGrandTotal)), 10_000);
        review.findViewById(R.id.btnComplete).performClick();
        // The completion page appears after the review's complete button is clicked.
        View done = page(main, CheckoutCompleteFragment.class, null).getView();
        AppHarness.idleUntil(() -> text(done, R.id.tvRegularOrderID).startsWith("Order #"), 15_000);
        String order = text(done, R.id.tvRegularOrderID).substring("Order #".length());

        // The store took the balance: its history shows the 15.00 used on this order.
        app.account.AccountSteps.openFromProfileMenu(main, "Account Balance");
        // The balance page loads its history asynchronously; -15.00 is the debit for this order.
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("-15.00"), 10_000);
        // The same history lists the order number taken from the completion page.
        assertTrue(texts(main.findViewById(R.id.frame)).toString().contains(order));
    }

    @Test
    public void payThroughTheOutsidePaymentServicesApproval() throws Exception {
        AppHarness.startServer();
        addToCart("1001", "1003", 1);   // 3.99
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        Fragment pay = CartSteps.toPayment(main, CartSteps.checkout(main), "Standard Mail");
        // Turns on the switch inside the outside payment container, which selects that service in
        // place of a card.
        CartSteps.views(pay.getView().findViewById(R.id.llPPContainer), android.widget.Switch.class).get(0).performClick();
        CartSteps.idle(500);
        use(pay, ShippingAddressFragment.class, "Home");
        CartSteps.idle(1000);
        pay.getView().findViewById(R.id.btnReviewOrder).performClick();
        View review = page(main, CheckoutReviewFragment.class, null).getView();
        // The total is polled because the review's prices arrive after the page does.
        AppHarness.idleUntil(() -> "$10.86".equals(text(review, R.id.tvGrandTotal)), 10_000);   // 3.99 + 5.99 + 0.35 + 0.53
        review.findViewById(R.id.btnComplete).performClick();

        // The store answers with its approval page, shown in the payment dialog; the shopper taps "Approve payment".
        AppHarness.idleUntil(() -> !CartSteps.fragments(main.getSupportFragmentManager(), PaypalDialog.class).isEmpty(), 15_000);
        WebView web = CartSteps.fragments(main.getSupportFragmentManager(), PaypalDialog.class).get(0).getView().findViewById(R.id.wvPaypal);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The approval page's source is fetched from the URL the WebView last loaded, and the
        // approve link's href is taken from it.
        Matcher approve = Pattern.compile("id='approve' href='([^']+)'").matcher(CartSteps.get(shadow.getLastLoadedUrl()));
        assertTrue(approve.find());
        // Robolectric's WebView renders nothing and follows no links, so the test gives the link
        // to the WebView client itself, as a tap on it would.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, approve.group(1));

        View done = page(main, CheckoutCompleteFragment.class, null).getView();
        AppHarness.idleUntil(() -> text(done, R.id.tvRegularOrderID).startsWith("Order #"), 15_000);
        // The completion total matches the review total, which means the approval finished the
        // same order.
        assertEquals("$10.86", text(done, R.id.tvGrandTotal));
        assertTrue(alert(), alert().contains("has been placed"));
    }

    /**
     * Returns "" when the view is missing so polling predicates do not throw.
     */
    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }
}
