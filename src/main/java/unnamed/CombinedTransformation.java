package unnamed;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

/** Glide's MultiTransformation. */
public class CombinedTransformation<T> extends MultiTransformation<T> implements ImageTransformation<T> {
    @SafeVarargs
    public CombinedTransformation(Transformation<T>... transformations) {
        super(transformations);
    }
}
