package com.fentezo.library;

import android.util.Log;

/**
 * The library's log: errors always, info only in debug mode.
 */
public class Logger {
    private static final String TAG = "Fentezo";
    /**
     * Starts true, so info lines are logged until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
