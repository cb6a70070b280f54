/*
 * Static time helpers: several aliases return System.currentTimeMillis(), while getDate and parse
 * use SimpleDateFormat with the default locale and time zone. getDate formats today shifted by a
 * number of days, and parse turns a date string into epoch milliseconds.
 */
package com.bytedance.bdtracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time helpers of the torch SDK: the current time and dates formatted and parsed by pattern
 * (e.g. "yyyy-MM-dd"), with a day offset from today.
 */
public final class DateUtil {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return currentTimeMillis();
    }

    public static long now() {
        return currentTimeMillis();
    }

    public static long getTimeMillis() {
        return currentTimeMillis();
    }

    /**
     * Today plus dayOffset days, formatted with pattern: getDate("yyyy-MM-dd", 1) is tomorrow.
     */
    public static String getDate(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year, so adding 1 on the last day of a month gives the
        // first of the next month; negative offsets go back.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        // A new formatter is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String format(String pattern, int dayOffset) {
        return getDate(pattern, dayOffset);
    }

    /**
     * 0 when date does not parse with pattern.
     */
    public static long parseDateMillis(String pattern, String date) {
        try {
            return parse(pattern, date);
        } catch (Throwable t) {
            // Catches any Throwable, so a null pattern or date also gives 0, which is the same
            // value as the epoch itself.
            return 0L;
        }
    }

    public static long toMillis(String pattern, String date) {
        return parseDateMillis(pattern, date);
    }

    /**
     * 1 when date1 is after date2, -1 when before, 0 when both are the same instant.
     */
    public static int compareDate(String date1, String date2, String pattern) throws ParseException {
        // A ParseException from either string propagates; unlike parseDateMillis, nothing is
        // caught here.
        long time1 = parse(pattern, date1);
        long time2 = parse(pattern, date2);
        return time1 > time2 ? 1 : (time1 < time2 ? -1 : 0);
    }

    private static long parse(String pattern, String date) throws ParseException {
        // parse reads from the start of the string and ignores trailing text, and throws
        // ParseException when no date can be read there.
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
    }
}
