package com.pelnotix.mediaplayer;

import static com.pelnotix.mediaplayer.PlayerTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obralix.vlcwrapper.VLCVideoView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VLC player screen, started by intent, through VLCVideoView on the libVLC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ObraLixVLCPlayerActivityTest {
    @Test
    public void playsPausesSeeksAndCompletes() throws Exception {
        ObraLixVLCPlayerActivity a = start(ObraLixVLCPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        TextView duration = a.findViewById(R.id.tv_duration);
        assertTrue(waitFor(() -> duration.getText().toString().equals("00:10") && a.getCurrentPosition2() > 1000));

        click(a, R.id.btn_play);
        long paused = a.getCurrentPosition2();
        idle(1000);
        assertEquals(paused, a.getCurrentPosition2());
        click(a, R.id.btn_play);
        assertTrue(a.isPlayerActive());

        IndicatorSeekBar bar = a.findViewById(R.id.seek_bar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.5f, 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.5f, 1);
        assertTrue(a.getCurrentPosition2() >= 5000);
        assertTrue(waitFor(a::isFinishing));
    }

    @Test
    public void muteSpeedAndTrackDialog() throws Exception {
        ObraLixVLCPlayerActivity a = start(ObraLixVLCPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        assertTrue(started(a));
        VLCVideoView view = (VLCVideoView) a.playerView;
        click(a, R.id.btn_volume);
        assertEquals(0, view.getVolume());
        click(a, R.id.btn_speed);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 6, 6);
        long at = a.getCurrentPosition2();
        idle(1000);
        assertEquals(at + 2000, a.getCurrentPosition2(), 50);

        shadowOf(a).clickMenuItem(R.id.action_track_info);
        View row = dialog().findViewById(R.id.layout_root);
        assertEquals(View.GONE, dialog().findViewById(R.id.caption_section).getVisibility());
        row.performClick();
        assertEquals("video/0", view.getCurrentVideoTrackId());
    }

    @Test
    public void unreadableSourceShowsTheRetryDialog() throws Exception {
        ObraLixVLCPlayerActivity a = start(ObraLixVLCPlayerActivity.class, 0, video(1, "/missing/a.mp4"), clip(2, "b.mp4")).get();
        assertTrue(waitFor(() -> dialog() != null));
        assertEquals(1, a.currentVideo.getId());
        assertFalse(a.isFinishing());
    }
}
