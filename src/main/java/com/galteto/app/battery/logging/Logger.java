package com.galteto.app.battery.logging;

/**
 * Both methods discard their arguments, so every logging call in the app has no effect.
 */
public class Logger {

    public static void logError(String tag, String msg, Exception ex) {
    }

    public static void log(String tag, String msg) {
    }
}
