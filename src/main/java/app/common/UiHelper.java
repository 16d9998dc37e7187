package app.common;

/**
 * Called before a screen opens another page: drops the loading state.
 */
public final class UiHelper {
    private UiHelper() {
    }

    public static void reset() {
        LoadingDialog.reset();
    }
}
