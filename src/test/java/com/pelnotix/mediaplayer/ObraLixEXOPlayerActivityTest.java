/*
 * Drives the EXO player screen under Robolectric with a real ExoPlayer, starting it with a list of
 * models and a start index the way the main screen does. The tests cover time labels, seeking and
 * pausing, playlist moves under repeat and shuffle, completion, a broken file, and lock, scale,
 * mute and speed. They also cover track choice, saved positions, volume and brightness gestures,
 * rotation, share and info, downloads, an ad tag that yields no ads, and a bad start index.
 * Preferences and system services are read through the shared application, so values the screen
 * writes, such as the saved position, can be checked after it is gone.
 */
package com.pelnotix.mediaplayer;

import static com.pelnotix.mediaplayer.PlayerTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.pelnotix.mediaplayer.model.VideoModel;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceHelper;

/** The EXO player screen on real ExoPlayer, started as the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ObraLixEXOPlayerActivityTest {
    /**
     * The application whose preferences and system services the screen also uses, so both sides
     * see the same values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts the screen's player view to StyledPlayerView to reach its ExoPlayer for the volume,
     * speed and track checks.
     */
    private static Player player(BaseVideoPlayerActivity a) {
        return ((StyledPlayerView) a.playerView).getPlayer();
    }

    @Test
    public void localVideoShowsTimesSeeksPausesAndResumes() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        // With no banner filled, the controls sit at the bottom of the screen.
        assertEquals(a.findViewById(R.id.controls_layout).getHeight(), a.findViewById(R.id.controls).getBottom());
        TextView time = a.findViewById(R.id.tv_current_time), duration = a.findViewById(R.id.tv_duration);
        // The clip lasts ten seconds, so the duration reads 00:10. The wait also requires two
        // seconds played, so the current time has moved past 00:00.
        assertTrue(waitFor(() -> duration.getText().toString().equals("00:10") && a.getCurrentPosition() >= 2000));
        assertNotEquals("00:00", time.getText().toString());

        click(a, R.id.btn_play);
        idle(500);
        // A pause is shown by the position staying fixed across another 1.5 idle seconds.
        long paused = a.getCurrentPosition();
        idle(1500);
        assertFalse(a.isPlayerActive());
        assertEquals(paused, a.getCurrentPosition());

        IndicatorSeekBar bar = a.findViewById(R.id.seek_bar);
        // A tap at 80% of the bar's width seeks to about 8 of the 10 seconds, while the player
        // stays paused with its play icon.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, 1);
        assertTrue(waitFor(() -> a.getCurrentPosition() >= 8000));
        idle(500);
        assertFalse(a.isPlayerActive());
        ImageView play = a.findViewById(R.id.btn_play);
        assertEquals(R.drawable.ic_play_circle_outline_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(a, R.id.btn_play);
        assertTrue(waitFor(() -> a.isPlayerActive() && a.getCurrentPosition() > 8000));
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() throws Exception {
        VideoModel[] list = {clip(1, "a.mp4"), clip(2, "b.mp4"), clip(3, "c.mp4")};
        // Starting at index 1, the item with id 2, the first next reaches id 3, and a further next
        // with no repeat closes the screen.
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 1, list).get();
        assertTrue(started(a));
        click(a, R.id.btn_next);
        assertEquals(3, a.currentVideo.getId());
        assertTrue(started(a));
        click(a, R.id.btn_next);
        assertTrue(a.isFinishing());

        ObraLixEXOPlayerActivity b = start(ObraLixEXOPlayerActivity.class, 0, list).get();
        assertTrue(started(b));
        // After two repeat taps, previous from the first item wraps round to the last, id 3.
        click(b, R.id.btn_repeat);
        click(b, R.id.btn_repeat);
        click(b, R.id.btn_prev);
        assertEquals(3, b.currentVideo.getId());
        assertTrue(started(b));
        // After a third repeat tap and with shuffle on, next no longer closes the screen.
        click(b, R.id.btn_repeat);
        click(b, R.id.btn_shuffle);
        click(b, R.id.btn_next);
        assertFalse(b.isFinishing());
        assertTrue(started(b));
    }

    @Test
    public void completionPlaysTheNextItemAndRepeatOneReplays() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4"), clip(2, "b.mp4")).get();
        // Without repeat, the second item starts by itself when the first ends, and the screen
        // closes after it.
        assertTrue(waitFor(() -> a.currentVideo.getId() == 2 && a.isPlayerActive()));
        assertTrue(waitFor(a::isFinishing));

        // With "repeat_type" set to 1 before the start, the first item plays past nine seconds and
        // then restarts near zero, still as id 1.
        PreferenceHelper.putInt(app, "repeat_type", 1);
        ObraLixEXOPlayerActivity b = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4"), clip(2, "b.mp4")).get();
        assertTrue(waitFor(() -> b.getCurrentPosition() > 9000));
        assertTrue(waitFor(() -> b.isPlayerActive() && b.getCurrentPosition() < 5000));
        assertEquals(1, b.currentVideo.getId());
    }

    @Test
    public void brokenFileShowsTheRetryDialogOnly() throws Exception {
        File broken = new File(app.getFilesDir(), "broken.mp4");
        // Plain text under an .mp4 name gives the player a file it cannot read.
        Files.write(broken.toPath(), "not a video".getBytes());
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, video(1, broken.getPath()), clip(2, "b.mp4")).get();
        assertTrue(waitFor(() -> dialog() != null));
        AlertDialog first = (AlertDialog) dialog();
        assertEquals(1, a.currentVideo.getId());
        // The error leaves the screen open on the failing item instead of moving to the next one.
        assertFalse(a.isFinishing());

        shadowOf(a).clickMenuItem(R.id.action_track_info);
        // With no tracks loaded, the track menu only shows a toast.
        assertEquals(a.getString(R.string.info_no_track_info), ShadowToast.getTextOfLatestToast());

        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retrying fails again and shows a new dialog, still on item 1.
        assertTrue(waitFor(() -> dialog() != null && dialog() != first));
        assertEquals(1, a.currentVideo.getId());
    }

    @Test
    public void lockScaleMuteAndSpeed() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4"), clip(2, "b.mp4")).get();
        assertTrue(started(a));
        click(a, R.id.btn_lock);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lock_overlay).getVisibility());
        // Locking shows the overlay and hides the controls until the unlock button is tapped.
        assertEquals(View.GONE, a.findViewById(R.id.controls_layout).getVisibility());
        click(a, R.id.btn_un_lock);
        assertEquals(View.GONE, a.findViewById(R.id.lock_overlay).getVisibility());

        click(a, R.id.btn_scale);
        idle(200);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, ((StyledPlayerView) a.playerView).getResizeMode());
        assertEquals(R.drawable.ic_scale_fit, shadowOf(((ImageView) a.findViewById(R.id.btn_scale)).getDrawable()).getCreatedFromResId());

        click(a, R.id.btn_volume);
        assertEquals(0f, player(a).getVolume(), 0f);
        click(a, R.id.btn_speed);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 6, 6);
        assertEquals(2f, player(a).getPlaybackParameters().speed, 0f);

        click(a, R.id.btn_next);
        assertTrue(started(a));
        // After moving to the next item, the mute is kept, but the speed label is back at "1.0x".
        assertEquals(0f, player(a).getVolume(), 0f);
        assertEquals("1.0x", ((TextView) a.findViewById(R.id.btn_speed)).getText().toString());
    }

    @Test
    public void trackDialogListsTheVideoTrackAndSelectsIt() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        assertTrue(started(a));
        shadowOf(a).clickMenuItem(R.id.action_track_info);
        View row = dialog().findViewById(R.id.layout_root);
        // The audio section is hidden and the single video track is titled with number 1; tapping
        // it puts one override on the player.
        assertEquals(View.GONE, dialog().findViewById(R.id.audio_section).getVisibility());
        assertEquals(String.format(a.getString(R.string.format_video_track), 1), ((TextView) row.findViewById(R.id.tv_track_title)).getText().toString());
        row.performClick();
        assertEquals(1, player(a).getTrackSelectionParameters().overrides.size());
    }

    @Test
    public void resumesAtThePositionSavedOnLeaving() throws Exception {
        ActivityController<ObraLixEXOPlayerActivity> c = start(ObraLixEXOPlayerActivity.class, 0, clip(7, "a.mp4"));
        assertTrue(waitFor(() -> c.get().getCurrentPosition() > 4000));
        // Leaving through pause, stop and destroy stores the position under "last_video_time".
        c.pause().stop().destroy();
        long saved = PreferenceHelper.getLong(app, "last_video_time");
        assertTrue(saved > 4000);

        ObraLixEXOPlayerActivity b = start(ObraLixEXOPlayerActivity.class, 0, clip(7, "a.mp4")).get();
        assertTrue(started(b));
        // The same id, 7, resumes at or past the saved point, while a different id, 8, starts near
        // zero.
        assertTrue(waitFor(() -> b.getCurrentPosition() >= saved));
        ObraLixEXOPlayerActivity other = start(ObraLixEXOPlayerActivity.class, 0, clip(8, "b.mp4")).get();
        assertTrue(started(other));
        idle(500);
        assertTrue(other.getCurrentPosition() < 2000);
    }

    @Test
    public void volumeKeysAndSwipesSetVolumeAndBrightness() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        AudioManager audio = app.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume-up key raises the music stream by one step.
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View gestures = a.findViewById(R.id.gesture_view);
        // A vertical drag near the left edge changes the window brightness, which must end
        // strictly between 0 and 1.
        touch(gestures, MotionEvent.ACTION_DOWN, 10, 300);
        touch(gestures, MotionEvent.ACTION_MOVE, 10, 250);
        touch(gestures, MotionEvent.ACTION_MOVE, 10, 300);
        touch(gestures, MotionEvent.ACTION_UP, 10, 300);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0 && brightness < 1);

        // a swipe on the right steps from the volume set elsewhere
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // A 40-pixel drag upward at x 300 raises the volume from 2 to 3.
        touch(gestures, MotionEvent.ACTION_DOWN, 300, 300);
        touch(gestures, MotionEvent.ACTION_MOVE, 300, 260);
        touch(gestures, MotionEvent.ACTION_UP, 300, 260);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // a sideways drag is no tap, so the hidden controls stay hidden
        idle(3000);
        View controls = a.findViewById(R.id.controls_layout);
        // The three idle seconds have hidden the controls before the sideways drag.
        assertEquals(View.GONE, controls.getVisibility());
        touch(gestures, MotionEvent.ACTION_DOWN, 300, 300);
        touch(gestures, MotionEvent.ACTION_UP, 20, 300);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void rotateButtonTurnsToLandscapeAndBackTurnsToPortraitFirst() throws Exception {
        ActivityController<ObraLixEXOPlayerActivity> c = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4"));
        ObraLixEXOPlayerActivity a = c.get();
        click(a, R.id.btn_rotate_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // Up navigation while in landscape turns the screen back to portrait first and keeps it
        // open.
        a.handleUpNavigation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void shareSendsTheFileAndInfoShowsItsDetails() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        shadowOf(a).clickMenuItem(R.id.action_share);
        // Share starts a chooser wrapping a send intent whose stream points at the clip file.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.mp4"));

        shadowOf(a).clickMenuItem(R.id.action_information);
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("a.mp4"));
    }

    @Test
    public void downloadChecksNetworkPermissionAndTheItemBeforeQueueing() throws Exception {
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, download only shows the lost-connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.action_file_download);
        assertEquals(a.getString(R.string.info_lose_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // With a network and legacy storage, download first opens the grant screen.
        shadowOf(a).clickMenuItem(R.id.action_file_download);
        assertEquals(ObraLixGrantActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ShadowEnvironment.setIsExternalStorageLegacy(false);
        shadowOf(a).clickMenuItem(R.id.action_file_download);
        // Without legacy storage, a local file is not queued and the error toast shows instead.
        assertEquals(a.getString(R.string.info_download_error), ShadowToast.getTextOfLatestToast());

        // A remote link with id -1 is queued with the download manager under its own URI, and the
        // toast names its last path segment.
        ObraLixEXOPlayerActivity b = start(ObraLixEXOPlayerActivity.class, 0, video(-1, "http://127.0.0.1:9/v/b.mp4")).get();
        shadowOf(b).clickMenuItem(R.id.action_file_download);
        assertEquals(String.format(b.getString(R.string.format_downloading_video), "b.mp4"), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(Uri.parse("http://127.0.0.1:9/v/b.mp4"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
    }

    @Test
    public void vastTagWithNoAdsStillPlaysTheVideo() throws Exception {
        // No server is started for the ad tag link, and its start frequency is 1, yet the
        // ten-second clip still plays.
        PreferenceHelper.putString(app, "vast_tag_url", "http://127.0.0.1:9/vast.xml");
        PreferenceHelper.putLong(app, "freq_start_vast_tag_url", 1);
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, 0, clip(1, "a.mp4")).get();
        assertTrue(waitFor(() -> a.getCurrentPosition() > 1000 && a.getDuration() == 10000));
        assertEquals(2, PreferenceHelper.getInt(app, "exo_cale_type"));
    }

    @Test
    public void unknownIndexClosesTheScreen() throws Exception {
        // An index of -1 picks no list item, so the screen shows the play error toast and closes
        // at once.
        ObraLixEXOPlayerActivity a = start(ObraLixEXOPlayerActivity.class, -1, clip(1, "a.mp4")).get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.info_play_video_error), ShadowToast.getTextOfLatestToast());
    }
}
