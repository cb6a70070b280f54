/*
 * FileCache settings that store plain string keys in the FilePaths.getUnactiveTkDir() directory
 * under the name stringcachestrategy, version 3; values are not converted to or from JSON, because
 * both conversions return null.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public class StringCacheStrategy extends FileCache {
    @Override
    public final int getVersion() {
        return 3;
    }

    @Override
    public final String getDirectory() {
        return FilePaths.getUnactiveTkDir();
    }

    @Override
    public final JSONObject toJson(Object value) {
        return null;
    }

    @Override
    public final Object fromJson(JSONObject json) {
        return null;
    }

    @Override
    public final String getName() {
        return StringCacheStrategy.class.getSimpleName().toLowerCase();
    }

    @Override
    public final String asString(Object key) {
        return (String) key;
    }
}
