/*
 * Finds a preference by key in a settings tree, depth first, and removes it from its direct
 * parent.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.preference.Preference;
import android.preference.PreferenceGroup;

public final class PreferenceRemover {

    private PreferenceRemover() {
    }

    /** Removes the preference with the given key from the group or any group below it. */
    public static boolean removeByKey(PreferenceGroup group, String key) {
        if (group == null) {
            return false;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (key.equals(pref.getKey())) {
                // Stops at the first match, so only one of duplicate keys goes and the loop never
                // runs on after a removal; key must not be null.
                return group.removePreference(pref);
            }
            if (pref instanceof PreferenceGroup && removeByKey((PreferenceGroup) pref, key)) {
                return true;
            }
        }
        return false;
    }
}
