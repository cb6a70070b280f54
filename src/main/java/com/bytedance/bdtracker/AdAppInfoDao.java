/*
 * Stores and reads ad app download and install records in the AD_APP_INFO table through a shared
 * DataBaseHelper, mapping each row to an AdSlotConfig. A single lazily built instance holds the
 * helper, so every caller works against the same database object. Reads build a selection from
 * optional filters, walk the cursor into a list, and return null for no rows or on any error.
 * Writes use a delete-then-insert transaction to keep one row per download id. They also cover
 * partial updates keyed by primary key or URL and deletes by id list or by stale download.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AdAppInfoDao {

    /**
     * Obtained once in the constructor from the helper's own singleton; every query, update and
     * delete below goes through it, apart from replaceAppInfo's transaction, which uses its
     * writable database.
     */
    private DataBaseHelper dbHelper;

    /**
     * Volatile so that the double-checked lock in getInstance cannot hand another thread a
     * reference before the constructor has finished.
     */
    private static volatile AdAppInfoDao instance;

    private AdAppInfoDao() {
        // The helper is built from the context held by DspAdManager, so DspAdManager must already
        // hold a context when getInstance is first called.
        dbHelper = DataBaseHelper.getInstance(DspAdManager.getInstance().getContext());
    }

    /**
     * The method is already synchronized on the class, so the inner synchronized block and second
     * null check repeat that guard; the first caller builds the instance and every later call
     * returns it.
     */
    public static synchronized AdAppInfoDao getInstance() {
        if (instance == null) {
            synchronized (AdAppInfoDao.class) {
                if (instance == null) {
                    instance = new AdAppInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns only rows whose INSTALL_TIME is above zero, with no other filter. DOWNLOAD_METHOD is
     * neither selected nor read, so downloadMethod keeps the AdSlotConfig default in the results.
     */
    public final List<AdSlotConfig> queryInstalledApps() {
        ArrayList arr = null;

        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer().append(" 1=1");
            List<String> args = new ArrayList<>();

            cursor = dbHelper.query("AD_APP_INFO", new String[]{
                    "_ID",
                    "DOWNLOAD_ID",
                    "DSP_ID",
                    "PACKAGE_NAME",
                    "DOWNLOAD_URL",
                    "APK_FILE_MD5",
                    "APK_FILE_DIR",
                    "SHOW_INSTALL_COUNT",
                    "SHOW_INSTALL_TIME",
                    "EXT_INFO",
                    "DOWNLOAD_COMP_TIME",
                    "INSTALL_TIME",
                    "SAVE_TIME",
            }, JsonUtils2.toSelection(sql) + " AND INSTALL_TIME > 0", JsonUtils2.toSelectionArgs(args), null, null, null);

            // A null list, not an empty one, comes back both when no row matches and when the
            // query throws, so callers must null-check before iterating.
            if (null != cursor && cursor.getCount() > 0) {
                arr = new ArrayList<>();
                while (cursor.moveToNext()) {
                    AdSlotConfig info = new AdSlotConfig();

                    info.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    info.downloadId = cursor.getLong(cursor.getColumnIndex("DOWNLOAD_ID"));
                    info.dspId = cursor.getString(cursor.getColumnIndex("DSP_ID"));
                    info.packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
                    info.downloadUrl = cursor.getString(cursor.getColumnIndex("DOWNLOAD_URL"));
                    info.apkFileMd5 = cursor.getString(cursor.getColumnIndex("APK_FILE_MD5"));
                    info.apkFileDir = cursor.getString(cursor.getColumnIndex("APK_FILE_DIR"));
                    info.showInstallCount = cursor.getInt(cursor.getColumnIndex("SHOW_INSTALL_COUNT"));
                    info.showInstallTime = cursor.getLong(cursor.getColumnIndex("SHOW_INSTALL_TIME"));
                    info.extInfo = cursor.getString(cursor.getColumnIndex("EXT_INFO"));
                    info.downloadCompleteTime = cursor.getLong(cursor.getColumnIndex("DOWNLOAD_COMP_TIME"));
                    info.installTime = cursor.getLong(cursor.getColumnIndex("INSTALL_TIME"));
                    info.saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));

                    arr.add(info);
                }
            }
        } catch (Throwable e) {
            DspLog.logError("<数据库>查询广告应用信息异常!", e);
            arr = null;
        } finally {
            // Closed in finally so the cursor is released on success, on an empty result and after
            // an exception.
            if (null != cursor) {
                cursor.close();
            }
        }

        return arr;
    }

    /**
     * Each non-empty or positive field of query adds one AND condition with a bound argument, so
     * set fields narrow the match and a null query matches every row. For example, packageName "a"
     * and downloadId 5 give " 1=1 AND PACKAGE_NAME = ? AND DOWNLOAD_ID = ?" with args ["a", "5"].
     */
    public final List<AdSlotConfig> queryAppInfos(AdSlotConfig query) {
        ArrayList arr = null;

        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer().append(" 1=1");
            List<String> args = new ArrayList<>();
            if (null != query) {
                if (!TextUtils.isEmpty(query.packageName)) {
                    sql.append(" AND ").append("PACKAGE_NAME").append(" = ?");
                    args.add(query.packageName);
                }

                if (!TextUtils.isEmpty(query.downloadUrl)) {
                    sql.append(" AND ").append("DOWNLOAD_URL").append(" = ?");
                    args.add(query.downloadUrl);
                }

                if (query.downloadId > 0) {
                    sql.append(" AND ").append("DOWNLOAD_ID").append(" = ?");
                    args.add(String.valueOf(query.downloadId));
                }

                // downloadMethod 2 selects rows stored with method 2; any other positive value,
                // say 1, selects every row whose method is not 2; zero or below adds no condition.
                if (query.downloadMethod > 0) {
                    if (query.downloadMethod == 2) {
                        sql.append(" AND ").append("DOWNLOAD_METHOD").append(" = ?");
                        args.add(String.valueOf(query.downloadMethod));
                    } else {
                        sql.append(" AND ").append("DOWNLOAD_METHOD").append(" != ?");
                        args.add("2");
                    }
                }
            }

            cursor = dbHelper.query("AD_APP_INFO", new String[]{
                    "_ID",
                    "DOWNLOAD_ID",
                    "DSP_ID",
                    "PACKAGE_NAME",
                    "DOWNLOAD_URL",
                    "APK_FILE_MD5",
                    "APK_FILE_DIR",
                    "DOWNLOAD_METHOD",
                    "SHOW_INSTALL_COUNT",
                    "SHOW_INSTALL_TIME",
                    "EXT_INFO",
                    "DOWNLOAD_COMP_TIME",
                    "INSTALL_TIME",
                    "SAVE_TIME",
            }, JsonUtils2.toSelection(sql), JsonUtils2.toSelectionArgs(args), null, null, null);

            // Same mapping as queryInstalledApps, plus DOWNLOAD_METHOD; the result is null on no
            // rows or on error.
            if (null != cursor && cursor.getCount() > 0) {
                arr = new ArrayList<>();
                while (cursor.moveToNext()) {
                    AdSlotConfig info = new AdSlotConfig();

                    info.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    info.downloadId = cursor.getLong(cursor.getColumnIndex("DOWNLOAD_ID"));
                    info.dspId = cursor.getString(cursor.getColumnIndex("DSP_ID"));
                    info.packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
                    info.downloadUrl = cursor.getString(cursor.getColumnIndex("DOWNLOAD_URL"));
                    info.apkFileMd5 = cursor.getString(cursor.getColumnIndex("APK_FILE_MD5"));
                    info.apkFileDir = cursor.getString(cursor.getColumnIndex("APK_FILE_DIR"));
                    info.downloadMethod = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_METHOD"));
                    info.showInstallCount = cursor.getInt(cursor.getColumnIndex("SHOW_INSTALL_COUNT"));
                    info.showInstallTime = cursor.getLong(cursor.getColumnIndex("SHOW_INSTALL_TIME"));
                    info.extInfo = cursor.getString(cursor.getColumnIndex("EXT_INFO"));
                    info.downloadCompleteTime = cursor.getLong(cursor.getColumnIndex("DOWNLOAD_COMP_TIME"));
                    info.installTime = cursor.getLong(cursor.getColumnIndex("INSTALL_TIME"));
                    info.saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));

                    arr.add(info);
                }
            }
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>查询广告应用信息异常.", e);
            arr = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return arr;
    }

    /**
     * The downloadId argument, not info.downloadId, is both written and used to remove older rows.
     * No _ID is put, so the inserted row gets a new primary key each time.
     */
    public final boolean replaceAppInfo(long downloadId, AdSlotConfig info) {
        if (null == info) {
            return false;
        }

        boolean flag = false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Delete and insert share one transaction, so a failure between them leaves the
            // previous row in place instead of losing it.
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("DOWNLOAD_ID", downloadId);
            values.put("DSP_ID", info.dspId);
            values.put("PACKAGE_NAME", info.packageName);
            values.put("DOWNLOAD_URL", info.downloadUrl);
            values.put("APK_FILE_MD5", info.apkFileMd5);
            values.put("APK_FILE_DIR", info.apkFileDir);
            values.put("DOWNLOAD_METHOD", info.downloadMethod);
            values.put("SHOW_INSTALL_COUNT", info.showInstallCount);
            values.put("SHOW_INSTALL_TIME", info.showInstallTime);
            values.put("EXT_INFO", info.extInfo);
            values.put("DOWNLOAD_COMP_TIME", info.downloadCompleteTime);
            values.put("INSTALL_TIME", info.installTime);
            // SAVE_TIME is always the moment of this call; any saveTime on info is ignored.
            values.put("SAVE_TIME", System.currentTimeMillis());

            // remove any existing row for this download id before inserting
            db.delete("AD_APP_INFO", " DOWNLOAD_ID = ?", new String[]{String.valueOf(downloadId)});

            db.insert("AD_APP_INFO", null, values);

            // Only reached when delete and insert did not throw; without this call endTransaction
            // rolls both back, and flag stays false.
            db.setTransactionSuccessful();
            flag = true;
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>添加广告应用信息异常.", e);
        } finally {
            try {
                if (null != db) {
                    // endTransaction runs in finally so a started transaction is always closed;
                    // its own errors are printed, not thrown, so the return value still reflects
                    // the earlier outcome.
                    db.endTransaction();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Rejects the call only when both the download URL is empty and the id is not positive, since
     * one of them is needed to find the row.
     */
    public final boolean updateAppInfo(AdSlotConfig info) {
        if (TextUtils.isEmpty(info.downloadUrl) && info.id <= 0) {
            DspLog.error("DSP_DB", "<DSP数据库>修改广告应用包名失败, 要修改的信息[" + info + "]或条件参数下载链接[" + info.downloadUrl + "]且主键ID[" + info.id + "]为空.");
            return false;
        }

        try {
            ContentValues values = new ContentValues();
            // Only non-empty strings and positive numbers are written, so this method can never
            // clear a column or set a count or time back to zero; other columns keep their stored
            // values.
            if (!TextUtils.isEmpty(info.packageName)) {
                values.put("PACKAGE_NAME", info.packageName);
            }

            if (!TextUtils.isEmpty(info.apkFileDir)) {
                values.put("APK_FILE_DIR", info.apkFileDir);
            }

            if (!TextUtils.isEmpty(info.apkFileMd5)) {
                values.put("APK_FILE_MD5", info.apkFileMd5);
            }

            if (!TextUtils.isEmpty(info.extInfo)) {
                values.put("EXT_INFO", info.extInfo);
            }

            if (info.showInstallCount > 0) {
                values.put("SHOW_INSTALL_COUNT", info.showInstallCount);
            }

            if (info.showInstallTime > 0) {
                values.put("SHOW_INSTALL_TIME", info.showInstallTime);
            }

            if (info.downloadCompleteTime > 0) {
                values.put("DOWNLOAD_COMP_TIME", info.downloadCompleteTime);
            }

            if (info.installTime > 0) {
                values.put("INSTALL_TIME", info.installTime);
            }

            // update by primary key when present, otherwise by download url
            if (info.id > 0) {
                dbHelper.update("AD_APP_INFO", values, " _ID = ?", new String[]{String.valueOf(info.id)});
            } else {
                dbHelper.update("AD_APP_INFO", values, " DOWNLOAD_URL = ?", new String[]{info.downloadUrl});
            }
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>修改广告应用信息失败.", e);
            return false;
        }

        return true;
    }

    /**
     * Removes older rows for the same DSP and package while keeping the row of the given current
     * download id. For example, dsp "d", package "p" and download 9 deletes rows with downloads 4
     * and 7 but keeps 9.
     */
    public final boolean deleteStaleAppInfo(String dspId, String packageName, long downloadId) {
        if (TextUtils.isEmpty(dspId) || TextUtils.isEmpty(packageName) || downloadId <= 0) {
            DspLog.error("DSP_DB", "<DSP数据库>删除旧的广告应用信息失败, 删除参数DspId[" + dspId + "]或包名[" + packageName + "]或下载Id[" + downloadId + "]为空.");
            return false;
        }

        int cnt;
        try {
            cnt = dbHelper.delete("AD_APP_INFO", " DSP_ID = ? AND PACKAGE_NAME = ? AND DOWNLOAD_ID != ?", new String[]{dspId, packageName, String.valueOf(downloadId)});
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>删除旧的广告应用信息失败, 删除DspId[" + dspId + "], 包名[" + packageName + "], 下载Id[" + downloadId + "].", e);
            return false;
        }

        // True only when at least one stale row was removed; zero matches returns false, not an
        // error.
        return cnt > 0;
    }

    /**
     * Ids of zero or below return false without touching the database; otherwise this defers to
     * the list form with a single id.
     */
    public final boolean deleteAppInfo(int id) {
        if (id <= 0) {
            return false;
        }

        List<Integer> lst = new ArrayList<>();
        lst.add(id);

        return deleteAppInfos(lst);
    }

    /**
     * Builds the IN list inline from the ids rather than bound arguments; ids [3, 7] become " _ID
     * IN (3,7," and the trailing comma is dropped to give " _ID IN (3,7)". The list is never empty
     * past the early return, so the comma check always finds one.
     */
    public final boolean deleteAppInfos(List<Integer> ids) {
        if (ids.isEmpty()) {
            return false;
        }

        int cnt;
        try {
            StringBuffer where = new StringBuffer(" ").append("_ID").append(" IN (");
            for (Integer id : ids) {
                where.append(id).append(",");
            }
            if (where.indexOf(",") > 0) {
                where.deleteCharAt(where.length() - 1);
            }
            where.append(")");

            cnt = dbHelper.delete("AD_APP_INFO", where.toString(), null);
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>删除广告应用信息失败.", e);
            return false;
        }

        // True when any listed row was deleted, even if some ids matched nothing.
        return cnt > 0;
    }

}
