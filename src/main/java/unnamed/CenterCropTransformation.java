package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Glide's CenterCrop. */
public class CenterCropTransformation extends CenterCrop implements ImageTransformation<Bitmap> {
}
