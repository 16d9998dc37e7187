/*
 * Opens a product page three ways: from a home card's quick view, from the home page's second
 * banner slider, and from a search result. It then uses that page's grade choice, its enlarged
 * image and its links to other covers. It borrows await, find, images and withText from
 * HomeJobsTest. banner2 finds the banner slider among the home page's child fragments, and modal
 * reads the quick-view dialog's view from a card's child manager.
 */
package app.home;

import static launch.AppHarness.texts;
import static app.home.HomeJobsTest.await;
import static app.home.HomeJobsTest.find;
import static app.home.HomeJobsTest.images;
import static app.home.HomeJobsTest.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J10/J11: a product's page from a home card's quick view, a banner and a search row; grades, image, covers. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void quickViewAndProductPageWithGradesImageAndCovers() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        Fragment card = find(main.getSupportFragmentManager(), HomeWeeklyReleaseFragment.class);   // this week's releases
        // Tapping the card's image opens the quick view as a child fragment of the card, tagged
        // "Modal".
        card.getView().findViewById(R.id.ivProductImage).performClick();
        // modal(card) is read again on each poll because it stays null until the quick view has
        // been added and has a view.
        AppHarness.idleUntil(() -> modal(card) != null && texts(modal(card)).containsAll(List.of("Paper Lanterns Vol. 2", "Bluebird Press", "$12.99", "Add To Cart")), 10_000);
        withText(modal(card), "Paper Lanterns Vol. 2").performClick();
        await(main, ProductDetailFragment.class, "The festival season continues.");

        // Back to the home page; its banner slider is rebuilt, so banner2 looks it up again on
        // each poll.
        main.onBackPressed();
        AppHarness.idleUntil(() -> banner2(main).size() > 1, 10_000);
        banner2(main).get(1).performClick();                                                          // a banner for one product
        await(main, ProductDetailFragment.class, "Star Sentinel #13");

        ((SearchView) main.findViewById(R.id.svSearchbBar)).setQuery("1998", true);
        // The query above is submitted at once, because setQuery's second argument is true, so the
        // search page is awaited directly.
        SearchFragment search = await(main, SearchFragment.class, "1 RESULTS for 1998");
        ViewGroup rows = search.getView().findViewById(R.id.rvProductListContainer);
        AppHarness.idleUntil(() -> rows.getChildCount() > 0, 10_000);
        rows.getChildAt(0).findViewById(R.id.tvProductTitle).performClick();
        ProductDetailFragment ipd = await(main, ProductDetailFragment.class, "First appearance of the Sentinel.");
        View page = ipd.getView();
        assertEquals("$40.00", ((TextView) page.findViewById(R.id.tvProductLPrice)).getText().toString());   // Near Mint
        // Tapping another grade changes the price, so the test polls for the new price rather than
        // reading it once.
        withText(page.findViewById(R.id.rvGradesContainer), "Very Fine").performClick();
        AppHarness.idleUntil(() -> "$25.00".equals(((TextView) page.findViewById(R.id.tvProductLPrice)).getText().toString()), 10_000);

        page.findViewById(R.id.ivProductImage).performClick();
        // Tapping the image adds a dialog fragment tagged enlargeImage to the page's child
        // manager, which the next line dismisses.
        AppHarness.idleUntil(() -> ipd.getChildFragmentManager().findFragmentByTag("enlargeImage") != null, 5_000);
        ((androidx.fragment.app.DialogFragment) ipd.getChildFragmentManager().findFragmentByTag("enlargeImage")).dismiss();

        ((View) withText(page.findViewById(R.id.rvMultipleCoversContainer), "Star Sentinel #12").getParent()).performClick();   // another issue of the series
        // The cover's title text is found first, and then its parent, the whole cover item, is
        // tapped.
        await(main, ProductDetailFragment.class, "The Sentinel faces the storm of the century.");
    }

    /** The images of the home page's second banner slider. */
    static List<android.widget.ImageView> banner2(MainActivity main) {
        // Keeps the last BannerSliderFragment found among the home page's child fragments, and
        // nothing when the frame holds another page.
        Fragment banner2 = null;
        if (HomeJobsTest.page(main) instanceof HomeFragment)
            for (Fragment f : HomeJobsTest.page(main).getChildFragmentManager().getFragments()) if (f instanceof BannerSliderFragment) banner2 = f;
        // An empty list while the slider or its view is missing lets callers poll size() safely.
        return banner2 == null || banner2.getView() == null ? List.of() : images(banner2.getView().findViewById(R.id.cvBannerSlider));
    }

    static View modal(Fragment card) {
        Fragment m = card.getChildFragmentManager().findFragmentByTag("Modal");
        // Null until the quick view has been added, which is what the caller's poll waits out.
        return m == null ? null : m.getView();
    }
}
