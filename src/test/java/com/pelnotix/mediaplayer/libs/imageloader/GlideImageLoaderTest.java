/*
 * Loads images through GlideImageLoader.displayImage into a 48 by 32 px ImageView, applying a
 * center crop followed by a 4 px rounded-corner transformation, with the notification icon as
 * placeholder. A local PNG path must end up shown as a bitmap cropped to the view's size. An http
 * playlist address must never be requested from the local server, and the placeholder must stay.
 * Both tests wait and then idle the main looper, because the load completes off the main thread.
 */
package com.pelnotix.mediaplayer.libs.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.pelnotix.mediaplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

import unnamed.CenterCropTransformation;
import unnamed.CombinedTransformation;
import unnamed.RoundedCornerTransformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Laying the view out first gives it the 48 by 32 size that the center crop targets.
     */
    private ImageView display(String uri) {
        ImageView view = new ImageView(app);
        view.layout(0, 0, 48, 32);
        GlideImageLoader.displayImage(app, view, uri, new CombinedTransformation<Bitmap>(
                new CenterCropTransformation(), new RoundedCornerTransformation(4)), R.drawable.ic_notification_24dp);
        return view;
    }

    @Test
    public void localImageLoadsThroughGlideTransformed() throws Exception {
        File image = tmp.newFile("thumb.png");
        Files.write(image.toPath(), app.getResources().openRawResource(R.drawable.ic_notification_24dp).readAllBytes());
        ImageView view = display(image.getAbsolutePath());
        // Polls up to 200 times, 20 ms apart, until the view shows a bitmap 48 px wide, which is
        // the cropped result.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 48); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(48, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }

    @Test
    public void networkAddressIsNotFetchedAndKeepsThePlaceholder() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                requests.incrementAndGet();
                return newFixedLengthResponse("");
            }
        };
        server.start();
        try {
            ImageView view = display("http://127.0.0.1:" + server.getListeningPort() + "/live.m3u8");
            // After 200 ms and a looper idle, no request has arrived and the drawable is still the
            // one created from the placeholder resource.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, requests.get());
            assertEquals(R.drawable.ic_notification_24dp, shadowOf(view.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }
}
