// Stands in for AvailabilityException of Google Play services (play-services-base, which is not on
// the class path): the failure that carries the connection result of every API that was checked.
package com.google.android.gms.common.api;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ApiKey;

public class AvailabilityException extends Exception {
    private final ArrayMap<ApiKey<?>, ConnectionResult> results;

    public AvailabilityException(ArrayMap<ApiKey<?>, ConnectionResult> results) {
        this.results = results;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        for (ApiKey<?> key : results.keySet()) {
            ConnectionResult result = results.get(key);
            sb.append(key.getApiName()).append(": ").append(result != null && result.isSuccess() ? "SUCCESS" : String.valueOf(result)).append("; ");
        }
        return sb.toString();
    }
}
