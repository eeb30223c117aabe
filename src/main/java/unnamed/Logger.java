/*
 * Writes info, debug and error lines to the platform log; String.valueOf turns a null message into
 * the text "null" before logging.
 */
package unnamed;

import android.util.Log;

/**
 * Log helpers keyed by tag.
 */
public final class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
