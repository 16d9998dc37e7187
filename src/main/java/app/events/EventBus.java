package app.events;

import androidx.fragment.app.Fragment;

/**
 * Tracks the screen that is showing. Screens register themselves when they are made or shown;
 * MainActivity shows currentFragment again on resume and after sign-in, and decides the back press
 * by its type.
 */
public final class EventBus {
    public static Fragment currentFragment = null;

    private EventBus() {
    }

    public static void register(Fragment fragment) {
        setCurrentFragment(fragment);
    }

    public static void setCurrentFragment(Fragment fragment) {
        System.out.println("Store: EventBus --> currentFragment: " + fragment);
        currentFragment = fragment;
    }

    public static void clearCurrentFragment() {
        currentFragment = null;
    }
}
