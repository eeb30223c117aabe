package unnamed;

import com.pelnotix.mediaplayer.FlixWebPlayerActivity;

/**
 * Plays a stream address the web page revealed; posted to the main thread.
 */
public final class M3u8FoundRunnable implements Runnable {
    private final FlixWebPlayerActivity activity;
    private final String url;

    public M3u8FoundRunnable(FlixWebPlayerActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        FlixWebPlayerActivity.playVideoUrl(activity, url);
    }
}
