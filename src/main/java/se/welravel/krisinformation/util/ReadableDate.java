/*
 * Formats a Date as a short day-and-month label, replacing the label with IDAG or IGÅR when it
 * equals the label of now or of 24 hours ago, and can append the time as hours and minutes.
 */
package se.welravel.krisinformation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReadableDate {
    public static long DAY_IN_MILLIS = 86400000;

    public static String getReadableDay(Date requestDate)
    {
        Date todayDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        // "Yesterday" is the instant exactly 24 hours before now, formatted to its day and month.
        Date yesterDayDate = new Date(todayDate.getTime()-DAY_IN_MILLIS);
        String today = dateFormat.format(todayDate);
        String yesterday = dateFormat.format(yesterDayDate);
        String date = dateFormat.format(requestDate);
        // Only the formatted day-and-month text is compared, so every time of day on the current
        // date gives IDAG.
        if (today.equals(date)) {
            date = "IDAG";
        }
        else if (yesterday.equals(date)) {
            date = "IGÅR";
        }
        return date;
    }

    public static String getReadableDate(Date requestDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // For example, a Date from this afternoon at 14:05 gives "IDAG 14:05", while older dates
        // show their day and month in the default locale's format.
        return getReadableDay(requestDate) + " " + dateFormat.format(requestDate);
    }
}
