// Stand-in for the Cast SDK's NotificationOptions: what the cast media notification shows and opens.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
    private int smallIcon;
    private List<String> actions = new ArrayList<>();
    private int[] compactActions = new int[0];
    private String targetActivity;

    public int getSmallIconDrawableResId() {
        return smallIcon;
    }

    public String getTargetActivityClassName() {
        return targetActivity;
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        /** Small icon resource. */
        public Builder setSmallIconDrawableResId(int resId) {
            options.smallIcon = resId;
            return this;
        }

        /**
         * The Cast SDK rejects null lists, over five actions or out-of-range compact indices; this
         * stub checks nothing.
         */
        public Builder setActions(List<String> actions, int[] compactIndices) {
            options.actions = actions;
            options.compactActions = compactIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String name) {
            options.targetActivity = name;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
