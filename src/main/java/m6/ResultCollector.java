package m6;

import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultCollector {
    private ArrayMap<ApiKey<?>, ConnectionResult> results;
    private ArrayMap<ApiKey<?>, String> texts;
    private TaskCompletionSource<Map<ApiKey<?>, String>> completion;
    private int remaining;
    private boolean failed;

    /** Waits for one result from each of these clients. */
    public ResultCollector(Iterable<ApiKey<?>> clients) {
        results = new ArrayMap<>();
        texts = new ArrayMap<>();
        completion = new TaskCompletionSource<>();
        for (ApiKey<?> client : clients) {
            results.put(client, null);
        }
        remaining = results.size();
    }

    public final Set<ApiKey<?>> clients() {
        return results.keySet();
    }

    /** Stores one client's result; when the last one arrives, completes the task with a failure or the collected strings. */
    public final void addResult(ApiKey<?> client, ConnectionResult result, String text) {
        results.put(client, result);
        texts.put(client, text);
        // remaining counts the results still due, and a repeat call for the same client decrements it
        // again. A single result with isSuccess() false makes the completion a failure.
        remaining--;
        if (!result.isSuccess()) {
            failed = true;
        }

        if (remaining == 0) {
            if (failed) {
                completion.setException(new AvailabilityException(results));
            } else {
                completion.setResult(texts);
            }
        }
    }
}
