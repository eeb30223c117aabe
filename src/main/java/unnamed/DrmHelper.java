package unnamed;

import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

/**
 * An inline ClearKey licence "kid:key" (hex) answered on the device: the key request gets the
 * ClearKey JSON licence through ExoPlayer's LocalMediaDrmCallback.
 */
public final class DrmHelper implements MediaDrmCallback {
    private LocalMediaDrmCallback callback;

    public DrmHelper(String licence) {
        String[] parts = licence.split(":");
        String json = "{\"keys\":[{\"kty\":\"oct\",\"k\":\"" + base64(parts[1]) + "\",\"kid\":\""
                + base64(parts[0]) + "\"}],\"type\":\"temporary\"}";
        callback = new LocalMediaDrmCallback(Util.getUtf8Bytes(json));
    }

    private static String base64(String hex) {
        return Base64.encodeToString(Util.getBytesFromHexString(hex.trim()),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The track types that use the DRM session even while their samples are clear. */
    public int[] getClearContentOption() {
        return new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
    }

    public void release() {
        callback = null;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return callback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        return callback.executeKeyRequest(uuid, request);
    }
}
