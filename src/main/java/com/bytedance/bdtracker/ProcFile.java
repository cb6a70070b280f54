/*
 * A File for a path whose whole text is read once at construction and kept in content, so
 * subclasses parse a fixed snapshot rather than the live file. As a Parcelable it writes the
 * absolute path and the content. Subclasses call super first and then append their own fields.
 */
package com.bytedance.bdtracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        public final ProcFile[] newArray(int i) {
            return new ProcFile[i];
        }

        public final ProcFile createFromParcel(Parcel parcel) {
            return new ProcFile(parcel);
        }
    };
    public final String content;

    protected ProcFile(String path) throws IOException {
        super(path);
        // If reading fails, the IOException propagates and no object is created.
        this.content = readContent(path);
    }

    protected ProcFile(Parcel parcel) {
        super(parcel.readString());
        this.content = parcel.readString();
    }

    /**
     * Puts "\n" only between lines, so "a\nb\n" on disk becomes "a\nb", and readLine also strips
     * "\r\n" endings. An empty file gives "". The finally block closes the reader even when
     * reading throws.
     */
    protected static String readContent(String path) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            bufferedReader = new BufferedReader(new FileReader(path));
            String readLine = bufferedReader.readLine();
            String str = "";
            while (readLine != null) {
                stringBuilder.append(str);
                stringBuilder.append(readLine);
                readLine = bufferedReader.readLine();
                str = "\n";
            }
            String stringBuffer;
            stringBuffer = stringBuilder.toString();
            return stringBuffer;
        }  finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    public long length() {
        // Reports the length of the cached text in chars, not the size the file system reports.
        return (long) this.content.length();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Writes the absolute path, so the File rebuilt by the Parcel constructor is absolute even
        // if it was created from a relative path.
        parcel.writeString(getAbsolutePath());
        parcel.writeString(this.content);
    }
}
