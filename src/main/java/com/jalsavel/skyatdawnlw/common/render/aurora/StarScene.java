/*
 * Star-side layer of the aurora scene. Once its atlas and two particle effects are loaded,
 * initialize builds the glowing-star, falling-star, ground, moon and aurora objects around the
 * owner's shared AuroraParams. Render draws them in a fixed order each frame, skipping some under
 * sky dimming or low battery, and draws the aurora bands last. The class also exposes a reset for
 * the falling stars, and explicitly frees the aurora layer, which creates its own mesh and
 * texture.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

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

public class StarScene extends SkyLayer {
    public static final AssetDescriptor<TextureAtlas> atlas = new AssetDescriptor<>("aurora/atlas/aurora.atlas",TextureAtlas.class);
    public static final AssetDescriptor<ParticleEffect> fallingStarParticles;
    public static final AssetDescriptor<ParticleEffect> glowingStarParticles;
    
    static {
        ParticleEffectLoader.ParticleEffectParameter effectParam = new ParticleEffectLoader.ParticleEffectParameter();
        effectParam.atlasFile = "aurora/atlas/aurora.atlas";
        fallingStarParticles = new AssetDescriptor<>("aurora/particles/fallingStar.p", ParticleEffect.class, effectParam);
        glowingStarParticles = new AssetDescriptor<>("aurora/particles/glowingStar.p", ParticleEffect.class, effectParam);
    }
    
    public static SkyLayerCallback createFactory() {
        return new SkyLayerCallback() {
            @Override
            public Array<AssetDescriptor> provideDependencies(
                    ResourceId id, LoadContext<SkyLayer> context) {
                // All three must be loaded before initialize, which reads each of them with
                // assets.get.
                return SkyLayer.createDependencies(glowingStarParticles, fallingStarParticles, atlas);
            }
        };
    }
    private ShootingStars fallingStars;
    private Aurora glowingStars;
    private AuroraParams sharedParams;
    private AuroraLayer auroraLayer;
    
    private MiddleSliceRenderer ground;
    private MoonPhases moon;
    
    private RenderSettings screen;
    
    @Override
    protected void initialize(AssetManager assets, Context context, 
            RenderSettings settings,
            ScreenLayout screenLayout, AbstractSkyLayer self) {
        this.screen = settings;
        // The owner must be an AuroraScene. Its params instance is kept so render can write to it.
        AuroraScene sheet = ((AuroraScene)self);
        AuroraParams params = this.sharedParams = sheet.params;
        TextureAtlas atlas = assets.get(StarScene.atlas);
        SkyLayerParameter param = new SkyLayerParameter(context, settings, screenLayout, self);
        fallingStars = new ShootingStars(
                assets.get(fallingStarParticles), params, param);
        glowingStars = new Aurora(
                atlas, assets.get(glowingStarParticles), params,param);

        moon = new MoonPhases(atlas, settings.brightnessController, params, param);
        
        // Created directly rather than through the AssetManager, so dispose frees it here.
        auroraLayer = new AuroraLayer(settings, params, screenLayout.portrait);
        
        ground = new MiddleSliceRenderer(context, settings, screenLayout, 
                atlas, params);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState context, float deltaTime) {        

        // The call order sets the layering: each object draws over the earlier ones, so the
        // additive aurora bands go over the stars, ground and moon.
        if (!context.dimSky.on) {
            glowingStars.render(batch, context, deltaTime);
        }
        if (!context.lowBattery) {
            fallingStars.render(batch, context, deltaTime);
        } else {
            // When falling stars are skipped on low battery, the shared visible flag is cleared
            // for any reader of params.
            sharedParams.visible = false;
        }
        
        ground.render(batch, context, deltaTime);
        
        moon.render(batch, context, deltaTime);
        
        auroraLayer.render(batch, context, deltaTime);
    }      
    
    /**
     * AuroraScene calls this on a triple tap. It is only valid after initialize has run.
     */
    public void resetStars() {
        fallingStars.resetCooldown();
    }
    
    @Override
    public void dispose() {
        // The aurora layer is disposed explicitly after the base cleanup.
        super.dispose();
        
        disposeQuietly(auroraLayer);
    }
    
}
