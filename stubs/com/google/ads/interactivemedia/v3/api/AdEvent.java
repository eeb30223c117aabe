// Stand-in for the IMA SDK's AdEvent (not served): no ads are served, so no event is ever sent.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType {LOADED, ALL_ADS_COMPLETED, PAUSED, RESUMED, AD_BREAK_FETCH_ERROR}

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
