package app.common;

import app.interfaces.HeaderBadgeListener;

/**
 * The app-wide loading state that screens raise and drop around service calls, and the header
 * badges that execute() hands over (the header's HeaderBadgeListener). The cart and pull list
 * calls refresh the matching badge; before execute() they do nothing.
 */
public final class LoadingDialog {
    private static HeaderBadgeListener badgeListener = null;
    private static boolean showing = false;

    private LoadingDialog() {
    }

    public static void execute(HeaderBadgeListener listener) {
        badgeListener = listener;
        update();
    }

    public static void show() {
        showing = true;
        System.out.println("Store: LoadingDialog --> show");
    }

    public static void hide() {
        if (showing) {
            System.out.println("Store: LoadingDialog --> hide");
        }
        showing = false;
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
        refreshCart();
    }

    public static void dismissCartProgress() {
        hide();
        refreshCart();
    }

    public static void onPullListUpdated() {
        hide();
        refreshPullList();
    }

    public static void dismissPullListProgress() {
        hide();
        refreshPullList();
    }

    public static void update() {
        refreshCart();
        refreshPullList();
    }
}
