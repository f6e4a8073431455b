/*
 * Pairs day periods with the point they were computed for; SerializedName fixes the JSON keys.
 */
package com.jalsavel.skyatdawnlw.common.time

import com.google.gson.annotations.SerializedName
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint

data class CachedTimeOfDay(
        @SerializedName("geoPoint") var geoPoint: GeoPoint,
        @SerializedName("timeOfDay") var timeOfDay: DayPeriods)
