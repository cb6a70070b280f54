/*
 * Reads /proc/<pid>/stat and splits its text into fields, which are parcelled after the inherited
 * path and content.
 */
package com.bytedance.bdtracker;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStat extends ProcFile {
    public static final Creator<ProcStat> CREATOR = new Creator<ProcStat>() {
        public final ProcStat[] newArray(int i) {
            return new ProcStat[i];
        }

        public final ProcStat createFromParcel(Parcel parcel) {
            return new ProcStat(parcel);
        }
    };
    final String[] fields;

    public static ProcStat forPid(int pid) throws IOException {
        return new ProcStat(String.format("/proc/%d/stat", pid));
    }


    private ProcStat(String str) throws IOException {
        super(str);
        // Splits on runs of whitespace: "1234 (app) S 1" gives "1234", "(app)", "S", "1". Leading
        // whitespace would add an empty first field.
        this.fields = this.content.split("\\s+");
    }

    private ProcStat(Parcel parcel) {
        super(parcel);
        // Reads after super, matching the order writeToParcel uses.
        this.fields = parcel.createStringArray();
    }

    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(this.fields);
    }
}
