package com.jalsavel.skyatdawnlw.common.time

import android.content.Context
import com.jalsavel.skyatdawnlw.common.Cache
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import java.util.Calendar

class CachedTimeOfDayLookup(private val context: Context) {

    fun findTimeOfDay(today: Calendar, geoLocation: GeoPoint): TimeOfDay? {
        val cached = Cache.lastTimeOfDay
        return if (cached != null
                && computeDistance(cached.geoPoint, geoLocation) < 200000)
            cached.timeOfDay
        else
            null
    }

    companion object {

        private fun computeDistance(first: GeoPoint, second: GeoPoint): Double {
            val geoCalc = org.a.a.c_2()
            val reference = org.a.a.b_2.a

            val pointA: org.a.a.e = org.a.a.f(first.latitude, first.longitude, 0.0)
            val pointB: org.a.a.e = org.a.a.f(second.latitude, second.longitude, 0.0)

            val geoCurve = geoCalc.a(reference, pointB, pointA)

            return Math.abs(geoCurve.a())
        }
    }
}
