package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.util.Util;

import java.net.URLConnection;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers for paths, links, MIME types and durations.
 */
public final class FileUtils {
    public static boolean isUrl(String uri) {
        return uri != null && uri.matches("(?i)^(https?|rtsp|rtmp|mms)://.+");
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** The last path segment of a link, else its host. */
    public static String getFileNameFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        return TextUtils.isEmpty(name) ? uri.getHost() : name;
    }

    public static String getMimeType(String path, boolean remote) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(remote ? Uri.parse(path).getPath() : path);
        if (TextUtils.isEmpty(ext) && !remote) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        ext = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        if (ext.equals("m3u8")) {
            return "application/x-mpegURL";
        }
        if (ext.equals("mpd")) {
            return "application/dash+xml";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : URLConnection.guessContentTypeFromName("f." + ext);
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour. */
    public static String formatDuration(long ms) {
        long s = Math.max(0, ms) / 1000;
        return s >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The UUID of a DRM scheme, or null for an item with no DRM type. */
    public static UUID getDrmUuid(String scheme) {
        return TextUtils.isEmpty(scheme) ? null : Util.getDrmUuid(scheme);
    }
}
