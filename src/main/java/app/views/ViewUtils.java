/*
 * Wraps ViewCompat so callers can switch a list's nested scrolling.
 */
package app.views;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewUtils {
    /**
     * No instances; static use only.
     */
    private ViewUtils() {
    }

    public static void setNestedScrolling(RecyclerView view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
    }
}
