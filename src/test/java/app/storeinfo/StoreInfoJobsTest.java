/*
 * Drives the footer's store-information pages against the local store server: store locations and
 * details, the FAQ in full and by one section, in-store pickup, privacy, and shipping information
 * reached from a home-page slide. Each step clicks a footer header and then a link under it, and
 * uses open to wait until the frame holds the expected fragment class showing an expected text.
 * The back helper presses Back until the home page's footer is present again, so every step starts
 * from home. Expected strings come from the server's data.
 */
package app.storeinfo;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J39: the footer's store information: store locations and details, FAQ, in-store pickup, shipping, privacy. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoJobsTest {

    /**
     * Stops the store server after each test, whether it failed or not.
     */
    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void theStoresShowTheirDetails() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.ftr_about).performClick();
        main.findViewById(R.id.btnContact).performClick();
        open(main, StoreLocationsFragment.class, "Times Square store");
        main.findViewById(R.id.timesSquare_link).performClick();
        // The store's page shows the texts it was built with.
        List<String> shown = open(main, StoreDetailsFragment.class, "Times Square, New York, NY");
        // open returns texts in screen order, so this compares the page's whole sequence of shown
        // TextViews: name, address, directions, hours and note.
        assertEquals("[Times Square, Times Square, New York, NY, Subway to Times Square - 42nd Street; the shop is a short walk from the station., "
                + "Monday - Saturday: 8am - 10pm, Sunday: 10am - 8pm, Our first shop]", shown.toString());

        back(main);
        main.findViewById(R.id.ftr_store).performClick();
        main.findViewById(R.id.btnAstoriaOutlet).performClick();
        // StoreDetailFragment is a different class from StoreDetailsFragment above; the outlet's
        // page is only checked for containing three texts, so extra lines do not break it.
        shown = open(main, StoreDetailFragment.class, "Astoria Outlet");
        assertTrue(shown.toString(), shown.containsAll(List.of("Astoria Mall, Unit 14, Astoria, NY 11102", "Daily 10am-9pm", "Our newest store.")));
    }

    @Test
    public void theFaqPickupShippingAndPrivacyPagesShowTheStoresTexts() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.ftr_service).performClick();
        main.findViewById(R.id.btnFAQ).performClick();
        List<String> faq = open(main, FaqFragment.class, "Can I cancel an order?");
        // containsAll ignores order and extra entries, so the full FAQ passes as long as these
        // headings, questions and one answer all appear.
        assertTrue(faq.toString(), faq.containsAll(List.of("PLI", "What is a pull list?", "PREI", "Orders", "Shipping",
                "Pending orders can be cancelled by contacting us.")));

        back(main);
        main.findViewById(R.id.btnShipping).performClick();   // the shipping section alone
        faq = open(main, FaqFragment.class, "When is shipping free?");
        // Exact equality shows that the shipping button limits the page to that one section: its
        // heading, two questions and their answers.
        assertEquals("[Shipping, How long does shipping take?, Standard mail ships in 3-5 business days., When is shipping free?, "
                + "Comics orders over $89 ship free with Standard.]", faq.toString());

        back(main);
        main.findViewById(R.id.btnInstorePickup).performClick();
        open(main, InstorePickupFragment.class, "Choose a store at checkout and pick your order up within 14 days.");

        back(main);
        main.findViewById(R.id.btnPrivacy).performClick();
        // The privacy text is a single TextView with blank-line breaks, so the match is on the
        // whole string.
        open(main, PrivacyPolicyFragment.class, "Privacy\n\nWe keep your data to process your orders and never sell it.");

        back(main);
        // Shipping information opens from the home page's free-shipping slide.
        ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.cvFree3X)).getChildAt(0);
        slides.getChildAt(0).performClick();
        open(main, ShippingInfoFragment.class, "Shipping\n\nStandard mail ships in 3-5 business days. Comics orders over $89 ship free with Standard.");
    }

    /** Waits until the frame shows a page of that class with that text; returns its texts. */
    private static List<String> open(MainActivity main, Class<? extends Fragment> page, String text) throws Exception {
        // The list is cleared on every poll, so texts from an earlier or wrong page are never
        // returned; it is filled only when the frame's fragment is of the requested class.
        List<String> shown = new ArrayList<>();
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            shown.clear();
            if (page.isInstance(f)) shown.addAll(texts(f.getView()));
            return shown.contains(text);
        }, 10_000);
        return shown;
    }

    /** Back until the home page (which holds the footer) shows again. */
    private static void back(MainActivity main) throws Exception {
        // Each poll presses Back once and then lets idleUntil run the looper, so each press is
        // handled before the next check; it stops once ftr_about is found, or fails after the
        // timeout.
        AppHarness.idleUntil(() -> {
            if (main.findViewById(R.id.ftr_about) != null) return true;
            main.onBackPressed();
            return false;
        }, 10_000);
    }

}
