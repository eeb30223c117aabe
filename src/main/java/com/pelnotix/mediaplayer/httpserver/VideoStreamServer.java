/*
 * A NanoHTTPD server that answers GET requests by streaming one MediaStore video, picked by the
 * numeric id at the end of the request path. The content type comes from the content resolver
 * first, then the "mime" preference, then "video/mp4". Any other method gets 405, and every other
 * failure gets 404.
 */
package com.pelnotix.mediaplayer.httpserver;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

import unnamed.PreferenceHelper;

public class VideoStreamServer extends NanoHTTPD {
    private final Context context;

    VideoStreamServer(Context context, int port) {
        super(port);
        this.context = context;
    }

    // Serves the MediaStore video whose numeric id is the last path segment.
    @Override
    public Response serve(IHTTPSession request) {
        if (request != null) {
            try {
                // The method is checked before any path parsing or content lookup.
                if (!request.getMethod().equals(Method.GET)) {
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "Method Not Allowed");
                }
                String uri = request.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    // For "/video/42" this takes "42"; a path ending in "/" yields "" and falls
                    // through to 404.
                    String id = uri.substring(uri.lastIndexOf('/') + 1);
                    // Digits only, so the id can only add a numeric segment to the external video
                    // URI.
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        Uri video = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id);
                        InputStream is = context.getContentResolver().openInputStream(video);
                        if (is != null) {
                            // the item's own type: the "mime" pref holds the type of the item prepared last
                            String mime = context.getContentResolver().getType(video);
                            mime = TextUtils.isEmpty(mime) ? PreferenceHelper.getString(context, "mime", "") : mime;
                            mime = TextUtils.isEmpty(mime) ? "video/mp4" : mime;
                            // A chunked response needs no length up front, so the stream is sent
                            // as it is read.
                            return NanoHTTPD.newChunkedResponse(Response.Status.OK, mime, is);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: File not found!");
    }
}
