/*
 * Timed task that, when the network type is 1, drains WifiDownloader's persisted queue: each key
 * is the JSON that addTask stored, parsed back into a DownloadTask and downloaded through
 * FileNameMatcher.
 */
package com.bytedance.bdtracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class WaitingListTask extends TimedTask {
    private WifiDownloader owner;

    WaitingListTask(WifiDownloader owner, String name) {
        super(name, 1000L);
        this.owner = owner;
    }

    @Override
    public final void doTask() {
        // On any other network type nothing happens and the entries stay queued.
        if (NetworkUtil.getNetworkType() == 1) {
            Iterator<String> iterator = owner.wifiTaskCache.getAll().keys();
            owner.wifiTaskCache.clear();
            Logger.info("startWaitingList..");
            while (iterator.hasNext()) {
                try {
                    // Each download gets a Md5CheckCallback built only from the stored MD5, so no
                    // caller callback is reached; an entry that fails to parse is dropped
                    // silently.
                    WifiDownloader.DownloadTask task = new WifiDownloader.DownloadTask(new JSONObject(iterator.next()));
                    FileNameMatcher.getInstance().download(task.url, task.fileDir, task.fileName, task.key,
                            new WifiDownloader.Md5CheckCallback(task.fileMD5));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    @Override
    public final String getTaskKey() {
        return FilePaths.getSingleDir();
    }
}
