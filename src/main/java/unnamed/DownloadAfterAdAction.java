package unnamed;

import com.pelnotix.mediaplayer.BaseVideoPlayerActivity;

/**
 * Action that holds the activity and calls downloadAfterAd on it.
 */
public final class DownloadAfterAdAction implements Action {

    private final BaseVideoPlayerActivity activity;

    public DownloadAfterAdAction(BaseVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseVideoPlayerActivity.downloadAfterAd(activity);
    }
}
