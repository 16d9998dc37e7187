package app.backpress;

import app.events.BackPressListener;

/**
 * Holds the screen that wants the next back press.
 */
public final class BackPressDispatcher {
    public static BackPressListener listener = null;

    private BackPressDispatcher() {
    }

    public static void register(BackPressListener backPressListener) {
        listener = backPressListener;
    }

    public static void setListener(BackPressListener backPressListener) {
        listener = backPressListener;
    }
}
