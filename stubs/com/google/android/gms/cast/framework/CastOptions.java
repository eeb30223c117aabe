// Stand-in for the Cast SDK's CastOptions: receiver app id and media options.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    /**
     * Stored but never read here, unlike the Cast SDK, whose CastOptions returns it from
     * getReceiverApplicationId.
     */
    private String receiverApplicationId;
    private CastMediaOptions mediaOptions;

    /** Media options, or null. */
    public CastMediaOptions getCastMediaOptions() {
        return mediaOptions;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) {
            options.receiverApplicationId = id;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions mediaOptions) {
            options.mediaOptions = mediaOptions;
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
