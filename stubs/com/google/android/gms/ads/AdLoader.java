package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import unnamed.AdEventListener;
import unnamed.AdNativeOptions;

/** Stand-in for Google Mobile Ads' native ad loader: loads nothing, its listener hears "no fill". */
public class AdLoader {
    private final AdEventListener listener;

    AdLoader(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.deliver(listener);
    }

    public static class Builder {
        private AdEventListener listener;

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The SDK hands loaded native ads to this listener; the stub drops it, so it never fires.
         */
        public Builder forNativeAd(NativeAd.OnLoadedListener onLoaded) {
            return this;
        }

        public Builder withNativeAdOptions(AdNativeOptions options) {
            return this;
        }

        public Builder withAdListener(AdEventListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
