/*
 * Test double for IZmKVStorageProvider that keeps every value in one HashMap, joining the section
 * argument and the name as "section/name", so getInt("count", 0, "sec") reads the entry
 * "sec/count"; setters always report success and getters fall back to the given default only when
 * that entry is absent.
 */
package us.zoom.video_sdk;

import com.belrozo.cmmlib.IZmKVStorageProvider;

import java.util.HashMap;
import java.util.Map;

/** A KV store played by a map, as the native core keeps it: entries under "section/name". */
public class MapKvProvider implements IZmKVStorageProvider {
    /**
     * Public so tests can read and plant raw entries; a value of the wrong type makes the typed
     * getters throw ClassCastException.
     */
    public final Map<String, Object> store = new HashMap<>();

    public boolean containsKey(String name, String key) { return store.containsKey(key + "/" + name); }
    public boolean setInt(String name, int value, String key) { store.put(key + "/" + name, value); return true; }
    public boolean getBool(String name, boolean def, String key) { return (Boolean) store.getOrDefault(key + "/" + name, def); }
    public boolean setBool(String name, boolean value, String key) { store.put(key + "/" + name, value); return true; }
    public int getInt(String name, int def, String key) { return (Integer) store.getOrDefault(key + "/" + name, def); }
    public boolean setString(String name, String value, String key) { store.put(key + "/" + name, value); return true; }
    public String getString(String name, String def, String key) { return (String) store.getOrDefault(key + "/" + name, def); }
    public void deleteWithKey(String name, String key) { store.remove(key + "/" + name); }
}
