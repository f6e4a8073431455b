/*
 * Holds the user's clock choices in volatile fields and refreshes them from shared preferences.
 * onLoad with a null key reloads every setting, a known key reloads only that setting, and an
 * unknown key is ignored. A missing preference leaves the current field value in place.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.settings;

import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.render.config.SceneListener;
import com.jalsavel.skyatdawnlw.common.render.settings.SunPosition;

public class ClockSettings extends SceneListener {
    public volatile ClockFaceType face = ClockFaceType.DEFAULT;
    public volatile SunPosition position = SunPosition.DEFAULT;
    public volatile boolean parallax = true;
    public volatile boolean numberPadZero = true;
    public volatile boolean enableAlarmLaunch = false;

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public void onLoad(SharedPreferences preferences, String key) {
        super.onLoad(preferences, key);

        PreferenceKey preferenceKey;
        if (key == null) {
            preferenceKey = null;
        } else {
            try {
                // Keys are matched against enum constant names, so a preference name must equal a
                // PreferenceKey name exactly; any other name ends the load here.
                preferenceKey = PreferenceKey.valueOf(key);
            } catch (IllegalArgumentException ignored) {
                return;
            }
        }

        if (preferenceKey == null || preferenceKey == PreferenceKey.clock_face) {
            String faceName = preferences.getString(PreferenceKey.clock_face.name(), null);
            // A stored name that is not a ClockFaceType constant makes valueOf throw
            // IllegalArgumentException, and nothing here catches it.
            face = faceName != null ? ClockFaceType.valueOf(faceName) : face;
            // With a specific key, the method returns once that key is handled; a null key falls
            // through to load the remaining settings.
            if (preferenceKey != null) {
                return;
            }
        }

        if (preferenceKey == null || preferenceKey == PreferenceKey.clock_position) {
            String positionName = preferences.getString(PreferenceKey.clock_position.name(), null);
            position = positionName != null ? SunPosition.valueOf(positionName) : position;
            if (preferenceKey != null) {
                return;
            }
        }

        if (preferenceKey == null || preferenceKey == PreferenceKey.clock_parallax) {
            parallax = preferences.getBoolean(PreferenceKey.clock_parallax.name(), parallax);
            if (preferenceKey != null) {
                return;
            }
        }

        if (preferenceKey == null || preferenceKey == PreferenceKey.clock_number_pad_zero) {
            numberPadZero = preferences.getBoolean(PreferenceKey.clock_number_pad_zero.name(), numberPadZero);
            if (preferenceKey != null) {
                return;
            }
        }

        if (preferenceKey == null || preferenceKey == PreferenceKey.enable_alarm_launch) {
            enableAlarmLaunch = preferences.getBoolean(PreferenceKey.enable_alarm_launch.name(), enableAlarmLaunch);
        }
    }

    /**
     * The constant names are the preference keys themselves, so renaming a constant changes which
     * stored value it reads.
     */
    public enum PreferenceKey {
        clock_face,
        clock_position,
        clock_parallax,
        clock_number_pad_zero,
        enable_alarm_launch
    }
}
