package com.galteto.app.battery.logging;

import android.util.Log;

/**
 * Writes to android.util.Log: log at debug level, logError at error level with the exception.
 */
public class Logger {

    public static void logError(String tag, String msg, Exception ex) {
        Log.e(tag, msg, ex);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
