/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * reads the optional "url" data entry and the notification payload's title, body and image URL,
 * then passes them to showNotification. showNotification builds the notification, creates its
 * channel on Oreo and later, and posts it. When there is an http image URL and a network, posting
 * waits for a Volley image request and happens in its success or error callback; otherwise it
 * happens at once. Every post uses id 0, so a new message replaces the one still shown.
 */
package com.pelnotix.mediaplayer.firebasemsg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.pelnotix.mediaplayer.ObraLixSplashActivity;
import com.pelnotix.mediaplayer.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.ChannelFactory;
import unnamed.AndroidVersions;
import com.android.volley.toolbox.ImageRequest;
import unnamed.Logger;
import unnamed.PreferenceHelper;
import unnamed.RequestQueues;

public class FlixMessagingService extends FirebaseMessagingService {

    /**
     * Returns null both when the key is absent and when the lookup throws, so callers cannot tell
     * these two cases apart.
     */
    private static String getMapValue(Map<String, String> map, String key) {
        try {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showNotification(String title,
                                  String message,
                                  String mediaUrl,
                                  String imageUrl,
                                  boolean isDefault) {
        try {
            // A null or empty body shows nothing at all, even when a title or image is present.
            if (!TextUtils.isEmpty(message)) {
                String channelId = getPackageName() + ".N3";
                Intent intent;
                // When the "is_online" preference is true, tapping fires an Intent with no target
                // component. Otherwise it opens the splash activity, and FLAG_ACTIVITY_CLEAR_TOP
                // closes any activities above an existing instance of it.
                boolean isOnline = PreferenceHelper.getBoolean(this, "is_online");
                if (isOnline) {
                    intent = new Intent();
                } else {
                    intent = new Intent(this, ObraLixSplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                int perFlag;
                // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
                // FLAG_IMMUTABLE is added only when AndroidVersions.isAtLeastS() returns true.
                if (AndroidVersions.isAtLeastS()) {
                    perFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
                } else {
                    perFlag = PendingIntent.FLAG_ONE_SHOT;
                }
                // A null or empty title falls back to the app name string.
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, intent, perFlag);

                Uri alarmSound = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                );
                NotificationCompat.Builder
                        builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification_24dp)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel =
                            ChannelFactory.create(channelId,
                                    getPackageName() + "_CHANNEL1",
                                    NotificationManager.IMPORTANCE_HIGH);
                    // If the service lookup returned null, requireNonNull throws and the outer
                    // catch drops the notification. Creating a channel whose id already exists
                    // does not fail, so this runs on every message.
                    Objects.requireNonNull(notificationManager)
                            .createNotificationChannel(channel);
                }
                // The image path is taken only for a non-empty URL starting with "http", which
                // also covers "https", and only while AppUtils reports a network. Any other case
                // posts right away without a large icon.
                if (!TextUtils.isEmpty(imageUrl)
                        && imageUrl.startsWith("http")
                        && AppUtils.isNetworkAvailable(this)) {
                    // The image is requested at 200x200, center-cropped, and the notification is
                    // posted once it arrives, or without a large icon when it fails to load.
                    ImageRequest imageRequest = new ImageRequest(imageUrl,
                            bitmap -> {
                                // Volley calls either this listener or the error listener for one
                                // request, so the shared builder is built and posted once per
                                // message.
                                if (notificationManager != null) {
                                    try {
                                        builder.setLargeIcon(bitmap);
                                        notificationManager.notify(0, builder.build());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 200, 200, ImageView.ScaleType.CENTER_CROP,
                            null,
                            error -> {
                                if (notificationManager != null) {
                                    notificationManager.notify(0, builder.build());
                                }
                            });
                    // Volley delivers both callbacks on the main thread, after the request has
                    // been queued here.
                    RequestQueues.get(this).add(imageRequest);
                } else {
                    if (notificationManager != null) {
                        notificationManager.notify(0, builder.build());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            RemoteMessage.Notification notification;
            String urlToOpen = null;
            // Data-only messages are logged and their "url" is read, but nothing is posted,
            // because showNotification runs only for a non-null notification payload.
            if (data.size() > 0) {
                Logger.debug("FLIX", "Message data payload: " + data);
                urlToOpen = getMapValue(data, "url");
            }
            notification = remoteMessage.getNotification();
            if (notification != null) {
                String title = notification.getTitle();
                String message = notification.getBody();
                String imageUrl = null;
                if (notification.getImageUrl() != null) {
                    // The Uri is turned into a String so that showNotification can test its scheme
                    // prefix.
                    imageUrl = notification.getImageUrl().toString();
                }
                boolean isDefault = notification.getDefaultSound();
                showNotification(title, message,
                        urlToOpen, imageUrl,
                        isDefault);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

}
