/*
 * Keeps groups of preferences enabled or disabled to follow a switch: the state is applied once
 * from the current check and again on each change.
 */
package com.jalsavel.skyatdawnlw.common.util.preference;

import android.preference.Preference;
import android.preference.TwoStatePreference;

public final class DependencyBinder {

    private DependencyBinder() {
    }

    /** Enables {@code whenChecked} while the switch is on and {@code whenUnchecked} while it is off (either may be null). */
    public static void bindDependencies(TwoStatePreference pref, final Preference[] whenChecked, final Preference[] whenUnchecked) {
        if (pref == null) {
            return;
        }
        // Applied now so the screen is right before the user touches the switch.
        update(pref.isChecked(), whenChecked, whenUnchecked);
        // Replaces any change listener the switch had; returning true lets the new value be
        // stored. For example, switching on enables whenChecked and disables whenUnchecked.
        pref.setOnPreferenceChangeListener((p, value) -> {
            update((Boolean) value, whenChecked, whenUnchecked);
            return true;
        });
    }

    private static void update(boolean checked, Preference[] whenChecked, Preference[] whenUnchecked) {
        setEnabled(whenChecked, checked);
        setEnabled(whenUnchecked, !checked);
    }

    private static void setEnabled(Preference[] prefs, boolean enabled) {
        if (prefs != null) {
            for (Preference pref : prefs) {
                if (pref != null) {
                    pref.setEnabled(enabled);
                }
            }
        }
    }
}
