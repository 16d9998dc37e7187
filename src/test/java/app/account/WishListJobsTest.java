/*
 * Walks the wish list from both ends on a 400 by 2400 dp screen. A sold-out product found by
 * search is added from its own page, and the list then shows it next to two items already saved.
 * One item is moved to the cart, and the reopened list marks it as in the cart. Removing another
 * item reloads the list without it. ownButton and find pick the button that belongs to the page
 * itself when nested product rows carry views with the same id.
 */
package app.account;

import static launch.AppHarness.texts;
import static app.account.AccountSteps.openFromProfileMenu;
import static app.account.AccountSteps.page;
import static app.account.AccountSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import launch.AppHarness;
import store.server.StoreServer;

/** J27 wish list: add from a product's page, see it, move an item to the cart, remove one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WishListJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void addFromAProductSeeMoveToCartAndRemove() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");

        // A sold-out product's page offers the wish list instead of the cart.
        ((SearchView) main.findViewById(R.id.svSearchbBar)).setQuery("Orbit Patrol #8", true);
        View results = page(main, app.home.SearchFragment.class, "Orbit Patrol #8");
        ((RecyclerView) results.findViewById(R.id.rvProductListContainer)).getChildAt(0).findViewById(R.id.tvProductTitle).performClick();
        page(main, app.home.ProductDetailFragment.class, "Sold out: the patrol meets the fleet.");
        // ownButton is used because the product page's row fragments may hold their own buttons
        // with this id.
        ownButton(main.getSupportFragmentManager().findFragmentById(R.id.frame), R.id.btnAddToWL).performClick();
        // Gives the add call a second to finish before the list is opened.
        AccountSteps.idle(1_000);

        openFromProfileMenu(main, "My Wish List");
        View list = page(main, WishListFragment.class, "Orbit Patrol #8 New");
        assertTrue(texts(list).contains("Star Sentinel Vol. 1 TP New"));
        assertTrue(texts(list).contains("Star Sentinel Action Figure New"));

        // Move to cart: the row's button adds it; reopened, the list shows it in the cart.
        RecyclerView rows = list.findViewById(R.id.rvMyWishListContainer);
        row(rows, "Star Sentinel Action Figure New").findViewById(R.id.btnAddToCart).performClick();
        AppHarness.idleUntil(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The current page is kept so the wait below can tell the reopened wish list from the old
        // one, which would still show stale rows.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        openFromProfileMenu(main, "My Wish List");
        AppHarness.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != before, 10_000);
        list = page(main, WishListFragment.class, "1 in Cart");
        rows = list.findViewById(R.id.rvMyWishListContainer);
        assertTrue(texts(row(rows, "Star Sentinel Action Figure New")).contains("1 in Cart"));

        // Remove: the list is fetched again without the item.
        row(rows, "Orbit Patrol #8 New").findViewById(R.id.btnRemove).performClick();
        // Both halves are needed: the removed item gone and a kept item present, so an empty or
        // half-loaded list cannot pass.
        AppHarness.idleUntil(() -> !texts(main.findViewById(R.id.frame)).contains("Orbit Patrol #8 New")
                && texts(main.findViewById(R.id.frame)).contains("Star Sentinel Vol. 1 TP New"), 10_000);
        assertEquals("Removed from your wish list.", ShadowToast.getTextOfLatestToast());
        // The adapter must hold exactly two items once the removal is done.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvMyWishListContainer)).getAdapter().getItemCount());
        assertFalse(texts(main.findViewById(R.id.frame)).contains("Orbit Patrol #8 New"));
    }

    /** The page's own shown button with that id, not one of the product rows it holds. */
    static View ownButton(Fragment page, int id) {
        // Skipped roots are the views of the page's child fragments and of its sibling fragments
        // in the parent manager, leaving out the page itself.
        Set<View> rows = new HashSet<>();
        for (Fragment f : page.getChildFragmentManager().getFragments()) rows.add(f.getView());
        for (Fragment f : page.getParentFragmentManager().getFragments()) if (f != page) rows.add(f.getView());
        return find(page.getView(), id, rows);
    }

    /**
     * Depth-first search that returns the first view with the id, or null. A null, non-VISIBLE or
     * skipped view ends that branch, so a match under a hidden parent or inside a skipped row is
     * never returned.
     */
    static View find(View v, int id, Set<View> skip) {
        if (v == null || v.getVisibility() != View.VISIBLE || skip.contains(v)) return null;
        // A parent is checked before its children, so an outer match wins over a deeper one.
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), id, skip);
            if (r != null) return r;
        }
        return null;
    }
}
