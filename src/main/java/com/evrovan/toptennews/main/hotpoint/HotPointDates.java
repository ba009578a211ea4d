/*
 * Tells whether two millisecond timestamps share a day by comparing only their day-of-month fields
 * in the default time zone; the hot-point screen uses this to expire its stored clicked IDs.
 */
package com.evrovan.toptennews.main.hotpoint;

import java.util.Calendar;

public class HotPointDates {

    public static boolean isSameDay(long refreshTime, Long current) {
        Calendar preCalendar = Calendar.getInstance();
        preCalendar.setTimeInMillis(refreshTime);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(current);
        int preDay = preCalendar.get(Calendar.DAY_OF_MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        return preDay == currentDay;
    }
}
