// Stand-in for the Cast SDK's MediaQueueItem: a MediaInfo with the item id the receiver gives it.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;
    private final int itemId;

    public MediaQueueItem(MediaInfo media, int itemId) {
        this.media = media;
        this.itemId = itemId;
    }

    /** Item id. */
    public int getItemId() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
