/*
 * Supplies the Cast framework with its options: the receiver application id from a string
 * resource, a media notification, and an expanded controller. Tapping the notification and opening
 * the expanded controller both lead to BaseCastExpandActivity. CoverImagePicker chooses which of
 * the media's images the framework shows for a given image hint.
 */
package com.pelnotix.mediaplayer.libs.googlecast;

import android.content.Context;

import com.pelnotix.mediaplayer.R;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.Arrays;
import java.util.List;

import unnamed.CastImagePicker;
import unnamed.CastOptionsProvider;
import unnamed.CastSessionProvider;

public class BaseCastOptionProvider implements CastOptionsProvider {
  @Override
  public CastOptions getCastOptions(Context context) {
    // The int array lists positions in the action list, so the compact notification shows toggle
    // playback (1) and stop casting (2), and skip next appears only in the expanded view.
    NotificationOptions notificationOptions = new NotificationOptions.Builder()
        .setSmallIconDrawableResId(R.drawable.ic_notification_24dp)
        .setActions(Arrays.asList("com.google.android.gms.cast.framework.action.SKIP_NEXT",
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[]{1, 2})
        .setTargetActivityClassName(BaseCastExpandActivity.class.getName())
        .build();

    CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
        .setImagePicker(new CoverImagePicker())
        .setNotificationOptions(notificationOptions)
        .setExpandedControllerActivityClassName(BaseCastExpandActivity.class.getName())
        .build();
    return new CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.google_cast_app_id))
        .setCastMediaOptions(mediaOptions).build();
  }

  @Override
  public List<CastSessionProvider> getAdditionalSessionProviders(Context context) {
    // Returning null registers no session providers beyond the default Cast one.
    return null;
  }

  private static class CoverImagePicker extends CastImagePicker {
    @Override
    public WebImage pickImage(MediaMetadata mediaMetadata, ImageHints imgHints) {
      // With no images, null is returned and no artwork is chosen.
      if (!mediaMetadata.hasImages()) {
        return null;
      }

      List<WebImage> images = mediaMetadata.getImages();

      // A single image serves every hint type.
      if (images.size() == 1) {
        return images.get(0);
      }

      // hint type 0 takes the first image, any other the second
      if (imgHints.getType() == 0) {
        return images.get(0);
      }

      // With three or more images, those after the second are never chosen.
      return images.get(1);
    }
  }
}
