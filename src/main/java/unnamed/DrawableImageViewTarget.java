package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView target that shows the drawable as is. A null drawable clears the image.
 */
public class DrawableImageViewTarget extends ImageViewTargetBase<Drawable> {
    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setResource(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
