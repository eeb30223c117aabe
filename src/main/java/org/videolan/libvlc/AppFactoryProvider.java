/*
 * Declares two getters through which an implementer supplies an ILibVLCFactory and an
 * IMediaFactory.
 */
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.ILibVLCFactory;
import org.videolan.libvlc.interfaces.IMediaFactory;

public interface AppFactoryProvider {
    ILibVLCFactory getLibVLCFactory();

    IMediaFactory getMediaFactory();
}
