/*
 * Formats the current time in the default time zone; Locale.US keeps the 14 digits ASCII.
 */
package com.bribevex.android.jwlandroidlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * 当前时间 yyyyMMddHHmmss (14 个字符)
     */
    public static String getCurrentDateString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
