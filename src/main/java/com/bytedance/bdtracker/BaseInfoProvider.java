/*
 * Base for the device-info parts: each subclass writes its fields into a shared JSONObject and
 * reports success, and carries two flags fixed at construction.
 */
package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of the device-info JSON (LocaleTimeInfo is one): fillInfo puts its fields and says whether
 * it could.
 */
abstract class BaseInfoProvider {
    protected final boolean enabled;
    protected final boolean cacheable;

    BaseInfoProvider(boolean enabled, boolean cacheable) {
        this.enabled = enabled;
        this.cacheable = cacheable;
    }

    protected abstract boolean fillInfo(JSONObject json) throws JSONException;
}
