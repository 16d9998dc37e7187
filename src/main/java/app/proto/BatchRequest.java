/*
 * Immutable request message holding an id range, a list of log batches, device info and an app id,
 * normally created through its nested Builder. Builder setters return the builder so calls chain,
 * and build() snapshots the values set so far. The getters carry ProtoField tags 1 to 4, and
 * toByteArray hands the whole object to ProtoEncoder for encoding.
 */
package app.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m9.ProtoField;
import p5.ProtoEncoder;

public final class BatchRequest {
    /**
     * Built from an untouched builder: an empty app id, a null device and id range, and no events.
     */
    private static final BatchRequest DEFAULT_INSTANCE = new Builder().build();
    private final String appId;
    private final DeviceInfo device;
    private final List<LogBatch> events;
    private final IdRange idRange;

    public static final class Builder {
        /**
         * Until set, the app id is an empty string, while device and id range stay null and are
         * passed through to the request as null.
         */
        private String appId = "";
        private DeviceInfo device = null;
        private List<LogBatch> events = new ArrayList();
        private IdRange idRange = null;

        Builder() {
        }

        /**
         * Events accumulate in call order, and duplicates and null entries are stored as given.
         */
        public Builder addEvent(LogBatch logBatch) {
            this.events.add(logBatch);
            return this;
        }

        public BatchRequest build() {
            // The events are copied before wrapping. Adding events to this builder after build
            // does not change requests already built from it.
            return new BatchRequest(this.idRange, Collections.unmodifiableList(new ArrayList<LogBatch>(this.events)), this.device, this.appId);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDevice(DeviceInfo deviceInfo) {
            this.device = deviceInfo;
            return this;
        }

        public Builder setIdRange(IdRange idRange) {
            this.idRange = idRange;
            return this;
        }
    }

    /**
     * Stores the list it is given as is; build() is what copies the list and makes it
     * unmodifiable.
     */
    BatchRequest(IdRange idRange, List<LogBatch> events, DeviceInfo deviceInfo, String appId) {
        this.idRange = idRange;
        this.events = events;
        this.device = deviceInfo;
        this.appId = appId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 4)
    public String getAppId() {
        return this.appId;
    }

    @ProtoField(tag = 3)
    public DeviceInfo getDevice() {
        return this.device;
    }

    @ProtoField(tag = 2)
    public List<LogBatch> getEvents() {
        return this.events;
    }

    @ProtoField(tag = 1)
    public IdRange getIdRange() {
        return this.idRange;
    }

    /**
     * Encoding is delegated entirely to ProtoEncoder, with this object as its input.
     */
    public byte[] toByteArray() {
        return ProtoEncoder.encode(this);
    }
}
