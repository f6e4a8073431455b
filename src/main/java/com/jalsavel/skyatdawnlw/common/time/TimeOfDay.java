package com.jalsavel.skyatdawnlw.common.time;

import java.util.Calendar;

/** Represents a time of day. */
public class TimeOfDay {
    public final int hour;
    public final int minute;

    public TimeOfDay(int hourOfDay, int minuteOfHour) {
        this.hour = hourOfDay;
        this.minute = minuteOfHour;
    }

    /**
     * Expects text like "7:05", which gives hour 7 and minute 5. Parts after the second are
     * ignored and ranges are not checked. Missing or non-numeric parts throw.
     */
    public TimeOfDay(String hourMinuteText) {
        String[] token = hourMinuteText.split(":");
        this.hour = Integer.parseInt(token[0]);
        this.minute = Integer.parseInt(token[1]);
    }

    /**
     * @param c base time
     * @return time with given hour and minute on the c year and day
     */
    public Calendar applyTo(Calendar c) {
        // Cloned so the caller's Calendar is left unchanged. Seconds and milliseconds carry over
        // from c.
        c = (Calendar) c.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }
}
