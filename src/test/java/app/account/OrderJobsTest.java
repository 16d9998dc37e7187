/*
 * Drives the signed-in shopper's order pages against a freshly started store server on a 400 by
 * 2400 dp screen. One test opens My Orders, reads the shipped order's number from the row that
 * holds its tracking number, and opens that order's detail. It then checks that the home button,
 * the home page's order status button and its order history link all lead back to the list. The
 * other test opens Account Balance and follows its first two history rows, one to a pre-order
 * detail and one to a regular order detail.
 */
package app.account;

import static launch.AppHarness.texts;
import static app.account.AccountSteps.findText;
import static app.account.AccountSteps.openFromProfileMenu;
import static app.account.AccountSteps.page;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launch.AppHarness;
import store.server.StoreServer;

/** J17 order history and an order's detail; J30 the account balance and the orders its history names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OrderJobsTest {

    /**
     * Each test starts its own server, so stopping it here keeps one test's server from still
     * running in the next.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void orderHistoryFromTheMenuTheFooterAndTheHomeCardOpensAnOrdersDetail() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");

        openFromProfileMenu(main, "My Orders");
        // $11.97 is the shipped order's total, the text that marks this page as the loaded order
        // list.
        View orders = page(main, MyOrdersFragment.class, "$11.97");
        List<String> rows = texts(orders);
        // rows.toString() is the failure message, so a miss prints every text the list showed.
        assertTrue(rows.toString(), rows.contains("12/20/2025 10:30:00 AM"));   // the shipped order, with its tracking number
        assertTrue(rows.contains("1Z999AA10123456784"));
        assertTrue(rows.contains("$16.99"));                                    // the order in process

        // The shipped order's number opens its detail: status, products, summary and payment.
        TextView shippedId = (TextView) ((ViewGroup) findText(orders, "1Z999AA10123456784").getParent()).findViewById(R.id.tvOrderID);
        // The number is read before the click so the detail page can be checked for the same id.
        String id = shippedId.getText().toString();
        shippedId.performClick();
        View detail = page(main, OrderDetailFragment.class, "Visa");
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains(id));
        assertTrue(shown.contains("Shipped"));
        assertTrue(shown.contains("Night Harbor #3"));
        assertTrue(shown.contains("Star Sentinel #12"));
        assertTrue(shown.contains("$11.97"));                   // 3.99 + 2 x 3.99
        assertTrue(shown.contains("Standard Mail (3-5 days)"));
        assertTrue(shown.contains("************1111"));

        // The footer's "order status" and the home page's shopper card open the same list.
        main.findViewById(R.id.midtown_btn).performClick();
        page(main, app.home.HomeFragment.class, null).findViewById(R.id.btnOrderStatus).performClick();
        // No fragment tagged OrderDetail may remain once the home page is shown, so the detail
        // does not linger behind the list.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OrderDetail"));   // the detail's cards stay with the detail
        page(main, MyOrdersFragment.class, "$11.97");
        main.findViewById(R.id.midtown_btn).performClick();
        // The welcome line with the shopper's name confirms the signed-in home page before the
        // order history link is tapped.
        page(main, app.home.HomeFragment.class, "Welcome Alice Reader").findViewById(R.id.tvOrderHistory).performClick();
        page(main, MyOrdersFragment.class, "$11.97");
    }

    @Test
    public void accountBalanceHistoryRowsOpenTheOrderAndThePreOrderTheyName() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");

        openFromProfileMenu(main, "Account Balance");
        // The balance line pins this page before its history rows are read.
        View balance = page(main, AccountBalanceFragment.class, "Current Account Balance : 15.00");
        List<String> shown = texts(balance);
        assertTrue(shown.toString(), shown.contains("-5.00"));    // paid toward the pre-order
        assertTrue(shown.contains("-10.00"));                     // paid toward the regular order
        assertTrue(shown.contains("20.00"));

        // The pre-order's row names it "P<number>" and opens the pre-order's detail.
        ViewGroup rows = balance.findViewById(R.id.llAccountBalanceHistoryContainer);
        // Row order matters: child 0 is the pre-order row and child 1 the regular order row, and
        // their clicks open different detail fragments.
        TextView preOrder = rows.getChildAt(0).findViewById(R.id.tvOrderID);
        String preId = preOrder.getText().toString();
        assertTrue(preId, preId.startsWith("P"));
        preOrder.performClick();
        // Pre-orders open OrderDetailFragment2, while the regular order below opens
        // OrderDetailFragment.
        View detail = page(main, OrderDetailFragment2.class, "Star Sentinel #15 (Previews)");
        assertTrue(texts(detail).contains(preId));

        main.onBackPressed();
        balance = page(main, AccountBalanceFragment.class, "-10.00");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OrderDetail"));
        // The container is looked up again because after back the balance page may have a new
        // view, and the old reference could be detached.
        rows = balance.findViewById(R.id.llAccountBalanceHistoryContainer);
        TextView order = rows.getChildAt(1).findViewById(R.id.tvOrderID);
        String orderId = order.getText().toString();
        order.performClick();
        detail = page(main, OrderDetailFragment.class, "Star Sentinel Vol. 1 TP");
        assertTrue(texts(detail).contains(orderId));
        // In Process marks this as the order that has not shipped yet.
        assertTrue(texts(detail).contains("In Process"));
    }
}
