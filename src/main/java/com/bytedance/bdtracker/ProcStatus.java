/*
 * Reads /proc/<pid>/status and keeps its raw text, from which getUid extracts the first number on
 * the "Uid:" line.
 */
package com.bytedance.bdtracker;

import android.os.Parcel;

import java.io.IOException;

public final class ProcStatus extends ProcFile {
    public static final Creator<ProcStatus> CREATOR = new Creator<ProcStatus>() {
        public final ProcStatus[] newArray(int i) {
            return new ProcStatus[i];
        }

        public final ProcStatus createFromParcel(Parcel parcel) {
            return new ProcStatus(parcel);
        }
    };

    public static ProcStatus forPid(int pid) throws IOException {
        return new ProcStatus(String.format("/proc/%d/status", pid));
    }

    private ProcStatus(String str) throws IOException {
        super(str);
    }

    private ProcStatus(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returns the first value of the "Uid:" line, or -1 if it is missing or cannot be parsed.
     */
    public final int getUid() {
        try {
            String match = "Uid";
            String obj = null;
            // Uses the first line starting with "Uid:". For "Uid:\t10123\t10123\t10123\t10123",
            // splitting on "Uid:" and trimming leaves the four numbers, and the first token,
            // 10123, is parsed.
            for (String str : this.content.split("\n")) {
                if (str.startsWith(String.valueOf(match) + ":")) {
                    obj = str.split(String.valueOf(match) + ":")[1].trim();
                    break;
                }
            }
            // If no line matched, obj is still null and the resulting exception is caught along
            // with parse errors, so the method returns -1.
            return Integer.parseInt(obj.split("\\s+")[0]);
        } catch (Exception e) {
        }
        return -1;
    }

}
