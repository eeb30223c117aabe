/*
 * Glide target that puts each loaded Drawable straight into its ImageView when ImageViewTarget
 * hands over a resource.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class DrawableImageViewTarget extends ImageViewTarget<Drawable> {
    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setResource(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
