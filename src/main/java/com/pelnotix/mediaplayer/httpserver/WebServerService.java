/*
 * A started, not bound, foreground service that runs the video HTTP server for casting.
 * ACTION_START shows the notification, then startServer tries the fixed ports starting from a
 * random one. On the first successful bind it stores the port in "port_connect" and starts the
 * cast session helper, which shows the notification again. ACTION_STOP, onDestroy and a cast
 * session ending all go through stopServer, which releases the server and the cast helper, clears
 * running, and ends the service.
 */
package com.pelnotix.mediaplayer.httpserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.pelnotix.mediaplayer.ObraLixMainActivity;
import com.pelnotix.mediaplayer.R;

import java.util.Random;

import unnamed.AndroidVersions;
import unnamed.CastSessionHelper;
import unnamed.CastState;
import unnamed.PreferenceHelper;
import unnamed.ResultCallback;

public class WebServerService extends Service {
    /**
     * Ten candidate ports; the loop in startServer wraps around this array.
     */
    private static final int[] PORTS = new int[]{8080, 8081, 8082, 8083, 8084, 8085, 8086, 8087, 8088, 8089};
    private NotificationManager notificationManager;
    private CastSessionHelper castClient;
    private VideoStreamServer server;
    private Random random;
    private boolean running;

    /**
     * Static entry point that the cast callback uses to stop this instance.
     */
    static void stopFromCast(WebServerService service) {
        service.stopServer();
    }

    private void startServer() {
        // Once a server is bound, repeated ACTION_START intents do nothing.
        if (running) {
            return;
        }
        if (random == null) {
            random = new Random();
        }
        // Drops a server left over from an earlier attempt in which every port failed.
        if (server != null) {
            server.stop();
            server = null;
        }
        // Try the fixed ports from a random one on; clients are told the port once the server holds it.
        int ix = random.nextInt(PORTS.length);
        for (int i = 0; i < PORTS.length && !running; i++) {
            int port = PORTS[(ix + i) % PORTS.length];
            server = new VideoStreamServer(getApplicationContext(), port);
            try {
                server.start();
                running = true;
                // The port is stored before discovery starts, so whatever reads "port_connect"
                // gets the bound port.
                PreferenceHelper.putInt(this, "port_connect", port);
                startCastDiscovery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopServer() {
        try {
            if (server != null) {
                server.stop();
                server = null;
            }
            if (castClient != null) {
                castClient.stop();
                castClient.release();
                castClient = null;
            }
            // Clearing running lets a later ACTION_START bind again. stopSelf leads to onDestroy,
            // which calls this again; with server and castClient already null, that call only
            // repeats the last three steps.
            running = false;
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCastDiscovery() {
        // Keeps a single cast helper per running server.
        if (castClient != null) {
            return;
        }
        castClient = new CastSessionHelper(getApplicationContext(), new ResultCallback<CastState>() {
            @Override
            public void onSessionStarting(CastState session) {

            }

            @Override
            public void onSessionEnded(CastState session, int error) {
                // Ending a cast session tears down the server and the service.
                stopFromCast(WebServerService.this);
            }

            @Override
            public void onSessionResumed(CastState session, boolean wasSuspended) {

            }

            @Override
            public void onSessionResumeFailed(CastState session, int error) {

            }

            @Override
            public void onSessionStartFailed(CastState session, int error) {

            }

            @Override
            public void onSessionSuspended(CastState session, int reason) {

            }

            @Override
            public void onSessionResuming(CastState session, String sessionId) {

            }

            @Override
            public void onSessionStarted(CastState session, String sessionId) {

            }

            @Override
            public void onSessionEnding(CastState session) {

            }
        });
        castClient.start();
        // Runs again after the helper exists, so the text can show the device name once connected.
        showForegroundNotification();
    }

    private void showForegroundNotification() {
        try {
            // FLAG_IMMUTABLE is added only on versions that support it; older versions get
            // FLAG_CANCEL_CURRENT alone.
            int flag = AndroidVersions.supportsImmutablePendingIntent() ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
            Intent main = new Intent(this, ObraLixMainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 10, main, flag);
            String channelId = getPackageName() + ".CHROME_CAST_N2";
            String channelName = getPackageName() + ".CHROME_CAST_OPTION";

            if (AndroidVersions.supportsNotificationChannels()) {
                try {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    // Creating a channel with an existing id does not add a second channel, so
                    // calling this on every notification update is harmless.
                    notificationManager.createNotificationChannel(channel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_24dp);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            String msg = null;
            // Without a connected cast device, the "starting" text is shown.
            if(castClient != null && castClient.isConnected()) {
                msg = String.format(getString(R.string.format_chromecast_casted_on_device), castClient.getDeviceName());
            }
            notificationBuilder.setContentText(TextUtils.isEmpty(msg) ? getString(R.string.info_chromecast_starting) : msg);
            notificationBuilder.setColor(getResources().getColor(R.color.color_noti_background));
            notificationBuilder.setShowWhen(false);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Notification notification = notificationBuilder.build();
            notification.contentIntent = pendingIntent;
            // FLAG_NO_CLEAR stops the user from dismissing the notification while the service
            // runs.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Both branches use id 10, so each call replaces the same notification rather than
            // adding one.
            if (AndroidVersions.supportsForegroundServiceType()) {
                startForeground(10, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(10, notification);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        random = new Random();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    String pack = getPackageName();
                    // Actions are package-prefixed and compared ignoring case.
                    if (action.equalsIgnoreCase(pack + ".action.ACTION_START")) {
                        showForegroundNotification();
                        startServer();
                        return START_STICKY;
                    }
                    if (action.equalsIgnoreCase(pack + ".action.ACTION_STOP")) {
                        // The notification is posted even on stop, just before stopServer removes
                        // it.
                        showForegroundNotification();
                        stopServer();
                        return START_STICKY;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null intent, such as a sticky restart, or an unknown action ends here without starting
        // the server.
        return START_NOT_STICKY;
    }
}
