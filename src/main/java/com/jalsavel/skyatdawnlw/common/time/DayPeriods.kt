/*
 * Holds one day's light phases, from the start of sunrise to the end of sunset, as five calendars.
 */
package com.jalsavel.skyatdawnlw.common.time

import java.util.Calendar

data class DayPeriods(
        val sunriseBegin: Calendar,
        val sunriseEnd: Calendar,
        val preNoon: Calendar,
        val sunsetBegin: Calendar,
        val sunsetEnd: Calendar) {

    /**
     * Compares only DAY_OF_YEAR, read in each calendar's own time zone, so day 5 of two different
     * years also counts as the same day.
     */
    fun isSameDay(today: Calendar): Boolean {
        val sunriseBeginDay = sunriseBegin.get(Calendar.DAY_OF_YEAR)
        val sunriseEndDay = sunriseEnd.get(Calendar.DAY_OF_YEAR)
        val preNoonDay = preNoon.get(Calendar.DAY_OF_YEAR)
        val sunsetBeginDay = sunsetBegin.get(Calendar.DAY_OF_YEAR)
        val sunsetEndDay = sunsetEnd.get(Calendar.DAY_OF_YEAR)

        val todayDay = today.get(Calendar.DAY_OF_YEAR)

        return todayDay == sunriseBeginDay
                && todayDay == sunriseEndDay
                && todayDay == preNoonDay
                && todayDay == sunsetBeginDay
                && todayDay == sunsetEndDay
    }
}
