/*
 * A final class whose only member is a private constructor, so no instances exist.
 */
package com.pelnotix.mediaplayer.model.imgloader;

public final class GlideApp
{

    private GlideApp()
    {
    }

}
