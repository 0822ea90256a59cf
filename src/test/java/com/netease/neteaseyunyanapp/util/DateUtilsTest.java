/*
 * Checks that DateUtils.parseTimestamp turns a date string with the time 12:30 into milliseconds
 * that, read back through a default Calendar, give hour 12 and minute 30.
 */
package com.netease.neteaseyunyanapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void noonAppointmentParsesAsNoon() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseTimestamp("2026年12月18日 12:30"));
        // HOUR_OF_DAY is the 24-hour field, so a midday time read as 00:30 fails here.
        assertEquals(12, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
    }
}
