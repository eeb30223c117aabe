package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Stand-in for Facebook Audience Network's native ad base: loads answer "no fill", so no asset is ever set. */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag { NONE, ALL }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) {
            // Audience Network requests an ad here; this stub always posts a no-fill error and
            // never calls onAdLoaded, so asset getters stay null.
            new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
        }
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickableViews) {
    }

    public String getAdvertiserName() { return null; }
    public String getAdBodyText() { return null; }
    public String getAdSocialContext() { return null; }
    public boolean hasCallToAction() { return false; }
    public String getAdCallToAction() { return null; }
    public String getSponsoredTranslation() { return null; }

    public static class LoadConfig {
        NativeAdListener listener;
        MediaCacheFlag cacheFlag = MediaCacheFlag.NONE;

        public LoadConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig withMediaCacheFlag(MediaCacheFlag flag) {
            cacheFlag = flag;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
