/*
 * Immutable batch pairing a session id with a list of event records, created through a chained
 * Builder and exposed by getters tagged as fields 1 and 2.
 */
package app.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m9.ProtoField;

public final class LogBatch {
    private static final LogBatch DEFAULT_INSTANCE = new Builder().build();
    private final String sessionId;
    private final List<EventRecord> records;

    public static final class Builder {
        private List<EventRecord> records = new ArrayList();
        private String sessionId = "";

        Builder() {
        }

        public LogBatch build() {
            // Wraps the builder's current list in a read-only view without copying it, so later
            // changes to that list, including one passed to setRecords, show through the built
            // batch.
            return new LogBatch(this.sessionId, Collections.unmodifiableList(this.records));
        }

        /**
         * Replaces the default list with the caller's own list object; a null list makes
         * Collections.unmodifiableList throw in build().
         */
        public Builder setRecords(List<EventRecord> records) {
            this.records = records;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }

    LogBatch(String sessionId, List<EventRecord> records) {
        this.sessionId = sessionId;
        this.records = records;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 2)
    public List<EventRecord> getRecords() {
        return this.records;
    }

    @ProtoField(tag = 1)
    public String getSessionId() {
        return this.sessionId;
    }
}
