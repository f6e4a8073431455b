/*
 * Checks three helpers under Robolectric. Preference defaults must come from the night-sky
 * preference XML. PreferenceRemover must remove a key inside a nested group of the pro settings
 * screen. Logger output must reach android.util.Log under the tag SkyAtDawn.
 */
package com.jalsavel.skyatdawnlw.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jalsavel.nightsky.base.AppResources.XmlResources;
import com.jalsavel.nightsky.pro.GoogleProSettingsActivity;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.settings.Volume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void defaultsAreReadFromThePreferenceXml() {
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before. Each key must then hold a value, since valueOf fails on a missing one.
        PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), "skyatdawn_settings", Context.MODE_PRIVATE,
                XmlResources.preferences_nightsky, false);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE);
        assertEquals(MoonPhaseMode.DEFAULT, MoonPhaseMode.valueOf(prefs.getString("moon_shape", null)));
        assertEquals(Volume.DEFAULT, Volume.valueOf(prefs.getString("sound_volume", null)));
        // The fallback true would show if the XML gave no default, so false here comes from the
        // file.
        assertEquals(false, prefs.getBoolean("greeting", true));
    }

    @Test
    public void removesAKeyFromANestedGroup() {
        // setup runs the activity through its start-up lifecycle, so the preference screen is
        // built before the lookup.
        PreferenceActivity activity = Robolectric.buildActivity(GoogleProSettingsActivity.class).setup().get();
        assertNotNull(activity.findPreference("feedback"));
        assertTrue(PreferenceRemover.removeByKey(activity.getPreferenceScreen(), "feedback"));
        assertNull(activity.findPreference("feedback"));
    }

    @Test
    public void loggerReachesTheTreeTheAppPlanted() {
        Logger.warn("planted tree check");
        // Passes only if the app's start-up has connected Logger to the Android log before the
        // test runs.
        assertTrue(ShadowLog.getLogsForTag("SkyAtDawn").stream().anyMatch(l -> l.msg.equals("planted tree check")));
    }
}
