package com.fennolor.log.utils;

import java.util.regex.Pattern;

/**
 * Masks personal data in log text before it is printed, saved or uploaded.
 */
public class LogFormatUtil {
    /**
     * An 18-character resident ID number standing alone: 17 digits and a digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile("(?<![0-9A-Za-z])(\\d{6})\\d{8}(\\d{3}[0-9Xx])(?![0-9A-Za-z])");

    /**
     * Keeps the first six and last four characters of each ID number and masks the eight between;
     * null stays null.
     */
    public static String hideIdCardSimple(String text) {
        if (text == null) {
            return null;
        }
        // For example, 123456789012345678 becomes 123456********5678. The lookarounds leave a
        // longer run of digits or letters untouched.
        return ID_CARD.matcher(text).replaceAll("$1********$2");
    }
}
