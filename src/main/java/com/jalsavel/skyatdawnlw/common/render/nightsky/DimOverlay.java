/*
 * When the render state's dimSky flag is on, stretches the dimstrip sprite over the whole screen
 * layout with a multiplying blend and a tinted batch color. It then puts back the batch's blend
 * factors and color, so layers drawn after it are not affected.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

/**
 * Draws a tinted dim strip over the whole screen when enabled.
 */
public class DimOverlay extends BaseRenderer {

    private SpriteFrame dotSprite;

    private SpriteFrame stripSprite;

    private Color tintColor = new Color();

    public DimOverlay(TextureAtlas atlas, LoadContext loadContext) {
        super(loadContext);

        dotSprite = new SpriteFrame(context, atlas, "blackdot", screenLayout, 1.0f, 1.0f);
        stripSprite = new SpriteFrame(context, atlas, "dimstrip", screenLayout, 1.0f, 1.0f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        // Nothing is drawn and no batch state is changed while dimming is off.
        if (!renderState.dimSky.on) {
            return;
        }

        // The current blend factors are saved so they can be restored at the end. With DST_COLOR
        // and SRC_ALPHA as factors, each pixel becomes dst × (src + srcAlpha), so the strip scales
        // down what is already drawn instead of covering it.
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        // GL_DST_COLOR, GL_SRC_ALPHA
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);

        Color savedColor = batch.getColor();
        // The packed form of the color in use is kept for the restore at the end, because the
        // batch color is replaced by tintColor.
        float packedColor = batch.getPackedColor();
        // Slightly change the dim strip color.
        tintColor.set(
                savedColor.r,
                savedColor.g * 0.86f,
                savedColor.b * 0.92f,
                savedColor.a * 0.30f);

        // For example, a white batch color gives a tint of (1, 0.86, 0.92, 0.30), which darkens
        // blue slightly less than green.
        batch.setColor(tintColor);
        stripSprite.drawInverted(batch, 0.0f, 0.0f, screenLayout.width, screenLayout.height);
        batch.setPackedColor(packedColor);
        batch.setBlendFunction(src, dst);
    }
}
