/*
 * Checks the pull list for a signed-in shopper: the header badge's count, and browsing by
 * publisher and by search in the PullListMenu dialog. It also adds titles and removes one from the
 * header's popup with its progress bar. Its public static helpers are also used by
 * PreOrderJobsTest and PullListSettingsJobsTest. page and dialog poll until a fragment in the main
 * frame, or under a tag, has a view that shows a text. click taps a shown view by its exact text,
 * and settle lets the main looper run for a fixed time.
 */
package app.home;

import static launch.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launch.AppHarness;
import store.server.StoreServer;

/** J34 browse the pull list and subscribe, J36 the header's pull-list popup and its badge (J35 in PullListSettingsJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class PullListJobsTest {

    @After
    public void stop() {
        StoreServer.stop();
    }

    @Test
    public void browseByPublisherAndSearchSubscribeThenUnsubscribeInTheHeaderPopup() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startAppRemembered("alice@example.com", "alice123");
        // The badge view is kept for the whole test, and its text is polled after each change.
        View badge = main.findViewById(R.id.nbPullListBadge);
        AppHarness.idleUntil(() -> texts(badge).equals(Arrays.asList("1")), 10_000);   // Star Sentinel x1

        fromProfileMenu(main, "Browse Pull List");
        View browse = page(main, PullListBrowseFragment.class, "You are viewing 4 title(s) (*= non-regular)");
        browse.findViewById(R.id.btnBrowsePullList).performClick();
        // The publisher menu is a dialog fragment on the activity's own manager, under the tag
        // PullListMenu, with each publisher's title count in brackets.
        View menu = dialog(main.getSupportFragmentManager(), "PullListMenu", "Bluebird Press(1)");
        assertTrue(texts(menu).containsAll(Arrays.asList("Northstar Comics(2)", "Northstar Main(1)", "Northstar Black(1)")));
        // click's result is not checked; if no shown view matches, the next wait times out
        // instead.
        click(menu, "Bluebird Press(1)");
        page(main, PullListBrowseFragment.class, "Viewing: Bluebird Press");
        assertTrue(texts(browse).contains("You are viewing 1 title(s) (*= non-regular)"));
        click(browse, "Add Item");                                   // Night Harbor
        Spinner qty = browse.findViewById(R.id.spinnerQty);
        // Adding shows the row's quantity spinner at one copy, and then the badge rises from one
        // to two.
        AppHarness.idleUntil(() -> qty.getVisibility() == View.VISIBLE && "1".equals(String.valueOf(qty.getSelectedItem())), 10_000);
        AppHarness.idleUntil(() -> texts(badge).equals(Arrays.asList("2")), 10_000);

        browse.findViewById(R.id.btnBrowsePullList).performClick();
        menu = dialog(main.getSupportFragmentManager(), "PullListMenu", "Bluebird Press(1)");
        ((EditText) menu.findViewById(R.id.etSearchPullList)).setText("orbit");
        // The typed term replaces the publisher filter, and the header then names the term.
        menu.findViewById(R.id.btnSearchPullList).performClick();
        page(main, PullListBrowseFragment.class, "Viewing: orbit");
        // The first three texts fix what the page lists first: the matching title, the text after
        // it and its add button.
        assertEquals(Arrays.asList("Orbit Patrol", "Ironleaf", "Add Item"), texts(browse).subList(0, 3));
        click(browse, "Add Item");
        AppHarness.idleUntil(() -> texts(badge).equals(Arrays.asList("3")), 10_000);

        main.findViewById(R.id.pullList_btn).performClick();
        // The popup is awaited on its count "(3)", matching the three titles added so far.
        View popup = dialog(main.getSupportFragmentManager(), "PullListPopUp", "(3)");
        List<String> shown = texts(popup);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Star Sentinel(regular)", "Night Harbor(regular)", "Orbit Patrol(regular)",
                "Add 7 more regular titles to complete your Pull List")));
        ProgressBar progress = popup.findViewById(R.id.pbPullListProgress);
        // A shown, determinate bar is needed for getProgress to mean a share of the regular
        // titles.
        assertTrue(progress.isShown() && !progress.isIndeterminate());
        assertEquals(30, progress.getProgress());                   // 3 of the 10 regular titles
        click(popup, "Remove");                                      // the first row: Star Sentinel
        AppHarness.idleUntil(() -> texts(popup).contains("(2)"), 10_000);
        // After one removal, 2 of the 10 regular titles gives 20.
        assertEquals(20, progress.getProgress());
        assertFalse(texts(popup).contains("Star Sentinel(regular)"));
        AppHarness.idleUntil(() -> texts(badge).equals(Arrays.asList("2")), 10_000);
    }

    // ---- helpers shared by the pull list and pre-order job tests

    /** Opens the header's profile menu and taps the entry that shows those words. */
    public static void fromProfileMenu(MainActivity main, String words) throws InterruptedException {
        // Delegates to the account package's step, so all three job tests open the profile menu
        // the same way.
        app.account.AccountSteps.openFromProfileMenu(main, words);
    }

    /** The view of the page of class c in the main frame once it shows text (null: at once). */
    public static View page(MainActivity main, Class<?> c, String text) throws InterruptedException {
        FragmentManager fm = main.getSupportFragmentManager();
        AppHarness.idleUntil(() -> {
            Fragment f = fm.findFragmentById(R.id.frame);
            // The frame's fragment can be swapped while pages load, so it is read again on each
            // poll, and also once more after the wait to return its view.
            return c.isInstance(f) && f.getView() != null && (text == null || texts(f.getView()).contains(text));
        }, 10_000);
        return fm.findFragmentById(R.id.frame).getView();
    }

    /** The view of the dialog shown under tag once it shows text (null: at once). */
    public static View dialog(FragmentManager fm, String tag, String text) throws InterruptedException {
        AppHarness.idleUntil(() -> {
            Fragment f = fm.findFragmentByTag(tag);
            // Same polling as page, but by tag in the given manager, which lets callers reach
            // dialogs on the activity or on a page's child manager.
            return f != null && f.getView() != null && (text == null || texts(f.getView()).contains(text));
        }, 10_000);
        return fm.findFragmentByTag(tag).getView();
    }

    /** Taps the first shown view whose text is text. */
    public static boolean click(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        // Stops at the first match whose performClick reports the click handled; a match with no
        // click handling returns false, and the search goes on to later views.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Runs the main looper for ms, letting the screen's pending answers arrive. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition turns true only once the clock passes end, so the call holds for about ms;
        // the limit is five seconds longer, so the wait does not time out first.
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, ms + 5_000);
    }

}
