/*
 * Immutable pair of long ids, first and last, built through a chained Builder and exposed by
 * getters tagged as fields 1 and 2.
 */
package app.proto;

import m9.ProtoField;

public final class IdRange {
    private static final IdRange DEFAULT_INSTANCE = new Builder().build();
    private final long firstId;
    private final long lastId;

    public static final class Builder {
        /**
         * Both ids default to 0, and build() keeps any pair as given, including a first id above
         * the last.
         */
        private long firstId = 0;
        private long lastId = 0;

        Builder() {
        }

        public IdRange build() {
            return new IdRange(this.firstId, this.lastId);
        }

        public Builder setFirstId(long firstId) {
            this.firstId = firstId;
            return this;
        }

        public Builder setLastId(long lastId) {
            this.lastId = lastId;
            return this;
        }
    }

    IdRange(long firstId, long lastId) {
        this.firstId = firstId;
        this.lastId = lastId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @ProtoField(tag = 1)
    public long getFirstId() {
        return this.firstId;
    }

    @ProtoField(tag = 2)
    public long getLastId() {
        return this.lastId;
    }
}
