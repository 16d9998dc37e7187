// Stands in for ApiKey of Google Play services (play-services-base, which is not on the class path;
// the basement that firebase-messaging brings lacks it). Names one API of a client; equal by name.
package com.google.android.gms.common.api.internal;

public final class ApiKey<O> {
    private final String apiName;

    public ApiKey(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApiKey && apiName.equals(((ApiKey<?>) o).apiName);
    }

    @Override
    public int hashCode() {
        return apiName.hashCode();
    }
}
