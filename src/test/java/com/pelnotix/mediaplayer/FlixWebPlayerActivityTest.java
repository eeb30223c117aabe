/*
 * Drives the web player screen under Robolectric against a local HTTP server, in the three ways it
 * can end: a stream link typed into the main screen's drawer dialog, a page whose markup names a
 * video, and a page with nothing to play. The helpers open the web screen with one model in
 * "key_model". They then read the intent it starts next, check that it targets the EXO screen
 * while the web screen finishes, and take the link from the first item of its "list_model" list.
 * Each test stops its server in a finally block, so a failed assertion leaves no port bound.
 */
package com.pelnotix.mediaplayer;

import static com.pelnotix.mediaplayer.PlayerTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelnotix.mediaplayer.model.VideoModel;

import java.util.ArrayList;

import fi.iki.elonen.NanoHTTPD;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The web player, opened with a link as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FlixWebPlayerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the intent the main screen would send, with one model of id -1 holding the link, and
     * runs the activity through create, start and resume.
     */
    private static ActivityController<FlixWebPlayerActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlixWebPlayerActivity.class)
                .putExtra("key_model", video(-1, url));
        return Robolectric.buildActivity(FlixWebPlayerActivity.class, intent).setup();
    }

    /**
     * The started intent is kept in a one-element array because a lambda cannot assign a local
     * variable. The condition holds only once the web screen has started another activity, and the
     * method then fails unless that activity is the EXO screen and the web screen is finishing.
     */
    private static Intent exoIntent(FlixWebPlayerActivity w) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
        assertEquals(ObraLixEXOPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(w.isFinishing());
        return next[0];
    }

    /**
     * Takes the link from the first entry of the handed-on list and throws if that list is empty.
     */
    private static String uri(Intent exo) {
        ArrayList<VideoModel> list = exo.getParcelableArrayListExtra("list_model");
        return list.get(0).getUri();
    }

    @Test
    public void streamLinkFromTheDrawerPlaysInTheExoScreen() throws Exception {
        NanoHTTPD server = serve("");
        try {
            ObraLixMainActivity main = (ObraLixMainActivity) StartApp.run(tmp.newFolder());
            // Opens the link dialog through the drawer menu, the way a user does, so the dialog's
            // checks run too.
            main.binding.navigationView.getMenu().performIdentifierAction(R.id.action_open_url, 0);
            String link = "http://127.0.0.1:" + server.getListeningPort() + "/media/hls/index.m3u8";
            ((TextView) dialog().findViewById(R.id.ed_url_video)).setText(link);
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartApp.settle();
            // The main screen only starts the web screen, and that intent is then used here to
            // build the web activity.
            Intent web = shadowOf(main).getNextStartedActivity();
            Intent exo = exoIntent(Robolectric.buildActivity(FlixWebPlayerActivity.class, web).setup().get());
            assertEquals(link, uri(exo));
            assertTrue(exo.getBooleanExtra("hidden_share", false));

            ObraLixEXOPlayerActivity a = Robolectric.buildActivity(ObraLixEXOPlayerActivity.class, exo).setup().get();
            TextView duration = a.findViewById(R.id.tv_duration);
            // The served stream is expected to run two seconds, so the label reads 00:02, and the
            // screen then finishes once its single item ends.
            assertTrue(waitFor(() -> a.isPlayerActive() && duration.getText().toString().equals("00:02")));
            assertTrue(waitFor(() -> a.getCurrentPosition() >= 1000));
            assertTrue(waitFor(a::isFinishing));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageNamingAStreamEndsPlayingInTheExoScreen() throws Exception {
        NanoHTTPD server = serve("<video src=\"http://127.0.0.1:PORT/media/clip.mp4\"></video>");
        try {
            // The page's video tag points back at the same server, so the expected link is the
            // clip path on that port.
            Intent exo = exoIntent(open("http://127.0.0.1:" + server.getListeningPort() + "/embed/1").get());
            assertEquals("http://127.0.0.1:" + server.getListeningPort() + "/media/clip.mp4", uri(exo));
            ObraLixEXOPlayerActivity a = Robolectric.buildActivity(ObraLixEXOPlayerActivity.class, exo).setup().get();
            assertTrue(waitFor(() -> a.getCurrentPosition() > 1000 && a.getDuration() == 10000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageWithoutAStreamLoadsInTheWebViewWithLockAndRotate() throws Exception {
        NanoHTTPD server = serve("<p>nothing to play</p>");
        try {
            String page = "http://127.0.0.1:" + server.getListeningPort() + "/embed/2";
            ActivityController<FlixWebPlayerActivity> c = open(page);
            FlixWebPlayerActivity w = c.get();
            WebView web = w.findViewById(R.id.web_view);
            // With no stream found, the page stays in the WebView, so the test waits until it is
            // the last URL loaded.
            assertTrue(waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl())));

            shadowOf(w).clickMenuItem(R.id.action_lock);
            assertEquals(View.VISIBLE, w.findViewById(R.id.lock_layout).getVisibility());
            click(w, R.id.btn_web_unlock);
            assertEquals(View.GONE, w.findViewById(R.id.lock_layout).getVisibility());

            shadowOf(w).clickMenuItem(R.id.action_rotate);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, w.getRequestedOrientation());
            // A landscape configuration is fed in before the second rotate tap, which is then
            // expected to request portrait, so the toggle is checked in both directions.
            Configuration land = new Configuration(w.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            c.configurationChange(land);
            shadowOf(w).clickMenuItem(R.id.action_rotate);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getRequestedOrientation());
        } finally {
            server.stop();
        }
    }
}
