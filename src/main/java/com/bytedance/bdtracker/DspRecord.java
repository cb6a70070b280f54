/*
 * Plain holder for an id, a name and a value as public strings.
 */
package com.bytedance.bdtracker;

public final class DspRecord {

    public String id;
    public String name;
    public String value;

}
