package com.privilin.countryradio.utils;

/**
 * Times of day and lengths as "HH:mm:ss" text and as milliseconds, the same in every time zone.
 */
public class DateUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A start or a length, "HH:mm:ss" or "HH:mm", as milliseconds. */
    public static long getLongFromHour(String hour) {
        long millis = 0;
        long unit = 60 * 60 * 1000L;
        for (String part : hour.split(":")) {
            millis += Integer.parseInt(part.trim()) * unit;
            unit /= 60;
        }
        return millis;
    }

    /** A time of day as "HH:mm:ss"; a time past midnight runs on into the next day. */
    public static String getStrHourFromlong(long millis) {
        long seconds = millis % DAY / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
