package app.common;

import app.interfaces.HeaderBadgeListener;

/**
 * What screens call when what they show may have changed, often as a cart or pull-list call ends.
 * show(), hide(), dismiss(), reset() and clear() add no view (the screens draw their own progress);
 * each reads both header badges again, through the header's HeaderBadgeListener that execute()
 * hands over. Before execute() they do nothing.
 */
public final class LoadingDialog {
    private static HeaderBadgeListener badgeListener = null;

    private LoadingDialog() {
    }

    public static void execute(HeaderBadgeListener listener) {
        badgeListener = listener;
        update();
    }

    public static void show() {
        update();
    }

    public static void hide() {
        update();
    }

    public static void dismiss() {
        hide();
    }

    public static void reset() {
        hide();
    }

    public static void clear() {
        hide();
    }

    public static void refreshCart() {
        try {
            if (badgeListener != null) {
                badgeListener.notifyCartBadge();
            }
        } catch (Exception e) {
            System.out.println("Store: LoadingDialog --> refreshCart: " + e.getMessage());
        }
    }

    public static void refreshPullList() {
        try {
            if (badgeListener != null) {
                badgeListener.notifyPullListBadge();
            }
        } catch (Exception e) {
            System.out.println("Store: LoadingDialog --> refreshPullList: " + e.getMessage());
        }
    }

    public static void onCartUpdated() {
        hide();
    }

    public static void dismissCartProgress() {
        hide();
    }

    public static void onPullListUpdated() {
        hide();
    }

    public static void dismissPullListProgress() {
        hide();
    }

    public static void update() {
        refreshCart();
        refreshPullList();
    }
}
