package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class FrameworkCallbackReplay implements Runnable {
    final FrameworkLifecycleFragment owner;

    final LifecycleCallback callback;

    final String key;

    FrameworkCallbackReplay(FrameworkLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        FrameworkLifecycleFragment owner = this.owner;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (FrameworkLifecycleFragment.stateOf(owner) > 0) {
            callback.onCreate(
                    FrameworkLifecycleFragment.savedStateOf(owner) != null ? FrameworkLifecycleFragment.savedStateOf(owner).getBundle(key) : null);
        }
        // The thresholds are cumulative. For example, a state of 3 runs onCreate, onStart and
        // onResume in that order.
        if (FrameworkLifecycleFragment.stateOf(this.owner) >= 2) {
            callback.onStart();
        }
        if (FrameworkLifecycleFragment.stateOf(this.owner) >= 3) {
            callback.onResume();
        }
        if (FrameworkLifecycleFragment.stateOf(this.owner) >= 4) {
            callback.onStop();
        }
        if (FrameworkLifecycleFragment.stateOf(this.owner) >= 5) {
            callback.onDestroy();
        }
    }
}
