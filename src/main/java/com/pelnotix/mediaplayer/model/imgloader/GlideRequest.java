/*
 * Glide request builder whose chainable methods are re-declared to return GlideRequest, so calls
 * like load(uri).override(w, h).priority(p) keep the app's builder type throughout the chain. Each
 * method forwards its arguments to RequestBuilder and casts the returned builder; the cast throws
 * ClassCastException if the superclass returns a builder of another class. Instances come from
 * GlideRequests.as, which passes its own Glide instance, manager and context. A caller then chains
 * options, a model from one of the load overloads and a transition.
 */
package com.pelnotix.mediaplayer.model.imgloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import unnamed.ef0;
import unnamed.hm1;
import unnamed.ks2;
import unnamed.ok3;
import unnamed.ua2;

/**
 * GlideRequest
 *
 * @param <TranscodeType> The type of resource to be transcoded
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{

    /**
     * Package-private, so only classes in this package can create it; GlideRequests.as does so for
     * each requested resource class.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> other)
    {
        // Merges another option set into this builder's options while keeping the GlideRequest
        // type for further chaining.
        return (GlideRequest<TranscodeType>) super.apply(other);
    }

    @Override
    public GlideRequest<TranscodeType> v0(ks2<TranscodeType> listener)
    {
        // Forwards the ks2 listener typed for TranscodeType, keeping the chain's return type.
        return (GlideRequest<TranscodeType>) super.v0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> clone()
    {
        // Narrows the superclass copy so further chained calls on the copy return GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> clazz)
    {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    public GlideRequest<TranscodeType> g(ef0 diskCacheStrategy)
    {
        return (GlideRequest<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy)
    {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format)
    {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    public GlideRequest<TranscodeType> u0(boolean isEnabled)
    {
        return (GlideRequest<TranscodeType>) super.u0(isEnabled);
    }

    @Override
    public GlideRequest<TranscodeType> T()
    {
        return (GlideRequest<TranscodeType>) super.T();
    }

    @Override
    public GlideRequest<TranscodeType> U()
    {
        return (GlideRequest<TranscodeType>) super.U();
    }

    @Override
    public GlideRequest<TranscodeType> V()
    {
        return (GlideRequest<TranscodeType>) super.V();
    }

    @Override
    public GlideRequest<TranscodeType> X()
    {
        return (GlideRequest<TranscodeType>) super.X();
    }

    @Override
    public GlideRequest<TranscodeType> override(int overrideWidth, int overrideHeight)
    {
        return (GlideRequest<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequest<TranscodeType> e0(int theme)
    {
        return (GlideRequest<TranscodeType>) super.e0(theme);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority)
    {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> l0(ua2<Y> option, Y value)
    {
        // Y ties the option key and its value together, so mismatched pairs fail to compile.
        return (GlideRequest<TranscodeType>) super.l0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> m0(hm1 key)
    {
        return (GlideRequest<TranscodeType>) super.m0(key);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier)
    {
        // The float is forwarded without any check in this class.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> o0(boolean useUnlimitedSourceGeneratorsPool)
    {
        return (GlideRequest<TranscodeType>) super.o0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme)
    {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    public GlideRequest<TranscodeType> q0(ok3<Bitmap> transformation)
    {
        return (GlideRequest<TranscodeType>) super.q0(transformation);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> load(Uri uri)
    {
        // Sets the URI as this request's model; the CheckResult suppression only silences a lint
        // check and does not change behaviour.
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId)
    {
        // An int argument is boxed to Integer to reach this overload.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> L0(Object model)
    {
        // Accepts any model object; the concrete types around it each have their own overload.
        return (GlideRequest<TranscodeType>) super.L0(model);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> load(String string)
    {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> load(byte[] model)
    {
        // Raw bytes are the model here; decoding is left to the superclass.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions)
    {
        // Sets how the loaded resource is shown; the wildcard accepts transition options written
        // for any supertype of TranscodeType.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

}
