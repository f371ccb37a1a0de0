package com.evdevex.backend;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;

/** Times as the app shows them. */
class Clock {
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The weekday (星期一…) of a text that starts with yyyy-MM-dd, or null when it is no date. */
    static String week(String time) {
        try {
            return LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A day sent as milliseconds (as the registration screens send a birthday) or as yyyy-MM-dd. */
    static String day(String given) {
        return given.matches("\\d+")
                ? Instant.ofEpochMilli(Long.parseLong(given)).atZone(ZoneId.systemDefault()).toLocalDate().toString()
                : given;
    }
}
