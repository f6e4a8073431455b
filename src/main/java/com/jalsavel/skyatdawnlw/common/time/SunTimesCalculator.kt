package com.jalsavel.skyatdawnlw.common.time

import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import java.util.Calendar

class SunTimesCalculator {

    fun calculate(today: Calendar, geoLocation: GeoPoint): TimeOfDay {
        val location = com.c.a.b.a_2(
                geoLocation.latitude,
                geoLocation.longitude)
        val timezone = today.timeZone
        val calculator = com.c.a.a_2(location, timezone)

        val sunriseBegin = calculator.a(today)
        val sunriseEnd = calculator.c(today)
        val sunsetBegin = calculator.d(today)
        val sunsetEnd = calculator.b(today)
        val preNoonMillis = ((sunriseEnd.timeInMillis * 5.5 + sunsetBegin.timeInMillis * 4.5) / 10).toLong()
        val preNoon = sunriseEnd.clone() as Calendar
        preNoon.timeInMillis = preNoonMillis

        return TimeOfDay(
                sunriseBegin,
                sunriseEnd,
                preNoon,
                sunsetBegin,
                sunsetEnd)
    }
}
