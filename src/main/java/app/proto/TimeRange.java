/*
 * Immutable start and end time pair in milliseconds, created through a chained Builder, with start
 * tagged as field 1 and end as field 2.
 */
package app.proto;

import m9.ProtoField;

public final class TimeRange {
    private static final TimeRange DEFAULT_INSTANCE = new Builder().build();
    private final long endMillis;
    private final long startMillis;

    public static final class Builder {
        /**
         * Both default to 0, and build() keeps any pair as given, including an end before the
         * start.
         */
        private long endMillis = 0;
        private long startMillis = 0;

        Builder() {
        }

        public TimeRange build() {
            return new TimeRange(this.startMillis, this.endMillis);
        }

        public Builder setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }
    }

    /**
     * Takes the start first, the reverse of the fields' declaration order, and build() passes the
     * values in that order.
     */
    TimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 2)
    public long getEndMillis() {
        return this.endMillis;
    }

    @ProtoField(tag = 1)
    public long getStartMillis() {
        return this.startMillis;
    }
}
