/*
 * Action that, when run, passes the activity it was built with to
 * BaseVideoPlayerActivity.resumeAfterAd.
 */
package unnamed;

import com.pelnotix.mediaplayer.BaseVideoPlayerActivity;

public final class ResumeAfterAdAction implements Action {
	public final BaseVideoPlayerActivity activity;

	public ResumeAfterAdAction(BaseVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BaseVideoPlayerActivity.resumeAfterAd(this.activity);
	}
}
