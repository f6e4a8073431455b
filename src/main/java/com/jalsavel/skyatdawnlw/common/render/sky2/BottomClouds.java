/*
 * Plays a looping particle effect of low clouds at a scaled base point that shifts horizontally
 * with the slide offset. The constructor rescales each emitter's X scale range to the layout scale
 * and starts the effect. Each render moves the effect only when the slide offset has changed. When
 * the effect completes, it is restarted and drawn in the same frame, so it never goes blank.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

public class BottomClouds extends BaseRenderer {

    /**
     * Built in the static block because the loader parameter must name the cloud atlas that holds
     * the particle images before the descriptor is created.
     */
    public static final AssetDescriptor<ParticleEffect> effectAsset;

    static {
        ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
        params.atlasFile = "sunrise/clouds/clouds.atlas";
        effectAsset = new AssetDescriptor<ParticleEffect>("sunrise/cloud_particles/bottomClouds.p",
                ParticleEffect.class, params);
    }

    private final ParticleEffect effect;
    private final SkyPlaceholder parent;
    private float offsetX;
    private float offsetY;
    /**
     * Starts at -1 as a sentinel, so the first render with any other slide offset sets the
     * effect's position.
     */
    private float lastOffset = -1f;

    public BottomClouds(ParticleEffect effect, SkyPlaceholder parent, SkyLayerParameter param) {
        super(param);
        this.effect = effect;
        this.parent = parent;

        // Base X offset
        offsetX = screenLayout.scaleWithCorrection(100f);
        // The X and Y base points are scaled once here, and each move adds only the slide offset
        // to X.
        offsetY = screenLayout.scaleWithCorrection(220f);
        // Compensate for scaling
        scaleEmitters(screenLayout.scale);

        effect.start();
    }

    /**
     * Overwrites each emitter's X scale ranges with fixed values times the layout scale. For
     * example, scale 2 gives a high range of 400–500 and a low range of 20–40.
     */
    private void scaleEmitters(float scale) {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            ParticleEmitter.ScaledNumericValue s = emitter.getXScale();
            s.setHigh(200f * scale, 250f * scale);
            s.setLow(10f * scale, 20f * scale);
        }
    }

    private void moveEffect(float slideOffset) {
        // Skips setPosition when the slide offset is unchanged, so a static screen does not
        // reposition the effect every frame.
        if (slideOffset != lastOffset) {
            effect.setPosition(offsetX + slideOffset, offsetY);
            lastOffset = slideOffset;
        }
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        moveEffect(state.slideOffset);
        ParticleEffect effect = this.effect;
        // A completed effect is restarted and then drawn with the same delta, which keeps the loop
        // seamless.
        if (!effect.isComplete())
            effect.draw(batch, delta);
        else {
            effect.start();
            effect.draw(batch, delta);
        }
    }
}
