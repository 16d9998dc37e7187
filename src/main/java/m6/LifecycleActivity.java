/*
 * Wraps the activity that a lifecycle belongs to and offers type tests paired with casts that do
 * not check first.
 */
package m6;

import android.app.Activity;

public class LifecycleActivity {
    private final Object activity;

    public LifecycleActivity(Activity activity) {
        // A null activity fails here, so every instance built by this constructor holds an
        // Activity and isActivity returns true for it.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(activity, "Activity must not be null");
        this.activity = activity;
    }

    /**
     * asActivity() and asFragmentActivity() cast without checking, so call isActivity() or isFragmentActivity() first to avoid a ClassCastException.
     */
    public final Activity asActivity() {
        return (Activity) activity;
    }

    public final androidx.fragment.app.FragmentActivity asFragmentActivity() {
        return (androidx.fragment.app.FragmentActivity) activity;
    }

    public final boolean isActivity() {
        return (activity instanceof Activity);
    }

    public final boolean isFragmentActivity() {
        // True only for a FragmentActivity subclass, which is the case where asFragmentActivity
        // succeeds.
        return (activity instanceof androidx.fragment.app.FragmentActivity);
    }
}
