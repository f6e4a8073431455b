/*
 * Computes day periods for a location with the sunrise-sunset library, in the time zone of the
 * given calendar.
 */
package com.jalsavel.skyatdawnlw.common.time

import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import java.util.Calendar

class SunTimesCalculator {

    fun calculate(today: Calendar, geoLocation: GeoPoint): DayPeriods {
        val location = com.luckycatlabs.sunrisesunset.dto.Location(
                geoLocation.latitude,
                geoLocation.longitude)
        val timezone = today.timeZone
        val calculator = com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(location, timezone)

        // Civil sunrise (sun 6° below the horizon) begins the sunrise phase, and official sunrise
        // ends it; sunset mirrors this.
        val sunriseBegin = calculator.getCivilSunriseCalendarForDate(today)
        val sunriseEnd = calculator.getOfficialSunriseCalendarForDate(today)
        val sunsetBegin = calculator.getOfficialSunsetCalendarForDate(today)
        val sunsetEnd = calculator.getCivilSunsetCalendarForDate(today)
        // A weighted mean of 55% sunrise end and 45% sunset begin. For sunrise at 06:00 and sunset
        // at 18:00, 0.55 × 6 + 0.45 × 18 = 11.4 h, giving 11:24.
        val preNoonMillis = ((sunriseEnd.timeInMillis * 5.5 + sunsetBegin.timeInMillis * 4.5) / 10).toLong()
        // Cloning keeps the time zone and settings of sunriseEnd.
        val preNoon = sunriseEnd.clone() as Calendar
        preNoon.timeInMillis = preNoonMillis

        return DayPeriods(
                sunriseBegin,
                sunriseEnd,
                preNoon,
                sunsetBegin,
                sunsetEnd)
    }
}
