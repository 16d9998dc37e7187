package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class g0_2 implements Runnable {
    final h0_2 o;

    final LifecycleCallback m;

    final String n;

    g0_2(h0_2 owner, LifecycleCallback callback, String key) {
        this.o = owner;
        this.m = callback;
        this.n = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        h0_2 owner = this.o;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (h0_2.d2(owner) > 0) {
            m.onCreate(
                    h0_2.e2(owner) != null ? h0_2.e2(owner).getBundle(n) : null);
        }
        // The thresholds are cumulative. For example, a state of 4 runs onCreate, onStart,
        // onResume and onStop in that order.
        if (h0_2.d2(this.o) >= 2) {
            m.onStart();
        }
        if (h0_2.d2(this.o) >= 3) {
            m.onResume();
        }
        if (h0_2.d2(this.o) >= 4) {
            m.onStop();
        }
        if (h0_2.d2(this.o) >= 5) {
            m.onDestroy();
        }
    }
}
