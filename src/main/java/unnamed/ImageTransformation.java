package unnamed;

import com.bumptech.glide.load.Transformation;

/** Glide's Transformation. */
public interface ImageTransformation<T> extends Transformation<T> {
}
