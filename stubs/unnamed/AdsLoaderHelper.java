// Stand-in for the IMA extension's ImaAdsLoader (not served): an ExoPlayer AdsLoader that serves no ads; it reports
// "no fill" and hands the content an ad playback state without ad groups, so the content plays.
package unnamed;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class AdsLoaderHelper implements AdsLoader {
    private AdErrorEvent.AdErrorListener errorListener;

    public static class Builder {
        private final AdsLoaderHelper loader = new AdsLoaderHelper();

        public Builder(Context context) {
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            loader.errorListener = listener;
            return this;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener listener) {
            // Ad events are dropped, since no ad ever plays here.
            return this;
        }

        public AdsLoaderHelper build() {
            return loader;
        }
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
        errorListener = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource source, DataSpec adTag, Object adsId, AdViewProvider views, EventListener listener) {
        if (errorListener != null) errorListener.onAdError(() -> "No fill");
        listener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource source, EventListener listener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource source, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource source, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
