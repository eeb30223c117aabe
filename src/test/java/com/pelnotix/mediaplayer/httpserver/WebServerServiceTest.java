/*
 * Runs WebServerService through Robolectric's service controller, with real sockets, and fetches
 * from it over HTTP on 127.0.0.1. The first test indexes one file, starts the service with the
 * start action and reads the chosen port from the port_connect preference. It then checks that GET
 * by media id returns the file's bytes and type, that other ids, non-numeric paths and POST are
 * refused, and that the stop action ends the foreground service and closes the socket. The second
 * test occupies ports so that the service must take the first free one in PORTS.
 */
package com.pelnotix.mediaplayer.httpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreProvider;
import unnamed.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WebServerServiceTest {
    /**
     * The busy-port test assumes the service tries these ports in this order and keeps the first
     * one it can bind.
     */
    private static final int[] PORTS = {8080, 8081, 8082, 8083, 8084, 8085, 8086, 8087, 8088, 8089};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The action string is the package name plus .action.ACTION_START. startCommand(0, 1) passes
     * flags 0 and start id 1; the stop request later uses id 2.
     */
    private ServiceController<WebServerService> start() {
        return Robolectric.buildService(WebServerService.class, new Intent(app.getPackageName() + ".action.ACTION_START"))
                .create().startCommand(0, 1);
    }

    private static HttpURLConnection request(int port, String path, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        return c;
    }

    @Test
    public void servesIndexedVideoByIdWithItsTypeUntilStopped() throws Exception {
        byte[] bytes = "frames of a cat".getBytes();
        File dir = tmp.newFolder("Clips");
        Files.write(new File(dir, "cat.mp4").toPath(), bytes);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").index(dir);
        long id;
        // Reads back the _id that the provider assigned, because the request path is that id.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
        }
        // another item prepared last left its type behind
        PreferenceHelper.putString(app, "mime", "video/webm");

        // The port is read from port_connect straight after startCommand, so the service must have
        // bound its socket and stored the port by then.
        ServiceController<WebServerService> service = start();
        int port = PreferenceHelper.getInt(app, "port_connect");
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        HttpURLConnection get = request(port, "/" + id, "GET");
        assertEquals(200, get.getResponseCode());
        // The answer is video/mp4, not the video/webm left in the preference, so the type comes
        // from the served file.
        assertEquals("video/mp4", get.getContentType());
        assertArrayEquals(bytes, get.getInputStream().readAllBytes());
        // id + 1 has no row and /abc is not a number, so both give 404. POST to a valid id gives
        // 405.
        assertEquals(404, request(port, "/" + (id + 1), "GET").getResponseCode());
        assertEquals(404, request(port, "/abc", "GET").getResponseCode());
        assertEquals(405, request(port, "/" + id, "POST").getResponseCode());

        // The stop action sent through the same controller ends the service. After that a
        // connection attempt must throw IOException, so fail is reached only if the server still
        // answers.
        service.withIntent(new Intent(app.getPackageName() + ".action.ACTION_STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        try {
            request(port, "/" + id, "GET").getResponseCode();
            fail("server still answers");
        } catch (IOException expected) {
        }
    }

    @Test
    public void busyPortsAreSkippedAndOnlyTheHeldPortIsStored() throws Exception {
        List<ServerSocket> held = new ArrayList<>();
        int free = -1;
        try {
            // Binds each port in turn. The first port that binds is released again and remembered
            // as free, later ports that bind stay held, and ports already taken throw and are
            // skipped. For example, if 8080 is busy, 8081 becomes the free port and 8082 to 8089
            // are held, so the service can only end up on 8081.
            for (int port : PORTS) {
                try {
                    ServerSocket s = new ServerSocket(port);
                    if (free < 0) {
                        s.close();
                        free = port;
                    } else {
                        held.add(s);
                    }
                } catch (IOException busy) {
                    // taken already
                }
            }
            ServiceController<WebServerService> service = start();
            assertEquals(free, PreferenceHelper.getInt(app, "port_connect"));
            // The server is listening on that port, but this test indexed no media, so id 1 gives
            // 404.
            assertEquals(404, request(free, "/1", "GET").getResponseCode());
            service.destroy();
        } finally {
            // The held sockets are closed in finally so that later tests can bind these ports.
            for (ServerSocket s : held) s.close();
        }
    }
}
