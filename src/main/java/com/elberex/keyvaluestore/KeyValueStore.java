package com.elberex.keyvaluestore;

/**
 * A small persistent store of named values. A key that was never set reads as the given default,
 * or as null, 0 or false.
 */
public interface KeyValueStore {
    String getString(String key);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void setInt(String key, int value);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);
}
