// Stand-in for the Cast SDK's ImageHints: the kind of image a cast UI asks for.
package com.google.android.gms.cast.framework.media;

public class ImageHints {
    private final int type;

    public ImageHints(int type) {
        this.type = type;
    }

    /** Image type. */
    public int getType() {
        return type;
    }
}
