/*
 * RequestManager subclass that makes its request builders GlideRequest instances: as() constructs
 * one directly, and the typed and load methods cast the superclass result, relying on Glide
 * building those through as(). z makes sure the superclass always receives a GlideOptions.
 */
package com.pelnotix.mediaplayer.model.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;

import unnamed.ls2;
import unnamed.ms2;
import unnamed.vn1;

/**
 * GlideRequests
 */
public class GlideRequests extends RequestManager
{

    public GlideRequests(com.bumptech.glide.Glide glide, vn1 lifecycle,
                         ls2 treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass)
    {
        // Uses the manager's own glide and context fields and passes this as the owning manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> d()
    {
        return (GlideRequest<Bitmap>) super.d();
    }

    @Override
    public GlideRequest<Drawable> k()
    {
        return (GlideRequest<Drawable>) super.k();
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri)
    {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId)
    {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequest<Drawable> load(Object model)
    {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(String string)
    {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] model)
    {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    protected void z(ms2 toSet)
    {
        // A GlideOptions is passed on as given; any other ms2 is copied into a new GlideOptions
        // via apply, so super.z receives a GlideOptions in both branches.
        if (toSet instanceof GlideOptions)
        {
            super.z(toSet);
        } else
        {
            super.z(new GlideOptions().apply(toSet));
        }
    }
}
