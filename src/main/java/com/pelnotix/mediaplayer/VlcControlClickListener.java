package com.pelnotix.mediaplayer;

import android.view.View;

import com.obralix.vlcwrapper.VLCVideoView;

/**
 * Forwards each click to selectSubtitleEntry, together with the entry and video view captured when
 * the listener was built.
 */
public final class VlcControlClickListener implements View.OnClickListener {
    public final ObraLixVLCPlayerActivity activity;
    public final ObraLixVLCPlayerActivity.TrackEntry entry;
    public final VLCVideoView videoView;

    public VlcControlClickListener(ObraLixVLCPlayerActivity activity, ObraLixVLCPlayerActivity.TrackEntry entry, VLCVideoView videoView) {
        this.activity = activity;
        this.entry = entry;
        this.videoView = videoView;
    }

    @Override
    public final void onClick(View view) {
        ObraLixVLCPlayerActivity.selectSubtitleEntry(activity, entry, videoView, view);
    }
}
