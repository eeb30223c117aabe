// Stand-in for the Cast SDK's MediaQueueItem: a MediaInfo with the item id the receiver gives it.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;
    private final int itemId;

    /** itemId 0: not yet queued on a receiver. */
    public MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    /** Item id. */
    public int I0() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public static class Builder {
        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, 0);
        }
    }
}
