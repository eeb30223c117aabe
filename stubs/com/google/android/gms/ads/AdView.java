package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.AdEventListener;

/** Stand-in for Google Mobile Ads' banner view: an empty frame whose loads answer "no fill". */
public class AdView extends FrameLayout {
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.deliver(listener);
    }

    public void destroy() {
        listener = null;
    }
}
