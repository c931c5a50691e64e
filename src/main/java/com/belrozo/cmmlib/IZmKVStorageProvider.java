/*
 * Contract for a key-value store addressed by a name plus a key, offering typed getters that take
 * a default value, typed setters that report a boolean result, a presence check and deletion.
 */
package com.belrozo.cmmlib;

public interface IZmKVStorageProvider {
  boolean containsKey(String name, String key);

  boolean setInt(String name, int value, String key);

  boolean getBool(String name, boolean defaultValue, String key);

  boolean setBool(String name, boolean value, String key);

  int getInt(String name, int defaultValue, String key);

  boolean setString(String name, String value, String key);

  String getString(String name, String defaultValue, String key);

  void deleteWithKey(String name, String key);
}
