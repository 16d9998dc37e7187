package m6;

import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultCollector {
    private ArrayMap<ApiKey<?>, ConnectionResult> a;
    private ArrayMap<ApiKey<?>, String> b;
    private TaskCompletionSource<Map<ApiKey<?>, String>> c;
    private int d;
    private boolean e;

    /** Waits for one result from each of these clients. */
    public ResultCollector(Iterable<ApiKey<?>> clients) {
        a = new ArrayMap<>();
        b = new ArrayMap<>();
        c = new TaskCompletionSource<>();
        for (ApiKey<?> client : clients) {
            a.put(client, null);
        }
        d = a.size();
    }

    public final Set<ApiKey<?>> a() {
        return a.keySet();
    }

    /** Stores one client's result; when the last one arrives, completes the task with a failure or the collected strings. */
    public final void b(ApiKey<?> client, ConnectionResult result, String text) {
        a.put(client, result);
        b.put(client, text);
        // d counts the results still due, and a repeat call for the same client decrements it
        // again. A single result with isSuccess() false makes the completion a failure.
        d--;
        if (!result.isSuccess()) {
            e = true;
        }

        if (d == 0) {
            if (e) {
                c.setException(new AvailabilityException(a));
            } else {
                c.setResult(b);
            }
        }
    }
}
