/*
 * Builds day periods at fixed clock times: 4:30, 7:30, 11:30, 17:00 and 19:30. The times are
 * applied to the given day and do not depend on location.
 */
package com.jalsavel.skyatdawnlw.common.time

import java.util.Calendar

class FixedTimeOfDayCalculator {

    fun calculate(today: Calendar): DayPeriods {
        val sunriseBegin = TimeOfDay(4, 30)
                .applyTo(today)
        val sunriseEnd = TimeOfDay(7, 30)
                .applyTo(today)
        val preNoon = TimeOfDay(11, 30)
                .applyTo(today)
        val sunsetBegin = TimeOfDay(17, 0)
                .applyTo(today)
        val sunsetEnd = TimeOfDay(19, 30)
                .applyTo(today)

        return DayPeriods(
                sunriseBegin,
                sunriseEnd,
                preNoon,
                sunsetBegin,
                sunsetEnd)
    }
}
