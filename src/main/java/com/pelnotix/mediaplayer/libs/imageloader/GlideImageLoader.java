package com.pelnotix.mediaplayer.libs.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import unnamed.FileUtils;
import unnamed.ImageTransformation;

/**
 * Thumbnails through Glide: an image file, or a frame of a local video.
 */
public final class GlideImageLoader {
    /** Network streams have no local frame, so they keep the placeholder. */
    public static void displayImage(Context context, ImageView view, String uri,
                                    ImageTransformation<Bitmap> transformation, int placeholder) {
        if (uri == null || FileUtils.isUrl(uri)) {
            Glide.with(context).clear(view);
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).asBitmap().load(uri)
                .apply(new RequestOptions().placeholder(placeholder).transform(transformation))
                .into(view);
    }
}
