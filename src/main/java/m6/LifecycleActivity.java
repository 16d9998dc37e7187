package m6;

import android.app.Activity;

public class LifecycleActivity {
    private final Object a;

    public LifecycleActivity(Activity activity) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(activity, "Activity must not be null");
        this.a = activity;
    }

    /**
     * a() and b() cast without checking, so call c() or d() first to avoid a ClassCastException.
     */
    public final Activity a() {
        return (Activity) a;
    }

    public final androidx.fragment.app.FragmentActivity b() {
        return (androidx.fragment.app.FragmentActivity) a;
    }

    public final boolean c() {
        return (a instanceof Activity);
    }

    public final boolean d() {
        return (a instanceof androidx.fragment.app.FragmentActivity);
    }
}
