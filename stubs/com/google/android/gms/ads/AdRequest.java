package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import unnamed.AdEventListener;
import unnamed.AdLoadError;

/** Stand-in for Google Mobile Ads' ad request: this build has no ad server, so every load answers "no fill". */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Tells the listener, on the main thread as the SDK does, that no ad came back. */
    public void deliver(AdEventListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new AdLoadError(ERROR_CODE_NO_FILL, "No fill")));
        }
    }
}
