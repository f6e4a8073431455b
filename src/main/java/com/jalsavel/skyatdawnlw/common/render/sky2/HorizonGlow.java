/*
 * Multiplies a full-screen tint over what is already drawn. With dimSky on, it draws the dim strip
 * with DST_COLOR/SRC_ALPHA blending, at reduced green and blue and a quarter of the alpha.
 * Otherwise, if the dawn colour's glow alpha is positive, it draws the white dot tinted by the
 * glow RGB with ZERO/SRC_COLOR blending. Both paths save and then restore the blend functions and
 * the packed colour, so renderers drawn later keep their own state.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.settings.ColorTint;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class HorizonGlow extends BaseRenderer {

    private SpriteFrame whiteDot;

    private SpriteFrame dimStrip;

    private Color tint = new Color();

    public HorizonGlow(TextureAtlas loader, LoadContext context) {
        super(context);

        whiteDot = new SpriteFrame(this.context, loader, "whitedot", screenLayout, 1f, 1f);
        dimStrip = new SpriteFrame(this.context, loader, "dimstrip", screenLayout, 1f, 1f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // Special rendering for the dimmed sky
        // Render a dim strip.
        if (state.dimSky.on) {
            // The current blend factors are saved so the pass can put them back when it finishes.
            int src = batch.getBlendSrcFunc();
            int dst = batch.getBlendDstFunc();

            // GL_DST_COLOR, GL_SRC_ALPHA
            batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
            // With these factors, each channel becomes dst × (src colour + src alpha), where src
            // is the texel times the batch tint.
            Color orig = batch.getColor();
            float packedColor = batch.getPackedColor();
            // Red stays as it is, green is scaled by 0.86, blue by 0.92, and alpha by 0.25.
            tint.set(orig.r, orig.g * 0.86f, orig.b * 0.92f, orig.a * 0.25f);

            batch.setColor(tint);
            // Stretched to the layout's full width and height.
            dimStrip.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);
            batch.setPackedColor(packedColor);

            // Restore rendering function
            batch.setBlendFunction(src, dst);
        }
        else {
            ColorTint colorTint = settings.dawnSkyColor;
            final float shadow = colorTint.glowAlpha;
            // A glow alpha of 0 or below skips the pass entirely, and no blend state is touched.
            if (shadow > 0) {
                // GL_ZERO, GL_SRC_COLOR
                int src = batch.getBlendSrcFunc();
                int dst = batch.getBlendDstFunc();
                // With these factors, each channel becomes dst × src colour, a pure multiply. For
                // example, a white texel with a glowR of 0.9 leaves 90% of the red already drawn.
                batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_SRC_COLOR);

                Color orig = batch.getColor();
                float packedColor = batch.getPackedColor();
                // The glow RGB scales the batch colour channel by channel, and the glow alpha
                // scales the batch alpha.
                tint.set(orig.r * colorTint.glowR,
                        orig.g * colorTint.glowG,
                        orig.b * colorTint.glowB,
                        orig.a * shadow);
                batch.setColor(tint);
                whiteDot.drawInverted(batch, 0, 0, screenLayout.width, screenLayout.height);
                batch.setPackedColor(packedColor);

                // Restore rendering function
                batch.setBlendFunction(src, dst);
            }
        }


    }
}
