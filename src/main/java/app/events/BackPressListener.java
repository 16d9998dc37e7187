package app.events;

/**
 * Implemented by the screens. Each screen overrides only the callbacks it needs.
 */
public interface BackPressListener {
    default void onBackPressed() {
    }

    default void onBackPress() {
    }

    default void onRefresh() {
    }

    default void onRefreshDone() {
    }

    default void onDataChanged() {
    }
}
