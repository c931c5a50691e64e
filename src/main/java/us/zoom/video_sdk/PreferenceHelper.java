/*
 * Routes typed preference reads and writes either to ProcessPreferenceHelper, when
 * enableInterProcess is true, or to local SharedPreferences. Local reads open the named file
 * directly with mode VALUE_ZERO. Local writes and removals go through PreferenceStore, and its
 * synchronous commit result is returned. The OrMinusOne, OrNull and OrFalse methods only supply a
 * default to the matching reader.
 */
package us.zoom.video_sdk;

import android.content.Context;

public class PreferenceHelper {
    public static final String DEFAULT_SP_NAME = "PREFERENCE_PROVIDER_DEFAULT_SP_NAME";
    public static final String FOLDABLE_DEVICE_INFO_SP_NAME = "PREFERENCE_PROVIDER_FOLDABLE_DEVICE_INFO";
    public static final String IS_FOLDABLE_KEY = "KEY_IS_FOLDABLE";
    public static final String FOLD_STATE_KEY = "KEY_FOLD_STATE";
    public static final String SMALLEST_WIDTH_KEY = "KEY_SMALLEST_WIDTH";
    public static final String IS_COMPLETELY_FOLDED_KEY = "KEY_IS_COMPLETELY_FOLDED";
    public static final String ZCC_VIDEO_MEETING_URL_KEY = "KEY_ZCC_VIDEO_MEETING_URL";
    public static final String ANDROID_AUTO_TAG_KEY = "ENABLE_ANDROID_AUTO_TAG";
    public static final String ANDROID_AUTO_FLAG_KEY = "ENABLE_ANDROID_AUTO_FLAG";
    public static final String ZCC_AGENT_VIDEO_MEETING_URL_KEY = "KEY_ZCC_AGENT_VIDEO_MEETING_URL";
    public static final String CONNECTION_SERVICE_KEY = "CONNECTION_SERVICE";
    public static final String CONNECTION_SERVICE_OP_FLAG_KEY = "CONNECTION_SERVICE_OP_FLAG";
    public static final String MEETING_AUDIO_MUTE_TONE_KEY = "MEETING_AUDIO_MUTE_TONE";
    public static final String MEETING_AUDIO_MUTE_TONE_NEW_ENABLED_KEY = "MEETING_AUDIO_MUTE_TONE_NEW_ENABLED";
    public static final String FORCE_USE_PSTN_CALL_TAG = "is_force_use_pstn_call_tag";
    public static final String FORCE_USE_PSTN_CALL_KEY = "is_force_use_pstn_call_key";
    /**
     * Used as the SharedPreferences mode; 0 is the value of Context.MODE_PRIVATE.
     */
    public static final int VALUE_ZERO = 0;
    /**
     * VALUE_HUNDRED and VALUE_HUNDRED_ONE only build defaults by arithmetic below: -101 + 100
     * gives -1, and 101 - 100 gives 1.
     */
    public static final int VALUE_HUNDRED = 100;
    public static final int VALUE_HUNDRED_ONE = 101;

    /**
     * With enableInterProcess set, the whole read is delegated, including how defValue is used.
     * Otherwise a missing key returns defValue, and a key stored under another type makes
     * getString throw ClassCastException.
     */
    public static String getString2(final Context context, final String sp_name, final String key, final String defValue, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.getString(context, sp_name, key, defValue);
        }
        return context.getSharedPreferences(sp_name, VALUE_ZERO).getString(key, defValue);
    }

    /**
     * Returns the delegate's result; on the local path that is whether PreferenceStore's commit
     * reached storage.
     */
    public static boolean putString(final Context context, final String sp_name, final String key, final String value, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.putString(context, sp_name, key, value);
        }
        return PreferenceStore.putString(context, sp_name, key, value);
    }

    /**
     * A stored -1 and a missing key both return -1, so callers cannot tell them apart.
     */
    public static int getIntOrMinusOne(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        return getInt2(context, sp_name, key, -1, enableInterProcess);
    }

    public static long getLongOrMinusOne(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        // The default is -101 + 100 = -1, widened to long.
        return getLong2(context, sp_name, key, -VALUE_HUNDRED_ONE + VALUE_HUNDRED, enableInterProcess);
    }

    public static String getStringOrNull(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        return getString2(context, sp_name, key, null, enableInterProcess);
    }

    /**
     * The local path removes the key and commits synchronously through PreferenceStore.
     */
    public static boolean removeKey(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.removeKey(context, sp_name, key);
        }
        return PreferenceStore.removeKey(context, sp_name, key);
    }

    public static boolean putInt(final Context context, final String sp_name, final String key, final int value, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.putInt(context, sp_name, key, value);
        }
        return PreferenceStore.putInt(context, sp_name, key, value);
    }

    public static boolean putLong(final Context context, final String sp_name, final String key, final long value, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.putLong(context, sp_name, key, value);
        }
        return PreferenceStore.putLong(context, sp_name, key, value);
    }

    /**
     * Mirrors getString2 for ints; on the local path a value stored under this key as another type
     * makes getInt throw ClassCastException.
     */
    public static int getInt2(final Context context, final String sp_name, final String key, final int defValue, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.getInt(context, sp_name, key, defValue);
        }
        return context.getSharedPreferences(sp_name, VALUE_ZERO).getInt(key, defValue);
    }

    public static boolean putFloat(final Context context, final String sp_name, final String key, final float value, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.putFloat(context, sp_name, key, value);
        }
        return PreferenceStore.putFloat(context, sp_name, key, value);
    }

    public static float getFloatOrMinusOne(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        // The default is -101 + 100 = -1, converted to -1.0f.
        return getFloat2(context, sp_name, key, -VALUE_HUNDRED_ONE + VALUE_HUNDRED, enableInterProcess);
    }

    public static boolean putBoolean(final Context context, final String sp_name, final String key, final boolean value, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.putBoolean(context, sp_name, key, value);
        }
        return PreferenceStore.putBoolean(context, sp_name, key, value);
    }

    public static long getLong2(final Context context, final String sp_name, final String key, final long defValue, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.getLong(context, sp_name, key, defValue);
        }
        return context.getSharedPreferences(sp_name, VALUE_ZERO).getLong(key, defValue);
    }

    public static float getFloat2(final Context context, final String sp_name, final String key, final float defValue, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.getFloat(context, sp_name, key, defValue);
        }
        return context.getSharedPreferences(sp_name, VALUE_ZERO).getFloat(key, defValue);
    }

    public static boolean getBooleanOrFalse(final Context context, final String sp_name, final String key, final boolean enableInterProcess) {
        // The default evaluates 0 == 101 - 100, that is 0 == 1, which is false.
        return getBoolean2(context, sp_name, key, VALUE_ZERO == VALUE_HUNDRED_ONE - VALUE_HUNDRED, enableInterProcess);
    }

    public static boolean getBoolean2(final Context context, final String sp_name, final String key, final boolean defValue, final boolean enableInterProcess) {
        if (enableInterProcess) {
            return ProcessPreferenceHelper.getBoolean(context, sp_name, key, defValue);
        }
        return context.getSharedPreferences(sp_name, VALUE_ZERO).getBoolean(key, defValue);
    }
}
