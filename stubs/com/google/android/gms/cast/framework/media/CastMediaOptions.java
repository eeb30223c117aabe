// Stand-in for the Cast SDK's CastMediaOptions: image picker, notification and expanded controller.
package com.google.android.gms.cast.framework.media;

import unnamed.CastImagePicker;

public class CastMediaOptions {
    private CastImagePicker imagePicker;
    private NotificationOptions notificationOptions;
    private String expandedControllerActivity;

    /**
     * Null unless set here; the Cast SDK's builder starts with default notification options.
     */
    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setImagePicker(CastImagePicker picker) {
            options.imagePicker = picker;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String name) {
            options.expandedControllerActivity = name;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
