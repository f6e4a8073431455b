/*
 * Checks that SoundPlayer plays each pending sound trigger at most once, skips sounds the settings
 * turn off, and clears every flag either way. Sounds load from the real files and are counted by
 * WallpaperHost's speaker.
 */
package com.jalsavel.skyatdawnlw.common.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.jalsavel.nightsky.NightSkyRenderConfig;
import com.jalsavel.nightsky.start.WallpaperHost;
import com.jalsavel.skyatdawnlw.common.SwitchState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundPlayerTest {

    @Test
    public void flagsSetByTheScenesArePlayedOnceAndCleared() {
        // Headless file access lets loadSounds read the sound files.
        Gdx.files = new HeadlessFiles();
        Gdx.audio = WallpaperHost.speaker();
        RenderSettings settings = RenderSettingsTest.settings(new NightSkyRenderConfig());
        settings.playSparrowSounds = true;
        // A render state without batches; only its sound triggers are used.
        RenderState state = new RenderState(new SwitchState(), null, null, null, null);
        SoundPlayer player = new SoundPlayer(settings, state.soundTriggers);
        player.loadSounds(null);

        state.soundTriggers.birdPending = true;
        state.soundTriggers.sparrowPending = true;
        state.soundTriggers.flockPending = true; // flock sounds are off by default
        player.playFrame(state);
        // The second frame must play nothing, so each played sound keeps a count of 1.
        player.playFrame(state);

        assertEquals(Map.of("single_bird.mp3", 1, "sparrow.mp3", 1), WallpaperHost.played);
        // The flock flag is cleared too, even though its sound was not played.
        assertFalse(state.soundTriggers.birdPending || state.soundTriggers.sparrowPending || state.soundTriggers.flockPending);
    }
}
