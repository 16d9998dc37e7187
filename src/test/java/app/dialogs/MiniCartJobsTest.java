/*
 * Robolectric end-to-end test of the header's cart badge and mini-cart against the local store
 * server. It seeds two products in three units, checks the badge count, the rows and the total in
 * the mini-cart, removes a row, and waits for the server's answer to update both the mini-cart and
 * the badge. Finally, "View Cart" replaces the dialog with the cart page. All checks poll on
 * visible text because the cart data arrives asynchronously and in stages.
 */
package app.dialogs;

import static launch.AppHarness.texts;
import static app.checkout.CartSteps.addToCart;
import static app.checkout.CartSteps.dialog;
import static app.checkout.CartSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkout.CheckoutFragment;
import app.fragments.CartDropItemFragment;
import app.checkout.CartSteps;
import launch.AppHarness;
import store.server.StoreServer;

/** J13: the header's cart badge and mini-cart: count, totals, rows, removing a row, "View Cart". */
@RunWith(RobolectricTestRunner.class)
public class MiniCartJobsTest {

    /**
     * Stops the store server after each test so the seeded cart does not carry over.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void theBadgeAndMiniCartShowTheCartAndLeadToTheCartPage() throws Exception {
        AppHarness.startServer();
        addToCart("1001", "1001", 2);   // Star Sentinel #12, 2 x 3.99
        addToCart("1001", "1003", 1);   // Night Harbor #3, 3.99
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        View badge = main.findViewById(R.id.nbCartBadge);
        // The badge counts units, not rows: 2 + 1 = 3.
        AppHarness.idleUntil(() -> texts(badge).contains("3"), 10_000);

        main.findViewById(R.id.cartButton).performClick();
        AppHarness.idleUntil(() -> dialog(main, "CartPopUp") != null && texts(dialog(main, "CartPopUp")).contains("(3)")
                && texts(dialog(main, "CartPopUp")).contains("Night Harbor #3 New"), 10_000);   // the rows arrive after the count
        // Reads the mini-cart's texts in screen order for the checks below.
        List<String> mini = texts(dialog(main, "CartPopUp"));
        assertTrue(mini.toString(), mini.contains("Star Sentinel #12 New"));
        assertTrue(mini.contains("Night Harbor #3 New"));
        // 2 × 3.99 + 3.99 = 11.97; the last text on the mini-cart is the total.
        assertEquals("$11.97", mini.get(mini.size() - 1));    // the cart's total
        assertTrue(mini.contains("$11.97"));                   // comics toward the free-shipping $89

        // Removing a row: the store drops it, the mini-cart and the header's badge follow.
        for (CartDropItemFragment row : CartSteps.fragments(main.getSupportFragmentManager(), CartDropItemFragment.class))
            if (texts(row.getView()).contains("Night Harbor #3 New")) row.getView().findViewById(R.id.remove_btn).performClick();
        // Removal goes through the server, so the count, the badge and the row list are polled
        // together until all three agree.
        AppHarness.idleUntil(() -> texts(dialog(main, "CartPopUp")).contains("(2)") && texts(badge).contains("2")
                && !texts(dialog(main, "CartPopUp")).contains("Night Harbor #3 New"), 10_000);
        mini = texts(dialog(main, "CartPopUp"));
        assertFalse(mini.contains("Night Harbor #3 New"));
        // What is left is 2 × 3.99 = 7.98.
        assertEquals("$7.98", mini.get(mini.size() - 1));

        // "View Cart" opens the cart page with what is left.
        dialog(main, "CartPopUp").findViewById(R.id.viewCart_btn).performClick();
        // The cart page is found by the remaining item's title, which shows no space before "New",
        // unlike the mini-cart rows.
        View cart = page(main, CheckoutFragment.class, "Star Sentinel #12New").getView();
        AppHarness.idleUntil(() -> texts(cart).contains("$7.98"), 10_000);
        assertFalse(texts(cart).contains("Night Harbor #3New"));
        // The mini-cart dialog has closed once the cart page is shown.
        assertTrue(dialog(main, "CartPopUp") == null);
    }
}
