package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class e0_2 implements Runnable {
    final f0_2 o;

    final LifecycleCallback m;

    final String n;

    e0_2(f0_2 owner, LifecycleCallback callback, String key) {
        this.o = owner;
        this.m = callback;
        this.n = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        f0_2 owner = this.o;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (f0_2.b(owner) > 0) {
            m.onCreate(
                    f0_2.c(owner) != null ? f0_2.c(owner).getBundle(n) : null);
        }
        // The thresholds are cumulative. For example, a state of 3 runs onCreate, onStart and
        // onResume in that order.
        if (f0_2.b(this.o) >= 2) {
            m.onStart();
        }
        if (f0_2.b(this.o) >= 3) {
            m.onResume();
        }
        if (f0_2.b(this.o) >= 4) {
            m.onStop();
        }
        if (f0_2.b(this.o) >= 5) {
            m.onDestroy();
        }
    }
}
