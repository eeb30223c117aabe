// Stand-in for the Cast SDK's MediaInfo (what is sent to the receiver): a plain data holder.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    private final String contentId;
    private String contentType;
    private int streamType;
    private long duration;
    private JSONObject customData;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public long getStreamDuration() {
        return duration;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo info;

        /**
         * The Cast SDK rejects a null or empty content id with IllegalArgumentException; this stub
         * accepts any.
         */
        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int type) {
            info.streamType = type;
            return this;
        }

        /** Content (MIME) type. */
        public Builder setContentType(String type) {
            info.contentType = type;
            return this;
        }

        public Builder setCustomData(JSONObject data) {
            info.customData = data;
            return this;
        }

        /** Stream duration in ms. */
        public Builder setStreamDuration(long duration) {
            info.duration = duration;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
