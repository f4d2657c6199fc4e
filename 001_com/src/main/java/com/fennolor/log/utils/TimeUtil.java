package com.fennolor.log.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the daily log file names (yyyy-MM-dd) and the time stamp of each line.
 */
public class TimeUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String getDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * True when text is a real calendar date written as yyyy-MM-dd.
     */
    public static boolean isDate(String text) {
        // The pattern check rejects text with fewer digits, which the parser alone would still
        // accept.
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // A non-lenient parse rejects a month of 13 instead of rolling it over into the next year.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
