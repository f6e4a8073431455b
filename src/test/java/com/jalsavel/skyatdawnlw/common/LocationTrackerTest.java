/*
 * Checks that acquiring a location without a last known fix keeps the one saved before: both the
 * tracker's current location and the cache still hold the saved point.
 */
package com.jalsavel.skyatdawnlw.common;

import static org.junit.Assert.assertEquals;

import com.jalsavel.skyatdawnlw.common.render.draw.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    @Test
    public void startingWithoutALastKnownLocationKeepsTheSavedOne() {
        Cache.INSTANCE.setLastLocation(new GeoPoint(48.2, 16.4));
        LocationTracker tracker = new LocationTracker(RuntimeEnvironment.getApplication());
        tracker.acquire();
        assertEquals(48.2, tracker.getCurrentLocation().latitude, 0);
        assertEquals(16.4, Cache.INSTANCE.getLastLocation().longitude, 0);
    }
}
