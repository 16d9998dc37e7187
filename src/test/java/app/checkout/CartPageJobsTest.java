/*
 * Exercises the cart page against a freshly started store server, with cart lines placed through
 * the store's cart call before the app starts. The first test changes a quantity, removes a line,
 * and saves one for later and brings it back. It also tries a bad and a good promo code, adds a
 * gift card and asks for a shipping estimate, checking the grand total after each step. The second
 * test shows items held on another shopper's account balance in their own rows and totals. The
 * helpers read cart rows by product id and wait for exact texts in the main frame.
 */
package app.checkout;

import static launch.AppHarness.texts;
import static app.checkout.CartSteps.addToCart;
import static app.checkout.CartSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import launch.AppHarness;
import store.server.StoreServer;

/** J14: the cart page: quantities, remove, save for later and back, codes, gift card, shipping estimate, totals. */
@RunWith(RobolectricTestRunner.class)
public class CartPageJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void changeTheCartApplyCodesAndEstimateShipping() throws Exception {
        AppHarness.startServer();
        // The lines are in the store before the app starts, so the cart page has them on first
        // open.
        addToCart("1001", "1001", 2);   // regular: Star Sentinel #12, 2 x 3.99
        addToCart("1001", "1009", 1);   // regular: Paper Lanterns Vol. 2, 12.99
        addToCart("1001", "1002", 1);   // regular (advance order): Star Sentinel #13, 4.99
        addToCart("1001", "3001", 1);   // pre-order list: Star Sentinel #15 (Previews), 4.49
        addToCart("1001", "1012", 1);   // mystery box list: 19.99
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        Fragment cart = CartSteps.openCart(main);
        View page = cart.getView();
        waitFor(main, R.id.tvGrandTotal, "$50.44");               // 25.96 + 4.49 + 19.99, no address yet
        // The counts are units, not lines: 2 + 1 + 1 = 4 for the three regular lines.
        assertEquals("4", text(page, R.id.tvRegularCartCount));
        assertEquals("1", text(page, R.id.tvPreOrdersCartCount));
        assertEquals("1", text(page, R.id.tvMBCartCount));
        assertEquals("$25.96", text(page, R.id.tvRegSubTotal));

        // Quantity 3 for Star Sentinel #12.
        ((Spinner) row(cart, "1001").findViewById(R.id.spinnerQty)).setSelection(3);
        // One more Star Sentinel #12 at 3.99: 50.44 + 3.99 = 54.43.
        waitFor(main, R.id.tvGrandTotal, "$54.43");
        // Remove Paper Lanterns.
        row(cart, "1009").findViewById(R.id.remove_btn).performClick();
        // Removing Paper Lanterns at 12.99: 54.43 - 12.99 = 41.44.
        waitFor(main, R.id.tvGrandTotal, "$41.44");
        // Save Star Sentinel #13 for later: it moves to its own list and out of the totals ...
        row(cart, "1002").findViewById(R.id.save_btn).performClick();
        waitFor(main, R.id.tvSavedForLaterCartCount, "1");
        // Saving Star Sentinel #13 at 4.99 for later: 41.44 - 4.99 = 36.45.
        waitFor(main, R.id.tvGrandTotal, "$36.45");
        // ... and back to the cart.
        AppHarness.idleUntil(() -> texts(row(cart, "1002")).contains("ADD TO CART"), 10_000);
        // The same save button on the saved row, now shown as ADD TO CART, moves the line back:
        // 36.45 + 4.99 = 41.44.
        row(cart, "1002").findViewById(R.id.save_btn).performClick();
        waitFor(main, R.id.tvGrandTotal, "$41.44");
        assertEquals("0", text(main.findViewById(R.id.frame), R.id.tvSavedForLaterCartCount));

