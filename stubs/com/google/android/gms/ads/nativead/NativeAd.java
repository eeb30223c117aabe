package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import unnamed.AdVideoController;

/** Stand-in for Google Mobile Ads' native ad: the assets a loaded ad would carry (none loads in this build). */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract MediaContent getMediaContent();

    public interface Image {
        Drawable getDrawable();
    }

    public interface MediaContent {
        AdVideoController getVideoController();
    }

    public interface OnLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
