/*
 * Glide app module that keeps the base module's component registration and opts out of manifest
 * module discovery.
 */
package com.pelnotix.mediaplayer.model.imgloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.pelnotix.mediaplayer.libs.imageloader.model.BaseAppGlideModule;

public class ObraLixGlideModel extends BaseAppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Delegates unchanged to the base module's registration.
        super.registerComponents(context, glide, registry);
    }

    // Modules are not read from the manifest
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
