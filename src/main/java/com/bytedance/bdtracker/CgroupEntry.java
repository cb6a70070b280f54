/*
 * Represents one line of a cgroup listing in the form hierarchy-id:subsystems:path, parsed from
 * text and carried between processes as a Parcelable.
 */
package com.bytedance.bdtracker;

import android.os.Parcel;
import android.os.Parcelable;

public final class CgroupEntry implements Parcelable {
    public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
        public final CgroupEntry[] newArray(int i) {
            return new CgroupEntry[i];
        }

        public final CgroupEntry createFromParcel(Parcel parcel) {
            return new CgroupEntry(parcel);
        }
    };
    public final int hierarchyId;
     public final String subsystems;
    public final String cgroupPath;

    /**
     * Splits on every colon and keeps the first three parts. For example, "4:cpu,cpuacct:/bg"
     * gives 4, "cpu,cpuacct" and "/bg". A line with fewer than two colons throws
     * IndexOutOfBoundsException, and a non-numeric id throws NumberFormatException; ProcCgroup
     * skips such lines.
     */
    protected CgroupEntry(String entry) throws NumberFormatException, IndexOutOfBoundsException {
        String[] lineGroups = entry.split(":");
        this.hierarchyId = Integer.parseInt(lineGroups[0]);
        this.subsystems = lineGroups[1];
        this.cgroupPath = lineGroups[2];
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so the two must stay in step.
     */
    protected CgroupEntry(Parcel parcel) {
        this.hierarchyId = parcel.readInt();
        this.subsystems = parcel.readString();
        this.cgroupPath = parcel.readString();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.hierarchyId);
        parcel.writeString(this.subsystems);
        parcel.writeString(this.cgroupPath);
    }

    public final String toString() {
        // Rebuilds the colon-joined form; the example above prints back as "4:cpu,cpuacct:/bg".
        return String.format("%d:%s:%s", new Object[]{Integer.valueOf(this.hierarchyId), this.subsystems, this.cgroupPath});
    }
}
