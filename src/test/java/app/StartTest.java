package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkout2.AppConstants;
import launch.AppHarness;
import store.server.StoreServer;

/** J01-J03: the start from the splash screen, the home page's sections and the drawer's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void homePageShowsTheStoresSectionsAndTheDrawerItsMenu() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("Store exclusives"), 10_000);

        List<String> home = texts(main.findViewById(R.id.frame));
        assertTrue(home.toString(), home.contains("New releases"));
        assertTrue(home.contains("Paper Lanterns Vol. 2 New"));   // newest release of the seed data
        assertTrue(home.contains("Best sellers"));
        assertTrue(home.contains("Star Sentinel #12 New"));       // best seller no. 1
        assertTrue(home.contains("25% OFF"));                     // deal of the day
        assertTrue(home.contains("01/21/2026"));                  // weekly release dates
        assertTrue(home.contains("Sign in"));                     // a guest's shopper card

        main.findViewById(R.id.ibMenuButton).performClick();
        NavigationView nav = main.findViewById(R.id.nav_view);
        AppHarness.idleUntil(() -> nav.getMenu().size() > 0, 10_000);
        assertEquals(12, nav.getMenu().size());
        assertEquals("Comics", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Horror", nav.getMenu().getItem(6).getTitle().toString());
    }

    @Test
    public void aRememberedShopperIsLoggedInAtTheStart() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        assertTrue(AppConstants.isLoggedIn);
        assertEquals("1001", AppConstants.shopperId);
        AppHarness.idleUntil(() -> texts(main.findViewById(R.id.frame)).contains("Welcome Alice Reader"), 10_000);
    }

    /** Texts of the shown TextViews under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
