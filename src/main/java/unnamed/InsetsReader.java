/*
 * Returns the status and navigation bar heights, in that order, read from the platform's own dimen
 * resources.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Heights of the status and navigation bars, in pixels.
 */
public final class InsetsReader {
    public static int[] getInsets(Activity activity) {
        Resources res = activity.getResources();
        return new int[]{size(res, "status_bar_height"), size(res, "navigation_bar_height")};
    }

    private static int size(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for an unknown name, which yields 0 pixels rather than a lookup of
        // an invalid id.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
