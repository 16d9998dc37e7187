package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class SupportCallbackReplay implements Runnable {
    final SupportLifecycleFragment o;

    final LifecycleCallback m;

    final String n;

    SupportCallbackReplay(SupportLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.o = owner;
        this.m = callback;
        this.n = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        SupportLifecycleFragment owner = this.o;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (SupportLifecycleFragment.stateOf(owner) > 0) {
            m.onCreate(
                    SupportLifecycleFragment.savedStateOf(owner) != null ? SupportLifecycleFragment.savedStateOf(owner).getBundle(n) : null);
        }
        // The thresholds are cumulative. For example, a state of 4 runs onCreate, onStart,
        // onResume and onStop in that order.
        if (SupportLifecycleFragment.stateOf(this.o) >= 2) {
            m.onStart();
        }
        if (SupportLifecycleFragment.stateOf(this.o) >= 3) {
            m.onResume();
        }
        if (SupportLifecycleFragment.stateOf(this.o) >= 4) {
            m.onStop();
        }
        if (SupportLifecycleFragment.stateOf(this.o) >= 5) {
            m.onDestroy();
        }
    }
}
