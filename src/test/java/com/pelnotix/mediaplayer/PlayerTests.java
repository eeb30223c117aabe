package com.pelnotix.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnotix.mediaplayer.model.VideoModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoHTTPD;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the player tests: test videos, the main screen's intent, and waiting on the players. */
final class PlayerTests {
    /** A 10 s MP4 (one video track) in the app's files, under the given name. */
    static VideoModel clip(long id, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.copy(PlayerTests.class.getResourceAsStream("/media/clip.mp4"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return video(id, f.getAbsolutePath());
    }

    /** A server on 127.0.0.1 that answers the test media (/media/...) from the test resources and the page for any other path. */
    static NanoHTTPD serve(String page) throws Exception {
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try (InputStream in = PlayerTests.class.getResourceAsStream(session.getUri())) {
                    if (session.getUri().startsWith("/media/") && in != null) {
                        byte[] file = in.readAllBytes();
                        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(session.getUri()), new ByteArrayInputStream(file), file.length);
                    }
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
                }
                return newFixedLengthResponse(page.replace("PORT", String.valueOf(getListeningPort())));
            }
        };
        server.start();
        return server;
    }

    static VideoModel video(long id, String uri) {
        VideoModel v = new VideoModel(id, new File(uri).getName());
        v.setUri(uri);
        return v;
    }

    /** Starts a player screen with the intent the main screen sends. */
    static <A extends Activity> ActivityController<A> start(Class<A> type, int index, VideoModel... videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putParcelableArrayListExtra("list_model", new ArrayList<>(Arrays.asList(videos)))
                .putExtra("index_model", index);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper in 100 ms steps (the players work on their own threads) until the condition holds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return true;
            idle(100);
        }
        return false;
    }

    static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(5);
    }

    static boolean started(BaseVideoPlayerActivity a) throws InterruptedException {
        return waitFor(() -> a.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE && a.getDuration() > 0);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
