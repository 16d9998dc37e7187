package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class FrameworkCallbackReplay implements Runnable {
    final FrameworkLifecycleFragment o;

    final LifecycleCallback m;

    final String n;

    FrameworkCallbackReplay(FrameworkLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.o = owner;
        this.m = callback;
        this.n = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        FrameworkLifecycleFragment owner = this.o;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (FrameworkLifecycleFragment.stateOf(owner) > 0) {
            m.onCreate(
                    FrameworkLifecycleFragment.savedStateOf(owner) != null ? FrameworkLifecycleFragment.savedStateOf(owner).getBundle(n) : null);
        }
        // The thresholds are cumulative. For example, a state of 3 runs onCreate, onStart and
        // onResume in that order.
        if (FrameworkLifecycleFragment.stateOf(this.o) >= 2) {
            m.onStart();
        }
        if (FrameworkLifecycleFragment.stateOf(this.o) >= 3) {
            m.onResume();
        }
        if (FrameworkLifecycleFragment.stateOf(this.o) >= 4) {
            m.onStop();
        }
        if (FrameworkLifecycleFragment.stateOf(this.o) >= 5) {
            m.onDestroy();
        }
    }
}
