package app.events;

/**
 * A screen that can be told to reload (see RefreshNotifier). onRefresh comes from
 * BackPressListener for the screens that implement both.
 */
public interface Refreshable {
    default void refresh() {
    }

    default void onListUpdated() {
    }

    default void onDismiss() {
    }
}
