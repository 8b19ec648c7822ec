package com.eldano.sportsman.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils2 {

    /**
     * Formats time to the given pattern.
     *
     * @param time    the time to format
     * @param pattern the pattern to format
     * @return the formated date
     * @throws IllegalArgumentException if pattern is invalid
     * @see java.text.SimpleDateFormat
     */
    public static String format(long time, String pattern) {
        // Uses the default locale and time zone. A new formatter per call means no
        // SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern)
                .format(new Date(time));
    }

    /**
     * Compares calendar dates in the default time zone, so two instants one minute apart across
     * local midnight count as different days.
     */
    public static boolean isSameDay(long day1, long day2) {
        Time time1 = newTime(day1);
        int y1 = time1.year, m1 = time1.month, d1 = time1.monthDay;
        Time time2 = newTime(day2);
        int y2 = time2.year, m2 = time2.month, d2 = time2.monthDay;
        return y1 == y2 && m1 == m2 && d1 == d2;
    }

    private static Time newTime(long time) {
        Time t = new Time();
        t.set(time);
        return t;
    }

    /**
     * An unparsable string is reported and yields the current time; callers cannot tell that apart
     * from a real parse.
     */
    public static long parseDate(String time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        long t;
        try {
            t = formatter.parse(time).getTime();
        } catch (ParseException e) {
            ErrorReporter.report(e);
            t = System.currentTimeMillis();
        }
        return t;
    }

}
