/*
 * Wraps SharedPreferences with one call per typed read, write or removal, each opening the named
 * file in MODE_PRIVATE. Writes come in two forms. The plain ones commit synchronously and return
 * whether the write reached storage. The Async ones apply and return at once with no result. The
 * OrMinusOne, OrFalse and OrNull readers only fix the default value.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Each call returns a new editor, so changes staged on one editor are not seen through another
     * until they are committed or applied; every write method here uses its own editor.
     */
    public static SharedPreferences.Editor getEditor(final Context context, final String sp_name) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).edit();
    }

    public static boolean getBooleanOrFalse(final Context context, final String sp_name, final String key) {
        return getBoolean3(context, sp_name, key, false);
    }

    /**
     * A missing key returns defValue; a key stored under another type makes the typed getter throw
     * ClassCastException, and the same holds for the other typed readers.
     */
    public static String getString3(final Context context, final String sp_name, final String key, final String defValue) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getBoolean3(final Context context, final String sp_name, final String key, final boolean defValue) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static float getFloat3(final Context context, final String sp_name, final String key, final float defValue) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static int getInt3(final Context context, final String sp_name, final String key, final int defValue) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong3(final Context context, final String sp_name, final String key, final long defValue) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static float getFloatOrMinusOne(final Context context, final String sp_name, final String key) {
        return getFloat3(context, sp_name, key, -1f);
    }

    public static boolean putString(final Context context, final String sp_name, final String key, final String value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putString(key, value);
        // commit writes to disk on the calling thread and returns false if that fails, so calling
        // it on a UI thread can block that thread.
        return editor.commit();
    }

    public static boolean putBoolean(final Context context, final String sp_name, final String key, final boolean value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putFloat(final Context context, final String sp_name, final String key, final float value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putInt(final Context context, final String sp_name, final String key, final int value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(final Context context, final String sp_name, final String key, final long value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * A stored -1 cannot be told apart from a missing key.
     */
    public static int getIntOrMinusOne(final Context context, final String sp_name, final String key) {
        return getInt3(context, sp_name, key, -1);
    }

    public static void putStringAsync(final Context context, final String sp_name, final String key, final String value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // failed write is not reported to the caller.
        editor.apply();
    }

    public static void putBooleanAsync(final Context context, final String sp_name, final String key, final boolean value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putFloatAsync(final Context context, final String sp_name, final String key, final float value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putIntAsync(final Context context, final String sp_name, final String key, final int value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLongAsync(final Context context, final String sp_name, final String key, final long value) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLongOrMinusOne(final Context context, final String sp_name, final String key) {
        return getLong3(context, sp_name, key, -1L);
    }

    public static String getStringOrNull(final Context context, final String sp_name, final String key) {
        return getString3(context, sp_name, key, null);
    }

    /**
     * The removal is staged on a fresh editor and committed; removeKeyAsync does the same with
     * apply and returns nothing.
     */
    public static boolean removeKey(final Context context, final String sp_name, final String key) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.remove(key);
        return editor.commit();
    }

    public static void removeKeyAsync(final Context context, final String sp_name, final String key) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        editor.remove(key);
        editor.apply();
    }
}
