/*
 * Runs the live wallpaper end to end under Robolectric and checks what it shows and how it reacts.
 * Each test starts the lite or pro service through WallpaperHost, which supplies the surface,
 * visibility and frames, then reads the renderer's private fields by name to inspect its state.
 * Settings change through the preferences saved by start, and frames then advances the main looper
 * so the wallpaper picks up the change. Touches go to the engine saved by start, so every test
 * calls start before anything else.
 */
package com.jalsavel.nightsky;

import static com.jalsavel.nightsky.start.WallpaperHost.field;
import static com.jalsavel.nightsky.start.WallpaperHost.frames;
import static com.jalsavel.nightsky.start.WallpaperHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.jalsavel.nightsky.lite.Lite;
import com.jalsavel.nightsky.pro.Pro;
import com.jalsavel.nightsky.start.WallpaperHost;
import com.jalsavel.skyatdawnlw.common.SkyAtDawnWallpaper;
import com.jalsavel.skyatdawnlw.common.SwitchState;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twentyfour.TwentyFourHourStyle;
import com.jalsavel.skyatdawnlw.common.render.layer.SceneController;
import com.jalsavel.skyatdawnlw.common.render.nightsky.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the wallpaper shows and does, through the service as the start drives it (see WallpaperHost). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    /**
     * The running wallpaper's engine, set by start; touch sends events to it, so it is valid only
     * after start in the same test.
     */
    private AndroidWallpaperEngine engine;
    /**
     * The service's "skyatdawn_settings" preferences; writing them and then running frames is how
     * the tests change settings on the running wallpaper.
     */
    private SharedPreferences prefs;

    @Test
    public void liteShowsTheNightSkyHillsAndClockAndKeepsDrawing() throws Exception {
        Object renderer = start(Lite.class);
        Object sky = field(renderer, "skyLayer");
        assertEquals(SkyPreset.NIGHT, field(sky, "currentSkyTime"));
        assertTrue(field(sky, "currentLayer") instanceof SkyScene);
        SceneController hills = (SceneController) field(renderer, "sceneLayer");
        // Being loaded is not enough on its own: activeLayer must also be set, or there is no hill
        // layer to draw.
        assertTrue(hills.isLoaded() && field(hills, "activeLayer") != null);
        // Walks renderer, overlay, holder, transition to the clock's transition state and compares
        // its string form, so the test needs no access to that state's type.
        assertEquals("ALL_LOADED_AND_FADED_IN", String.valueOf(field(field(field(field(renderer, "overlayLayer"), "holder"), "transition"), "state")));
        // Frame id and render calls are taken before idling, so the two checks below measure only
        // the next 500 ms.
        long frame = Gdx.graphics.getFrameId();
        int calls = ((SpriteBatch) field(renderer, "batch")).totalRenderCalls;
        frames(500);
        // More than 20 frames must pass in 500 ms of looper time, so frames keep being scheduled
        // after loading has finished.
        assertTrue(Gdx.graphics.getFrameId() > frame + 20);
        assertTrue(((SpriteBatch) field(renderer, "batch")).totalRenderCalls > calls);
    }

    @Test
    public void proFollowsAChangedClockFace() throws Exception {
        Object clock = field(start(Pro.class), "overlayLayer");
        // commit writes at once; the 2000 ms of frames give the wallpaper time to see the new face
        // and swap it in.
        prefs.edit().putString("clock_face", "DIGIT24").commit();
        frames(2000);
        assertTrue(field(field(clock, "holder"), "face") instanceof TwentyFourHourStyle);
        String text = WallpaperHost.clock(clock);
        // The quoted literals make the output look like timeText="21:07", the form
        // WallpaperHost.clock prints for a text segment.
        SimpleDateFormat time = new SimpleDateFormat("'timeText=\"'HH:mm'\"'");
        long now = System.currentTimeMillis(); // the minute may have turned since the last update
        // Example: if the clock last updated at 21:07:59 and now is 21:08:00, the time from 2 s
        // earlier still gives 21:07 and matches.
        assertTrue(text, text.contains(time.format(now)) || text.contains(time.format(now - 2000)));
    }

    @Test
    public void aTripleTapOnTheSkyStartsAShootingStar() throws Exception {
        // Follows sky layer, current scene and triple-tap layer to the falling-stars object whose
        // activeStars list shooting counts.
        Object stars = field(field(field(field(start(Pro.class), "skyLayer"), "currentLayer"), "tripleTapLayer"), "fallingStars");
        frames(3000); // the timer's first star falls out
        assertEquals(0, shooting(stars));
        // Three down/up pairs at the same point form the triple tap; the 100 ms of frames after
        // each pair let the wallpaper process it.
        for (int i = 0; i < 3; i++) {
            touch(engine, MotionEvent.ACTION_DOWN, 540, 300);
            touch(engine, MotionEvent.ACTION_UP, 540, 300);
            frames(100);
        }
        // Exactly one effect is still running, so the triple tap started a single star.
        assertEquals(1, shooting(stars));
    }

    @Test
    public void aDragOnATreeBendsIt() throws Exception {
        Object scene = field(field(field(start(Lite.class), "sceneLayer"), "activeLayer"), "scene");
        Object tree = ((Object[]) field(field(scene, "treeManager"), "trees"))[0];
        SkeletonBounds bounds = new SkeletonBounds();
        // Passing true also updates the bounds box; getPolygons then holds one vertex array per
        // bounding-box attachment, as x,y pairs.
        bounds.update((Skeleton) field(tree, "skeleton"), true);
        FloatArray box = bounds.getPolygons().get(0);
        float x = 0, y = 0;
        // Averages the vertices: size counts two floats per vertex, so each coordinate is weighted
        // by 2/size; with 4 vertices (size 8) each adds a quarter. The result is the polygon's
        // centre.
        for (int i = 0; i < box.size; i += 2) {
            x += box.get(i) * 2 / box.size;
            y += box.get(i + 1) * 2 / box.size;
        }
        // The y is given as 1920 - y because the touch's y runs the other way from the skeleton's
        // on the 1920-tall surface.
        touch(engine, MotionEvent.ACTION_DOWN, x, 1920 - y);
        assertTrue((Boolean) field(tree, "hasTarget"));
        // The first entry of chain holds a bone index in its x; that bone's rotation is compared
        // before and after the drag.
        Bone bone = ((Skeleton) field(tree, "skeleton")).getBones().get((int) ((List<Vector3>) field(tree, "chain")).get(0).x);
        float rest = bone.getRotation();
        // Ten moves 30 px apart drag 300 px to the right, with 20 ms of frames after each so the
        // tree follows.
        for (int i = 1; i <= 10; i++) {
            touch(engine, MotionEvent.ACTION_MOVE, x + 30 * i, 1920 - y);
            frames(20);
        }
        // The bone must have turned by more than 2 degrees from where it was before the drag.
        assertTrue(Math.abs(bone.getRotation() - rest) > 2);
    }

    @Test
    public void snowDimsTheSkyWithoutFadingWhatIsDrawnAfter() throws Exception {
        Object renderer = start(Pro.class);
        // Both flags are set: snow shown, and snow dimming the sky.
        prefs.edit().putBoolean("display_snow", true).putBoolean("display_snow_dim_sky", true).commit();
        frames(500);
        assertTrue(((SwitchState) field(field(renderer, "renderState"), "dimSky")).on);
        // After the dimmed frames the batch colour is back to white, so the dimming leaves no tint
        // on later draws.
        assertEquals(Color.WHITE, ((SpriteBatch) field(renderer, "batch")).getColor());
    }

    @Test
    public void releasingTheWallpaperFreesTheRenderersBatchesAndShaders() throws Exception {
        start(Lite.class);
        // Loading the wallpaper has created managed shader programs, so the check below has
        // something to free.
        assertTrue(ShaderProgram.getNumManagedShaderPrograms() > 0);
        ((SkyAtDawnWallpaper) field(WallpaperHost.service, "engine")).release();
        // Release must dispose every managed shader program, bringing the count back to 0.
        assertEquals(0, ShaderProgram.getNumManagedShaderPrograms());
    }

    /** A deer on screen walks along x, and its y stays between the lowest and highest points of path/hill.txt. */
    @Test
    public void aDeerWalksAlongTheHill() throws Exception {
        Object deer = field(field(field(field(start(Pro.class), "sceneLayer"), "activeLayer"), "scene"), "deerLayer");
        // Frequent deer make it likely one appears within the wait below.
        prefs.edit().putString("deer_frequency", "FREQUENT").commit();
        Object flock = field(deer, "flock");
        // Up to 300 × 100 ms = 30 s of frames, stopping once the flock is on screen with at least
        // one member.
        for (int i = 0; i < 300 && ((Boolean) field(flock, "offScreen") || (Integer) field(flock, "birdCount") == 0); i++) {
            frames(100);
        }
        Object one = ((Object[]) field(flock, "birds"))[0];
        // x is the position along the walk and screenX where it is drawn; both are compared after
        // 200 ms more.
        float walked = (Float) field(one, "x"), x = (Float) field(one, "screenX");
        frames(200);
        walked = Math.abs((Float) field(one, "x") - walked);
        // It moved, and its screen position changed by more than half that distance, so the walk
        // shows on screen.
        assertTrue(walked > 0 && Math.abs((Float) field(one, "screenX") - x) > walked / 2);
        float[] hill = (float[]) field(deer, "hillPoints");
        float scale = (Float) field(field(deer, "screen"), "scale"), y = (Float) field(one, "screenY"), low = 1e9f, high = 0;
        // hillPoints holds x,y pairs; odd indices are the y values, scaled to the screen like the
        // deer's screenY.
        for (int i = 1; i < hill.length; i += 2) {
            low = Math.min(low, hill[i] * scale);
            high = Math.max(high, hill[i] * scale);
        }
        // A 1 px margin on each side allows for rounding.
        assertTrue(y + " on the hill " + low + ".." + high, y >= low - 1 && y <= high + 1);
    }

    /**
     * Counts the effects in activeStars that have not completed; finished effects still in the
     * list are not counted.
     */
    private int shooting(Object stars) throws Exception {
        int n = 0;
        for (ParticleEffect star : (List<ParticleEffect>) field(stars, "activeStars")) n += star.isComplete() ? 0 : 1;
        return n;
    }

    /** The variant's service and engine on a visible 1080x1920 surface, framed until loaded; returns its renderer. */
    private Object start(Class<? extends WallpaperService> variant) throws Exception {
        Object renderer = WallpaperHost.start(variant);
        engine = WallpaperHost.engine;
        // This preferences name must match the one the wallpaper reads, or the tests' edits would
        // have no effect.
        prefs = WallpaperHost.service.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE);
        // One more second of frames after loading, so each test starts from a scene that has
        // already drawn.
        frames(1000);
        return renderer;
    }
}
