/*
 * Static helpers that compare the running API level with named platform releases. Callers branch
 * on a named ability instead of a raw version number.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

/**
 * Platform version checks.
 */
public final class AndroidVersions {
    /** Files are reached only through the media store, not as plain paths (no legacy storage). */
    public static boolean isScopedStorage() {
        // Short-circuiting means isExternalStorageLegacy is called only on Q or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    public static boolean requiresReceiverExportFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean supportsBlendMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Uses the TIRAMISU threshold, like requiresReceiverExportFlag and isBackAllowed.
     */
    public static boolean handlesBackViaCallback() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isBackAllowed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean requiresFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Uses the same M threshold as needsRuntimePermissions.
     */
    public static boolean supportsImmutablePendingIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean supportsForegroundServiceType() {
        // True only from UPSIDE_DOWN_CAKE on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
