/*
 * Overrides NetworkTask's body handling: the response is copied to disk and the file's path stands
 * in for the body.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A request whose answer is saved as a file in the ad picture directory; the callback gets the
 * file's path as its body.
 */
public final class FileDownloadTask extends NetworkTask {
    public FileDownloadTask(AdStore store) {
        super(store);
    }

    @Override
    protected byte[] onBody(InputStream in) throws Exception {
        // Named by the MD5 of the request URL, so repeating a URL overwrites the same file.
        File file = new File(FilePaths.getAdPicDir(), Md5Utils.md5Hex(getRequestData().url));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        // The path, encoded as UTF-8, is what gets passed on as the body.
        return file.getAbsolutePath().getBytes("UTF-8");
    }
}
