package unnamed;

import android.media.AudioFocusRequest;

/** Builds audio focus requests. */
public final class AudioFocusRequestFactory {
    public static AudioFocusRequest.Builder newBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
