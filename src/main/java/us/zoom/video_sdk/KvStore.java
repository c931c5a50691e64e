/*
 * Wraps a process-wide key-value storage provider with static typed read and write calls, all
 * scoped to the single section named by sectionName. A provider must be set through setProvider
 * before values persist: until then writes are dropped, reads return their defaults and
 * containsKey returns false. Each call copies the volatile field into a local once, so its null
 * check and the call that follows use the same provider even if another thread replaces it
 * meanwhile.
 */
package us.zoom.video_sdk;

import com.belrozo.cmmlib.IZmKVStorageProvider;

public class KvStore {
    public static final String logTag = "ZmKV";
    public static final String sectionName = "zmdb_section_sp";
    /**
     * Shared by all callers; volatile so a provider set on one thread is seen by reads on others.
     */
    public static volatile IZmKVStorageProvider storageProvider = null;

    public static void setProvider(IZmKVStorageProvider provider) {
        storageProvider = provider;
    }

    public static IZmKVStorageProvider getProvider() {
        return storageProvider;
    }

    /**
     * Returns the same field as getProvider.
     */
    public static IZmKVStorageProvider getCurrentProvider() {
        return storageProvider;
    }

    public static void saveString(String key, String value) {
        // Logs the key and value before writing, including when no provider is set.
        Logger2.info(logTag,"saveString key=%s value=%s",key,value);
        IZmKVStorageProvider provider = storageProvider;
        if (provider != null) {
            provider.setString(key, value, sectionName);
        }
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        IZmKVStorageProvider provider = storageProvider;
        if (provider == null) {
            return defaultValue;
        }
        boolean result = provider.getBool(key, defaultValue, sectionName);
        Logger2.info(logTag,"readBoolean key=%s defValue=%s result=%s",key,defaultValue,result);
        return result;
    }

    public static void saveBoolean(String key, boolean value) {
        Logger2.info(logTag,"saveBoolean key=%s value=%s",key,value);
        IZmKVStorageProvider provider = storageProvider;
        if (provider != null) {
            provider.setBool(key, value, sectionName);
        }
    }

    public static int readInt(String key, int defaultValue) {
        IZmKVStorageProvider provider = storageProvider;
        if (provider == null) {
            return defaultValue;
        }
        int result = provider.getInt(key, defaultValue, sectionName);
        Logger2.info(logTag,"readInt key=%s defValue=%d result=%d",key,defaultValue,result);
        return result;
    }

    public static void saveInt(String key, int value) {
        Logger2.info(logTag,"saveInt key=%s value=%d",key,value);
        IZmKVStorageProvider provider = storageProvider;
        if (provider != null) {
            provider.setInt(key, value, sectionName);
        }
    }

    /**
     * Never returns null: a null default becomes "", and a null result from the provider is
     * replaced by that same fallback.
     */
    public static String readString(String key, String defaultValue) {
        IZmKVStorageProvider provider = storageProvider;
        if (provider == null) {
            return defaultValue == null ? "" : defaultValue;
        }
        String fallback = defaultValue == null ? "" : defaultValue;
        String result = provider.getString(key, fallback, sectionName);
        Logger2.info(logTag,"readString key=%s defValue=%s result=%s",key,defaultValue,result);
        if (result != null) {
            return result;
        }
        return fallback;
    }

    public static void removeValue(String key) {
        Logger2.info(logTag,"removeValue key=%s",key);
        IZmKVStorageProvider provider = storageProvider;
        if (provider != null) {
            provider.deleteWithKey(key, sectionName);
        }
    }

    /**
     * A null or empty key is rejected before the provider is consulted.
     */
    public static boolean containsKey(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        IZmKVStorageProvider provider = storageProvider;
        if (provider == null) {
            return false;
        }
        return provider.containsKey(key, sectionName);
    }
}
