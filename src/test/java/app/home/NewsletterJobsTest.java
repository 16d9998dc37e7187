/*
 * Checks the newsletter subscription page for a signed-in shopper: saving ticked boxes, and
 * refusing an invalid e-mail. The page helper polls until the page is in the main frame with
 * exactly three newsletter rows. box picks a row's checkbox, and flags writes the three boxes as a
 * string such as "[true, false, false]". alert returns the message of the latest alert dialog
 * Robolectric recorded. The @After hook stops the store server each test starts.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import launch.AppHarness;
import store.server.StoreServer;

/** J33: newsletter subscriptions from the footer's newsletter panel and its subscription settings. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void aShopperSubscribesAndUnsubscribesFromThePanel() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // The footer's newsletter button opens the subscription page in the main frame.
        main.findViewById(R.id.sub_btn).performClick();
        View page = page(main);
        assertEquals("[true, false, false]", flags(page));    // the seeded weekly new releases

        box(page, 0).performClick();    // weekly new releases off
        box(page, 1).performClick();    // sales and deals on
        page.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Thank you, alice@example.com: your newsletter subscriptions have been updated.", alert());
        // Opened again, the page shows what the store now holds.
        main.onBackPressed();
        // Going back rebuilds the home page, so the footer button is looked up again rather than
        // reused.
        AppHarness.idleUntil(() -> main.findViewById(R.id.sub_btn) != null, 10_000);
        main.findViewById(R.id.sub_btn).performClick();
        // page(main) is called afresh because reopening shows a new fragment and view, and the new
        // view must show the saved choices.
        assertEquals("[false, true, false]", flags(page(main)));
    }

    @Test
    public void aWrongEmailIsRefused() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // The same subscription page, reached another way: the footer's account link, then its
        // subscription settings button.
        main.findViewById(R.id.ftr_account).performClick();
        main.findViewById(R.id.btnSubscriptionsSettings).performClick();
        View page = page(main);
        ((EditText) page.findViewById(R.id.etEmail)).setText("alice.example.com");
        ((EditText) page.findViewById(R.id.etEmailConfirm)).setText("alice.example.com");
        box(page, 2).performClick();    // previews catalog on
        page.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Please enter a valid e-mail address.", alert());
        // Flags give an empty string until the list shows three visible rows, so the poll passes
        // only once the boxes read the stored state, with the previews tick undone.
        AppHarness.idleUntil(() -> flags(page).equals("[true, false, false]"), 10_000);
    }

    /** The subscription page once its newsletters show. */
    private static View page(MainActivity main) throws Exception {
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            // Exactly three rows is required, so a page listing more or fewer newsletters makes
            // this wait time out.
            return f instanceof NewsletterSubscriptionFragment && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.rvNewsletterContainer)).getChildCount() == 3;
        }, 10_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private static CheckBox box(View page, int i) {
        // getChildAt indexes the rows that are laid out, which matches the newsletter order only
        // while all three rows are on screen.
        return ((RecyclerView) page.findViewById(R.id.rvNewsletterContainer)).getChildAt(i).findViewById(R.id.chkNewsletter);
    }

    private static String flags(View page) {
        RecyclerView list = page.findViewById(R.id.rvNewsletterContainer);
        // An empty string, never equal to any expected flags, makes a caller's poll keep waiting
        // while the list is hidden or not fully laid out.
        if (list.getChildCount() != 3 || list.getVisibility() != View.VISIBLE) return "";
        return "[" + box(page, 0).isChecked() + ", " + box(page, 1).isChecked() + ", " + box(page, 2).isChecked() + "]";
    }

    /** The message of the alert the subscription answered with. */
    private static String alert() throws Exception {
        // The latest recorded alert is not cleared here, so an alert shown earlier in the same
        // test would also end this wait.
        AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
