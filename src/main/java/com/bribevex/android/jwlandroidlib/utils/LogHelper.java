/*
 * Sends info logs tagged with the caller's class name, behind a static on/off flag.
 */
package com.bribevex.android.jwlandroidlib.utils;

import android.util.Log;

public class LogHelper {
    private static boolean logBoo = true;

    public static void print(Object obj, String content) {
        // Carriage returns are stripped even when logging is off, so a null content still throws.
        content = content.replaceAll("\r", "");
        if (logBoo) {
            Log.i(obj.getClass().getSimpleName(), "TAG..........." + content);
        }
    }
}
