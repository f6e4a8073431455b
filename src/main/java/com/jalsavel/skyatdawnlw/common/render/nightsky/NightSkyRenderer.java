/*
 * Assembles and draws the night sky as a stack of sub-layers that share one NightSkyState.
 * createLayerFactory declares the atlas and two particle files that must be loaded first.
 * initialize then takes them from the AssetManager and builds each sub-layer with the shared state
 * and a common parameter object. render draws the sub-layers back to front each frame, skipping
 * some when the sky is dimmed or the battery is low.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

public class NightSkyRenderer extends SkyLayer
{
    /**
     * Single atlas used by the sub-layers and, through the static block below, by both particle
     * effects for their images.
     */
    public static final AssetDescriptor<TextureAtlas> ATLAS = new AssetDescriptor<TextureAtlas>("nightsky/atlas/nightsky.atlas", TextureAtlas.class);
    /**
     * Assigned in the static block at the end of the class, which runs after ATLAS is initialized.
     */
    public static final AssetDescriptor<ParticleEffect> GLOWING_STAR_PARTICLES;
    public static final AssetDescriptor<ParticleEffect> FALLING_STAR_PARTICLES;
    private ShootingStarLayer fallingStars;
    private StarField starField;
    private MoonLayer moon;
    private ParallaxLayers parallaxLayers;
    private CloudLayer cloudLayer;
    private DimOverlay dimOverlay;
    private NightSkyState nightSkyState;

    /**
     * The callback only lists dependencies; all three descriptors must be loaded before initialize
     * runs, since it reads them with assetManager.get.
     */
    public static SkyLayerCallback createLayerFactory()
    {
        return new SkyLayerCallback() {
			@Override
			public Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<SkyLayer> context) {
				return SkyLayer.createDependencies(GLOWING_STAR_PARTICLES, FALLING_STAR_PARTICLES, ATLAS);
			}
        };
    }

    /**
     * Requires scene to be a SkyScene, because its skyState becomes the state every sub-layer
     * shares; any other scene type fails the cast with ClassCastException. Sub-layers are created
     * once here and reused by render, so render and resetFallingStars must not run before this.
     */
    @Override
	protected void initialize(AssetManager assetManager, Context context, RenderSettings settings, ScreenLayout screenLayout, AbstractSkyLayer scene)
    {
        final NightSkyState state = nightSkyState = ((SkyScene)scene).skyState;
        final TextureAtlas atlas = assetManager.get(NightSkyRenderer.ATLAS);
        final SkyLayerParameter parameter = new SkyLayerParameter(context, settings, screenLayout, scene);
        fallingStars = new ShootingStarLayer(assetManager.get(NightSkyRenderer.FALLING_STAR_PARTICLES), state, parameter);
        starField = new StarField(atlas, assetManager.get(NightSkyRenderer.GLOWING_STAR_PARTICLES), state, parameter);
        moon = new MoonLayer(atlas, settings.brightnessController, state, parameter);
        parallaxLayers = new ParallaxLayers(atlas, state, parameter);
        cloudLayer = new CloudLayer(atlas, state, parameter);
        dimOverlay = new DimOverlay(atlas, parameter);
    }

    /**
     * Later draws land on top in the batch, so this order fixes the stacking: stars, shooting
     * stars, moon, parallax layers, clouds, then the dim overlay.
     */
    @Override
    public void render(final SpriteBatch batch, final RenderState renderState, final float delta)
    {
        // While the sky is dimmed the static star field is skipped, but shooting stars can still
        // draw.
        if (!renderState.dimSky.on) {
            starField.render(batch, renderState, delta);
        }
        if (!renderState.lowBattery) {
            fallingStars.render(batch, renderState, delta);
        }
        else {
            // On low battery the shooting-star layer is not rendered, and starsVisible is cleared
            // in the shared state.
            nightSkyState.starsVisible = false;
        }
        moon.render(batch, renderState, delta);
        this.parallaxLayers.render(batch, renderState, delta);
        // Clouds are also skipped on low battery, so their positions freeze until it clears.
        if (!renderState.lowBattery) {
            cloudLayer.render(batch, renderState, delta);
        }
        this.dimOverlay.render(batch, renderState, delta);
    }

    public void resetFallingStars() {
        fallingStars.resetIdleTimer();
    }

    static {
        // Both particle descriptors share this parameter, so their image names are looked up in
        // the same atlas file as ATLAS.
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        parameter.atlasFile = "nightsky/atlas/nightsky.atlas";
        FALLING_STAR_PARTICLES = new AssetDescriptor<ParticleEffect>("nightsky/particles/fallingStar.p", ParticleEffect.class, parameter);
        GLOWING_STAR_PARTICLES = new AssetDescriptor<ParticleEffect>("nightsky/particles/glowingStar.p", ParticleEffect.class, parameter);
    }
}
