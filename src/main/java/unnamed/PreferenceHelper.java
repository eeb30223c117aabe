/*
 * Typed reads and writes over one SharedPreferences file named after the package plus
 * "_preferences", the name the platform's default preferences use. Every call fetches the file
 * again, and each put commits with apply, which updates memory at once and writes to disk in the
 * background. Reads fall back to 0, 0L, false or "" unless a default is given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in its default shared preferences file.
 */
public final class PreferenceHelper {
    /**
     * MODE_PRIVATE keeps the file to this app; the framework caches the instance per name, so
     * repeated lookups share one in-memory copy.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, so a
     * key must be written and read with the same type.
     */
    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The ad network in use ("admob" or "facebook"); AdMob unless set. */
    public static String getAdType(Context context) {
        return getString(context, "ad_type", "admob");
    }

    /** The purchased membership level, 1-based; 0 without a purchase. */
    public static int getMemberLevel(Context context) {
        return getInt(context, "member_level", 0);
    }
}
