package app.carousel;

import static launch.AppHarness.texts;
import static app.checkout.CartSteps.dialog;
import static app.checkout.CartSteps.fragments;
import static app.checkout.CartSteps.page;
import static app.checkout.CartSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SearchView;


import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginFragment;
import app.home.HomeFragment;
import app.home.ProductDetailFragment;
import app.home.SearchFragment;
import app.home.WeeklyReleasesFragment;
import launch.AppHarness;
import store.server.StoreServer;

/** J12: add to cart from the home carousels, the search results, the weekly releases and a product's page; a guest is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void aGuestLogsInThenAddsFromEveryKindOfRow() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();

        // A guest's tap on a home row's Add To Cart opens the log-in page; the shopper logs in there.
        homeRow(main, "Orbit Patrol #7 New").getView().findViewById(R.id.btnAddToCart).performClick();
        View login = page(main, LoginFragment.class, null).getView();
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("alice123");
        login.findViewById(R.id.btnLogin).performClick();
        AppHarness.idleUntil(() -> app.checkout2.AppConstants.isLoggedIn, 15_000);

        // Home carousel: the row turns into its quantity spinner.
        home(main);
        homeRow(main, "Orbit Patrol #7 New").getView().findViewById(R.id.btnAddToCart).performClick();
        AppHarness.idleUntil(() -> texts(homeRow(main, "Orbit Patrol #7 New").getView()).contains("1 in Cart"), 10_000);
        cartBadgeShows(main, 1);

        // Search results.
        ((SearchView) main.findViewById(R.id.svSearchbBar)).setQuery("Crimson Vale", true);
        View results = page(main, SearchFragment.class, "Crimson Vale #1").getView();
        results.findViewById(R.id.btnAddToCart).performClick();
        AppHarness.idleUntil(() -> texts(results).contains("1 in Cart"), 10_000);
        cartBadgeShows(main, 2);

        // Weekly releases, from the home page's "View all".
        home(main);
        main.findViewById(R.id.btnWeeklyReleaseViewAll).performClick();
        View weekly = page(main, WeeklyReleasesFragment.class, "Paper Lanterns Vol. 2").getView();
        weekly.findViewById(R.id.btnAddToCart).performClick();
        AppHarness.idleUntil(() -> texts(weekly).contains("1 In Cart"), 10_000);
        cartBadgeShows(main, 3);

        // A product's page, from a row's title: its own Add To Cart is the last one on the page.
        home(main);
        homeRow(main, "Night Harbor #3 New").getView().findViewById(R.id.tvProductTitle).performClick();
        View ipd = page(main, ProductDetailFragment.class, "Fog rolls into the harbor town.").getView();
        List<Button> adds = views(ipd, Button.class);
        adds.removeIf(b -> b.getId() != R.id.btnAddToCart);
        adds.get(adds.size() - 1).performClick();
        cartBadgeShows(main, 4);

        // The mini-cart holds the four products the store now has in the cart.
        main.findViewById(R.id.cartButton).performClick();
        AppHarness.idleUntil(() -> dialog(main, "CartPopUp") != null && texts(dialog(main, "CartPopUp")).contains("(4)"), 10_000);
        List<String> mini = texts(dialog(main, "CartPopUp"));
        for (String t : new String[]{"Orbit Patrol #7 New", "Crimson Vale #1 New", "Paper Lanterns Vol. 2 New", "Night Harbor #3 New"})
            assertTrue(mini.toString(), mini.contains(t));
        assertEquals("$25.96", mini.get(mini.size() - 1));   // 2.99 + 5.99 + 12.99 + 3.99
    }

    /** Waits until the header's cart badge shows n. */
    static void cartBadgeShows(MainActivity main, int n) throws InterruptedException {
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.nbCartBadge)).equals(List.of(String.valueOf(n))), 10_000);
    }

    /** The header's home button; returns once the home page's sections have arrived. */
    static void home(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.midtown_btn).performClick();
        View page = page(main, HomeFragment.class, null).getView();
        AppHarness.idleUntil(() -> page.findViewById(R.id.pbNewReleases).getVisibility() != View.VISIBLE, 15_000);
    }

    static ProductSingleFragment homeRow(MainActivity main, String title) {
        try {
            AppHarness.idleUntil(() -> find(main, title) != null, 10_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return find(main, title);
    }

    static ProductSingleFragment find(MainActivity main, String title) {
        for (ProductSingleFragment r : fragments(main.getSupportFragmentManager(), ProductSingleFragment.class))
            if (r.getView() != null && r.getView().isShown() && texts(r.getView()).contains(title)) return r;
        return null;
    }
}
