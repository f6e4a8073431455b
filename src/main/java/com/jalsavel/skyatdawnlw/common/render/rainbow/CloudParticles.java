/*
 * Runs a particle effect anchored near the top of the screen that follows the slide offset. It
 * keeps each emitter's original tint and, whenever the sky tint object changes, rewrites the
 * emitter colors as those originals multiplied by the tint's glow factors, then restarts the
 * effect. In the constructor the tints are read before any tinting and the x scale is applied once
 * before the first start. Each render updates the position, then the tint, restarts a finished
 * effect so it loops, and draws.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

/**
 * Renders cloud-like particles.
 */
public class CloudParticles extends BaseRenderer {

    public static final AssetDescriptor<ParticleEffect> cloudEffect;

    static {
        // The atlasFile parameter makes the particle loader take the effect's images from the
        // cloud atlas.
        ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
        param.atlasFile = "noonsky/cloudAtlas/noonclouds.atlas";

        cloudEffect = new AssetDescriptor<ParticleEffect>("noonsky/cloudParticles/cloud1.p", ParticleEffect.class, param);
    }

    private final ParticleEffect effect;
    private float[][] tints;
    private final RainbowState motion;

    private float offsetX;
    private float offsetY;

    /**
     * Starts at -1 so the first render with any other offset positions the effect.
     */
    private float lastSlideOffset = -1f;
    /**
     * Starts as null so the first render always applies a tint.
     */
    private TintColors lastPhase = null;

    public CloudParticles(ParticleEffect effect, RainbowState motion, SkyLayerParameter layerParam) {
        super(layerParam);

        this.effect = effect;
        this.motion = motion;

        this.offsetX = screenLayout.scaleWithCorrection(261f);
        this.offsetY = screenLayout.scale(140f);

        this.tints = readTints(effect);
        applyScale(screenLayout.scale);

        effect.start();
    }

    /**
     * Reads each emitter's base tint. The gradient must have exactly three components, one RGB
     * color, or a RuntimeException is thrown.
     */
    private float[][] readTints(ParticleEffect effect) {
        Array<ParticleEmitter> emitters = effect.getEmitters();
        float[][] tintSrc = new float[emitters.size][];

        int i = 0;
        for (ParticleEmitter emitter : emitters) {
            float[] tints = emitter.getTint().getColors();
            if (tints.length != 3) {
                throw new RuntimeException("Invalid particle effect: expect 3 tint color components");
            }
            tintSrc[i] = tints;
            i++;
        }

        return tintSrc;
    }

    /**
     * Multiplies both the high and low x-scale ranges by the factor; each call compounds, so it
     * runs once in the constructor.
     */
    private void applyScale(float scale) {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            ParticleEmitter.ScaledNumericValue particleScale = emitter.getXScale();
            particleScale.setHigh(particleScale.getHighMin() * scale, particleScale.getHighMax() * scale);
            particleScale.setLow(particleScale.getLowMin() * scale, particleScale.getLowMax() * scale);
        }
    }

    /**
     * Repositions only when the slide offset changes; y is measured down from the top, so height
     * 1000 and offsetY 140 give 860.
     */
    private void updatePosition(float slideOffset) {
        if (slideOffset != lastSlideOffset) {
            effect.setPosition(offsetX + slideOffset, screenLayout.height - offsetY);
            lastSlideOffset = slideOffset;
        }
    }

    /**
     * Always multiplies the stored originals, so repeated tints never compound; an original red of
     * 0.8 with mulR 0.5 gives 0.4.
     */
    private void applyTint(float mulR, float mulG, float mulB) {
        Array<ParticleEmitter> emitters = effect.getEmitters();
        float[][] tints = this.tints;

        for (int i = 0, s = emitters.size; i < s; i++) {
            ParticleEmitter.GradientColorValue emitterTint = emitters.get(i).getTint();
            float r = tints[i][0] * mulR;
            float g = tints[i][1] * mulG;
            float b = tints[i][2] * mulB;
            emitterTint.setColors(new float[]{r, g, b});
        }

        // Restarts the effect after its colors are replaced.
        effect.start();
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaTime) {
        updatePosition(state.slideOffset);

        RenderSettings settings = this.settings;
        TintColors tintColors = settings.noonSkyColor;
        // Identity comparison: tinting reruns only when the settings hold a different TintColors
        // instance.
        if (tintColors != lastPhase) {
            applyTint(tintColors.glowR, tintColors.glowG, tintColors.glowB);
            lastPhase = tintColors;
        }

        ParticleEffect effect = this.effect;
        // Restarting on completion keeps the effect looping.
        if (effect.isComplete()) {
            effect.start();
        }

        effect.draw(batch, deltaTime);
    }
}
