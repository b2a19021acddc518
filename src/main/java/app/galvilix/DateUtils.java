/*
 * Thin wrappers over SimpleDateFormat and Date that format, parse, compare and age dates using the
 * default locale and time zone.
 */
package app.galvilix;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static  String formatDate(Date date, String format)
    {
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format( date);
    }

    @SuppressLint("SimpleDateFormat")
    public static  Date parseDateFromParts(int y, int m, int d) {
        // The year is padded to 4 digits and the month and day to 2, to match the yyyyMMdd pattern
        // used for parsing.
        String dateString =  String.format("%04d%02d%02d", y, m, d);
        return parseDate(dateString, "yyyyMMdd");
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String s, String format) {

        SimpleDateFormat f = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = f.parse(s);
        } catch ( ParseException ex) {
            // Text the pattern can't parse prints the stack trace and returns null, so callers
            // need to check for null.
            ex.printStackTrace();
        }
        return date;
    }

    public static  int compareDates(Date date, Date date2) {
        return date.compareTo(date2);
    }

    public static long millisSince(Date d) {
        Date today = new Date();
        // The result is in milliseconds and is positive when d lies in the past.
        return today.getTime() - d.getTime();
    }
}
