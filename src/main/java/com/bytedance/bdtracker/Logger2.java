/*
 * Formats log messages that contain {} placeholders and writes them to the Android log under the
 * tag <FileM>. It does nothing unless enabled is true. info and error feed log with levels 1 and
 * 3. log turns each argument into text through stringify and substitutes the results in order.
 * logChunked then splits long messages into numbered pieces before printLog chooses the Log method
 * by level.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Logger2 {

    /**
     * Copied once when the class is initialised, so later changes to FileLog.enabled are not seen
     * here.
     */
    public static final boolean enabled = FileLog.enabled;

    public static void info(String msg, Object... args) {
        if (enabled) {
            log(1, msg, args);
        }
    }

    public static void error(String msg, Object... args) {
        if (enabled) {
            log(3, msg, args);
        }
    }

    /**
     * Arguments replace {} markers from left to right. Surplus arguments are appended at the end
     * and surplus markers stay literal. "a{}b{}" with 1, 2, 3 gives "a1b23", and "x{}y{}" with 1
     * gives "x1y{}".
     */
    private static void log(int level, String msg, Object... args) {
        if (msg == null) {
            return;
        }
        // A null args array yields null and an empty one yields an empty list; in both cases msg
        // is logged unchanged.
        List<String> stringifyArgs = formatArgs(args);
        if (stringifyArgs != null && !stringifyArgs.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            final Pattern pattern = Pattern.compile("\\{\\}");
            Matcher matcher = pattern.matcher(msg);

            for(int i = 0; i < stringifyArgs.size(); ++i) {
                // Once a failed find has reached the end of msg, the remaining arguments are
                // appended directly, with no escaping since appendReplacement is not involved.
                if (matcher.hitEnd()) {
                    sb.append((String)stringifyArgs.get(i));
                } else if (matcher.find()) {
                    // The argument is escaped because appendReplacement gives backslash and $ a
                    // special meaning in its replacement text.
                    matcher.appendReplacement(sb, escapeReplacement((String)stringifyArgs.get(i)));
                } else {
                    // No marker is left, so the rest of msg is copied once. hitEnd is now true, so
                    // later arguments take the first branch.
                    matcher.appendTail(sb);
                    sb.append((String)stringifyArgs.get(i));
                }
            }
            // Copies the text after the last substituted marker, unless the tail was already
            // copied in the no-marker branch.
            if (!matcher.hitEnd()) {
                matcher.appendTail(sb);
            }
            logChunked(level, sb.toString());
        } else {
            logChunked(level, msg);
        }
    }

    private static void logChunked(int level, String msg) {
        final int chunk_0 = 3584;
        int msgLength = msg.getBytes().length;
        if (msgLength > chunk_0) {
            int remainder = msgLength % chunk_0;
            int divisor = msgLength / chunk_0;
            int cnt = divisor + (remainder > 0 ? 1 : 0);
            // Pieces are cut by character count, so with multi-byte characters the byte size of a
            // piece can differ from the byte-based estimate.
            int length = msg.length() / cnt;
            int index = 0, offset = 0;
            for (int i = 0; i < cnt - 1; i++, offset += length) {
                printLog(level, String.format("(@%d/%d)%s", ++index, cnt, msg.substring(offset, offset + length)));
            }
            printLog(level, String.format("(@%d/%d)%s", cnt, cnt, msg.substring(offset)));
        } else {
            printLog(level, msg);
        }
    }

    private static void printLog(int level, String msg) {
        // Level 1 maps to info, 2 to warn and 3 to error; any other level goes to debug.
        switch (level) {
            case 1:
                Log.i("<FileM>", msg);
                break;
            case 2:
                Log.w("<FileM>", msg);
                break;
            case 3:
                Log.e("<FileM>", msg);
                break;
            default:
                Log.d("<FileM>", msg);
                break;
        }
    }

    private static List<String> formatArgs(Object... args) {
        if (args != null) {
            List<String> result = new ArrayList<>();
            for (Object obj : args) {
                result.add(stringify(obj));
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Throwables become their full stack trace after a newline. Collections, maps and arrays,
     * primitive arrays included through reflection, become one tab-indented line per element
     * inside brackets, with elements rendered by plain String.valueOf. Everything else, null
     * included, goes through String.valueOf.
     */
    private static String stringify(Object object) {
        if (object != null) {
            if (object instanceof Throwable) {
                return stackTraceToString((Throwable) object);
            } else if (object instanceof Collection) {
                return collectionToString((Collection<?>) object);
            } else if (object instanceof Map) {
                return mapToString((Map<?, ?>) object);
            } else if (object.getClass().isArray()) {
                return arrayToString(object);
            }
        }
        return String.valueOf(object);
    }

    private static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return "\n" + sw.toString();
    }

    private static String collectionToString(Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        for (Object item : collection) {
            sb.append("\t");
            sb.append(String.valueOf(item));
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    private static String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            sb.append("\t");
            sb.append("(");
            sb.append(String.valueOf(entry.getKey()));
            sb.append(", ");
            sb.append(String.valueOf(entry.getValue()));
            sb.append(")");
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    private static String arrayToString(Object array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            sb.append("\t");
            sb.append(String.valueOf(Array.get(array, i)));
            sb.append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Puts a backslash before each backslash and $ so that appendReplacement inserts the text
     * literally: a$1 becomes a\$1. Left unescaped, $1 would be read as a reference to a group that
     * the pattern does not have.
     */
    private static String escapeReplacement(String s) {
        int len = s.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '$':
                    sb.append("\\$");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

}
