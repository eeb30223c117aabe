/*
 * Wraps Android Base64 with two flag sets: web-safe mode uses the URL-safe alphabet with no
 * padding or line breaks, and the other mode uses the standard alphabet with no line breaks.
 */
package unnamed;

import android.util.Base64;

public final class Base64Util {
    public static String encode(byte[] input, boolean useWebSafe) {
        return Base64.encodeToString(input, useWebSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
    }

    public static byte[] decode(String base64, boolean useWebSafe) throws IllegalArgumentException {
        byte[] bytes = Base64.decode(base64, useWebSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
        // A non-empty input that decodes to zero bytes is also treated as an error.
        if (bytes.length == 0 && base64.length() > 0) {
            throw new IllegalArgumentException("Unable to decode " + base64);
        }
        return bytes;
    }
}
