/*
 * A Request built on an AdStore that also carries a map of caller extras, stored by setExtras
 * exactly as given.
 */
package com.bytedance.bdtracker;

import java.util.Map;

/**
 * A request that carries caller extras along with it.
 */
public class NetworkTask extends Request {
    public Map<String, Object> extras;

    public NetworkTask(AdStore store) {
        super(store);
    }

    public final void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
