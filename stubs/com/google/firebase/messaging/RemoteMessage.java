// Stand-in for Firebase's RemoteMessage: a push message's data map and its notification part.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;
        private final boolean defaultSound;

        /**
         * Firebase gives Notification no public constructor, so apps only read it from received
         * messages; here tests build it directly.
         */
        public Notification(String title, String body, Uri imageUrl, boolean defaultSound) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.defaultSound = defaultSound;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }

        /** Whether the default sound is asked for. */
        public boolean getDefaultSound() {
            return defaultSound;
        }
    }
}
