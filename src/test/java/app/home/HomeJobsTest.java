/*
 * Drives the whole app under Robolectric against the local store server. It checks that the home
 * page's hero slides and the drawer's entries open the right pages with the right contents. Each
 * test starts the server and the app through AppHarness, and the @After hook stops the server
 * again. The static helpers at the bottom are also used by ProductJobsTest. page reads the
 * fragment in the main content frame, and await polls until that fragment is of a given class and
 * shows a text. menu taps a drawer entry by its title, while find, withText, images and slides
 * walk fragment and view trees.
 */
package app.home;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fragments.HeroSliderFragment;
import launch.AppHarness;
import store.server.StoreServer;

/** J02/J03 and J21-J26: the home page's slides, the drawer's entries by type and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs after each test, passed or failed, so a server started by one test does not carry over
     * into the next.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void homeSlideAndDrawerEntriesOpenTheirPages() throws Exception {
        AppHarness.startServer();
        // startApp takes no credentials, unlike startAppRemembered in the second test, so these
        // pages are reached without a remembered log-in.
        MainActivity main = AppHarness.startApp();
        // hero slider, first slide: a search for "Sentinel"
        Fragment hero = find(main.getSupportFragmentManager(), HeroSliderFragment.class);
        // The slider sits inside the home page, not in the main frame, so find searches nested
        // child managers; images lists ImageViews depth-first, and the first one found stands for
        // the first slide.
        images(hero.getView().findViewById(R.id.cvHeroSlider)).get(0).performClick();
        await(main, SearchFragment.class, "6 RESULTS for Sentinel");
        main.onBackPressed();                                          // home again; second slide: the horror genre
        // Going back builds the slider anew, so the slides are looked up afresh on each poll, and
        // the test waits for at least two before tapping the second.
        AppHarness.idleUntil(() -> slides(main).size() > 1, 10_000);
        // Waits until the home page is back in the frame with its view, so the count of sliders
        // below reads its current child fragments.
        AppHarness.idleUntil(() -> page(main) instanceof HomeFragment && page(main).getView() != null, 10_000);
        assertEquals(1, page(main).getChildFragmentManager().getFragments().stream()   // the slider is replaced, not stacked
                .filter(f -> f instanceof HeroSliderFragment).count());
        slides(main).get(1).performClick();
        // Waits on the loaded product list rather than on the header text, because titles reads
        // f.products directly and needs all six entries.
        AppHarness.idleUntil(() -> page(main) instanceof SearchFragment && ((SearchFragment) page(main)).products.size() == 6, 15_000);
        // titles joins the entries' titles in list order through List.toString, so this string
        // fixes both which products are listed and their order.
        assertEquals("[Night Harbor #8 (Previews), Harbor Lighthouse Statue, Crimson Vale #1, Night Harbor #4, Night Harbor #3, Night Harbor #1 (2010)]",
                titles((SearchFragment) page(main)));                  // newest first

        // Each drawer pick replaces the page in the main frame, so the await that follows waits
        // for the new class and one of its texts.
        menu(main, "Comics");                                          // type c
        List<String> cat = texts(await(main, CategoryFragment.class, "Featured New Comics").getView());
        // The whole list of texts is the failure message, so a failing run shows what the page did
        // show.
        assertTrue(cat.toString(), cat.containsAll(List.of("COMICS", "Superhero", "Horror", "Sci-Fi", "Star Sentinel #12 New")));
        assertFalse(cat.contains("Paper Lanterns Vol. 2 New"));         // a graphic novel

        menu(main, "New Year Sale");                                   // type l
        List<String> sale = texts(await(main, LandingPageFragment.class, "Featured markdowns").getView());
        assertTrue(sale.toString(), sale.containsAll(List.of("Orbit Patrol #7 New", "25% OFF", "Collected editions")));
        assertFalse(sale.contains("Night Harbor #3 New"));             // not marked down

        menu(main, "Toys & Collectibles");                             // type s
        // The header text alone only proves the page loaded; the titles check below fixes which
        // two products are listed and in what order.
        SearchFragment toys = await(main, SearchFragment.class, "2 RESULTS for 3");   // newest first
        assertEquals("[Harbor Lighthouse Statue, Star Sentinel Action Figure]", titles(toys));
    }

    @Test
    public void bestSellersDealBackIssuesAndBrowsingHistory() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        menu(main, "Best Sellers");
        List<String> best = texts(await(main, BestSellersFragment.class, "Star Sentinel #12").getView());
        // A missing title gives indexOf -1 and breaks one of the two comparisons, so this checks
        // that all three are present as well as their order.
        assertTrue(best.toString(), best.indexOf("Star Sentinel #12") < best.indexOf("Orbit Patrol #7")
                && best.indexOf("Orbit Patrol #7") < best.indexOf("Night Harbor #3"));

        menu(main, "Deal of The Day");
        View deal = await(main, DealOfTheDayFragment.class, "Orbit Patrol #7").getView();
        assertTrue(texts(deal).containsAll(List.of("25% OFF", "$2.99", "Star Sentinel Vol. 1 TP New")));   // the deal and a bonus deal
        assertFalse(((TextView) deal.findViewById(R.id.tvHoursLeft)).getText().toString().isEmpty());      // the countdown runs

        menu(main, "Back Issues");
        View bi = await(main, BackIssuesFragment.class, "Featured runs").getView();
        assertTrue(texts(bi).containsAll(List.of("Shop by publisher", "Shop by character", "Star Sentinel", "Night Harbor",
                "Star Sentinel #1 (1998) Near Mint")));
        images(bi.findViewById(R.id.rvPublisherContainer)).get(0).performClick();       // Northstar Comics
        SearchFragment pub = await(main, SearchFragment.class, "7 RESULTS for Northstar Comics");
        // The header can show before the list has rows, so the test waits for at least one child
        // row before tapping it.
        AppHarness.idleUntil(() -> ((ViewGroup) pub.getView().findViewById(R.id.rvProductListContainer)).getChildCount() > 0, 10_000);
        // Cuts the first title out of a string such as "[A, B]": from after the bracket up to the
        // first comma, giving "A". This needs at least two titles, and a title that itself holds a
        // comma would be cut short.
        String first = titles(pub).substring(1, titles(pub).indexOf(','));
        ((ViewGroup) pub.getView().findViewById(R.id.rvProductListContainer)).getChildAt(0).findViewById(R.id.tvProductTitle).performClick();
        // The detail page must show the same title as the first row, which ties the tap to the
        // product that row lists.
        await(main, ProductDetailFragment.class, first);

        menu(main, "Browsing History");
        // The history page is awaited on that same title, so the product just visited has to be
        // recorded there.
        List<String> seen = texts(await(main, RecentlyViewFragment.class, first).getView());
        assertTrue(seen.toString(), seen.contains("History Recording Enabled"));

        menu(main, "Pre-Orders");                                      // type p, behind the log-in
        await(main, PreviewsFragment.class, "NOW SHOWING 2 NEW RELEASE ITEMS");
        menu(main, "Pull List");
        await(main, PullListBrowseFragment.class, "You are viewing 4 title(s) (*= non-regular)");
    }

    // ------------------------------------------------------------------ shared by the jobs tests of this package

    static Fragment page(MainActivity main) {
        // R.id.frame is the activity's content container; findFragmentById gives null while no
        // fragment is in it.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Idles until the content frame holds a c whose view shows the text; returns it. */
    static <T extends Fragment> T await(MainActivity main, Class<T> c, String shown) throws InterruptedException {
        // All three checks are evaluated again on each poll, since the frame's fragment can be
        // swapped while pages load; the limit is 15 seconds.
        AppHarness.idleUntil(() -> c.isInstance(page(main)) && page(main).getView() != null && texts(page(main).getView()).contains(shown), 15_000);
        return c.cast(page(main));
    }

    /** Opens the drawer with the header's menu button and picks the entry. */
    static void menu(MainActivity main, String title) throws InterruptedException {
        main.findViewById(R.id.ibMenuButton).performClick();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The menu may be filled only after the drawer opens, so the loop waits for at least one
        // item before scanning titles.
        AppHarness.idleUntil(() -> nav.getMenu().size() > 0, 10_000);
        // Every item whose title matches is performed, not just the first. When nothing matches,
        // nothing happens, and the await that follows times out.
        for (int i = 0; i < nav.getMenu().size(); i++)
            if (nav.getMenu().getItem(i).getTitle().toString().equals(title))
                ((MenuBuilder) nav.getMenu()).performItemAction(nav.getMenu().getItem(i), 0);
    }

    static Fragment find(FragmentManager fm, Class<?> c) {
        // Depth-first: each fragment is checked, then its child manager is searched, before its
        // next sibling; returns the first instance of c found, or null.
        for (Fragment f : fm.getFragments()) {
            Fragment r = c.isInstance(f) ? f : find(f.getChildFragmentManager(), c);
            if (r != null) return r;
        }
        return null;
    }

    /** The shown view under root whose text is t. */
    static View withText(View root, String t) {
        // A view that is not VISIBLE ends the search down that branch, including all of its
        // children.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // The text is trimmed and compared whole, so surrounding spaces or line breaks don't
        // matter, but a partial match does not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(t)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = withText(((ViewGroup) root).getChildAt(i), t);
                if (r != null) return r;
            }
        return null;
    }

    /** The hero slider's slide images, once its view is there. */
    static List<ImageView> slides(MainActivity main) {
        Fragment hero = find(main.getSupportFragmentManager(), HeroSliderFragment.class);
        // Gives an empty list while the slider or its view is missing, so callers can poll size()
        // without checking for null.
        return hero == null || hero.getView() == null ? List.of() : images(hero.getView().findViewById(R.id.cvHeroSlider));
    }

    static List<ImageView> images(View root) {
        List<ImageView> out = new ArrayList<>();
        if (root instanceof ImageView) out.add((ImageView) root);
        // Collects a view before its children in child order; unlike withText, hidden views are
        // included.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(images(((ViewGroup) root).getChildAt(i)));
        return out;
    }


    /** Titles of the rows the search page lists, in order. */
    static String titles(SearchFragment f) throws Exception {
        List<String> out = new ArrayList<>();
        // getString throws JSONException when an entry has no pr_ttle field, which is why the
        // method declares Exception.
        for (org.json.JSONObject p : f.products) out.add(p.getString("pr_ttle"));
        return out.toString();
    }
}
