package com.jalsavel.skyatdawnlw.common.util;

import android.util.Log;

import timber.log.Timber;

/** The release log: warnings and errors go to the system log. */
public class LoggingTree extends Timber.Tree {

    private static final String TAG = "SkyAtDawn";

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Verbose, debug and info are dropped, so Timber calls log only for WARN, ERROR and
        // ASSERT.
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Timber's tag is null unless a caller set one; then the fixed app tag is used.
        Log.println(priority, tag == null ? TAG : tag, message);
    }
}
