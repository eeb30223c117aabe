/*
 * Drives the VLC player screen under Robolectric: each test starts it with the main screen's
 * intent through the PlayerTests helpers, then steps the main looper while the player works on its
 * own threads. The tests cover play, pause, audio focus, seeking and completion; mute, playback
 * speed and the track dialog; playing a content URI through one file descriptor that is released
 * when the screen is destroyed; and an unreadable first video that leaves the screen open on a
 * dialog. Every wait goes through waitFor, so a condition that never holds fails its assertion
 * after a bounded number of steps instead of hanging.
 */
package com.pelnotix.mediaplayer;

import static com.pelnotix.mediaplayer.PlayerTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obralix.vlcwrapper.VLCVideoView;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

/** The VLC player screen, started by intent, through VLCVideoView on the libVLC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ObraLixVLCPlayerActivityTest {
    @Test
    public void playsPausesSeeksAndCompletes() throws Exception {
        // Index 0 selects the only clip, a 10 s file, so the duration label must read 00:10 once
        // it is loaded. A position above 1000 ms shows that playback has really advanced before
        // the pause is tried.
        ObraLixVLCPlayerActivity a = start(ObraLixVLCPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        TextView duration = a.findViewById(R.id.tv_duration);
        assertTrue(waitFor(() -> duration.getText().toString().equals("00:10") && a.getCurrentPosition() > 1000));

        // The play button toggles, so this first click pauses, and after a further second of
        // looper time the position must not have moved.
        click(a, R.id.btn_play);
        long paused = a.getCurrentPosition();
        idle(1000);
        assertEquals(paused, a.getCurrentPosition());
        click(a, R.id.btn_play);
        assertTrue(a.isPlayerActive());
        // focus changes reach the player, and each play after a pause asks for focus again
        AudioManager audio = a.getSystemService(AudioManager.class);
        // The listener registered with the last focus request is called directly, as the system
        // would call it when focus is lost for a moment and then regained.
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(a.isPlayerActive());
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(a.isPlayerActive());
        // Pausing and playing again must issue a new focus request, so the last recorded request
        // object differs from the one captured above.
        click(a, R.id.btn_play);
        click(a, R.id.btn_play);
        assertNotSame(focus.audioFocusRequest, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);

        IndicatorSeekBar bar = a.findViewById(R.id.seek_bar);
        // A down and up at half the bar's width seeks to about the middle of the 10 s clip, so the
        // position is at least 5000 ms. waitFor then lets the clip run to its end, after which the
        // activity must be finishing.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.5f, 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.5f, 1);
        assertTrue(a.getCurrentPosition() >= 5000);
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
        long at = a.getCurrentPosition();
        idle(1000);
        assertEquals(at + 2000, a.getCurrentPosition(), 50);

        // For this clip, which has one video track, the track-info dialog hides its caption
        // section, and clicking its row selects track video/0.
        shadowOf(a).clickMenuItem(R.id.action_track_info);
        View row = dialog().findViewById(R.id.layout_root);
        assertEquals(View.GONE, dialog().findViewById(R.id.caption_section).getVisibility());
        row.performClick();
        assertEquals("video/0", view.getCurrentVideoTrackId());
    }

    @Test
    public void contentUriPlaysThroughADescriptorClosedWithTheScreen() throws Exception {
        // The clip's folder is indexed into the provider registered under the authority media, so
        // the content URI with id 1 resolves to that file.
        File f = new File(clip(1, "a.mp4").getUri());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").index(f.getParentFile());
        ActivityController<ObraLixVLCPlayerActivity> c = start(ObraLixVLCPlayerActivity.class, 0, video(1, "content://media/external/video/media/1"));
        assertTrue(started(c.get()));
        // Exactly one descriptor on the clip's file is open while it plays, and none remains after
        // the full pause, stop and destroy sequence.
        assertEquals(1, openDescriptors(f));
        c.pause().stop().destroy();
        assertEquals(0, openDescriptors(f));
    }

    /**
     * Counts this process's open descriptors that point at the file by reading each /proc/self/fd
     * link. Entries that vanish or cannot be read count as no match, and the count needs a system
     * that provides /proc, such as Linux.
     */
    private static long openDescriptors(File f) throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(f.toPath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void unreadableSourceShowsTheRetryDialog() throws Exception {
        // The first of the two videos has a path that does not exist. The screen must show a
        // dialog while it is still on video 1, neither moving on to the second clip nor closing.
        ObraLixVLCPlayerActivity a = start(ObraLixVLCPlayerActivity.class, 0, video(1, "/missing/a.mp4"), clip(2, "b.mp4")).get();
        assertTrue(waitFor(() -> dialog() != null));
        assertEquals(1, a.currentVideo.getId());
        assertFalse(a.isFinishing());
    }
}
