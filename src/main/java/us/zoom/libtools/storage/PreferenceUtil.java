package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preference files of the app (through ZmSharePreferenceHelper, in the context given to
 * initialize). Reads give the default and writes do nothing while the file can't be opened.
 */
public class PreferenceUtil {
    static volatile Context context;

    private PreferenceUtil() {
    }

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static int readIntValue(String prefName, String key, int defValue) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(prefName);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static String readStringValue(String prefName, String key, String defValue) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(prefName);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void saveIntValue(String prefName, String key, int value) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(prefName);
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void saveStringValue(String prefName, String key, String value) {
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(prefName);
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    /**
     * A store that takes over preferences from an older one (KVPreferenceMigration moves the
     * "config" file into the KV store).
     */
    public interface PreferenceMigration {
        void setEnabled(boolean enabled);

        boolean isEnabled();

        boolean contains(String key);

        void removeValue(String key);

        String readString(String key, String defValue);

        void saveString(String key, String value);

        void saveBoolean(String key, boolean value);

        int readInt(String key, int defValue);

        void saveInt(String key, int value);

        boolean readBoolean(String key, boolean defValue);
    }
}
