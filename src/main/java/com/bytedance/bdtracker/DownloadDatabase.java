/*
 * Stores download tasks as rows of the downloads table and maps them to and from DownloadInfo. All
 * methods are static and lazily create one shared instance holding the DataBaseHelper, so each
 * database call first runs ensureInstance with its context. Inserts start a row at status 190 with
 * both uri and original_uri set. The id-list methods build an IN clause and hand it to the
 * where-based delete, update or query, and readDownloadInfo turns each queried row into a
 * DownloadInfo. Failures are logged and reported as -1 or null rather than thrown.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadDatabase {

    /**
     * volatile so the double-checked lock in ensureInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadDatabase instance;
    private DataBaseHelper dbHelper;

    private DownloadDatabase(Context context) {
        dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Only the first context passed is used; later calls with other contexts reuse the existing
     * instance.
     */
    private static void ensureInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(context);
                }
            }
        }
    }

    /**
     * 插入一条数据
     */
    public static long insertDownload(Context context, DownloadManager3.DownloadRequest request) {
        // Returns -1 without touching the database when the context, request or request URI is
        // missing. It also returns -1 if the insert throws, and SQLiteDatabase.insert itself
        // returns -1 when the row can't be written.
        if (context == null || request == null || request.uri == null) {
            return -1;
        }
        try {
            ensureInstance(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put("uri", request.uri.toString());
            // original_uri keeps the requested URI as given; queryByUri matches on this column,
            // not on uri.
            contentValues.put("original_uri", request.uri.toString());

            // The app's id (the request's tag), package name and icon (destinationUri) go into
            // app_id, pkg_name and app_icon; title and description are the notification's.
            if (!TextUtils.isEmpty(request.tag)) {
                contentValues.put("app_id", request.tag);
            }
            if (!TextUtils.isEmpty(request.packageName)) {
                contentValues.put("pkg_name", request.packageName);
            }
            if (!TextUtils.isEmpty(request.title)) {
                contentValues.put("title", request.title.toString());
            }
            if (!TextUtils.isEmpty(request.description)) {
                contentValues.put("desc", request.description.toString());
            }
            if (request.destinationUri != null) {
                contentValues.put("app_icon", request.destinationUri.toString());
            }
            contentValues.put("down_cache_path", request.filePath);
            // Headers are stored as JSON text, and readDownloadInfo parses them back into a
            // JSONObject.
            contentValues.put("request_headers", StringUtils.toJsonString(request.requestHeaders));
            if (!TextUtils.isEmpty(request.mimeType)) {
                contentValues.put("mime_type", request.mimeType);
            }

            // notification_visibility is 1 when the download shows in the downloads UI, else 2.
            // DownloadInfo treats only 1 as showing the completion notice.
            contentValues.put("notification_visibility", request.visibleInDownloadsUi ? 1 : 2);

            contentValues.put("allowed_network_types", request.allowedNetworkTypes);
            contentValues.put("allow_roaming", request.allowRoaming);
            contentValues.put("independent_notice", request.independentNotice);
            // New rows start at status 190. DownloadInfo.shouldStart lets that status run only
            // while DownloadManager3 reports fewer than three running tasks.
            contentValues.put("status", 190);
            // One timestamp is used for both columns, so a fresh row has equal insert and
            // last-modified times.
            long time = System.currentTimeMillis();
            contentValues.put("last_modified_time", time);
            contentValues.put("insert_time", time);

            long insertId = instance.dbHelper.getWritableDatabase().insert("downloads", null, contentValues);
            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>添加数据, 添加下载任务数据成功, 发送下载任务数据变化广播.");
            return insertId;
        } catch (Throwable throwable) {
            DspLog.logStackTrace(throwable);
        }
        return -1;
    }

    /**
     * 根据下载id删除下载任务
     */
    public static int deleteByIds(Context context, long... downloadIds) {
        // A null or empty id list deletes nothing and returns -1.
        if (downloadIds == null || downloadIds.length == 0) {
            return -1;
        }
        StringBuilder where = null;
        try {
            where = new StringBuilder(" ");
            where.append("_id").append(" IN (");
            for (long downloadId : downloadIds) {
                where.append(downloadId).append(",");
            }
            // Drops the trailing comma, so ids 3 and 7 give " _id IN (3,7)". The ids are appended
            // as numbers, so no where arguments are passed.
            if (where.lastIndexOf(",") > 0) {
                where.deleteCharAt(where.length() - 1);
            }
            where.append(")");
            return deleteByWhere(context, where.toString(), null);
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>删除数据, 删除下载任务信息异常.", e);
        }
        return -1;
    }

    /**
     * 根据多个条件删除下载任务
     */
    public static int deleteByWhere(Context context, String where, String[] whereArgs) {
        try {
            ensureInstance(context);
            // delCount is the number of deleted rows: zero means nothing matched, while -1 is kept
            // for errors.
            int delCount = instance.dbHelper.delete("downloads", where, whereArgs);
            DspLog.debug("DSP_DB", "<DSP下载>删除数据, 删除下载任务信息成功, 删除条件[" + where + ", " + whereArgs + "], 影响数据条数::->" + delCount);
            return delCount;
        } catch (Throwable throwable) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>删除数据, 删除下载任务信息异常, 删除条件[" + where + ", " + whereArgs + "].", throwable);
        }
        return -1;
    }

    /**
     * 修改下载数据
     */

    public static int updateByIds(Context context, ContentValues contentValues, List<Long> downloadIds) {
        // Builds the same IN clause as deleteByIds; an empty list returns -1 before any database
        // work.
        if(downloadIds.isEmpty()){
            return -1;
        }
        StringBuilder where = null;
        try {
            where = new StringBuilder(" ");
            where.append("_id").append(" IN (");
            for (long downloadId : downloadIds) {
                where.append(downloadId).append(",");
            }
            if (where.lastIndexOf(",") > 0) {
                where.deleteCharAt(where.length() - 1);
            }
            where.append(")");
            return updateByWhere(context, contentValues, where.toString(), null);
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>修改数据, 修改下载任务信息异常, 修改条件[" + where + "].", e);
        }
        return -1;
    }

    /**
     * Static synchronized, so updates from several threads go through this method one at a time.
     */
    public static synchronized int updateByWhere(Context context, ContentValues values, String where, String[] whereArgs) {
        // A null values object or an empty where clause returns -1, so an empty where clause is
        // refused rather than updating the whole table.
        if (values == null || TextUtils.isEmpty(where)) {
            return -1;
        }
        try {
            ensureInstance(context);
            // This changes the caller's ContentValues. Every update also stamps
            // last_modified_time, which DownloadInfo.getNextRetryTime uses as the base for retry
            // delays.
            values.put("last_modified_time", System.currentTimeMillis());
            return instance.dbHelper.update("downloads", values, where, whereArgs);
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>修改数据, 修改下载任务信息异常, 修改条件[" + where + ", " + whereArgs + "], 修改值[" + values + "].", e);
        }
        return -1;
    }

    /**
     * 根据url查询下载任务
     */
    public static DownloadInfo queryByUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        where.append(" ").append("original_uri").append(" = ?");
        List<DownloadInfo> downloads = queryByWhere(context, where.toString(), new String[]{ uri });
        if (downloads != null && downloads.size() > 0) {
            // Rows come back in descending _id order, so when several rows share the URI, the most
            // recently inserted one is returned.
            return downloads.get(0);
        }
        return null;
    }

    /**
     * 根据id查询下载任务的状态
     */
    public static int queryStatus(Context context, long downloadId) {
        Cursor cursor = queryCursor(context, new String[]{ "status" },
                " _id = ?", new String[]{ String.valueOf(downloadId) });
        try {
            // Returns the status of the first matching row. -1 means there is no row for the id or
            // a read error occurred, and the cursor is closed in every case.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("status");
                    int status = cursor.getInt(index);
                    return status;
                }
            }
        } catch (Throwable throwable) {
            DspLog.logStackTrace(throwable);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 根据id查询下载任务
     */
    public static List<DownloadInfo> queryByIds(Context context, long... ids) {
        // With no ids there is no comma to strip, and the clause ends as " _id IN ()".
        StringBuilder where = null;
        try {
            where = new StringBuilder(" ");
            where.append("_id").append(" IN (");
            for (long id : ids) {
                where.append(id).append(",");
            }
            if (where.lastIndexOf(",") > 0) {
                where.deleteCharAt(where.length() - 1);
            }
            where.append(")");
            return queryByWhere(context, where.toString(), null);
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>查询数据, 查询下载任务信息异常, 查询条件[" + where + "].", e);
        }
        return null;
    }

    /**
     * Returns rows newest first, or null both when nothing matches and when the query throws.
     */
    private static List<DownloadInfo> queryByWhere(Context context, String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            ensureInstance(context);

            // Must include every column that readDownloadInfo looks up by name.
            String[] columns = {
                    "_id",
                    "uri",
                    "app_id",
                    "pkg_name",
                    "title",
                    "desc",
                    "app_icon",
                    "notification_visibility",
                    "mime_type",
                    "allowed_network_types",
                    "allow_roaming",
                    "independent_notice",
                    "down_cache_path",
                    "request_headers",
                    "total_bytes",
                    "status",
                    "current_bytes",
                    "down_totaltime",
                    "retry_after",
                    "control",
                    "down_failed_count",
                    "etag",
                    "last_modified_time",
                    "insert_time",
                    "total_consum_size",
                    "single_day_consum_size"

            };
            cursor = instance.dbHelper.getReadableDatabase().query("downloads",
                    columns, where, whereArgs, null, null, " _id DESC");
            // No matching rows gives null, not an empty list, so callers check for null before
            // size, as queryByUri does.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            List<DownloadInfo> downloads = new ArrayList<>();
            while (cursor.moveToNext()) {
                DownloadInfo info = readDownloadInfo(cursor);
                if (info != null) {
                    downloads.add(info);
                }
            }
            return downloads;
        } catch (Throwable e) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>查询数据, 查询下载任务信息异常, 查询条件[" + where + ", " + whereArgs + "].", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns all columns and rows in ascending _id order. The caller owns the returned cursor and
     * must close it, and null comes back if the query throws.
     */
    public static Cursor queryAll(Context context) {
        String[] projection = null;
        String where = null;
        String[] whereArgs = null;
        return queryCursor(context, projection, where, whereArgs);
    }

    /**
     * Uses ascending _id order, the opposite of the descending order in queryByWhere.
     */
    public static Cursor queryCursor(Context context, String[] projection, String where, String[] whereArgs) {
        return queryCursorOrdered(context, projection, where, whereArgs, "_id");
    }

    public static Cursor queryCursorOrdered(Context context, String[] projection, String where, String[] whereArgs, String order) {
        try {
            ensureInstance(context);
            return instance.dbHelper.getReadableDatabase().query("downloads", projection, where, whereArgs, null, null, order);
        } catch (Throwable throwable) {
            DspLog.errorWithThrowable("DSP_DB", "<DSP下载>查询数据, 查询下载任务Cursor异常.", throwable);
        }
        return null;
    }

    /**
     * Reads columns by name from the cursor's current row, so the cursor must already be
     * positioned on a row. An exception from any read is logged, and the partly filled
     * DownloadInfo is still returned with later fields left at their defaults.
     */
    public static DownloadInfo readDownloadInfo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        try {
            info.id = cursor.getLong(cursor.getColumnIndex("_id"));
            info.uri = cursor.getString(cursor.getColumnIndex("uri"));
            info.appId = cursor.getString(cursor.getColumnIndex("app_id"));
            info.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            info.title = cursor.getString(cursor.getColumnIndex("title"));
            info.description = cursor.getString(cursor.getColumnIndex("desc"));
            info.appIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
            info.notificationVisibility = cursor.getInt(cursor.getColumnIndex("notification_visibility"));
            info.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
            info.allowedNetworkTypes = cursor.getInt(cursor.getColumnIndex("allowed_network_types"));
            // Booleans are stored as integers, and only 1 counts as true.
            info.allowRoaming = cursor.getInt(cursor.getColumnIndex("allow_roaming")) == 1;
            info.independentNotice = cursor.getInt(cursor.getColumnIndex("independent_notice")) == 1;
            info.filePath = cursor.getString(cursor.getColumnIndex("down_cache_path"));
            try {
                // Parsed in its own try, so a null or malformed JSON value leaves requestHeaders
                // null without stopping the remaining reads.
                info.requestHeaders = new JSONObject(cursor.getString(cursor.getColumnIndex("request_headers")));
            } catch (Throwable ignored) {
                // ignored
            }
            info.totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
            info.status = cursor.getInt(cursor.getColumnIndex("status"));
            info.currentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
            info.downloadTotalTime = cursor.getLong(cursor.getColumnIndex("down_totaltime"));
            info.retryAfter = cursor.getLong(cursor.getColumnIndex("retry_after"));
            info.failedCount = cursor.getInt(cursor.getColumnIndex("down_failed_count"));
            info.etag = cursor.getString(cursor.getColumnIndex("etag"));
            info.control = cursor.getInt(cursor.getColumnIndex("control"));
            try {
                // Same isolated parse as the request headers; a failure leaves singleDayConsumSize
                // null.
                info.singleDayConsumSize = new JSONObject(cursor.getString(cursor.getColumnIndex("single_day_consum_size")));
            } catch (Throwable ignored) {
                //ignored
            }
            info.totalConsumSize = cursor.getLong(cursor.getColumnIndex("total_consum_size"));
            info.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("last_modified_time"));
            info.insertTime = cursor.getLong(cursor.getColumnIndex("insert_time"));
        } catch (Throwable ignored) {
            DspLog.logStackTrace(ignored);
        }
        return info;
    }

}
