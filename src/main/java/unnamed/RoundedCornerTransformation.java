/*
 * Wraps a Glide RoundedCorners of a fixed radius and forwards transforming and cache-key hashing
 * to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/** Glide's RoundedCorners (a final class, so handed on to). */
public class RoundedCornerTransformation implements ImageTransformation<Bitmap> {
    private final RoundedCorners corners;

    public RoundedCornerTransformation(int radius) {
        corners = new RoundedCorners(radius);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return corners.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The wrapper writes the same key bytes as a bare RoundedCorners, so their disk cache
        // entries coincide.
        corners.updateDiskCacheKey(messageDigest);
    }

    /**
     * Glide compares transformations when matching cached results, so equality and hash both come
     * from the wrapped object and stay consistent with each other.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && corners.equals(((RoundedCornerTransformation) o).corners);
    }

    @Override
    public int hashCode() {
        return corners.hashCode();
    }
}
