/*
 * Sends messages to android.util.Log under one static tag, which init sets to the package name;
 * messages logged before init use the default tag. Each overload maps its level or category to a
 * Log priority, and the byte-array variants append a hex dump first.
 */
package app.errors;

import android.app.Application;
import android.util.Log;

/** The app's log: writes each message to android.util.Log under the app's tag, at the level given. */
public class Logger {
    private static String tag = "Logger";

    public enum LogLevel {
        DEBUG, INFO, info, warn, d
    }

    public enum LogCategory {
        DEBUG, INFO, ERROR, PRINTER, CONNECTION, PAYLOAD
    }

    public enum Level {
        DEBUG
    }

    public static void init(Application application) {
        tag = application.getPackageName();
    }

    /**
     * warn maps to Log.w, INFO and info to Log.i, and any other value, null included, to Log.d.
     */
    public static void log(String message, LogLevel level) {
        if (level == LogLevel.warn) {
            Log.w(tag, String.valueOf(message));
        } else if (level == LogLevel.INFO || level == LogLevel.info) {
            Log.i(tag, String.valueOf(message));
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String message, LogCategory category) {
        if (category == LogCategory.ERROR) {
            Log.e(tag, String.valueOf(message));
        } else {
            Log.i(tag, category + ": " + message);
        }
    }

    public static void log(String message, Level level) {
        Log.d(tag, String.valueOf(message));
    }

    /** Logs a message with the bytes that came with it, in hex. */
    public static void log(String message, byte[] data, LogLevel level) {
        log(message + hex(data), level);
    }

    public static void record(String message, byte[] data, LogLevel level) {
        log(message, data, level);
    }

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Each byte becomes a space and two uppercase hex digits, negatives as unsigned,
                // so {10, -1} gives " 0A FF"; null data adds nothing.
                builder.append(String.format(" %02X", b));
            }
        }
        return builder.toString();
    }
}
