/*
 * Robolectric tests that build settings and welcome activities and check what their preferences
 * and start-up do: a stored checkbox value, store links in two settings variants, the developer
 * toast, feedback and share texts, and the wallpaper picker intent.
 */
package com.jalsavel.nightsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;

import com.jalsavel.nightsky.base.AppResources.IdResources;
import com.jalsavel.nightsky.lite.GoogleLiteSettingsActivity;
import com.jalsavel.nightsky.lite.Lite;
import com.jalsavel.nightsky.lite.LiteWelcomeActivity;
import com.jalsavel.nightsky.pro.AmazonProSettingsActivity;
import com.jalsavel.nightsky.pro.GoogleProSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Calls the preference's own click listener as a tap would, then takes the next started
     * activity from Robolectric's record; this pops the intent, so each call sees only what its
     * click started, or null if nothing started.
     */
    private static Intent click(PreferenceActivity activity, String key) {
        Preference pref = activity.findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void liteSoundCheckboxWritesThePreference() {
        Activity activity = Robolectric.buildActivity(GoogleLiteSettingsActivity.class).setup().get();
        // Runs work posted to the main looper during setup, so anything the screen posted is done
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = activity.findViewById(IdResources.free_feature_sounds);
        box.performClick();
        // The default is the opposite of the box's state, so a key that was never written fails
        // the check.
        assertEquals(box.isChecked(), activity.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE).getBoolean("play_bird_sounds", !box.isChecked()));
    }

    @Test
    public void proScreenShowsItsPreferencesAndOpensTheStoreLinks() {
        PreferenceActivity google = Robolectric.buildActivity(GoogleProSettingsActivity.class).setup().get();
        assertEquals("Moon shape", google.findPreference("moon_shape").getTitle().toString());
        // The daydream entry must be gone from this screen.
        assertNull(google.findPreference("daydream_launch"));
        // Each settings variant builds its own store scheme for the cross-promotion entries.
        assertEquals("market://details?id=com.jalsavel.thunder.pro", click(google, "crosspromo_thunder").getDataString());
        PreferenceActivity amazon = Robolectric.buildActivity(AmazonProSettingsActivity.class).setup().get();
        assertEquals("amzn://apps/android?p=com.jalsavel.noonsky.pro", click(amazon, "crosspromo_noonsky").getDataString());
    }

    @Test
    public void fiveTapsShowTheDeveloperInfo() {
        PreferenceActivity activity = Robolectric.buildActivity(GoogleProSettingsActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            click(activity, "developer");
        }
        // Only the latest toast is checked, after the fifth tap.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Developer info: "));
    }

    @Test
    public void feedbackAndShareAreBuiltFromTheAppStrings() {
        PreferenceActivity activity = Robolectric.buildActivity(GoogleProSettingsActivity.class).setup().get();
        assertTrue(click(activity, "feedback").getDataString().contains("?subject=Night%20Sky%201.0&body="));
        // The share click starts a chooser; the real ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = click(activity, "tell_friend_full").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Night Sky: http://links.example/Pro", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void welcomeOpensThePickerOnItsWallpaperAndFinishes() {
        // Only create runs: the picker must already be started and the activity finishing by then.
        Activity activity = Robolectric.buildActivity(LiteWelcomeActivity.class).create().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, Lite.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }
}
