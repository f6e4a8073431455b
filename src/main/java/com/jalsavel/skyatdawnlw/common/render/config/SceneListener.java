/*
 * Provides a shared no-op listener whose load and reset hooks do nothing and which always reports
 * itself inactive.
 */
package com.jalsavel.skyatdawnlw.common.render.config;

import android.content.SharedPreferences;

/** Default listener that does nothing. */
public class SceneListener {

    public static final SceneListener INSTANCE = new SceneListener();

    public void onLoad(SharedPreferences prefs, String key) {
    }

    public void onReset() {
    }

    public boolean isActive() {
        return false;
    }
}
