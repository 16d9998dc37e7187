/*
 * Immutable record of one event's timestamp and drop reason, created through a chained Builder.
 * The nested DropReason enum gives each reason a fixed numeric code through ProtoEnum's getNumber,
 * alongside the getters' ProtoField tags 1 and 3.
 */
package app.proto;

import m9.ProtoEnum;
import m9.ProtoField;

public final class EventRecord {
    private static final EventRecord DEFAULT_INSTANCE = new Builder().build();
    private final DropReason dropReason;
    private final long timestamp;

    public static final class Builder {
        /**
         * Without setter calls, the reason is REASON_UNKNOWN, whose code is 0, and the timestamp
         * is 0.
         */
        private DropReason dropReason = DropReason.REASON_UNKNOWN;
        private long timestamp = 0;

        Builder() {
        }

        public EventRecord build() {
            return new EventRecord(this.timestamp, this.dropReason);
        }

        public Builder setDropReason(DropReason dropReason) {
            this.dropReason = dropReason;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }

    public enum DropReason implements ProtoEnum {
        REASON_UNKNOWN(0),
        MESSAGE_TOO_OLD(1),
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6);
        
        /**
         * Set explicitly per constant rather than taken from the ordinal, so reordering the
         * constants leaves each code unchanged.
         */
        private final int code;

        private DropReason(int code) {
            this.code = code;
        }

        @Override
        public int getNumber() {
            return this.code;
        }
    }

    EventRecord(long timestamp, DropReason dropReason) {
        this.timestamp = timestamp;
        this.dropReason = dropReason;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 3)
    public DropReason getDropReason() {
        return this.dropReason;
    }

    @ProtoField(tag = 1)
    public long getTimestamp() {
        return this.timestamp;
    }
}
