/*
 * Request options type that re-declares the chainable option methods of its superclass with a
 * GlideOptions return type, so a chain such as options.override(w, h).priority(p) stays typed as
 * GlideOptions. Every override calls the superclass version and casts the result; the cast
 * succeeds only when that result is itself a GlideOptions, and otherwise throws
 * ClassCastException. GlideRequests copies other option objects into a fresh GlideOptions through
 * apply, which is why apply accepts any BaseRequestOptions.
 */
package com.pelnotix.mediaplayer.model.imgloader;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import unnamed.ef0;
import unnamed.hm1;
import unnamed.ms2;
import unnamed.ok3;
import unnamed.ua2;

public final class GlideOptions extends ms2 implements Cloneable
{

    private static GlideOptions centerInsideTransform1;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions centerCropTransform2;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions noTransformation4;
    private static GlideOptions noAnimation5;

    @Override
    public GlideOptions b()
    {
        // Same pattern as every method below: delegate to super, then narrow the return type.
        return (GlideOptions) super.b();
    }

    @Override
    public GlideOptions c()
    {
        return (GlideOptions) super.c();
    }

    @Override
    public GlideOptions clone()
    {
        // Returns the superclass's copy narrowed to GlideOptions, letting callers copy options and
        // keep chaining on the copy.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> clazz)
    {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    public GlideOptions g(ef0 diskCacheStrategy)
    {
        return (GlideOptions) super.g(diskCacheStrategy);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy)
    {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions i()
    {
        return (GlideOptions) super.i();
    }

    @Override
    public GlideOptions format(DecodeFormat format)
    {
        return (GlideOptions) super.format(format);
    }

    @Override
    public GlideOptions u0(boolean isEnabled)
    {
        return (GlideOptions) super.u0(isEnabled);
    }

    @Override
    public GlideOptions T()
    {
        return (GlideOptions) super.T();
    }

    @Override
    public GlideOptions U()
    {
        return (GlideOptions) super.U();
    }

    @Override
    public GlideOptions V()
    {
        return (GlideOptions) super.V();
    }

    @Override
    public GlideOptions X()
    {
        return (GlideOptions) super.X();
    }

    @Override
    public GlideOptions override(int overrideWidth, int overrideHeight)
    {
        // Passes both target dimensions through unchanged; any range checking is left to the
        // superclass.
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideOptions e0(int theme)
    {
        return (GlideOptions) super.e0(theme);
    }

    @Override
    public GlideOptions priority(Priority priority)
    {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions l0(ua2<Y> option, Y value)
    {
        // The type parameter Y ties value to the option's type, so a mismatched pair fails at
        // compile time.
        return (GlideOptions) super.l0(option, value);
    }

    @Override
    public GlideOptions m0(hm1 key)
    {
        return (GlideOptions) super.m0(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier)
    {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions o0(boolean useUnlimitedSourceGeneratorsPool)
    {
        return (GlideOptions) super.o0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme)
    {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions q0(ok3<Bitmap> transformation)
    {
        return (GlideOptions) super.q0(transformation);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> other)
    {
        // GlideRequests.z calls this with a non-GlideOptions argument to copy its settings into a
        // new GlideOptions.
        return (GlideOptions) super.apply(other);
    }
}
