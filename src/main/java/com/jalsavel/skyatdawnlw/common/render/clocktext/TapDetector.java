/*
 * Counts taps that follow each other within 400 milliseconds and 80 coordinate units, returns true
 * on the tap that completes a run of maxTaps, and then starts again from zero. Example with
 * maxTaps 3: taps at 0, 300 and 600 ms on one spot return true on the third. A pause of 400 ms or
 * more, or a jump of 80 units or more, makes the latest tap count as the first of a new run.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import android.os.SystemClock;

public class TapDetector {
    private volatile long lastTime = -1;
    private volatile int tapCount = 0;
    private volatile float lastX;
    private volatile float lastY;
    private final int maxTaps;

    public TapDetector(int maxTaps) {
        this.maxTaps = maxTaps;
    }

    /** Returns true once maxTaps taps land close together in quick succession. */
    public boolean registerTap(float x, float y) {
        final long curr = SystemClock.elapsedRealtime();
        boolean result = false;
        if (curr - lastTime < 400) {
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            double distanceRequired = 80;
            double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (dist < distanceRequired) {
                tapCount++;
                if (tapCount >= maxTaps) {
                    result = true;
                    // lastTime is not advanced when a run completes, so the next tap is timed
                    // against the tap before it.
                    tapCount = 0;
                } else {
                    lastTime = curr;
                }
                lastX = x;
                lastY = y;
            } else {
                tapCount = 1;
                lastTime = curr;
                lastX = x;
                lastY = y;
            }
        } else {
            tapCount = 1;
            lastTime = curr;
            lastX = x;
            lastY = y;
        }

        return result;
    }

    public void resetIfMoved(float x, float y) {
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        double distanceRequired = 80;
        double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (dist > distanceRequired) {
            reset();
        }
    }

    public void reset() {
        // Only the count is cleared; the time and position of the last tap stay, so a quick nearby
        // tap after a reset counts as the first of a run.
        tapCount = 0;
    }
}