        // A wrong promo code is refused in red; SAVE10 takes 10% off the regular items.
        ((EditText) page.findViewById(R.id.xtPromoCode)).setText("BOGUS");
        page.findViewById(R.id.btnApplyPromo).performClick();
        waitFor(main, R.id.tvApplyPromoMessage, "The promo code BOGUS is not valid.");
        // A refused code is shown in gp_red; an accepted one is shown in green below.
        assertEquals(main.getColor(R.color.gp_red), ((TextView) main.findViewById(R.id.tvApplyPromoMessage)).getCurrentTextColor());
        ((EditText) page.findViewById(R.id.xtPromoCode)).setText("SAVE10");
        page.findViewById(R.id.btnApplyPromo).performClick();
        // 16.96 is 3 x 3.99 + 4.99; 10% of it is 1.696, shown as 1.70, and 41.44 - 1.70 = 39.74.
        waitFor(main, R.id.tvGrandTotal, "$39.74");                // regular 16.96 - 1.70
        assertEquals(main.getColor(R.color.green), ((TextView) main.findViewById(R.id.tvApplyPromoMessage)).getCurrentTextColor());
        assertTrue(texts(main.findViewById(R.id.llCodewordList)).contains("1) - SAVE10: 10% off regular items"));

        // A gift card goes into the shopper's account for the payment step.
        ((EditText) page.findViewById(R.id.xtGCNum)).setText("6000111122223333");
        ((EditText) page.findViewById(R.id.xtGCPin)).setText("1234");
        page.findViewById(R.id.btnApplyGiftCard).performClick();
        waitFor(main, R.id.tvGiftCardMessage, "The gift card ending in 3333 (balance $50.00) has been added to your account.");

        // Shipping estimate: without a country it is refused; for Canada the international methods.
        page.findViewById(R.id.btnShippingCalculator).performClick();
        // Without a country the button raises an alert instead of the methods dialog, and
        // message() reads that alert's text.
        assertEquals("Please Country Name!!", message());
        Spinner country = page.findViewById(R.id.spinnerCountry);
        country.setSelection(2);                                     // Canada
        // Gives the country selection time to settle before the estimate is asked for.
        CartSteps.idle(300);
        page.findViewById(R.id.btnShippingCalculator).performClick();
        AppHarness.idleUntil(() -> dialog(main, "ShippingMethodPopUp") != null, 10_000);
        assertTrue(texts(dialog(main, "ShippingMethodPopUp")).containsAll(java.util.Arrays.asList(
                "International Mail === $24.99", "Previews International === $29.99")));
        // The domestic standard method is not offered for Canada.
        assertFalse(texts(dialog(main, "ShippingMethodPopUp")).contains("Standard Mail (3-5 days) === $5.99"));
    }

    @Test
    public void theAccountBalanceItemsShowInTheirOwnRowsAndTotals() throws Exception {
        AppHarness.startServer();
        addToCart("1002", "1004", 1);   // regular: Orbit Patrol #7, 2.99
        MainActivity main = AppHarness.startAppRemembered("bob@example.com", "bob456");   // held on his account: 5.99 and 10.00
        Fragment cart = CartSteps.openCart(main);
        // The wait is for the 2003 row to show its $10.00 before any rows are read, so both
        // balance items have arrived.
        AppHarness.idleUntil(() -> row(cart, "2003") != null && texts(row(cart, "2003")).contains("$10.00"), 10_000);
        assertEquals("[Crimson Vale #1, $5.99]", texts(row(cart, "1006")).toString());
        waitFor(main, R.id.tvGrandTotal, "$18.98");                  // 2.99 + 15.99, no tax on the account balance items
        waitFor(main, R.id.tvAccountBalanceItemCount, "(2 Items)");
        waitFor(main, R.id.tvAccountBalanceSubTotal, "$15.99");
        // The badge counts the one cart line plus the two balance items, 3 in all.
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.nbCartBadge)).contains("3"), 10_000);
    }

    /**
     * Expects the latest dialog to carry the standard message view and returns its text.
     */
    static String message() {
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m.getText().toString();
    }

    /**
     * Each cart line is a child fragment tagged with its product id; the result is null when there
     * is no such line.
     */
    static View row(Fragment cart, String productId) {
        Fragment f = cart.getChildFragmentManager().findFragmentByTag(productId);
        return f == null ? null : f.getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Looks the text up inside the main frame and compares it exactly, retrying for up to 10
     * seconds; the findViewById check keeps the wait going while the view does not exist yet.
     */
    static void waitFor(MainActivity main, int id, String text) throws InterruptedException {
        AppHarness.idleUntil(() -> main.findViewById(id) != null && text.equals(text(main.findViewById(R.id.frame), id)), 10_000);
    }
}
