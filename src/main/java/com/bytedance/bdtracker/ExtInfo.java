/*
 * Holds a config's extension key/value strings, filled by DspConfig2.parseConfig and read by its
 * getters; toString joins entries as "key:value====" for logging.
 */
package com.bytedance.bdtracker;

import java.util.Map;

/**
 * 扩展信息
 */
public final class ExtInfo {

    public Map<String, String> values;

    @Override
    public String toString() {
        if (values == null) return "\u6269\u5c55\u4fe1\u606f\u4e3a\u7a7a";
        StringBuffer b = new StringBuffer();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry != null) {
                b.append(entry.getKey()).append(":");
                b.append(entry.getValue()).append("====");
            }
        }
        return b.toString();
    }
}
