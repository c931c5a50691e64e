/*
 * Presents one key-value store backed by both KvStore and the "config" SharedPreferences file.
 * Reads check KvStore first, fall back to SharedPreferences, and copy any value found there into
 * KvStore, so each key migrates on its first read. Writes and removals go to both stores. The
 * reads and the SharedPreferences helpers reject null or empty keys, but writes and removals still
 * pass such keys to KvStore. The enabled flag is only stored and returned here.
 */
package us.zoom.video_sdk;

import android.content.SharedPreferences;

import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.storage.ZmSharePreferenceHelper;

public class KVPreferenceMigration implements PreferenceUtil.PreferenceMigration {
    public static final String logTag = "ZmKVPreferenceMigration";
    public boolean enabled;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean contains(String key) {
        // Returns true if either store holds the key. Unlike the reads, it copies nothing.
        if (key == null || key.isEmpty()) return false;
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        boolean inZmKV = KvStore.containsKey(key);
        boolean inSP = sp != null && sp.contains(key);
        return inZmKV || inSP;
    }

    @Override
    public void removeValue(String key) {
        Logger2.info(logTag, "removeValue key=%s (SP+ZmKV)", key);
        KvStore.removeValue(key);
        removeFromStore(key);
    }

    @Override
    public String readString(String key, String defValue) {
        // An empty or null key returns null rather than defValue, unlike readInt and readBoolean.
        if (key == null || key.isEmpty()) return null;
        if (KvStore.containsKey(key)) {
            String r = KvStore.readString(key, defValue);
            Logger2.info(logTag, "readString key=%s from ZmKV result=%s", key, r);
            return r;
        }
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        if (sp != null && sp.contains(key)) {
            String val = sp.getString(key, defValue);
            // A null val copies nothing into KvStore and falls through to return defValue.
            if (val != null) {
                KvStore.saveString(key, val);
                Logger2.info(logTag, "readString key=%s from SP, wrote to ZmKV result=%s", key, val);
                return val;
            }
        }
        Logger2.info(logTag, "readString key=%s defValue=%s (not in ZmKV/SP)", key, defValue);
        return defValue;
    }

    @Override
    public void saveString(String key, String value) {
        Logger2.info(logTag, "saveString key=%s value=%s (SP+ZmKV)", key, value);
        // A null value means deleting the key from both stores.
        if (value == null) {
            KvStore.removeValue(key);

            removeFromStore(key);
            return;
        }
        KvStore.saveString(key, value);
        // KvStore is written first. The SharedPreferences write uses apply(), so its disk write
        // happens asynchronously.
        writeToPrefsAll(key, value, null, null);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        Logger2.info(logTag, "saveBoolean key=%s value=%s (SP+ZmKV)", key, value);
        KvStore.saveBoolean(key, value);
        writeToPrefsAll(key, null, value, null);
    }

    @Override
    public int readInt(String key, int defValue) {
        if (key == null || key.isEmpty()) return defValue;
        if (KvStore.containsKey(key)) {
            int r = KvStore.readInt(key, defValue);
            Logger2.info(logTag, "readInt key=%s from ZmKV result=%d", key, r);
            return r;
        }
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        if (sp != null && sp.contains(key)) {
            // Example: a key absent from KvStore but holding 5 in SharedPreferences. The 5 is
            // copied to KvStore and returned, and later calls read it from KvStore.
            int val = sp.getInt(key, defValue);
            KvStore.saveInt(key, val);
            Logger2.info(logTag, "readInt key=%s from SP, wrote to ZmKV result=%d", key, val);
            return val;
        }
        Logger2.info(logTag, "readInt key=%s defValue=%d (not in ZmKV/SP)", key, defValue);
        return defValue;
    }

    @Override
    public void saveInt(String key, int value) {
        Logger2.info(logTag, "saveInt key=%s value=%d (SP+ZmKV)", key, value);
        KvStore.saveInt(key, value);
        writeToPrefsAll(key, null, null, value);
    }

    @Override
    public boolean readBoolean(String key, boolean defValue) {
        if (key == null || key.isEmpty()) return defValue;
        if (KvStore.containsKey(key)) {
            boolean r = KvStore.readBoolean(key, defValue);
            Logger2.info(logTag, "readBoolean key=%s from ZmKV result=%s", key, r);
            return r;
        }
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        if (sp != null && sp.contains(key)) {
            boolean val = sp.getBoolean(key, defValue);
            KvStore.saveBoolean(key, val);
            Logger2.info(logTag, "readBoolean key=%s from SP, wrote to ZmKV result=%s", key, val);
            return val;
        }
        Logger2.info(logTag, "readBoolean key=%s defValue=%s (not in ZmKV/SP)", key, defValue);
        return defValue;
    }

    /**
     * Removes the key only from the SharedPreferences file. Callers clear KvStore themselves.
     */
    public static void removeFromStore(String key) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Same as writeToPrefsAll with no int value.
     */
    public static void writeToPrefs(String key, String strValue, Boolean boolValue) {
        writeToPrefsAll(key, strValue, boolValue, null);
    }

    /**
     * Writes exactly one value, chosen in the order string, boolean, int. If all three are null,
     * nothing is written or applied.
     */
    public static void writeToPrefsAll(String key, String strValue, Boolean boolValue, Integer intValue) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences sp = ZmSharePreferenceHelper.getSharedPreferences(
                "config",
                ZmSharePreferenceHelper.getTrackEventCallback());
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        if (strValue != null) {
            editor.putString(key, strValue);
        } else if (boolValue != null) {
            editor.putBoolean(key, boolValue);
        } else if (intValue != null) {
            editor.putInt(key, intValue);
        } else {
            return;
        }
        editor.apply();
    }
}
