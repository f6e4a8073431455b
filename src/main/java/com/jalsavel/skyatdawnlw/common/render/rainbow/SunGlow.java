/*
 * Draws a full-screen overlay with the blend function GL_DST_COLOR, GL_SRC_ALPHA, so each pixel
 * becomes dst * (texel color + texel alpha) and scales what is already drawn. When sky dimming is
 * on, or the sky tint is COLOR_DIM, a stretched strip with reduced red and green is drawn.
 * Otherwise a stretched dot is drawn with alpha set by the tint's glowAlpha, and nothing at all
 * when that is zero. Each branch saves and restores the blend function and the batch color.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

/**
 * Tinted glow overlay drawn across the whole screen.
 */
public class SunGlow extends BaseRenderer {

    /**
     * Stretched over the screen for the glow case.
     */
    private SpriteFrame dot;
    /**
     * Stretched over the screen for both dim cases.
     */
    private SpriteFrame strip;

    private Color tint = new Color();

    public SunGlow(TextureAtlas atlas, LoadContext loadContext) {
        super(loadContext);

        dot = new SpriteFrame(context, atlas, "whitedot", 
                screenLayout, 1f, 1f);
        strip = new SpriteFrame(context, atlas, "dimstrip", 
                screenLayout, 1f, 1f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        TintColors tintColors = settings.noonSkyColor;
        // Dimming takes priority over the tint setting.
        if (state.dimSky.on) {
            int srcFunc = batch.getBlendSrcFunc();
            int dstFunc = batch.getBlendDstFunc();
            // GL_DST_COLOR, GL_SRC_ALPHA
            batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
            Color baseColor = batch.getColor();
            float packedColor = batch.getPackedColor();
            // A texel of (1, 1, 1) would give about 0.8 + 0.42 = 1.22 times the existing red.
            tint.set(baseColor.r * 0.8f, baseColor.g * 0.95f, baseColor.b, baseColor.a * 0.42f);
            batch.setColor(tint);
            // Stretched to the layout size rather than the state's screen width.
            strip.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);
            batch.setPackedColor(packedColor);
            batch.setBlendFunction(srcFunc, dstFunc);
        } else if (tintColors == TintColors.COLOR_DIM) {
            int srcFunc = batch.getBlendSrcFunc();
            int dstFunc = batch.getBlendDstFunc();
            // GL_DST_COLOR, GL_SRC_ALPHA
            batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
            Color baseColor = batch.getColor();
            float packedColor = batch.getPackedColor();
            tint.set(baseColor.r * 0.8f, baseColor.g * 0.95f, baseColor.b, baseColor.a * 0.425f);
            batch.setColor(tint);
            strip.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);
            batch.setPackedColor(packedColor);
            batch.setBlendFunction(srcFunc, dstFunc);
        } else {
            float glow = tintColors.glowAlpha;
            // A glowAlpha of zero or below skips the overlay entirely.
            if (glow > 0) {
                int srcFunc = batch.getBlendSrcFunc();
                int dstFunc = batch.getBlendDstFunc();
                // GL_DST_COLOR, GL_SRC_ALPHA
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
                Color baseColor = batch.getColor();
                float packedColor = batch.getPackedColor();
                // With glow 0.3, a white texel gives 1.3 times the existing color.
                tint.set(baseColor.r, baseColor.g, baseColor.b, glow * baseColor.a);
                batch.setColor(tint);
                dot.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);
                batch.setPackedColor(packedColor);
                batch.setBlendFunction(srcFunc, dstFunc);
            }
        }
    }
}
