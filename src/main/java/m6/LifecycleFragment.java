package m6;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    /**
     * Callbacks are registered and looked up by the same string key.
     */
    void a(String key, LifecycleCallback callback);

    <T extends LifecycleCallback> T g(String key, Class<T> callbackType);

    Activity i();

    void startActivityForResult(Intent intent, int requestCode);
}
