/*
 * Holds the switch JSON and DEFAULTCORE flag parsed from a core update response.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class SwitchConfig {
    JSONObject switchJson;
    boolean defaultCore;
}
