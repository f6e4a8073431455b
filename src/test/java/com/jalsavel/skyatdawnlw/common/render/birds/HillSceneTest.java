/*
 * Tests the tree, flock, moon and star layers one by one with the real assets, outside the
 * wallpaper service. setUp creates a headless libGDX app and GL binding if none exist, a 1080x1920
 * layout, settings, an asset manager and a recording batch that notes every region drawn. Each
 * test loads what it needs, renders one or a few frames, then checks bone rotations, fields read
 * by reflection, sound triggers or the recorded regions. Settings changes go through
 * RenderSettingsTest.prefs and take effect on the next render.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.jalsavel.nightsky.NightSkyRenderConfig;
import com.jalsavel.skyatdawnlw.common.SwitchState;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettingsTest;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.NoOpHook;
import com.jalsavel.skyatdawnlw.common.render.event.RenderAssetManager;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.layer.Layer;
import com.jalsavel.skyatdawnlw.common.render.layer.LayerParam;
import com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerRules;
import com.jalsavel.skyatdawnlw.common.render.nightsky.MoonLayer;
import com.jalsavel.skyatdawnlw.common.render.nightsky.NightSkyBackground;
import com.jalsavel.skyatdawnlw.common.render.nightsky.NightSkyRenderer;
import com.jalsavel.skyatdawnlw.common.render.nightsky.NightSkyState;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hill scene and the night sky, through the scene classes and the real assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HillSceneTest {
    private Context ctx;
    private ScreenLayout layout;
    private RenderSettings settings;
    private RenderAssetManager assets;
    /**
     * Begun in setUp and never ended; tests clear and read its drawn list.
     */
    private RecordingBatch batch;
    /**
     * Its own two batches are separate from the recording one, and its screen size matches the
     * layout.
     */
    private RenderState state;

    /** Remembers the regions drawn. */
    static class RecordingBatch extends SpriteBatch {
        /**
         * Regions in call order, from both draw overloads.
         */
        final List<TextureRegion> drawn = new ArrayList<>();

        @Override
        public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
                float height, float scaleX, float scaleY, float rotation) {
            drawn.add(region);
            super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        }

        @Override
        public void draw(TextureRegion region, float x, float y, float width, float height) {
            drawn.add(region);
            super.draw(region, x, y, width, height);
        }
    }

    @Before
    public void setUp() {
        // Created only if none exists yet, since another test in the same run may already have set
        // it.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() { });
        }
        if (Gdx.gl == null) {
            Gdx.gl = Gdx.gl20 = AndroidGL20.create();
        }
        ctx = RuntimeEnvironment.getApplication();
        layout = new ScreenLayout(ctx, 1080, 1920);
        settings = RenderSettingsTest.settings(new NightSkyRenderConfig());
        assets = new RenderAssetManager(NoOpHook.INSTANCE);
        batch = new RecordingBatch();
        state = new RenderState(new SwitchState(), new SpriteBatch(), new SpriteBatch(), null, null);
        state.screenWidth = 1080;
        state.screenHeight = 1920;
        // Begun once here, so layers can draw in every test without their own begin.
        batch.begin();
    }

    @Test
    public void aWindGustBendsTheTreeBonesAboveTheTrunk() throws Exception {
        // The tree's atlas and its leaves' particles are loaded together before the tree is built.
        load(TreeType.TREE_2.atlas, LeafType.LEAVES_2.particleAsset);
        TreeAnimator tree = new TreeAnimator(null, TreeType.TREE_2, new Point2f(300, 200), 1f, DepthLevel.NEAR,
                null, assets, layout);
        Skeleton skeleton = (Skeleton) field(tree, "skeleton");
        tree.update(0.1f);
        // Before any wind, a short update leaves bones 2 and 3 exactly at their setup rotation.
        assertEquals(0, bend(skeleton, 2) + bend(skeleton, 3), 0f);
        tree.startWind(true, 6, 3, 20); // as TreeManager starts it on a gust
        tree.setWindActive(true);
        // After 0.95 s of wind, bones 0 and 1 are still at rest while bones 2 and 3 have turned by
        // more than half a degree.
        tree.update(0.95f);
        assertEquals(0, bend(skeleton, 0) + bend(skeleton, 1), 0f);
        assertTrue(Math.abs(bend(skeleton, 2)) > 0.5f && Math.abs(bend(skeleton, 3)) > 0.5f);
    }

    @Test
    public void aTapNearTheFlockScattersIt() throws Exception {
        BirdFlockRenderer renderer = new BirdFlockRenderer(ctx, layout, settings, load(SkyScene.silhouette2Atlas));
        state.firstFrame = true;
        renderer.render(batch, state, 0.02f); // a flock sets off
        Object flock = field(renderer, "flock");
        Object[] birds = (Object[]) field(flock, "birds");
        int n = (Integer) field(flock, "birdCount");
        // A tap far off screen at x -5000 must not scatter the flock, so no bird sound is pending.
        renderer.onTouch(-5000, 100, 0, 0);
        renderer.render(batch, state, 0.02f);
        assertFalse(state.soundTriggers.birdPending);

        // A tap right on the first bird scatters the flock and sets the bird sound trigger.
        renderer.onTouch((Float) field(birds[0], "x"), (Float) field(birds[0], "y"), 0, 0);
        renderer.render(batch, state, 0.02f);
        assertTrue(state.soundTriggers.birdPending);
        for (int i = 0; i < n; i++) {
            assertTrue(Math.abs((Float) field(birds[i], "vx")) > 1.5f); // cruising is 1
        }
    }

    @Test
    public void theMoonFrameFollowsMoonShape() {
        TextureAtlas atlas = load(NightSkyRenderer.ATLAS);
        MoonLayer moon = new MoonLayer(atlas, settings.brightnessController, new NightSkyState(),
                new LoadContext(ctx, settings, layout));
        // Each row is a moon_shape value followed by the regions expected, in draw order;
        // STATIC_FULL, for example, draws moon75 then moon100.
        String[][] cases = {{"STATIC_FULL", "moon75", "moon100"}, {"STATIC_HALF", "moon50"},
                {"STATIC_CRESCENT", "moon10", "moon25"}};
        for (String[] c : cases) {
            RenderSettingsTest.prefs().edit().putString("moon_shape", c[0]).commit();
            batch.drawn.clear();
            moon.render(batch, state, 0.02f);
            List<TextureRegion> expected = new ArrayList<>();
            for (String name : Arrays.copyOfRange(c, 1, c.length)) {
                expected.add(atlas.findRegion(name));
            }
            // List equality checks order and that nothing else was drawn; the shape name is the
            // failure message.
            assertEquals(c[0], expected, batch.drawn);
        }
    }

    @Test
    public void snowThatDimsTheSkyHidesTheStarsAndDrawsTheDimStrip() {
        ForestLayerFactory host = new ForestLayerFactory(ctx, settings, layout, NoOpLayer.NONE, false);
        // Ids are built from the layer class and the surface size, the same keys the asset manager
        // loads and returns.
        String forestId = ResourceId.makeId(ForestLayerRules.class, 1080, 1920);
        String nightId = ResourceId.makeId(NightSkyRenderer.class, 1080, 1920);
        assets.load(forestId, Layer.class, new LayerParam(ctx, settings, layout, host));
        SkyLayerParameter night = new SkyLayerParameter(ctx, settings, layout,
                new com.jalsavel.skyatdawnlw.common.render.nightsky.SkyScene(ctx, settings, layout, true));
        assets.load(ResourceId.makeId(NightSkyBackground.class, 1080, 1920), SkyLayer.class, night); // as the sky scene
        assets.load(nightId, SkyLayer.class, night);
        // Blocks until all three queued loads are finished.
        assets.finishLoading();
        Layer forest = assets.get(forestId, Layer.class);
        SkyLayer stars = assets.get(nightId, SkyLayer.class);
        TextureAtlas atlas = assets.get(NightSkyRenderer.ATLAS);
        TextureRegion glow = atlas.findRegion("glowStar"), dim = atlas.findRegion("dimstar");

        for (boolean dimSky : new boolean[] {false, true}) {
            RenderSettingsTest.prefs().edit().putBoolean("display_snow", true)
                    .putBoolean("display_snow_dim_sky", dimSky).commit();
            // Rendering the forest reads the snow settings and sets state.dimSky, which the stars
            // then read.
            forest.render(batch, state, 0.02f);
            assertEquals(dimSky, state.dimSky.on);
            batch.drawn.clear();
            stars.render(batch, state, 0.02f);
            // Stars are drawn only when the sky is not dimmed, and the dim strip only when it is.
            assertEquals(!dimSky, batch.drawn.contains(glow) || batch.drawn.contains(dim));
            assertEquals(dimSky, batch.drawn.contains(atlas.findRegion("dimstrip")));
        }
    }

    /**
     * Current rotation minus setup rotation: 0 at rest, non-zero once the bone is bent.
     */
    private float bend(Skeleton skeleton, int bone) {
        Bone b = skeleton.getBones().get(bone);
        return b.getRotation() - b.getData().getRotation();
    }

    /**
     * Queues every descriptor, blocks until all are loaded, and returns the first.
     */
    private <T> T load(AssetDescriptor<T> first, AssetDescriptor<?>... more) {
        assets.load(first);
        for (AssetDescriptor<?> d : more) {
            assets.load(d);
        }
        assets.finishLoading();
        return assets.get(first);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the runtime class, not on its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
