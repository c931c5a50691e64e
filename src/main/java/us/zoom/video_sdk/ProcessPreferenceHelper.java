/*
 * Reads and writes single typed values in a named preferences file, addressed by context, file
 * name and key. Every method goes through prefs, which fetches the file again on each call instead
 * of holding a handle. A null context throws NullPointerException, because nothing here checks for
 * it. A getter returns defValue only when the key is absent.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences shared between the app's processes: each access opens the file with
 * MODE_MULTI_PROCESS, which reloads it when another process has written it, and each write is
 * committed at once (the result says whether it reached disk).
 */
public class ProcessPreferenceHelper {
    private ProcessPreferenceHelper() {
    }

    /**
     * The suppression is for MODE_MULTI_PROCESS, which the platform marks deprecated.
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }

    /**
     * A key stored under a different type makes these getters throw ClassCastException instead of
     * returning defValue.
     */
    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static float getFloat(Context context, String name, String key, float defValue) {
        return prefs(context, name).getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static boolean putString(Context context, String name, String key, String value) {
        // commit writes to disk on the calling thread and blocks until it is done, so each put
        // from the main thread waits on file I/O.
        return prefs(context, name).edit().putString(key, value).commit();
    }

    public static boolean putInt(Context context, String name, String key, int value) {
        return prefs(context, name).edit().putInt(key, value).commit();
    }

    public static boolean putLong(Context context, String name, String key, long value) {
        return prefs(context, name).edit().putLong(key, value).commit();
    }

    public static boolean putFloat(Context context, String name, String key, float value) {
        return prefs(context, name).edit().putFloat(key, value).commit();
    }

    public static boolean putBoolean(Context context, String name, String key, boolean value) {
        return prefs(context, name).edit().putBoolean(key, value).commit();
    }

    public static boolean removeKey(Context context, String name, String key) {
        return prefs(context, name).edit().remove(key).commit();
    }
}
