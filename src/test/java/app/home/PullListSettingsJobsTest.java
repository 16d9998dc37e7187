/*
 * Checks saving pull-list subscription settings for a signed-in shopper. One case is delivery by
 * mail with a monthly cycle and a chosen shipping method; the other is in-store pickup, where the
 * monthly cycle is refused. confirmPage brings each test to the confirm page: it raises the one
 * seeded title to ten copies, the ten regular titles a subscription needs, then saves and checks
 * that mail delivery is preselected. choose taps a radio button by the start of its text, and text
 * reads a TextView by id.
 */
package app.home;

import static launch.AppHarness.texts;
import static app.home.PullListJobsTest.fromProfileMenu;
import static app.home.PullListJobsTest.page;
import static app.home.PullListJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import launch.AppHarness;
import store.server.StoreServer;

/** J35 my pull list with its settings (delivery frequency, shipping), confirm it, and the completion page. */
@RunWith(RobolectricTestRunner.class)
public class PullListSettingsJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void myPullListSettingsConfirmAndTheCompletionPage() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        View confirm = confirmPage(main);
        choose(confirm, R.id.rgBillCycle, "Monthly");
        Spinner methods = confirm.findViewById(R.id.spinnerShippingMethod);
        // The spinner's current adapter object is kept, so the wait below can tell when a new one
        // has been set.
        Object before = methods.getAdapter();
        choose(confirm, R.id.rgShippingAddress, "Work");            // reloads the address's shipping methods
        // Waits for a different adapter object holding two entries, not just a count of two, so
        // the list from before the address change is not mistaken for the reloaded one.
        AppHarness.idleUntil(() -> methods.getAdapter() != before && methods.getCount() == 2, 10_000);
        methods.setSelection(1);                                      // Express (1-2 days)
        confirm.findViewById(R.id.btnSave).performClick();

        View complete = page(main, PullListCompleteFragment.class, "Mail Order");
        List<String> shown = texts(complete);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Monthly", "Express (1-2 days)", "Star Sentinel", "10")));
        // startsWith on the multi-line address text checks the label and first lines without
        // depending on what follows.
        assertTrue(text(complete, R.id.tvShippingAddress).startsWith("Work\nAlice Reader\n99 Market St"));
        assertTrue(text(complete, R.id.tvBillingAddress).startsWith("Home\nAlice Reader\n10 Elm St Apt 4"));
        assertTrue(text(complete, R.id.tvPayment).contains("************1111"));

        // back on the confirm page the saved shipping method is the one selected
        complete.findViewById(R.id.tvShippingMethodEdit).performClick();
        // The edit link leads back to my pull list, whose save button opens the confirm page
        // again.
        View my = page(main, PullListMyFragment.class, "You are subscribed to 10 Pull List Title(s)");
        AppHarness.idleUntil(() -> my.findViewById(R.id.llSaveContinueContainer).isShown(), 10_000);
        my.findViewById(R.id.btnSave).performClick();
        Spinner again = page(main, PullListConfirmFragment.class, "Monthly").findViewById(R.id.spinnerShippingMethod);
        AppHarness.idleUntil(() -> again.getCount() == 2, 10_000);
        // The saved method may be selected after the entries load, so the looper runs one more
        // second before the selection is read.
        settle(1_000);
        assertEquals("Express (1-2 days)", String.valueOf(again.getSelectedItem()));
    }

    @Test
    public void anInStoreSubscriptionShipsWeeklyToTheChosenStore() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        View confirm = confirmPage(main);
        // Switching to in-store pickup lists the store locations, and the test waits for them to
        // load before choosing one.
        confirm.findViewById(R.id.rbInstore).performClick();
        AppHarness.idleUntil(() -> texts(confirm).contains("Times Square Store"), 10_000);
        choose(confirm, R.id.rgLocation, "Times Square Store");
        // Once a store is chosen, the shipping address group is expected to hold a single entry.
        AppHarness.idleUntil(() -> texts(confirm.findViewById(R.id.rgShippingAddress)).size() == 1, 10_000);
        choose(confirm, R.id.rgShippingAddress, "Times Square Store");
        choose(confirm, R.id.rgBillCycle, "Monthly");
        // Clears the recorded dialogs, so the wait below only sees a dialog raised by this save.
        ShadowDialog.reset();
        confirm.findViewById(R.id.btnSave).performClick();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        assertEquals("Please Select Valid Delivery Frequency!!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Weekly is accepted where Monthly was refused, and the completion page names the pickup
        // store.
        choose(confirm, R.id.rgBillCycle, "Weekly");
        confirm.findViewById(R.id.btnSave).performClick();
        View complete = page(main, PullListCompleteFragment.class, "In-Store Pickup - Times Square");
        assertTrue(texts(complete).contains("Weekly"));
        assertTrue(text(complete, R.id.tvShippingAddress).contains("7 Broadway Plaza"));
    }

    /** My pull list, raised to the ten regular titles a subscription needs, then its confirm page with the saved settings. */
    static View confirmPage(MainActivity main) throws Exception {
        fromProfileMenu(main, "My Pull List");
        // The seeded list holds one regular title, so the page asks for nine more before a
        // subscription can start.
        View my = page(main, PullListMyFragment.class, "You need 9 more regular titles to activate your subscription!");
        assertTrue(texts(my).contains("( 1 regular and 0 non-regular *)"));
        // The save bar stays hidden until the count reaches ten.
        assertFalse(my.findViewById(R.id.llSaveContinueContainer).isShown());
        ((Spinner) my.findViewById(R.id.spinnerQty)).setSelection(9);  // ten copies of Star Sentinel
        // Waits for the header to show the raised count before the save bar is checked.
        page(main, PullListMyFragment.class, "You are subscribed to 10 Pull List Title(s)");
        AppHarness.idleUntil(() -> my.findViewById(R.id.llSaveContinueContainer).isShown(), 10_000);
        my.findViewById(R.id.btnSave).performClick();
        // Bi-Weekly, one of the delivery choices, shows once the confirm page has loaded.
        View confirm = page(main, PullListConfirmFragment.class, "Bi-Weekly");
        // Gives the saved settings time to be applied before the mail option is checked.
        settle(1_000);
        assertTrue(((RadioButton) confirm.findViewById(R.id.rbMail)).isChecked());
        return confirm;
    }

    /** Taps the radio button of the group whose text starts with text. */
    static void choose(View page, int group, String text) {
        ViewGroup g = page.findViewById(group);
        // Each child is cast to TextView, so the group must hold only text views such as radio
        // buttons; the first child whose text starts with the given text is tapped.
        for (int i = 0; i < g.getChildCount(); i++)
            if (((TextView) g.getChildAt(i)).getText().toString().startsWith(text)) { g.getChildAt(i).performClick(); return; }
        // Reached only when no child matched; the error lists what the group does show.
        throw new AssertionError(text + " not in " + texts(g));
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
