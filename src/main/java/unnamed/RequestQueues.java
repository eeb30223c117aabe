/*
 * Keeps one started Volley queue per application context, building it lazily with a disk cache in
 * the "volley" directory under the cache folder.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The application's one Volley request queue (HttpURLConnection, a disk cache in the cache folder).
 */
public final class RequestQueues {
    private static RequestQueue queue;
    private static Context owner;

    public static synchronized RequestQueue get(Context context) {
        Context app = context.getApplicationContext();
        // A different application context stops the old queue before it is replaced; synchronized
        // keeps two threads from building two queues at once.
        if (queue == null || owner != app) {
            if (queue != null) queue.stop();
            owner = app;
            queue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
