package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import unnamed.AdEventListener;

/** Stand-in for Google Mobile Ads' full-screen ad: its loads answer "no fill", so it is never loaded or shown. */
public class InterstitialAd {
    private AdEventListener listener;

    public InterstitialAd(Context context, String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.deliver(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
    }
}
