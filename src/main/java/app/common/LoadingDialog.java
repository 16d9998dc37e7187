package app.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.events.EventBus;
import app.interfaces.HeaderBadgeListener;

/**
 * The app-wide loading indicator that screens raise and drop around service calls. show() puts a
 * progress indicator over the screen that shows (the activity of EventBus.currentFragment);
 * hide(), dismiss(), reset() and clear() take it away. Screens raise or drop it when a call ends,
 * and that call may have changed the cart or the pull list, so each of these reads both header
 * badges again, through the header's HeaderBadgeListener that execute() hands over.
 */
public final class LoadingDialog {
    private static HeaderBadgeListener badgeListener = null;
    private static ProgressBar indicator = null;

    private LoadingDialog() {
    }

    public static void execute(HeaderBadgeListener listener) {
        badgeListener = listener;
        update();
    }

    public static void show() {
        try {
            removeIndicator();
            Activity activity = EventBus.currentFragment != null ? EventBus.currentFragment.getActivity() : null;
            if (activity != null) {
                indicator = new ProgressBar(activity);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(indicator,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        } catch (Exception e) {
            System.out.println("Store: LoadingDialog --> show: " + e.getMessage());
        }
        update();
    }

    public static void hide() {
        removeIndicator();
        update();
    }

    private static void removeIndicator() {
        if (indicator != null && indicator.getParent() != null) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
        indicator = null;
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
