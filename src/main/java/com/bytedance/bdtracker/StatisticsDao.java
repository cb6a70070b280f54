/*
 * Keeps per-ad event counters in STATISTICS_INFO and batches them for upload under a lot number.
 * saveStatistic adds one event to the row of an ad that has no lot number yet, storing counts as a
 * JSON array built by mergeEventInfo. claimPendingStatistics stamps up to 100 such rows with a
 * fresh lot number and returns them, after which new events for those ads start new rows.
 * deleteLockedStatistics removes a lot by its number, and getUploadGroups reads back every row
 * still carrying one.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsDao {
    private static volatile StatisticsDao instance;
    private DataBaseHelper dbHelper = DataBaseHelper.getInstance(DspAdManager.getInstance().getContext());

    public static synchronized StatisticsDao getInstance() {
        StatisticsDao statisticsDao;
        synchronized (StatisticsDao.class) {
            if (instance == null) {
                synchronized (StatisticsDao.class) {
                    if (instance == null) {
                        instance = new StatisticsDao();
                    }
                }
            }
            statisticsDao = instance;
        }
        return statisticsDao;
    }

    private StatisticsDao() {
    }

    /**
     * Reads all statistics that already carry an upload lot number, grouped by that number.
     */
    public final Map<String, List<DspRecord>> getUploadGroups() {
        // Returns null when no row has a lot number or the query fails; each DspRecord holds
        // AD_INFO in id, EVENT_INFO in name and the lot number in value.
        Map<String, List<DspRecord>> map = null;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.query("STATISTICS_INFO",
                    new String[]{"AD_INFO", "EVENT_INFO", "UPLOAD_LOT_NUMBER"},
                    " UPLOAD_LOT_NUMBER IS NOT NULL", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                map = new HashMap<>();
                // The cursor starts before the first row, so moveToNext visits each row once; rows
                // whose lot number is an empty string are skipped.
                while (cursor.moveToNext()) {
                    DspRecord record = new DspRecord();
                    record.id = cursor.getString(cursor.getColumnIndex("AD_INFO"));
                    record.name = cursor.getString(cursor.getColumnIndex("EVENT_INFO"));
                    record.value = cursor.getString(cursor.getColumnIndex("UPLOAD_LOT_NUMBER"));
                    if (!TextUtils.isEmpty(record.value)) {
                        List<DspRecord> list = map.get(record.value);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(record);
                        map.put(record.value, list);
                    }
                }
            }
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>查询上传失败统计数据异常.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Marks up to 100 statistics without a lot number with a new one and reads them back under it.
     */
    public final synchronized Map<String, List<DspRecord>> claimPendingStatistics() {
        Cursor cursor = null;
        Map<String, List<DspRecord>> map = null;
        try {
            // The current time in milliseconds is the lot number; it holds only digits, so
            // inlining it into the SQL keeps the statement valid.
            String lotNumber = String.valueOf(System.currentTimeMillis());
            // Not in a transaction with the read below: if the read fails, the rows keep this lot
            // number and surface only through getUploadGroups.
            this.dbHelper.getWritableDatabase()
                    .execSQL("UPDATE STATISTICS_INFO SET UPLOAD_LOT_NUMBER = " + lotNumber
                    + " WHERE _ID IN (SELECT _ID FROM STATISTICS_INFO WHERE UPLOAD_LOT_NUMBER IS NULL LIMIT 0,100)");
            cursor = this.dbHelper.query("STATISTICS_INFO", new String[]{"AD_INFO", "EVENT_INFO"},
                    " UPLOAD_LOT_NUMBER = ?", new String[]{lotNumber}, null, null, null);
            // The map holds at most one key, the new lot number; null means nothing was pending or
            // an error occurred.
            if (cursor != null && cursor.getCount() > 0) {
                map = new HashMap<>();
                List<DspRecord> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DspRecord record = new DspRecord();
                    record.id = cursor.getString(cursor.getColumnIndex("AD_INFO"));
                    record.name = cursor.getString(cursor.getColumnIndex("EVENT_INFO"));
                    list.add(record);
                }
                map.put(lotNumber, list);
            }
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>查询统计信息异常.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Both arguments must be non-empty. Example: two calls with the same adInfo and eventType
     * "click" before any claim leave one row whose EVENT_INFO is [{"type":"click","count":2}].
     */
    public final boolean saveStatistic(String adInfo, String eventType) {
        if (TextUtils.isEmpty(adInfo) || TextUtils.isEmpty(eventType)) {
            DspLog.error("DSP_DB", "<DSP数据库>添加统计数据失败, 事件类型:[" + eventType + "]或广告信息:[" + adInfo + "]为空.");
            return false;
        }
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            cursor = database.query("STATISTICS_INFO", new String[]{"_ID", "AD_INFO", "EVENT_INFO"},
                    " AD_INFO = ? AND UPLOAD_LOT_NUMBER IS NULL", new String[]{adInfo}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_ID"));
                values.put("EVENT_INFO", mergeEventInfo(eventType, cursor.getString(cursor.getColumnIndex("EVENT_INFO"))));
                database.update("STATISTICS_INFO", values, " _ID = ?", new String[]{String.valueOf(id)});
            } else {
                values.put("AD_INFO", adInfo);
                // A null stored value makes mergeEventInfo start a new array with this event at
                // count 1; SAVE_TIME is set only on insert.
                values.put("EVENT_INFO", mergeEventInfo(eventType, null));
                values.put("SAVE_TIME", Long.valueOf(System.currentTimeMillis()));
                database.insert("STATISTICS_INFO", null, values);
            }
            database.setTransactionSuccessful();
            DspLog.debug("DSP_DB", "<DSP数据库>数据统计, 添加统计数据成功, 事件类型:[" + eventType + "], 广告信息::->" + adInfo);
            return true;
        } catch (Throwable e) {
            DspLog.logError("<DSP数据库>数据统计, 添加统计信息到DB异常!, 事件类型:[" + eventType + "], 广告信息::->" + adInfo, e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Increments the count of the entry with the given type in the event info array,
     * or appends a new entry with count 1.
     */
    private static String mergeEventInfo(String eventType, String eventInfo) {
        if (TextUtils.isEmpty(eventType)) {
            return eventInfo;
        }
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(eventInfo)) {
            try {
                jsonArray = new JSONArray(eventInfo);
            } catch (Exception e) {
                DspLog.logStackTrace(e);
            }
        }
        // Unparseable stored text is logged and replaced by an empty array, so counts it held are
        // lost; an empty eventType returns the stored text unchanged.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Example: with [{"type":"show","count":2}], "show" raises count to 3 and
                    // returns at once, while "click" matches nothing and appends
                    // {"type":"click","count":1}. A non-object element is logged and skipped; a
                    // missing count counts as 0.
                    if (eventType.equals(JsonUtils2.optTrimmedString(jsonObject, "type", ""))) {
                        jsonObject.put("count", jsonObject.optInt("count", 0) + 1);
                        return jsonArray.toString();
                    }
                } catch (Exception e2) {
                    DspLog.logStackTrace(e2);
                }
            }
        }
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("type", eventType);
            jsonObject2.put("count", 1);
            jsonArray.put(jsonObject2);
        } catch (Exception e3) {
            DspLog.logError("<DSP数据库>创建统计事件类型数据失败, 事件类型:" + eventType + ", 事件信息:" + eventInfo, e3);
        }
        return jsonArray.toString();
    }

    /**
     * Takes a lot number as returned by a claim or getUploadGroups; true only if at least one row
     * was deleted, false for an empty number or any error.
     */
    public final boolean deleteLockedStatistics(String str) {
        int delete;
        if (TextUtils.isEmpty(str)) {
            DspLog.error("DSP_DB", "<DSP数据库>数据统计, 删除锁定统计数据失败, 删除数据条件上传批次号为空.");
            return false;
        }
        try {
            delete = this.dbHelper.delete("STATISTICS_INFO", " UPLOAD_LOT_NUMBER = ?", new String[]{str});
            DspLog.debug("DSP_DB", "<DSP数据库>数据统计, 删除锁定统计数据成功[批次号:" + str + "], 影响数据条数::->" + delete);
        } catch (Throwable th) {
            DspLog.logError("<DSP数据库>删除统计信息异常.", th);
            delete = 0;
        }
        return delete > 0;
    }
}
