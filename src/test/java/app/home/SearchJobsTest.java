/*
 * Drives the running app under Robolectric against the local store server to check header search
 * and the weekly releases page. Each test starts the server and the app through AppHarness, clicks
 * views, then polls with idleUntil, because network replies arrive as callbacks posted to the main
 * looper. The tests also read fragment state directly, such as the products field, and find
 * dialogs by their fragment tags through the dialog helper. Expected titles, counts and maker
 * names come from the server's seed data, so changing that data changes these assertions. The
 * After method stops the server even when a test fails.
 */
package app.home;

import static launch.AppHarness.texts;
import static app.home.HomeJobsTest.await;
import static app.home.HomeJobsTest.menu;
import static app.home.HomeJobsTest.page;
import static app.home.HomeJobsTest.titles;
import static app.home.HomeJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J08/J09 and J20: search from the header with its sort, filters, views and pages; weekly releases by week. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Runs after every test, including failing ones, so the store server does not keep running
     * once the test ends.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    /**
     * Walks search end to end: a suggestion click fills the box without submitting, a submit opens
     * the results page, then sort, a maker filter, the grid/list switch, and paging with Load
     * More.
     */
    @Test
    public void searchWithSuggestionsSortFiltersViewsAndPages() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        SearchView box = main.findViewById(R.id.svSearchbBar);
        View suggestions = main.findViewById(R.id.frgSearchSuggestions);
        // Passing false only types the text without submitting, so only the suggestions list
        // reacts; the wait polls until a row with that exact text exists.
        box.setQuery("Sent", false);
        AppHarness.idleUntil(() -> withText(suggestions, "Star Sentinel #13 in Comics") != null, 10_000);
        // Clicking a suggestion puts its title, without the trailing category part, into the box.
        withText(suggestions, "Star Sentinel #13 in Comics").performClick();
        assertEquals("Star Sentinel #13", box.getQuery().toString());

        // Passing true submits the query, and the fragment returned here is used as the results
        // page for the rest of the test.
        box.setQuery("Night", true);
        SearchFragment search = await(main, SearchFragment.class, "5 RESULTS for Night");   // newest first
        assertEquals("[Night Harbor #8 (Previews), Harbor Lighthouse Statue, Night Harbor #4, Night Harbor #3, Night Harbor #1 (2010)]", titles(search));

        // The sort dialog is a child fragment of the results page, tagged searchSortByFilters, so
        // it is looked up on the page's child fragment manager and not on the activity's manager.
        search.getView().findViewById(R.id.btnSort).performClick();
        AppHarness.idleUntil(() -> dialog(search.getChildFragmentManager(), "searchSortByFilters") != null, 5_000);
        withText(dialog(search.getChildFragmentManager(), "searchSortByFilters"), "Sort By Highest Price").performClick();
        // Waits until the products list is filled again with five entries before the titles are
        // read in their new order.
        AppHarness.idleUntil(() -> search.products.size() == 5, 10_000);
        assertEquals("[Harbor Lighthouse Statue, Night Harbor #1 (2010), Night Harbor #3, Night Harbor #4, Night Harbor #8 (Previews)]", titles(search));

        // Unlike the sort dialog, the filter dialog, tagged searchFilters, sits on the activity's
        // own fragment manager.
        search.getView().findViewById(R.id.btnFilter).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        AppHarness.idleUntil(() -> withText(dialog(fm, "searchFilters"), "Bluebird Press") != null, 5_000);
        // Picking this maker narrows the five results to four, and every product kept must carry
        // that name in mn_name.
        withText(dialog(fm, "searchFilters"), "Bluebird Press").performClick();
        await(main, SearchFragment.class, "4 RESULTS for Night");
        for (JSONObject p : search.products) assertEquals("Bluebird Press", p.getString("mn_name"));

        // The same RecyclerView stays in place across the grid and list buttons; only its layout
        // manager is swapped, which is what the two asserts check.
        RecyclerView rows = search.getView().findViewById(R.id.rvProductListContainer);
        search.getView().findViewById(R.id.btnGrid).performClick();
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        search.getView().findViewById(R.id.btnList).performClick();
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);

        box.setQuery("a", true);                                     // more than a page of results
        SearchFragment all = await(main, SearchFragment.class, "17 RESULTS for a");
        // This query matches 17 products, but the first page holds only 10; Load More appends the
        // other 7 to the same products list, so the count goes from 10 to 17.
        AppHarness.idleUntil(() -> all.products.size() == 10, 10_000);
        all.getView().findViewById(R.id.btnLoadMore).performClick();
        AppHarness.idleUntil(() -> all.products.size() == 17, 10_000);
    }

    /**
     * A logged-in shopper adds a product whose maximum quantity is one, and the row's quantity
     * spinner must then show that single allowed amount.
     */
    @Test
    public void aProductOfMaximumOneAddedFromTheResultsShowsOneInCart() throws Exception {
        AppHarness.startServer();
        // startAppRemembered writes the remember-me cookies before launch, so the app starts with
        // the shopper already known.
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        ((SearchView) main.findViewById(R.id.svSearchbBar)).setQuery("Lighthouse", true);
        SearchFragment search = await(main, SearchFragment.class, "1 RESULTS for Lighthouse");
        RecyclerView rows = search.getView().findViewById(R.id.rvProductListContainer);
        // Rows are views created by the RecyclerView's adapter, so the test waits until exactly
        // one child is laid out before it reads the row.
        AppHarness.idleUntil(() -> rows.getChildCount() == 1, 10_000);
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains("Harbor Lighthouse Statue"));
        row.findViewById(R.id.btnAddToPreOrder).performClick();      // a pre-order, at most 1 per shopper
        Spinner qty = row.findViewById(R.id.spinnerAddedToCart);
        // The spinner appears only after the add has been handled; isShown also needs every parent
        // view to be visible.
        AppHarness.idleUntil(qty::isShown, 10_000);
        assertEquals("1 in Cart", String.valueOf(qty.getSelectedItem()));   // the spinner lists the maximum itself
    }

    /**
     * Opens Weekly Releases from the menu, checks that the list is the same after a trip to a
     * product page and back, then changes the week, the sort and the category filter.
     */
    @Test
    public void weeklyReleasesByWeekWithSortAndFilters() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        menu(main, "Weekly Releases");
        WeeklyReleasesFragment weekly = await(main, WeeklyReleasesFragment.class, "NOW SHOWING 2 NEW RELEASE ITEMS");
        assertTrue(texts(weekly.getView()).containsAll(List.of("Jan 28, 2026", "Paper Lanterns Vol. 2", "Star Sentinel Vol. 1 TP")));
        // Keeps the texts shown before leaving, so the rebuilt page can be compared with them
        // entry by entry.
        List<String> headed = texts(weekly.getView());
        weekly.getView().findViewById(R.id.tvProductTitle).performClick();       // a product's page and back: the list is built again
        await(main, ProductDetailFragment.class, "Paper Lanterns Vol. 2");
        main.onBackPressed();
        await(main, WeeklyReleasesFragment.class, "Star Sentinel Vol. 1 TP");
        // Gives the rebuilt list a fixed time to finish before the before-and-after comparison.
        PullListJobsTest.settle(1_000);
        assertEquals(headed, texts(weekly.getView()));

        ((Spinner) weekly.getView().findViewById(R.id.spinnerComicsDate)).setSelection(3);     // Jan 7, 2026
        // setSelection fires the week spinner's listener, which reloads the page; the new header
        // count is the sign that the chosen week has arrived.
        await(main, WeeklyReleasesFragment.class, "NOW SHOWING 3 NEW RELEASE ITEMS");
        assertEquals(List.of("Comic Mystery Box (10 issues)", "Night Harbor #3", "Star Sentinel #12"), rows(weekly));   // by title

        // As on the search page, the sort dialog is a child of the page's fragment, here tagged
        // sortBy.
        weekly.getView().findViewById(R.id.btnSortBy).performClick();
        AppHarness.idleUntil(() -> dialog(weekly.getChildFragmentManager(), "sortBy") != null, 5_000);
        withText(dialog(weekly.getChildFragmentManager(), "sortBy"), "Sort By Lowest Price").performClick();
        // Sorting by lowest price moves the mystery box from first to last; the wait polls rows
        // until that order appears.
        AppHarness.idleUntil(() -> List.of("Night Harbor #3", "Star Sentinel #12", "Comic Mystery Box (10 issues)").equals(rows(weekly)), 10_000);

        weekly.getView().findViewById(R.id.btnFilters).performClick();
        // The filters dialog, tagged weeklyFilters, is on the activity's manager; each entry shows
        // its item count in parentheses, two comics and one mystery box for this week.
        FragmentManager fm = main.getSupportFragmentManager();
        AppHarness.idleUntil(() -> withText(dialog(fm, "weeklyFilters"), "Mystery Box(1)") != null, 5_000);
        assertTrue(texts(dialog(fm, "weeklyFilters")).contains("Comics(2)"));
        withText(dialog(fm, "weeklyFilters"), "Mystery Box(1)").performClick();
        await(main, WeeklyReleasesFragment.class, "NOW SHOWING 1 NEW RELEASE ITEMS");
        AppHarness.idleUntil(() -> List.of("Comic Mystery Box (10 issues)").equals(rows(weekly)), 10_000);
    }

    /**
     * Returns the view of the fragment with that tag, or null while the fragment is not added or
     * has no view yet, so callers can poll it inside idleUntil.
     */
    static View dialog(FragmentManager fm, String tag) {
        Fragment d = fm.findFragmentByTag(tag);
        return d == null ? null : d.getView();
    }

    /** Titles of the weekly page's product rows, in order. */
    static List<String> rows(WeeklyReleasesFragment weekly) {
        // Children without a tvProductTitle view are skipped, so the list holds only product
        // titles in display order.
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        android.view.ViewGroup list = weekly.getView().findViewById(R.id.llWeeklyListContainer);
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tvProductTitle);
            if (title != null) out.add(((android.widget.TextView) title).getText().toString());
        }
        return out;
    }
}
