/*
 * Delivers remote messages straight to a newly created FlixMessagingService and then inspects what
 * the notification manager holds. Each message carries a url data entry and a notification part
 * whose title, body and image vary from test to test. An empty title falls back to the app name,
 * and a missing body posts nothing. An http image is fetched from a local NanoHTTPD server before
 * the notification appears, and a failed fetch still posts the text, without a large icon.
 */
package com.pelnotix.mediaplayer.firebasemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.pelnotix.mediaplayer.R;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FlixMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, read after each delivery. Both deliveries in the
     * image test are read back under id 0, so the second post replaces the first.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /**
     * Builds and creates a new service on every call and hands it a message whose data always
     * holds the same url entry.
     */
    private void deliver(String title, String body, Uri image) {
        Robolectric.buildService(FlixMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage(Collections.singletonMap("url", "http://127.0.0.1/x"), new RemoteMessage.Notification(title, body, image, true)));
    }

    @Test
    public void messageWithBodyPostsNotificationTitledWithAppNameWhenUntitled() {
        deliver("", "New videos", null);
        Notification n = notifications.getNotification(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", n.extras.getString(Notification.EXTRA_TEXT));
        // Posting also creates the channel whose id is the package name followed by .N3.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName() + ".N3"));
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        deliver("Hello", null, null);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void httpImageIsFetchedBeforePosting() throws Exception {
        byte[] png = app.getResources().openRawResource(R.drawable.ic_notification_24dp).readAllBytes();
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return session.getUri().equals("/offer.png")
                        ? newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length)
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "none");
            }
        };
        server.start();
        try {
            deliver("Offer", "See it", Uri.parse("http://127.0.0.1:" + server.getListeningPort() + "/offer.png"));
            // Right after delivery nothing has been posted yet, because the image is loaded off
            // the calling thread. The loop then polls up to 200 times, 20 ms apart, idling the
            // main looper each round until a notification appears.
            assertTrue(notifications.getAllNotifications().isEmpty());
            for (int i = 0; i < 200 && notifications.getAllNotifications().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(notifications.getNotification(0).getLargeIcon());

            // an image that fails to load still lets the message show, without the picture
            deliver("Offer", "Gone", Uri.parse("http://127.0.0.1:" + server.getListeningPort() + "/gone.png"));
            // The server answers 404 for /gone.png. The loop waits until the notification under id
            // 0 carries the new body, which shows that the second post has replaced the first.
            for (int i = 0; i < 200 && !"Gone".equals(notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Gone", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
            assertNull(notifications.getNotification(0).getLargeIcon());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop();
        }
    }
}
