package com.jalsavel.skyatdawnlw.common.render.draw;

/** A place on earth in degrees; stored with Gson in the cache. */
public class GeoPoint {
    /**
     * Gson can set these final fields by reflection, without calling this constructor.
     */
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
