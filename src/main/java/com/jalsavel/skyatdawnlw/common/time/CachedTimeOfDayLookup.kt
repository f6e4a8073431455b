/*
 * Reuses cached day periods when the requested point lies near the cached one.
 */
package com.jalsavel.skyatdawnlw.common.time

import android.content.Context
import com.jalsavel.skyatdawnlw.common.Cache
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import java.util.Calendar

class CachedTimeOfDayLookup(private val context: Context) {

    /**
     * Returns the cached periods when the cached point is under 200000 m (200 km) away, else null;
     * for example, two points one degree of latitude apart are about 111 km apart and hit.
     */
    fun findTimeOfDay(today: Calendar, geoLocation: GeoPoint): DayPeriods? {
        val cached = Cache.lastTimeOfDay
        return if (cached != null
                && computeDistance(cached.geoPoint, geoLocation) < 200000)
            cached.timeOfDay
        else
            null
    }

    companion object {

        /**
         * Ellipsoidal distance in meters on the WGS84 ellipsoid, with both points at zero height.
         */
        private fun computeDistance(first: GeoPoint, second: GeoPoint): Double {
            val geoCalc = org.gavaghan.geodesy.GeodeticCalculator()
            val reference = org.gavaghan.geodesy.Ellipsoid.WGS84

            val pointA: org.gavaghan.geodesy.GlobalCoordinates = org.gavaghan.geodesy.GlobalPosition(first.latitude, first.longitude, 0.0)
            val pointB: org.gavaghan.geodesy.GlobalCoordinates = org.gavaghan.geodesy.GlobalPosition(second.latitude, second.longitude, 0.0)

            val geoCurve = geoCalc.calculateGeodeticCurve(reference, pointB, pointA)

            return Math.abs(geoCurve.getEllipsoidalDistance())
        }
    }
}
