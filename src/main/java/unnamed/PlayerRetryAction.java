package unnamed;

import com.pelnotix.mediaplayer.BaseVideoPlayerActivity;

/**
 * Retry action that holds the activity and calls downloadAfterAd on it.
 */
public final class PlayerRetryAction implements Action {

    private final BaseVideoPlayerActivity activity;

    public PlayerRetryAction(BaseVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseVideoPlayerActivity.downloadAfterAd(activity);
    }
}
