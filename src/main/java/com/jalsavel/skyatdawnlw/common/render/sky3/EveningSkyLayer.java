/*
 * Draws the evening sky's upper pieces on the shared batch: a star field or cloud particles, then
 * tinted clouds, then the sun. createProvider lists the three assets the loader must have ready,
 * and initialize then pulls them from the AssetManager to build four sub-renderers. All four share
 * the SkyParams held by the EveningRenderer passed to initialize. render needs initialize to have
 * run first, and it draws nothing while renderState reports low battery.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyColors;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

public class EveningSkyLayer extends SkyLayer {

    public static final AssetDescriptor<TextureAtlas> atlas = new AssetDescriptor<TextureAtlas>(
            "eveningsky/atlas/eveningsky.atlas", TextureAtlas.class);
    /**
     * Built in the static block so its loader parameter can be set before the descriptor is
     * created.
     */
    public static final AssetDescriptor<ParticleEffect> glowingStarParticles;
    
    static {
        com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter loaderParam = 
                new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
        // The particle effect takes its images from the evening atlas, so that atlas file is
        // needed to load the stars as well.
        loaderParam.atlasFile = "eveningsky/atlas/eveningsky.atlas";
        glowingStarParticles = 
                new AssetDescriptor<ParticleEffect>(
                        "eveningsky/particles/glowingStar.p",
                        ParticleEffect.class, loaderParam);
    }
    
    private SunLayer sunRenderer;
    private EveningClouds cloudRenderer;
    private EveningParticles cloudParticleRenderer;
    private StarField starFieldRenderer;
    
    private SkyParams params;
    private RenderSettings settings;
    
    private final Color tint = new Color();
    
    public static SkyLayerCallback createProvider() {
        return new SkyLayerCallback() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<SkyLayer> renderer) {
                // These are the assets initialize reads with assetManager.get, and get fails for
                // any asset that was not loaded, so this list must cover every one of them.
                return EveningSkyLayer.createDependencies(glowingStarParticles, 
                        EveningParticles.PARTICLE_ASSET, atlas);
            }
        };
    }
    
    @Override
    protected void initialize(AssetManager assetManager, Context androidContext, RenderSettings settings, ScreenLayout screenLayout, AbstractSkyLayer renderer) {
        this.settings = settings;
        // The cast throws ClassCastException unless this layer belongs to an EveningRenderer.
        EveningRenderer evening = (EveningRenderer) renderer;
        // The same SkyParams object SunsetLayer fills in, so the sub-renderers see its shift and
        // scales.
        this.params = evening.skyParams;
        SkyLayerParameter parameterObject = new SkyLayerParameter(androidContext, settings, screenLayout, renderer);
        TextureAtlas textureAtlas = assetManager.get(atlas);
        
        sunRenderer = new SunLayer(textureAtlas, parameterObject, params);
        cloudRenderer = new EveningClouds(textureAtlas, parameterObject, params);
        cloudParticleRenderer = new EveningParticles(assetManager.get(EveningParticles.PARTICLE_ASSET), params, parameterObject);
        starFieldRenderer = new StarField(textureAtlas, assetManager.get(glowingStarParticles), params, parameterObject);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        
        if (!renderState.lowBattery) {
            
            // Exactly one of the two is drawn each frame: the star field when evening stars are
            // on, the cloud particles otherwise.
            if (settings.eveningStars) {
            
                starFieldRenderer.render(batch, renderState, delta);
                
            } else {
                cloudParticleRenderer.render(batch, renderState, delta);
            }
            
            final SkyColors colors = settings.eveningSkyColor;
            Color color = batch.getColor();
            // The packed value is saved so the exact batch color can be restored after the clouds
            // are drawn.
            float packedColor = batch.getPackedColor();
            // Each color channel is multiplied by the sky color and alpha is kept, e.g. batch red
            // 1.0 with sky red 0.8 gives 0.8.
            tint.set(color.r * colors.r, color.g * colors.g, colors.b * color.b, color.a);
            
            batch.setColor(tint);
            cloudRenderer.render(batch, renderState, delta);
            // The color is restored before the sun is drawn, so only the clouds take the sky tint.
            batch.setPackedColor(packedColor);
            
            sunRenderer.render(batch, renderState, delta);
        }
    }
}
