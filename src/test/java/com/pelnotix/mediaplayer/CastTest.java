/*
 * Robolectric tests for casting a local video: a session is started on the shared cast session
 * manager, the screen sends a start intent to the web server service, which the test runs by hand,
 * and the cast device receives a loopback URL on the port saved under "port_connect". Ending the
 * session sends a stop intent. One test casts from the main screen list and checks the streamed
 * bytes, notifications and expanded controller; the other starts from the player screen and
 * toggles playback.
 */
package com.pelnotix.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.CastContext;
import com.pelnotix.mediaplayer.httpserver.WebServerService;
import com.pelnotix.mediaplayer.libs.googlecast.BaseCastExpandActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.CastRemoteClient;
import unnamed.PreferenceHelper;

/** A cast device connected from the main or the player screen gets the video through the stream server. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File clip;
    private ObraLixMainActivity main;
    private SessionManager sessions;

    @Before
    public void start() throws Exception {
        File root = tmp.newFolder("videos");
        clip = new File(root, "Clips/cat.mp4");
        // The clip sits in a Clips folder, so the tests tap that folder and then the video inside
        // it.
        MainScreenTest.writeVideo(clip, 3, 320, 240);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        main = (ObraLixMainActivity) StartApp.run(root);
        // The session manager comes from the shared cast context, so sessions started here are the
        // ones the screens see.
        sessions = CastContext.getSharedInstance(main).getSessionManager();
    }

    private static void tap(Activity screen, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches displayed text; the first match is used, and with no match
        // get(0) throws and the test fails.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        StartApp.settle();
    }

    /** Runs the service intent the screen sent, as the system would. */
    private ServiceController<WebServerService> runService(ServiceController<WebServerService> service, String action) {
        // Robolectric records started services instead of running them; the next one is checked to
        // carry the expected action.
        Intent sent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(main.getPackageName() + action, sent.getAction());
        // The first start builds and creates the service; later intents reuse the controller so
        // stop reaches the same instance. startCommand(0, 1) delivers the intent with no flags and
        // start id 1.
        return (service != null ? service.withIntent(sent) : Robolectric.buildService(WebServerService.class, sent).create()).startCommand(0, 1);
    }

    private static HttpURLConnection get(String url) throws IOException {
        // Only opens the connection; the request is sent when a header, code or body is first
        // read.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Test
    public void mainScreenCastsTheTappedVideoThroughTheServerUntilDisconnect() throws Exception {
        sessions.startSession("Living room");
        ServiceController<WebServerService> service = runService(null, ".action.ACTION_START");
        // The foreground notification text names the connected device.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.text").contains("Living room"));

        tap(main, "Clips");
        tap(main, "cat");
        // With a session running, no player screen opens; the video goes to the cast device as
        // media info.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        MediaInfo sent = sessions.getCurrentCastSession().getRemoteClient().getMediaInfo();
        int port = PreferenceHelper.getInt(main, "port_connect");
        // The content id points at the local server on the saved port, and fetching it returns the
        // file's bytes with an mp4 content type.
        assertTrue(sent.getContentId().startsWith("http://127.0.0.1:" + port + "/"));
        HttpURLConnection stream = get(sent.getContentId());
        assertEquals("video/mp4", stream.getContentType());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), stream.getInputStream().readAllBytes());

        // The media notification, tag "cast_media" and id 1, opens the expanded controller, whose
        // Pause button pauses the device.
        Notification media = shadowOf(main.getSystemService(NotificationManager.class)).getNotification("cast_media", 1);
        Intent open = shadowOf(media.contentIntent).getSavedIntent();
        assertEquals(BaseCastExpandActivity.class.getName(), open.getComponent().getClassName());
        BaseCastExpandActivity expanded = Robolectric.buildActivity(BaseCastExpandActivity.class, open).setup().get();
        tap(expanded, "Pause");
        assertEquals(CastRemoteClient.PLAYER_STATE_PAUSED, sessions.getCurrentCastSession().getRemoteClient().getPlayerState());

        sessions.endSession();
        runService(service, ".action.ACTION_STOP");
        // On stop the service ends itself and drops its foreground notification; a later request
        // must fail to connect, so an IOException is the expected outcome.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        try {
            get(sent.getContentId()).getResponseCode();
            fail("server still answers");
        } catch (IOException expected) {
        }
    }

    @Test
    public void playerScreenSendsItsVideoOnPlayAndTogglesTheDevice() throws Exception {
        tap(main, "Clips");
        tap(main, "cat");
        // The player screen is built from the intent the tap started, before any session exists.
        ObraLixEXOPlayerActivity player = Robolectric.buildActivity(ObraLixEXOPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.settle();
        CastRemoteClient device = sessions.startSession("Kitchen").getRemoteClient();
        StartApp.settle();
        // Connecting while the player is open also starts the server service.
        runService(null, ".action.ACTION_START");

        View playPause = player.findViewById(R.id.btn_play);
        // The first press sends the video titled "cat" and plays it; the second press pauses the
        // device.
        playPause.performClick();
        StartApp.settle();
        assertEquals("cat", device.getMediaInfo().getMetadata().getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE));
        assertEquals(CastRemoteClient.PLAYER_STATE_PLAYING, device.getPlayerState());
        playPause.performClick();
        StartApp.settle();
        assertEquals(CastRemoteClient.PLAYER_STATE_PAUSED, device.getPlayerState());

        sessions.endSession();
        StartApp.settle();
        Intent last = null;
        // Several service intents may have been sent; draining them leaves the last, which must be
        // the stop action.
        for (Intent sent; (sent = shadowOf(main.getApplication()).getNextStartedService()) != null; ) last = sent;
        assertEquals(main.getPackageName() + ".action.ACTION_STOP", last.getAction());
    }
}
