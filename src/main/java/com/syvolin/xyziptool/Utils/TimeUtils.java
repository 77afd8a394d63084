/*
 * Formats epoch milliseconds as year-month-day with 24-hour time in the default time zone; each
 * call makes its own formatter, so none is shared.
 */
package com.syvolin.xyziptool.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }
}
