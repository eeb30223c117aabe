package com.pelnotix.mediaplayer.model;

import com.pelnotix.mediaplayer.libs.model.AbstractModel;

/**
 * A folder of videos (a media store bucket) and how many videos it holds.
 */
public class BucketModel extends AbstractModel {
    private long itemCount;

    public BucketModel(boolean isAd) {
        super(isAd);
    }

    public BucketModel(long id, String name, long itemCount) {
        super(id, name, null);
        this.itemCount = itemCount;
    }

    public long getItemCount() {
        return itemCount;
    }
}
