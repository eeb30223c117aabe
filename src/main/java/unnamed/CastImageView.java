/*
 * Shows the artwork for the media playing in the current cast session in an ImageView, and falls
 * back to a placeholder view and/or placeholder bitmap when there is no session, no media info or
 * no image URL. Session start attaches a listener to the RemoteImageLoader, shows the placeholder
 * and starts a load; each status update loads again; session end clears the loader and shows the
 * placeholder. When the CastContext has an image picker, it chooses the image using the given
 * hints; otherwise the first image of the media info is used.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.images.WebImage;

public final class CastImageView extends CastUiController {
    private final ImageView imageView;
    private final Bitmap placeholderBitmap;
    private final View placeholderView;
    private final ImageHints imageHints;
    private final ImageLoadCallback callback;
    private final RemoteImageLoader imageLoader;
    private final CastImagePicker imagePicker;

    public CastImageView(ImageView imageView, Context context, ImageHints imageHints, int placeholderResId, View placeholderView, ImageLoadCallback callback) {
        this.imageView = imageView;
        this.imageHints = imageHints;
        this.callback = callback;
        // Decoded once here; a resource id of 0 means no placeholder bitmap, and showPlaceholder
        // then leaves the image view's current bitmap in place.
        this.placeholderBitmap = placeholderResId != 0
                ? BitmapFactory.decodeResource(context.getResources(), placeholderResId)
                : null;
        this.placeholderView = placeholderView;

        com.google.android.gms.cast.framework.CastContext castContext =
                com.google.android.gms.cast.framework.CastContext.getSharedInstanceOrNull(context);
        CastMediaOptions options = null;
        if (castContext != null) {
            options = castContext.getCastOptions().getCastMediaOptions();
        }
        // Stays null when no shared CastContext exists or no media options are set, which sends
        // loadCastImage straight to the image at index 0.
        this.imagePicker = options != null ? options.getImagePicker() : null;

        this.imageLoader = new RemoteImageLoader(context.getApplicationContext());
    }

    private void loadCastImage() {
        boolean hasSession = false;
        CastRemoteClient client = getRemoteClient();
        if (client != null) {
            if (client.hasMediaSession()) {
                hasSession = true;
            }
        }
        // A null client or one without a media session counts as no session, so client is non-null
        // past this check.
        if (!hasSession) {
            showPlaceholder();
            return;
        }
        MediaInfo mediaInfo = client.getMediaInfo();
        Uri imageUrl = null;
        if (mediaInfo != null) {
            CastImagePicker picker = this.imagePicker;
            MediaMetadata metadata = mediaInfo.getMetadata();
            if (picker != null && metadata != null) {
                WebImage webImage = picker.pickImage(metadata, this.imageHints);
                // A picker that returns nothing, or an image without a URL, falls back to index 0
                // rather than to the placeholder.
                if (webImage != null && webImage.getUrl() != null) {
                    imageUrl = webImage.getUrl();
                } else {
                    imageUrl = CastImageUtils.getImageUri(mediaInfo, 0);
                }
            } else {
                imageUrl = CastImageUtils.getImageUri(mediaInfo, 0);
            }
        }
        if (imageUrl == null) {
            showPlaceholder();
        } else {
            imageLoader.load(imageUrl);
        }
    }

    private void showPlaceholder() {
        View placeholder = this.placeholderView;
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the image view's layout space while the placeholder
            // shows.
            this.imageView.setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap = this.placeholderBitmap;
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onStatusUpdated() {
        loadCastImage();
    }

    @Override
    public final void onSessionStarted(CastState castState) {
        super.onSessionStarted(castState);
        // The listener is set before loadCastImage so the first load already has a receiver.
        ImageLoadListener listener = new ImageLoadListener(this);
        imageLoader.setListener(listener);
        showPlaceholder();
        loadCastImage();
    }

    @Override
    public final void onSessionEnded() {
        imageLoader.clear();
        showPlaceholder();
        super.onSessionEnded();
    }

    /**
     * Package-private accessors for collaborators in the same package.
     */
    final ImageView getImageView() {
        return imageView;
    }

    final View getPlaceholderView() {
        return placeholderView;
    }

    final ImageLoadCallback getCallback() {
        return callback;
    }
}
