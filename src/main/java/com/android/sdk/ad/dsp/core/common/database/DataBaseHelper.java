/*
 * One shared SQLiteOpenHelper owns the schema. It is created on the first getInstance call and
 * gives callers thin query, update and delete wrappers, each of which opens the database on
 * demand. The schema is built only with CREATE TABLE IF NOT EXISTS, and onUpgrade reuses it, so
 * tables already on disk keep their columns.
 */
package com.android.sdk.ad.dsp.core.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DSP SDK's local database: statistics, DSP configs (with their group ids), downloaded ad
 * apps and the built-in downloader's tasks.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dsp_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database. Here that only
     * adds missing tables; the columns of existing tables are never altered.
     */
    private static final int DB_VERSION = 1;

    private static volatile DataBaseHelper instance;

    public static DataBaseHelper getInstance(Context context) {
        // Double-checked locking on a volatile field. The unlocked check keeps later calls cheap,
        // and the locked re-check stops two threads that both saw null from creating two helpers.
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    // Only the first caller's context matters. It is reduced to the application
                    // context, so the long-lived singleton never holds an Activity.
                    instance = new DataBaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this whole method again without failing on tables that
        // already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS STATISTICS_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " AD_INFO TEXT, EVENT_INFO TEXT, UPLOAD_LOT_NUMBER TEXT, SAVE_TIME INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DSP_CONIFG_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " CONFIG_ID TEXT, CONFIG_VERSION INTEGER, DSP_ID TEXT, APP_ID TEXT, PRIORITY INTEGER,"
                + " CONFIG_INFO TEXT, AD_GROUP_IDS TEXT, CUSTOMER_TYPE INTEGER, SAVE_TIME INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AD_APP_INFO (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " DOWNLOAD_ID INTEGER, DSP_ID TEXT, PACKAGE_NAME TEXT, DOWNLOAD_URL TEXT, APK_FILE_MD5 TEXT,"
                + " APK_FILE_DIR TEXT, DOWNLOAD_METHOD INTEGER, SHOW_INSTALL_COUNT INTEGER,"
                + " SHOW_INSTALL_TIME INTEGER, EXT_INFO TEXT, DOWNLOAD_COMP_TIME INTEGER, INSTALL_TIME INTEGER,"
                + " SAVE_TIME INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " uri TEXT, original_uri TEXT, title TEXT, desc TEXT, app_id TEXT, app_icon TEXT, pkg_name TEXT,"
                + " mime_type TEXT, down_cache_path TEXT, request_headers TEXT, status INTEGER, control INTEGER,"
                + " allowed_network_types INTEGER, allow_roaming INTEGER, notification_visibility INTEGER,"
                + " independent_notice INTEGER, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                + " down_totaltime INTEGER DEFAULT 0, down_failed_count INTEGER DEFAULT 0, retry_after INTEGER DEFAULT 0,"
                + " insert_time INTEGER, last_modified_time INTEGER, etag TEXT, total_consum_size INTEGER DEFAULT 0,"
                + " single_day_consum_size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // getReadableDatabase opens or creates the file on first use, which can run onCreate. The
        // caller must close the returned Cursor.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row of the table; the return value is the number of
        // rows removed.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
