/*
 * Declares what a lifecycle host offers callbacks: keyed registration and lookup by key and type,
 * its Activity, and starting activities for results.
 */
package m6;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    void addCallback(String key, LifecycleCallback callback);

    <T extends LifecycleCallback> T getCallbackOrNull(String key, Class<T> callbackType);

    Activity getLifecycleActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
