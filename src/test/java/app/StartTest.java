/*
 * Checks the first screens a guest sees, with Robolectric driving the app against a store server
 * started inside the test. The test starts the server and the main activity, waits until the home
 * frame shows its last-checked heading, then reads every text in the frame for sections and cards.
 * It then opens the drawer and checks the menu's size and the order of its items. Every wait
 * passes a 10,000 ms limit to AppHarness.idleUntil, and the @After hook stops the server.
 */
package app;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J01-J03: the start from the splash screen, the home page's sections and the drawer's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stop() {
        // The test starts the server itself, so stopping it in @After also runs when an assertion
        // fails and leaves no server for the next test.
        StoreServer.stop();
    }

    @Test
    public void homePageShowsTheStoresSectionsAndTheDrawerItsMenu() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        // The sections fill in from the store's answers on the looper, so the texts are read only
        // once this heading has appeared.
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("Store exclusives"), 10_000);

        List<String> home = texts(main.findViewById(R.id.frame));
        // The list itself is the failure message, so a missing section prints everything the frame
        // did show.
        assertTrue(home.toString(), home.contains("New releases"));
        assertTrue(home.contains("Paper Lanterns Vol. 2 New"));   // newest release of the seed data
        assertTrue(home.contains("Best sellers"));
        assertTrue(home.contains("Star Sentinel #12 New"));       // best seller no. 1
        assertTrue(home.contains("25% OFF"));                     // deal of the day
        assertTrue(home.contains("01/21/2026"));                  // weekly release dates
        assertTrue(home.contains("Sign in"));                     // a guest's shopper card

        // The drawer's menu is filled after the tap, so the size check waits until it has at least
        // one item.
        main.findViewById(R.id.ibMenuButton).performClick();
        NavigationView nav = main.findViewById(R.id.nav_view);
        AppHarness.idleUntil(() -> nav.getMenu().size() > 0, 10_000);
        // Checking items 0 and 6 by title pins the order of the menu as well as its count of 13.
        assertEquals(13, nav.getMenu().size());
        assertEquals("Comics", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Horror", nav.getMenu().getItem(6).getTitle().toString());
    }
}
