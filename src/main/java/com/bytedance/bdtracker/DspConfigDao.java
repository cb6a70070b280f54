/*
 * Stores DSP configuration rows in the DSP_CONIFG_INFO table through the shared DataBaseHelper and
 * returns them as DspConfig3 objects. saveDspConfigs upserts a batch keyed by CONFIG_ID,
 * getDspConfigs reads only rows whose CUSTOMER_TYPE is 1, deleteDspConfigs removes rows by id, and
 * updateAdGroupIds rewrites AD_GROUP_IDS across the table. Every method catches any Throwable,
 * logs it through DspLog and reports failure through its return value instead of throwing. The
 * multi-row writes run in one transaction, so a failure part way leaves the table as it was.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DspConfigDao {
    private static volatile DspConfigDao instance;
    /**
     * Resolved when the singleton is built, so DspAdManager must already hold a context by the
     * first getInstance call.
     */
    private DataBaseHelper dbHelper = DataBaseHelper.getInstance(DspAdManager.getInstance().getContext());

    /**
     * The method already holds the class lock, so both null checks run under it; every call
     * returns the one instance created on the first call.
     */
    public static synchronized DspConfigDao getInstance() {
        DspConfigDao dspConfigDao;
        synchronized (DspConfigDao.class) {
            if (instance == null) {
                synchronized (DspConfigDao.class) {
                    if (instance == null) {
                        instance = new DspConfigDao();
                    }
                }
            }
            dspConfigDao = instance;
        }
        return dspConfigDao;
    }

    private DspConfigDao() {
    }

    /**
     * Counts rows of every customer type; a null cursor or any error yields 1 rather than 0.
     */
    public final long getDspConfigCount() {
        Cursor query = null;
        try {
            query = this.dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM DSP_CONIFG_INFO", null);
            if (query == null) {
                return 1;
            }
            query.moveToFirst();
            return query.getLong(0);
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>查询Dsp配置信息总条数异常.", e);
            return 1;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Returns null, not an empty list, when no row matches or the query fails; DSP_ID, APP_ID,
     * AD_GROUP_IDS and CUSTOMER_TYPE are not read, so those fields are not set from the row.
     */
    public final List<DspConfig3> getDspConfigs() {
        List<DspConfig3> list = null;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.query("DSP_CONIFG_INFO",
                    new String[]{"CONFIG_ID", "CONFIG_VERSION", "PRIORITY", "CONFIG_INFO", "SAVE_TIME"},
                    " CUSTOMER_TYPE = ?", new String[]{"1"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    DspConfig3 dspConfig = new DspConfig3();
                    dspConfig.configId = cursor.getString(cursor.getColumnIndex("CONFIG_ID"));
                    dspConfig.configVersion = cursor.getLong(cursor.getColumnIndex("CONFIG_VERSION"));
                    dspConfig.priority = cursor.getInt(cursor.getColumnIndex("PRIORITY"));
                    dspConfig.configInfo = cursor.getString(cursor.getColumnIndex("CONFIG_INFO"));
                    dspConfig.saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                    list.add(dspConfig);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>查询可真实展示广告的Dsp配置信息异常.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The list must be non-null; an empty list returns false without opening the database. All
     * rows written by one call share the same SAVE_TIME.
     */
    public final boolean saveDspConfigs(List<DspConfig3> list) {
        if (list.isEmpty()) {
            return false;
        }
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            long currentTimeMillis = System.currentTimeMillis();
            for (DspConfig3 dspConfig : list) {
                // Null entries or ones with an empty configId are skipped without failing the
                // batch, since CONFIG_ID is the key every write matches on.
                if (!(dspConfig == null || TextUtils.isEmpty(dspConfig.configId))) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("CONFIG_ID", dspConfig.configId);
                    contentValues.put("CONFIG_VERSION", Long.valueOf(dspConfig.configVersion));
                    contentValues.put("DSP_ID", dspConfig.dspId);
                    contentValues.put("APP_ID", dspConfig.appId);
                    contentValues.put("PRIORITY", Integer.valueOf(dspConfig.priority));
                    contentValues.put("CONFIG_INFO", dspConfig.configInfo);
                    contentValues.put("AD_GROUP_IDS", dspConfig.adGroupIds);
                    contentValues.put("CUSTOMER_TYPE", Integer.valueOf(dspConfig.customerType));
                    contentValues.put("SAVE_TIME", Long.valueOf(currentTimeMillis));
                    // Replace the row when no existing row was updated
                    if (writableDatabase.update("DSP_CONIFG_INFO", contentValues, " CONFIG_ID = ?", new String[]{dspConfig.configId}) <= 0) {
                        writableDatabase.delete("DSP_CONIFG_INFO", " CONFIG_ID = ?", new String[]{dspConfig.configId});
                        writableDatabase.insert("DSP_CONIFG_INFO", null, contentValues);
                    }
                }
            }
            // Reached only if every write succeeded; true is returned even when all entries were
            // skipped.
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>添加Dsp配置信息异常.", e);
            return false;
        } finally {
            if (writableDatabase != null) {
                try {
                    // Without this mark set, endTransaction rolls the whole batch back; it must
                    // run even after an exception, and its own failure is only printed so the
                    // return value stands.
                    writableDatabase.endTransaction();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: ids {"a", "b'c"} build " CONFIG_ID IN ('a','b''c')", and a null element becomes the
     * text null. Returns true only when at least one row was removed.
     */
    public final boolean deleteDspConfigs(String[] configIds) {
        int delete;
        if (configIds == null || configIds.length <= 0) {
            return false;
        }
        try {
            StringBuffer stringBuffer = new StringBuffer(" CONFIG_ID IN (");
            int length = configIds.length;
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 >= length) {
                    break;
                }
                stringBuffer.append("'");
                // Quotes are doubled so that an id cannot end the SQL string literal
                stringBuffer.append(String.valueOf(configIds[i2]).replace("'", "''"));
                stringBuffer.append("',");
                i = i2 + 1;
            }
            // Drops the comma after the last quoted id; the array is non-empty here, so one is
            // always present.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringBuffer.append(")");
            delete = this.dbHelper.delete("DSP_CONIFG_INFO", String.valueOf(stringBuffer), null);
            DspLog.debug("DSP_DB", "删除DSP配置信息[" + stringBuffer + "]完成, 影响数据行数:" + delete);
        } catch (Throwable th) {
            DspLog.logError("<DSP数据库>删除Dsp配置信息异常.", th);
            return false;
        }
        return delete > 0;
    }

    /**
     * Clears the ad group ids of all configs, then stores the given ids per config id.
     */
    public final synchronized boolean updateAdGroupIds(Map<String, String> map) {
        // An empty map returns false before the clearing step, so stored ad group ids are kept;
        // the map must be non-null.
        if (map.isEmpty()) {
            return false;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AD_GROUP_IDS", "");
            // Blanks every row first, so a config absent from the map, or whose entry has an empty
            // key or value, ends up with an empty string.
            database.update("DSP_CONIFG_INFO", contentValues, null, null);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry != null ? entry.getKey() : "";
                String value = entry != null ? entry.getValue() : "";
                if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("AD_GROUP_IDS", value);
                    // An id with no matching row changes nothing and is not reported; a failure
                    // anywhere rolls back the clearing too.
                    database.update("DSP_CONIFG_INFO", contentValues2, " CONFIG_ID = ?", new String[]{key});
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Throwable th) {
            DspLog.logError("<DSP数据库>修改Dsp配置信息表中广告组Id信息异常.", th);
            return false;
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        }
    }
}
