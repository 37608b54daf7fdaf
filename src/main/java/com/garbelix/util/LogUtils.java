/*
 * Passes each tag and message unchanged to the android.util.Log method of the same level; the
 * three-argument e also logs the throwable's stack trace.
 */
package com.garbelix.util;

import android.util.Log;

/**
 * The SDK's logging, onto android.util.Log.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
