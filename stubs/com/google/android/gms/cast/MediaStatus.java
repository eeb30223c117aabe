// Stand-in for the Cast SDK's MediaStatus: a snapshot of the receiver's queue and player state.
package com.google.android.gms.cast;

import java.util.List;

public class MediaStatus {
    private final List<MediaQueueItem> items;
    private final int currentItemId;
    private final int repeatMode;
    private final int playerState;

    public MediaStatus(List<MediaQueueItem> items, int currentItemId, int repeatMode, int playerState) {
        this.items = items;
        this.currentItemId = currentItemId;
        this.repeatMode = repeatMode;
        this.playerState = playerState;
    }

    /** Queue items. */
    public List<MediaQueueItem> getQueueItems() {
        return items;
    }

    /** Queue repeat mode. */
    public int getQueueRepeatMode() {
        return repeatMode;
    }

    /** Current item id. */
    public int getCurrentItemId() {
        return currentItemId;
    }

    /** Queue item by id, or null. */
    public MediaQueueItem getQueueItemById(int id) {
        for (MediaQueueItem item : items) {
            if (item.getItemId() == id) return item;
        }
        return null;
    }

    /** Id of the item the receiver preloads: the one after the current item, else 0. */
    public int getPreloadedItemId() {
        for (int i = 0; i + 1 < items.size(); i++) {
            if (items.get(i).getItemId() == currentItemId) return items.get(i + 1).getItemId();
        }
        return 0;
    }

    public int getPlayerState() {
        return playerState;
    }
}
