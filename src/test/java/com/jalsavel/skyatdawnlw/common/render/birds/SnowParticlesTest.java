/*
 * Loads the snow particle effect through an AssetManager with ParticleConfig as its loader, starts
 * it and runs it for a second. It then checks the loaded effect and its atlas, and how a flake
 * behaves once the test sets its launched flag and delay by hand. setUp leaves every test with an
 * effect that has already drawn 20 frames of 0.05 s, so the emitter has particles to pick from.
 * The draw helper advances time only in fixed 0.05 s frames. landed and firstFlake read the
 * emitter's particle slots, where an empty slot is null.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.Emitter;
import com.jalsavel.skyatdawnlw.common.util.effect.ParticleConfig;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnowParticlesTest {
    private static final String ATLAS = "silhouette_2/silhouette_2.atlas";

    private AssetManager assets;
    private SpriteBatch batch;
    private EffectGroup snow;
    private Emitter emitter;

    @Before
    public void setUp() {
        // The Gdx statics are set only when nothing has set them yet, so a later test reuses the
        // application and GL already in place.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() { }); // Gdx.app, files, graphics
        }
        if (Gdx.gl == null) {
            Gdx.gl = Gdx.gl20 = AndroidGL20.create();
        }
        // as RenderAssetManager registers the loader and SnowEffect asks for snow
        FileHandleResolver resolver = new InternalFileHandleResolver();
        assets = new AssetManager(resolver);
        // The loader must be registered for EffectGroup before load is called. The atlas path in
        // the params is what the effect's regions resolve against, and loadsTheEffectWithItsAtlas
        // checks that this atlas was loaded too.
        assets.setLoader(EffectGroup.class, new ParticleConfig(resolver));
        ParticleConfig.ParticleLoadParams params = new ParticleConfig.ParticleLoadParams();
        params.atlasFile = ATLAS;
        assets.load("particles/snow.p", EffectGroup.class, params);
        // Blocks until the effect and its atlas are both loaded, so the get below does not meet a
        // pending asset.
        assets.finishLoading();
        snow = assets.get("particles/snow.p", EffectGroup.class);
        emitter = snow.getEmitters().get(0);
        batch = new SpriteBatch();
        snow.setPosition(0, 1000);
        snow.start();
        // Twenty frames are drawn so that particles exist before any test looks for a flake.
        draw(1);
    }

    @Test
    public void loadsTheEffectWithItsAtlas() {
        assertTrue(assets.isLoaded(ATLAS, TextureAtlas.class));
        assertEquals("Effect1", emitter.getType());
        assertEquals(4, firstFlake().getRegionWidth()); // the atlas region "snowflake"
    }

    @Test
    public void aLandedFlakeLiesStillForItsDelayThenIsGone() {
        Emitter.Particle flake = firstFlake();
        // Only this flake is marked, so landed() counts 1 while it lies.
        flake.setLaunched(true);
        flake.setDelay(500);
        float x = flake.getX(), y = flake.getY();
        // The assertions read the delay as milliseconds. After 8 frames (400 ms) the flake is
        // still there and has not moved; after 3 more (550 ms in all) it is not.
        draw(0.4f);
        assertEquals(1, landed());
        assertEquals(x, flake.getX(), 0);
        assertEquals(y, flake.getY(), 0);
        draw(0.15f);
        assertEquals(0, landed()); // gone, or its slot emitted anew
    }

    @Test
    public void aTapFindsAndHitsALandedFlake() {
        Emitter.Particle flake = firstFlake();
        flake.setLaunched(true);
        flake.setDelay(500);
        // The grid is sized for a 1080 x 1920 screen. Each flake goes in at its own position, with
        // its scaleY as the third argument.
        SpatialGrid grid = new SpatialGrid(new ScreenLayout(RuntimeEnvironment.getApplication(), 1080, 1920));
        for (Emitter.Particle p : emitter.getParticles()) {
            if (p != null) {
                grid.insert(p, p.getX(), p.getY(), p.getScaleY());
            }
        }
        // Three slots for hits; findNearest returns whether it found any and fills this array.
        Emitter.Particle[] hits = new Emitter.Particle[3];
        assertTrue(grid.findNearest(flake.getX(), flake.getY(), hits));
        assertTrue(Arrays.asList(hits).contains(flake));
        grid.clear();
        // Five entries against three slots: findNearest still returns true and the array still
        // holds the flake, so a full array ends the search without an error.
        for (int i = 0; i < 5; i++) {
            grid.insert(flake, 10, 10, 0); // more flakes than hits, all right at the tap
        }
        assertTrue(grid.findNearest(10, 10, hits));
        assertTrue(Arrays.asList(hits).contains(flake));
        // With the delay at zero, a single 0.05 s frame is enough for the flake to be gone.
        flake.setDelay(0);
        draw(0.05f);
        assertEquals(0, landed());
    }

    private void draw(float seconds) {
        // t runs while it is below seconds - 0.001, and the margin absorbs float drift in t. So 1
        // gives 20 frames, 0.4 gives 8, 0.15 gives 3 and 0.05 gives 1, never one extra.
        for (float t = 0; t < seconds - 0.001f; t += 0.05f) {
            batch.begin();
            snow.draw(batch, 0.05f);
            batch.end();
        }
    }

    private int landed() {
        int n = 0;
        for (Emitter.Particle p : emitter.getParticles()) {
            // A null slot adds nothing. The tests call a flake landed when its launched flag is
            // set.
            n += p != null && p.isLaunched() ? 1 : 0;
        }
        return n;
    }

    private Emitter.Particle firstFlake() {
        for (Emitter.Particle p : emitter.getParticles()) {
            if (p != null) {
                return p;
            }
        }
        // Fails the test when the emitter has no non-null particle at all.
        throw new AssertionError("no flake drawn");
    }
}
