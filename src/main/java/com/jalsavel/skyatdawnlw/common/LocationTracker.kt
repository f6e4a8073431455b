/*
 * Tracks the device position from the network provider and keeps the latest point both in memory
 * and in Cache, so a value survives restarts. onStart registers a receiver for date, time and time
 * zone changes and asks for periodic updates. Each fix and each time change goes through
 * refreshLastKnownLocation or the listener into setCachedLocation. onStop undoes both
 * registrations, so it must follow a matching onStart, because unregisterReceiver throws for a
 * receiver that isn't registered.
 */
package com.jalsavel.skyatdawnlw.common

import timber.log.Timber

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint
import com.jalsavel.skyatdawnlw.common.render.draw.RefCountedResource
import com.jalsavel.skyatdawnlw.common.util.DebugUtils

@SuppressLint("MissingPermission")
class LocationTracker(private val context: Context) : RefCountedResource() {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationListener = LocationUpdateListener()
    private val timeChangeReceiver = TimeChangeReceiver()
    private var cachedLocation: GeoPoint? = null

    /**
     * Update interval in milliseconds and minimum movement in meters for requestLocationUpdates:
     * debug builds use 5 × 60 × 1000 = 300000 ms and 10 m, other builds 3600000 ms and 150000 m.
     */
    private val updateIntervalMs: Int
    private val minDistance: Int

    init {
        val isDebug = DebugUtils.isDebug(context)
        updateIntervalMs = if (isDebug) 5 * 60 * 1000 else 60 * 60 * 1000
        minDistance = if (isDebug) 10 else 150000
    }

    /**
     * The in-memory value is filled lazily from Cache, so after a restart the persisted point is
     * returned until a new fix arrives; while both are null, Cache is read on every call.
     */
    fun getCurrentLocation(): GeoPoint? {
        if (cachedLocation == null) {
            cachedLocation = Cache.lastLocation
        }
        return cachedLocation
    }

    private fun setCachedLocation(location: GeoPoint?) {
        cachedLocation = location

        Cache.lastLocation = location
    }

    /**
     * Starts listening for location updates.
     */
    override fun onStart() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        context.registerReceiver(timeChangeReceiver, filter)

        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateIntervalMs.toLong(), minDistance.toFloat(), locationListener)
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException whose message mentions both "provider" and "network" is
            // swallowed; any other one is rethrown unchanged, since a sibling catch does not catch
            // it.
            if (e.message?.let { msg -> msg.contains("provider") && msg.contains("network") } == true) {
                // A missing network provider is tolerated
            } else {
                throw e
            }
        } catch (e: Throwable) {
            // Every other failure is wrapped in a generic Exception with the original as its
            // cause.
            throw Exception("Error requesting location updates", e)
        }

        // Seeds the cache at once instead of waiting up to a full interval for the first update.
        refreshLastKnownLocation()
    }

    override fun onStop() {
        context.unregisterReceiver(timeChangeReceiver)
        locationManager.removeUpdates(locationListener)
    }

    private fun refreshLastKnownLocation() {
        try {
            val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastKnownLocation != null) updateLocation(lastKnownLocation)
        } catch (e: Exception) {
            Timber.e(e, "Error obtaining the last known location")
        }
    }

    private fun updateLocation(location: Location?) = setCachedLocation(
            if (location == null)
                null
            else
                GeoPoint(location.latitude, location.longitude)
    )

    private inner class LocationUpdateListener : LocationListener {

        override fun onLocationChanged(location: Location) = updateLocation(location)

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * A date, time or time zone change triggers a fresh read of the last known location.
     */
    private inner class TimeChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            refreshLastKnownLocation()
        }
    }
}
