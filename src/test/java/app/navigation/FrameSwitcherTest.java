/*
 * Checks FrameSwitcher's back-stack rule inside a bare FragmentActivity whose only content is a
 * FrameLayout with the app's frame id. Three empty fragment classes give the entries different
 * class names, and the back-stack entry names are asserted against those names. After each
 * switchFrame, pending transactions are run so that the stack count is exact before the next step.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.midtowncomics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FrameSwitcher's back-stack rule: switching to a screen already on the stack returns to it. */
@RunWith(RobolectricTestRunner.class)
public class FrameSwitcherTest {

    public static class PageA extends Fragment { }

    public static class PageB extends Fragment { }

    public static class PageC extends Fragment { }

    @Test
    public void switchingToAScreenOnTheStackReturnsToIt() {
        // A plain FragmentActivity avoids starting the app; the frame must carry R.id.frame
        // because the final check reads the shown fragment from that id.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.frame);
        activity.setContentView(frame);
        FragmentManager fm = activity.getSupportFragmentManager();

        FrameSwitcher switcher = new FrameSwitcher(activity);
        switcher.switchFrame(new PageA(), "A");
        // Runs the queued transaction now, so each switch has taken effect before the next one
        // starts.
        fm.executePendingTransactions();
        switcher.switchFrame(new PageB(), "B");
        fm.executePendingTransactions();
        switcher.switchFrame(new PageC(), "C");
        fm.executePendingTransactions();
        assertEquals(3, fm.getBackStackEntryCount());

        // B is on the stack: the stack goes back to B (C leaves it) and the new B is shown on top.
        PageB again = new PageB();
        switcher.switchFrame(again, "B");
        fm.executePendingTransactions();

        // The stack stays at three entries, A, B and the new B; the entry names are fragment class
        // names, not the tags "A" and "B" passed in.
        assertEquals(3, fm.getBackStackEntryCount());
        assertEquals(PageA.class.getName(), fm.getBackStackEntryAt(0).getName());
        assertEquals(PageB.class.getName(), fm.getBackStackEntryAt(1).getName());
        assertEquals(PageB.class.getName(), fm.getBackStackEntryAt(2).getName());
        assertSame(again, fm.findFragmentById(R.id.frame));
    }
}
