package com.jalsavel.skyatdawnlw.common.render.clocktext;

/**
 * English names of the date and words of the time, within the glyphs the clock fonts generate.
 */
public final class TimeWords {
    /** Indexed by DAY_OF_WEEK - 1 (Sunday first); each ends in "day". */
    public static final String[] weekdays = {
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /** Indexed by Calendar.MONTH. */
    public static final String[] months = {
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /** Hour words, index hour - 1. */
    public static final String[] hours = {
            "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve"};

    /** Number words one to nineteen, index n - 1. */
    public static final String[] units = {
            "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};

    /** Tens words, index tens - 1. */
    public static final String[] tens = {"ten", "twenty", "thirty", "forty", "fifty"};

    /**
     * Holds only tables, so it has no instances. The arrays are public and writable, so changing
     * an element changes the words everywhere they are read. tens ends at fifty, so the number
     * words reach 59 at most.
     */
    private TimeWords() {}
}
