/*
 * Immutable message with one optional TimeRange session window, created through a chained Builder
 * and exposed by a getter tagged as field 1.
 */
package app.proto;

import m9.ProtoField;

public final class DeviceInfo {
    private static final DeviceInfo DEFAULT_INSTANCE = new Builder().build();
    private final TimeRange sessionWindow;

    public static final class Builder {
        /**
         * Stays null unless setSessionWindow is called, so build() can yield a DeviceInfo with no
         * window.
         */
        private TimeRange sessionWindow = null;

        Builder() {
        }

        public DeviceInfo build() {
            return new DeviceInfo(this.sessionWindow);
        }

        public Builder setSessionWindow(TimeRange timeRange) {
            this.sessionWindow = timeRange;
            return this;
        }
    }

    DeviceInfo(TimeRange timeRange) {
        this.sessionWindow = timeRange;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 1)
    public TimeRange getSessionWindow() {
        return this.sessionWindow;
    }
}
