/*
 * Builds RenderSettings over a test-only preferences file and checks how preferences reach its
 * public fields. It covers stored values and ones written later, how the lite and night-sky
 * configs override them, how the sky-time resolver picks a preset, and how the moon fraction
 * follows the moon shape. settings and prefs use the same file name, so a test edits the file
 * through prefs and reads the result from the object settings built. Several asserts come after
 * such edits on an existing object, so they rely on it seeing the change.
 */
package com.jalsavel.skyatdawnlw.common.render.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsavel.nightsky.NightSkyRenderConfig;
import com.jalsavel.nightsky.lite.LiteRenderConfig;
import com.jalsavel.skyatdawnlw.common.AccelerometerTracker;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.LocationTracker;
import com.jalsavel.skyatdawnlw.common.SkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyMode;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderInterval;
import com.jalsavel.skyatdawnlw.common.time.TimeOfDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenderSettingsTest {

    public static RenderSettings settings(SkyRenderConfig config) {
        Context ctx = RuntimeEnvironment.getApplication();
        AccelerometerTracker accel = new AccelerometerTracker(ctx);
        // Each call builds a fresh tracker, monitor and executor; only the preference file is
        // shared between calls.
        return new RenderSettings(ctx, "test_settings", config, new BatteryMonitor(ctx, accel),
                new LocationTracker(ctx), accel, SceneListener.INSTANCE, Executors.newSingleThreadExecutor());
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("test_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void storedPreferencesLoadAndTheLiteVariantForcesItsValuesAfterEveryChange() {
        // both sky time modes on: only the sky time block is skipped, not the rest
        prefs().edit().putBoolean("skytime_single", true).putBoolean("skytime_multi", true)
                .putBoolean("enable_parallax", false).putString("moon_shape", "REAL_LIFE")
                .putBoolean("shooting_star_tap", true).commit();
        // Stored values load at construction. Parallax follows the file, while moon shape and sky
        // time come out as the lite values, whatever is stored.
        RenderSettings s = settings(new LiteRenderConfig());
        assertFalse(s.parallaxEnabled);
        assertEquals(MoonPhaseMode.STATIC_FULL, s.moonShape);
        assertEquals(SkyMode.STATIC_NIGHT, s.skyTimeMode);

        // Written after construction: parallax and bird sounds take the new values. Moon shape
        // stays STATIC_FULL although BATTERY is written, and shooting-star tap and frequency keep
        // the lite values although tap was stored true.
        prefs().edit().putBoolean("enable_parallax", true).putString("moon_shape", "BATTERY")
                .putBoolean("play_bird_sounds", false).commit();
        assertTrue(s.parallaxEnabled);
        assertFalse(s.playBirdSounds);
        assertEquals(MoonPhaseMode.STATIC_FULL, s.moonShape);
        assertFalse(s.shootingStarTap);
        assertEquals(ThunderInterval.INFREQUENT, s.shootingStarFrequency);
    }

    @Test
    public void staticNightGivesTheNightSkyWhateverTheStoredSkyTime() {
        // Single sky time is stored with DAWN. The night-sky config still reports STATIC_NIGHT,
        // and the resolver gives NIGHT for the current time.
        prefs().edit().putBoolean("skytime_single", true).putBoolean("skytime_multi", false)
                .putString("skytime_single_sky", "DAWN").commit();
        RenderSettings s = settings(new NightSkyRenderConfig());
        assertEquals(SkyMode.STATIC_NIGHT, s.skyTimeMode);
        assertEquals(SkyPreset.NIGHT, s.skyTimeResolver.resolveSkyTime(Calendar.getInstance()));
    }

    @Test
    public void switchingFromAutomaticToManualTimeTakesTheManualTimes() {
        RenderSettings s = settings(new NightSkyRenderConfig());
        // EVENING is left as the only manual entry. So noon resolving to EVENING shows that the
        // manual table is in use once the strategy is switched from automatic.
        s.manualTimes.clear();
        s.manualTimes.put(SkyPreset.EVENING, new TimeOfDay("00:00"));
        s.skyTimeResolver.setStrategy(SkyMode.DYNAMIC_AUTO_TIME);
        s.skyTimeResolver.setStrategy(SkyMode.DYNAMIC_MANUAL_TIME);
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals(SkyPreset.EVENING, s.skyTimeResolver.resolveSkyTime(noon));
    }

    @Test
    public void moonFractionFollowsTheMoonShape() {
        Calendar fullMoon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        fullMoon.set(2024, Calendar.JANUARY, 25, 17, 54);
        // The expected fraction for each mode at that full moon, within 0.02. The three static
        // shapes give fixed values, and REAL_LIFE gives 0.5, so full moon sits at the middle of
        // the 0 to 1 range.
        float[] expected = {0.47f, 0.1f, 0.25f, 0.5f};
        String[] modes = {"STATIC_FULL", "STATIC_CRESCENT", "STATIC_HALF", "REAL_LIFE"};
        RenderSettings s = settings(new NightSkyRenderConfig());
        for (int i = 0; i < modes.length; i++) {
            // Each round changes the mode through the file, on the same settings object.
            prefs().edit().putString("moon_shape", modes[i]).commit();
            assertEquals(modes[i], expected[i], s.brightnessController.getMoonPhase(fullMoon), 0.02f);
        }
        fullMoon.add(Calendar.DAY_OF_MONTH, -14); // new moon of 2024-01-11
        float f = s.brightnessController.getMoonPhase(fullMoon);
        // REAL_LIFE, the last mode written, still holds. At new moon the fraction may sit at
        // either end of the range, so values near 0 and near 1 are both accepted.
        assertTrue(f < 0.03f || f > 0.97f);
    }
}
