/*
 * Background callable named s that returns whether saveFile's MD5 matches the download record's
 * md5. IO and algorithm errors go back to its caller.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

final class Md5CheckTask extends NamedCallable {
    private File saveFile;
    private TorchDownloadRecord task;

    Md5CheckTask(String s, File file, TorchDownloadRecord downloadTask) {
        super(s, 99);
        saveFile = file;
        task = downloadTask;
    }

    @Override
    public final Object call() throws IOException, NoSuchAlgorithmException {
        return SizeFormatter.verifyMd5(saveFile, task.md5);
    }
}
