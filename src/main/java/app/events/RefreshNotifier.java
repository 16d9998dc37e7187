/*
 * Screens register once, and duplicates are refused by contains(), which compares with equals.
 * notifyListeners() walks a snapshot of the list. It drops fragments whose lifecycle is DESTROYED
 * and calls refresh() and then onListUpdated() on each remaining listener. A listener that is not
 * a Fragment is never removed.
 */
package app.events;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

/**
 * Static list of Refreshable screens; notifyListeners() tells each one to reload. A screen whose
 * fragment has been destroyed is dropped.
 */
public final class RefreshNotifier {
    private static final ArrayList<Refreshable> listeners = new ArrayList<>();

    private RefreshNotifier() {
    }

    public static void register(Refreshable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyListeners() {
        // Looping over a copy lets destroyed listeners be removed in the middle of the loop
        // without a ConcurrentModificationException.
        for (Refreshable listener : new ArrayList<>(listeners)) {
            if (listener instanceof Fragment
                    && ((Fragment) listener).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                listeners.remove(listener);
                continue;
            }
            // Errors are caught per listener, so a failure skips only that listener's remaining
            // call and the loop goes on to the next one.
            try {
                listener.refresh();
                listener.onListUpdated();
            } catch (Exception e) {
                System.out.println("Store: RefreshNotifier --> notifyListeners: " + e.getMessage());
            }
        }
    }
}
