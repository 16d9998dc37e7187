/*
 * Holds lifecycle callbacks by key inside a support fragment and passes each of the fragment's
 * lifecycle steps on to them, after first updating state. Saved state travels per key:
 * onSaveInstanceState stores one new sub-bundle per callback, and onCreate gives each callback the
 * sub-bundle found under its key. Callbacks added after onCreate are brought up to date by a
 * SupportCallbackReplay posted to the main looper. The replay reads state and savedState through
 * the static accessors.
 */
package m6;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.Collections;
import java.util.Map;

/**
 * A headless support fragment that holds lifecycle callbacks by key and passes its own lifecycle on to them.
 * A callback added late is brought up to the current state by SupportCallbackReplay.
 */
public final class SupportLifecycleFragment extends androidx.fragment.app.Fragment implements LifecycleFragment {
    /**
     * The key is also the name under which the callback's sub-bundle is saved and restored, so
     * reusing the same key after recreation is what returns its data.
     */
    private final Map<String, LifecycleCallback> callbacks = Collections.synchronizedMap(new ArrayMap<String, LifecycleCallback>());
    /** 0 new, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed. */
    private int state;
    /**
     * Holds the bundle from the latest onCreate so replays can restore from it later. It is null
     * when the fragment started without saved state.
     */
    private Bundle savedState;

    static int stateOf(SupportLifecycleFragment owner) {
        return owner.state;
    }

    static Bundle savedStateOf(SupportLifecycleFragment owner) {
        return owner.savedState;
    }

    @Override
    public void addCallback(String key, LifecycleCallback callback) {
        if (callbacks.containsKey(key))
            throw new IllegalArgumentException("LifecycleCallback with tag " + key + " already added to this fragment.");
        callbacks.put(key, callback);
        // Before onCreate no replay is posted, since the onCreate loop will include the new
        // callback. Afterwards the replay is queued, runs later and uses the state at that moment
        // rather than the state at the time of posting.
        if (state > 0)
            new Handler(Looper.getMainLooper()).post(new SupportCallbackReplay(this, callback, key));
    }

    @Override
    public <T extends LifecycleCallback> T getCallbackOrNull(String key, Class<T> callbackType) {
        // Returns null when no callback has the key. A callback of a different type makes cast
        // throw ClassCastException.
        return callbackType.cast(callbacks.get(key));
    }

    @Override
    public Activity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        // Stored before the loop, so replays that run later see the same bundle the registered
        // callbacks received.
        savedState = savedInstanceState;
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet())
            entry.getValue().onCreate(savedInstanceState != null ? savedInstanceState.getBundle(entry.getKey()) : null);
    }

    @Override
    public void onStart() {
        super.onStart();
        state = 2;
        for (LifecycleCallback callback : callbacks.values())
            callback.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 3;
        for (LifecycleCallback callback : callbacks.values())
            callback.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet()) {
            Bundle bundle = new Bundle();
            entry.getValue().onSaveInstanceState(bundle);
            outState.putBundle(entry.getKey(), bundle);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        state = 4;
        for (LifecycleCallback callback : callbacks.values())
            callback.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 5;
        for (LifecycleCallback callback : callbacks.values())
            callback.onDestroy();
    }
}
