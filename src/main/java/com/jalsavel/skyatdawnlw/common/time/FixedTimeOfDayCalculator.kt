package com.jalsavel.skyatdawnlw.common.time

import java.util.Calendar

class FixedTimeOfDayCalculator {

    fun calculate(today: Calendar): TimeOfDay {
        val sunriseBegin = HourMinute(4, 30)
                .getTimeInDay(today)
        val sunriseEnd = HourMinute(7, 30)
                .getTimeInDay(today)
        val preNoon = HourMinute(11, 30)
                .getTimeInDay(today)
        val sunsetBegin = HourMinute(17, 0)
                .getTimeInDay(today)
        val sunsetEnd = HourMinute(19, 30)
                .getTimeInDay(today)

        return TimeOfDay(
                sunriseBegin,
                sunriseEnd,
                preNoon,
                sunsetBegin,
                sunsetEnd)
    }
}
