// Stand-in for the Cast SDK's ImagePicker (here named CastImagePicker): picks the image a cast UI shows.
package unnamed;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.images.WebImage;

public abstract class CastImagePicker {
    /** The first image, or null. */
    public WebImage pickImage(MediaMetadata metadata, ImageHints hints) {
        return metadata != null && metadata.hasImages() ? metadata.getImages().get(0) : null;
    }
}
