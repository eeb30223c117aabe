// Stand-in for the IMA SDK's AdErrorEvent (not served): carries the reason an ad request failed.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    Object getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
