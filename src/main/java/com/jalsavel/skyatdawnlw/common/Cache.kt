/*
 * Stores the last known location and the last computed day periods as Gson JSON in Kotpref
 * preferences; reading them requires Kotpref.gson to be set, as WallpaperApp.initKotpref does.
 */
package com.jalsavel.skyatdawnlw.common

import com.chibatching.kotpref.gsonpref.gsonNullablePref
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import com.jalsavel.skyatdawnlw.common.time.CachedTimeOfDay
import com.jalsavel.skyatdawnlw.common.util.kotpref.KotprefModelEx

object Cache : KotprefModelEx() {

    override val preferenceName: String
        get() = "skyatdawn_cache"

    var lastLocation: GeoPoint? by gsonNullablePref<GeoPoint>(null, "lastLocation")

    var lastTimeOfDay: CachedTimeOfDay? by gsonNullablePref<CachedTimeOfDay>(null, "lastTimeOfDay")
}
