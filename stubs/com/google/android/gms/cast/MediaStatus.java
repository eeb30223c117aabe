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
    public List<MediaQueueItem> X0() {
        return items;
    }

    /** Queue repeat mode. */
    public int Y0() {
        return repeatMode;
    }

    /** Current item id. */
    public int E0() {
        return currentItemId;
    }

    /** Queue item by id, or null. */
    public MediaQueueItem V0(int id) {
        for (MediaQueueItem item : items) {
            if (item.I0() == id) return item;
        }
        return null;
    }

    /** Id of the item the receiver preloads: the one after the current item, else 0. */
    public int T0() {
        for (int i = 0; i + 1 < items.size(); i++) {
            if (items.get(i).I0() == currentItemId) return items.get(i + 1).I0();
        }
        return 0;
    }

    public int getPlayerState() {
        return playerState;
    }
}
