package com.pelnotix.mediaplayer;

import android.view.View;

import com.obralix.vlcwrapper.VLCVideoView;

/**
 * Forwards each click to selectTrackItem, together with the entry and video view captured when the
 * listener was built.
 */
public final class VlcControlClickListener implements View.OnClickListener {
    public final ObraLixVLCPlayerActivity activity;
    public final ObraLixVLCPlayerActivity.TrackEntry callback;
    public final VLCVideoView videoView;

    public VlcControlClickListener(ObraLixVLCPlayerActivity activity, ObraLixVLCPlayerActivity.TrackEntry callback, VLCVideoView videoView) {
        this.activity = activity;
        this.callback = callback;
        this.videoView = videoView;
    }

    @Override
    public final void onClick(View view) {
        ObraLixVLCPlayerActivity.selectTrackItem(activity, callback, videoView, view);
    }
}
