package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Stand-in for Google Mobile Ads' rewarded ad: like the full-screen stand-in, it never fills. */
public class RewardedAd extends InterstitialAd {
    public RewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
