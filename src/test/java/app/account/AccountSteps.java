package app.account;

import static launch.AppHarness.texts;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;


import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import launch.AppHarness;

/** Steps a shopper takes on the account pages, shared by the account job tests. */
public final class AccountSteps {
    private AccountSteps() { }


    /** The shown view under v whose text is t, or null. */
    public static View findText(View v, String t) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(t)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = findText(((ViewGroup) v).getChildAt(i), t);
            if (r != null) return r;
        }
        return null;
    }

    /** The shown view with that id under v (skipping hidden ones), or null. */
    public static View shown(View v, int id) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = shown(((ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    /** The row of the list that shows the text t. */
    public static View row(RecyclerView list, String t) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(t)) return list.getChildAt(i);
        throw new AssertionError("no row with " + t + " in " + texts(list));
    }

    /** Waits until the main frame shows a page of that class whose texts include t; returns the page's view. */
    public static View page(MainActivity main, Class<? extends Fragment> type, String t) throws InterruptedException {
        AppHarness.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            return type.isInstance(f) && f.getView() != null && (t == null || texts(f.getView()).contains(t));
        }, 10_000);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** Taps the header's profile button and then the entry that shows those words in the menu it opens. */
    public static void openFromProfileMenu(MainActivity main, String words) throws InterruptedException {
        main.findViewById(R.id.profile_btn).performClick();
        AppHarness.idleUntil(() -> dialog(main, "ProfilePopUp") != null, 10_000);
        View entry = findText(dialog(main, "ProfilePopUp"), words);
        if (entry == null) throw new AssertionError(words + " not in " + texts(dialog(main, "ProfilePopUp")));
        entry.performClick();
    }

    /** The view of the shown dialog fragment with that tag, or null. */
    public static View dialog(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment && f.isAdded() ? f.getView() : null;
    }

    /** The message of the latest alert. */
    public static String alert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) return String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage());
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Lets the app run for ms milliseconds (answers of the store arrive on the main looper). */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, ms + 5_000);
    }
}
