/*
 * Checks the pre-order catalog for a signed-in shopper: its contents, a category filter, a price
 * sort, and adding one title to the pre-order cart. It reuses PullListJobsTest's helpers. page
 * waits on the main frame, dialog waits on a tagged dialog fragment, and click taps a view by its
 * text. The filter and sort dialogs and the product rows are child fragments of the catalog page,
 * reached through its child fragment manager.
 */
package app.home;

import static launch.AppHarness.texts;
import static app.home.PullListJobsTest.click;
import static app.home.PullListJobsTest.dialog;
import static app.home.PullListJobsTest.fromProfileMenu;
import static app.home.PullListJobsTest.page;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J19 the pre-orders catalog with its filters and sort; pre-order a title. */
@RunWith(RobolectricTestRunner.class)
public class PreOrderJobsTest {
    /**
     * The two catalog titles whose order the sort checks compare.
     */
    static final String STAR = "Star Sentinel #15 (Previews)", ORBIT = "Orbit Patrol Vol. 2 TP (Previews)";

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void filterAndSortTheCatalogThenPreOrderATitle() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        fromProfileMenu(main, "Pre-Order Catalog");
        View catalog = page(main, PreviewsFragment.class, "NOW SHOWING 2 NEW RELEASE ITEMS");
        List<String> shown = texts(catalog);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("February 2026", "COMICS & GRAPHIC NOVELS", "$4.49", "$15.99")));
        assertTrue(shown.indexOf(ORBIT) < shown.indexOf(STAR));     // by title

        // Taken once from the catalog page; the dialogs and the product row below are looked up by
        // tag in this manager, so the catalog page must stay in the frame meanwhile.
        FragmentManager children = main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager();
        catalog.findViewById(R.id.btnFilters).performClick();
        // The filter dialog lists each category with its item count in brackets.
        View filters = dialog(children, "previewsFilters", "Comics(1)");
        assertTrue(texts(filters).containsAll(Arrays.asList("All(2)", "Graphic Novels(1)")));
        click(filters, "Comics(1)");
        // Picking the comics entry drops the header count from two items to one.
        page(main, PreviewsFragment.class, "NOW SHOWING 1 NEW RELEASE ITEMS");
        assertTrue(texts(catalog).contains(STAR));
        assertFalse(texts(catalog).contains(ORBIT));

        catalog.findViewById(R.id.btnComics).performClick();         // comics and graphic novels again
        page(main, PreviewsFragment.class, "NOW SHOWING 2 NEW RELEASE ITEMS");
        catalog.findViewById(R.id.btnSortBy).performClick();
        // The sort dialog is found by its tag, then its lowest-price radio button is tapped.
        dialog(children, "sortBy", "Lowest Price").findViewById(R.id.rbLowestPrice).performClick();
        // By title ORBIT came first; under lowest price the test waits for STAR to come before it.
        AppHarness.idleUntil(() -> texts(catalog).contains(ORBIT) && texts(catalog).indexOf(STAR) < texts(catalog).indexOf(ORBIT), 10_000);
        assertTrue(texts(catalog).containsAll(Arrays.asList("February 2026", "COMICS & GRAPHIC NOVELS")));   // page 1's headers again

        // The product's row fragment is looked up by the tag it was added under in the catalog's
        // child manager.
        View orbit = children.findFragmentByTag("3002").getView();
        orbit.findViewById(R.id.btnAddToPreOrder).performClick();
        Spinner inCart = orbit.findViewById(R.id.spinnerAddedToCart);
        // After adding, the add button gives way to a spinner whose selection reads "1 In Cart".
        AppHarness.idleUntil(() -> inCart.isShown() && "1 In Cart".equals(String.valueOf(inCart.getSelectedItem())), 10_000);
        assertFalse(orbit.findViewById(R.id.btnAddToPreOrder).isShown());
        View cartBadge = main.findViewById(R.id.nbCartBadge);
        AppHarness.idleUntil(() -> texts(cartBadge).equals(Arrays.asList("1")), 10_000);   // the server's cart count
    }
}
