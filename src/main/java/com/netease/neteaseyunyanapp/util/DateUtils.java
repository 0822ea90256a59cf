/*
 * Formats timestamps for display and parses display dates back to epoch milliseconds, using the
 * device's default time zone and locale.
 */
package com.netease.neteaseyunyanapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf;
        Calendar today = Calendar.getInstance();
        int currYear = today.get(Calendar.YEAR);
        // The same Calendar first supplies the current year, then is moved to the input time; a
        // timestamp from this year prints with time, one from another year prints a two-digit year
        // and no time.
        today.setTimeInMillis(timestamp);
        if (today.get(Calendar.YEAR) == currYear) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yy年MM月dd日");
        }
        return sdf.format(today.getTime());
    }

    public static long parseTimestamp(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // Stays 0 when the text does not match the pattern.
        long timestamp = 0;
        try {
            timestamp = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
}
