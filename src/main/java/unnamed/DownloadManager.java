package unnamed;

import android.content.Context;
import android.net.Uri;

import com.pelnotix.mediaplayer.model.VideoModel;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Video downloads through Android's DownloadManager, and redirect resolution of links.
 */
public final class DownloadManager {
    /** Queues the video's download into dir/name; the download id, or -1 when none was queued. */
    public static long startDownload(Context context, VideoModel video, String userAgent, String dir, String name, String title) {
        try {
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(video.getDownloadUri()))
                    .setTitle(title)
                    .setDescription(name)
                    .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(new File(dir, name)));
            if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
            return ((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Follows the link's redirects (up to 5) and returns the final address; the link itself when it cannot be reached. */
    public static String resolveUrl(String url, String userAgent) {
        try {
            for (int i = 0; i < 5; i++) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setRequestMethod("HEAD");
                if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
                int code = c.getResponseCode();
                String location = c.getHeaderField("Location");
                c.disconnect();
                if (code / 100 != 3 || location == null) break;
                url = new URL(new URL(url), location).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
