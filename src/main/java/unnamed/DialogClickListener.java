package unnamed;

import android.content.DialogInterface;

import com.pelnotix.mediaplayer.BaseVideoPlayerActivity;

/**
 * A dialog button that closes the player screen.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final BaseVideoPlayerActivity activity;

    public DialogClickListener(BaseVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseVideoPlayerActivity.closeAfterDialog(activity, dialog, which);
    }
}
