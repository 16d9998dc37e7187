/*
 * Follows the pending pre-order into its detail page from both the My Pre-Orders list and the My
 * Pre-Order Items list, and checks each row's exact texts. Neither list has a shipped or processed
 * entry, so the empty containers on those sides must show. A last step goes back to the first
 * detail and checks that its rebuilt view shows a single order summary.
 */
package app.account;

import static launch.AppHarness.texts;
import static app.home.PullListJobsTest.fromProfileMenu;
import static app.home.PullListJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.PullListJobsTest;
import launch.AppHarness;
import store.server.StoreServer;

/** J18 my pre-order orders and pre-order items, and a pre-order's detail (the seed's pending pre-order of Star Sentinel #15). */
@RunWith(RobolectricTestRunner.class)
public class PreOrderOrdersJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void preOrderOrdersAndItemsOpenThePreOrdersDetail() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");

        fromProfileMenu(main, "My Pre-Orders");
        View orders = page(main, PreviewOrdersFragment.class, "Feb 10, 2026");
        View pending = orders.findViewById(R.id.llPendingOrdersContainer);
        TextView orderId = pending.findViewById(R.id.tvOrderID);
        String id = orderId.getText().toString();
        // Pre-order numbers are P followed by digits only, for example P42.
        assertTrue(id, id.matches("P\\d+"));
        // assertEquals on the whole list fixes both the texts and their order: date, number,
        // total.
        assertEquals(Arrays.asList("Feb 10, 2026", id, "$4.49"), texts(pending));
        assertTrue(orders.findViewById(R.id.llShippedOrdersEmptyContainer).isShown());

        orderId.performClick();
        View detail = page(main, OrderDetailFragment2.class, "Star Sentinel #15 (Previews)");
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(id, "Pending Brightline Approval", "$4.49", "************1111")));

        fromProfileMenu(main, "My Pre-Order Items");
        View items = page(main, PreviewsFragment.class, "Star Sentinel #15 (Previews)");
        View title = items.findViewById(R.id.llPendingTitlesContainer);
        // The title row adds the product name, quantity 1 and release date between the number and
        // the price.
        assertEquals(Arrays.asList("Feb 10, 2026", id, "Star Sentinel #15 (Previews)", "1", "Apr 1, 2026", "$4.49"), texts(title));
        assertTrue(items.findViewById(R.id.llProcessedTitlesEmptyContainer).isShown());

        title.findViewById(R.id.tvOrderID).performClick();
        detail = page(main, OrderDetailFragment2.class, "Star Sentinel #15 (Previews)");
        assertTrue(texts(detail).contains(id));

        main.onBackPressed();                                       // the first detail, its view built again
        detail = page(main, OrderDetailFragment2.class, "Star Sentinel #15 (Previews)");
        PullListJobsTest.settle(1_000);
        // Exactly one child is allowed: rebuilding the view must not add a second summary next to
        // the first.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.llOrderCountContainer)).getChildCount());   // one summary
    }
}
