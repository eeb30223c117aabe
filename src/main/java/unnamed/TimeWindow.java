/*
 * Immutable start and end times in milliseconds, made through Builder with both values defaulting
 * to 0 and no check that start precedes end. The Protobuf tags map start to field 1 and end to
 * field 2 for encoding.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
    private static final TimeWindow DEFAULT = builder().build();
    private final long endMs;
    private final long startMs;

    /**
     * Builder's constructor is package-private, so outside code starts from builder().
     */
    public static final class Builder {
        private long endMs = 0L;
        private long startMs = 0L;

        Builder() {
        }

        public TimeWindow build() {
            return new TimeWindow(startMs, endMs);
        }

        public Builder setEndMs(long endMs) {
            this.endMs = endMs;
            return this;
        }

        public Builder setStartMs(long startMs) {
            this.startMs = startMs;
            return this;
        }
    }

    TimeWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Protobuf(tag = 2)
    public long getEndMs() {
        return endMs;
    }

    @Protobuf(tag = 1)
    public long getStartMs() {
        return startMs;
    }
}
