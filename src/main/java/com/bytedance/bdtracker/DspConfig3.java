/*
 * A plain holder of public fields with no logic; each field maps to one column.
 */
package com.bytedance.bdtracker;

/**
 * One row of the DSP_CONIFG_INFO table: a DSP config as the server sent it.
 */
public class DspConfig3 {
    public String configId;
    public long configVersion;
    public String dspId;
    public String appId;
    public int priority;
    /** the config's JSON */
    public String configInfo;
    /** the group ids, each wrapped by "|" */
    public String adGroupIds;
    public int customerType;
    public long saveTime;
}
