package m6;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class SupportCallbackReplay implements Runnable {
    final SupportLifecycleFragment owner;

    final LifecycleCallback callback;

    final String key;

    SupportCallbackReplay(SupportLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    /** Replays the callback steps up to the owner's current state. */
    @Override
    public final void run() {
        SupportLifecycleFragment owner = this.owner;
        // onCreate receives the bundle saved under this callback's key, or null when the owner has
        // no saved state.
        if (SupportLifecycleFragment.stateOf(owner) > 0) {
            callback.onCreate(
                    SupportLifecycleFragment.savedStateOf(owner) != null ? SupportLifecycleFragment.savedStateOf(owner).getBundle(key) : null);
        }
        // The thresholds are cumulative. For example, a state of 4 runs onCreate, onStart,
        // onResume and onStop in that order.
        if (SupportLifecycleFragment.stateOf(this.owner) >= 2) {
            callback.onStart();
        }
        if (SupportLifecycleFragment.stateOf(this.owner) >= 3) {
            callback.onResume();
        }
        if (SupportLifecycleFragment.stateOf(this.owner) >= 4) {
            callback.onStop();
        }
        if (SupportLifecycleFragment.stateOf(this.owner) >= 5) {
            callback.onDestroy();
        }
    }
}
