/*
 * Reads a process's /proc/<pid>/cgroup file through ProcFile and parses each line into a
 * CgroupEntry, kept in a list for lookup by subsystem name. The parcel form carries the inherited
 * path and raw text first, then the parsed list. The Parcel constructor therefore has to read in
 * the order writeToParcel writes.
 */
package com.bytedance.bdtracker;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;

public final class ProcCgroup extends ProcFile {
    public static final Creator<ProcCgroup> CREATOR = new Creator<ProcCgroup>() {
        public final ProcCgroup[] newArray(int i) {
            return new ProcCgroup[i];
        }

        public final ProcCgroup createFromParcel(Parcel parcel) {
            return new ProcCgroup(parcel);
        }
    };
    public final ArrayList<CgroupEntry> cgroupEntries;

    public static ProcCgroup forPid(int pid) throws IOException {
        // For example, pid 1234 reads /proc/1234/cgroup. Throws IOException if the file cannot be
        // read, such as when the process no longer exists.
        return new ProcCgroup(String.format("/proc/%d/cgroup", pid));
    }

    private ProcCgroup(String path) throws IOException {
        super(path);
        // ProcFile has already joined the lines with "\n", with no trailing newline, so no empty
        // last line appears here.
        String[] lines = content.split("\n");
        this.cgroupEntries = new ArrayList();
        // Lines that cannot be parsed are skipped
        for (String entry : lines) {
            try {
                this.cgroupEntries.add(new CgroupEntry(entry));
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Returns the first entry whose comma-separated subsystem list contains the given name, or null.
     */
    public final CgroupEntry findEntry(String str) {
        for (CgroupEntry cgroupEntry : this.cgroupEntries) {
            // Only whole names match: subsystems "cpu,cpuacct" matches "cpu" but not "cpua".
            // Entries are tried in file order.
            String[] split = cgroupEntry.subsystems.split(",");
            for (String str2 : split) {
                if (str2.equals(str)) {
                    return cgroupEntry;
                }
            }

        }

        return null;
    }


    private ProcCgroup(Parcel parcel) {
        super(parcel);
        // Runs after super has read the path and content, matching the order in writeToParcel.
        this.cgroupEntries = parcel.createTypedArrayList(CgroupEntry.CREATOR);
    }

    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.cgroupEntries);
    }
}
