/*
 * Draws a two-part rainbow from a top and a bottom atlas sprite, both ending at one fixed
 * horizontal position, and fades it by the mode chosen in settings. The constructor places both
 * sprites once from prescaled coordinates. Each render compares the current mode with the last one
 * seen, and under a lock lets the mode compute an alpha from the fade timer. It then draws both
 * sprites mirrored with the batch tint scaled by that alpha and restores the batch's packed color.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.FadeTimer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderMode;

public class RainbowRenderer extends BaseRenderer {

    /**
     * Guards alpha computation together with reading and clearing needsRefresh, so the two happen
     * as one step.
     */
    private final Object lock = new Object();
    private volatile ThunderMode lastRainbowMode;
    private volatile boolean needsRefresh;
    private Color tmpColor = new Color();
    private SpriteFrame topSprite;
    private SpriteFrame bottomSprite;
    private float baseY;
    private float topX;
    private float bottomX;
    private FadeTimer fader = new FadeTimer();

    public RainbowRenderer(TextureAtlas atlas, LoadContext context) {
        super(context);

        final float topWidth1 = 1;
        final float topHeight1 = 1;
        final float bottomWidth1 = 1;
        final float bottomHeight1 = 1;

        // Sprite placement - prescaled
        final float spaceBetween = 445.44f;
        final float skyEndX = 670.24f;
        final float skyEndY = 0;

        topSprite = new SpriteFrame(this.context,
                atlas, "rainbow_top", screenLayout, topWidth1, topHeight1);
        bottomSprite = new SpriteFrame(this.context,
                atlas, "rainbow_bottom_x870_y750", screenLayout, bottomWidth1, bottomHeight1);

        baseY = screenLayout.scale(skyEndY);
        float scaledEndX = screenLayout.scaleWithCorrection(skyEndX);
        // The top sprite's right edge lines up with the corrected, scaled end point.
        topX = scaledEndX - topSprite.scaledWidth;
        // The bottom sprite ends the scaled gap to the left of that same end point.
        bottomX = scaledEndX - screenLayout.scale(spaceBetween)
                - bottomSprite.scaledWidth;
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaRender) {
        boolean changed = false;

        ThunderMode rainbowMode = settings.noonRainbow;
        // On the first frame lastRainbowMode is still null, so any non-null mode counts as a
        // change.
        if (rainbowMode != lastRainbowMode) {
            changed = true;
        }
        lastRainbowMode = rainbowMode;

        final int alpha;
        synchronized (lock) {
            alpha = rainbowMode.computeAlpha(fader, state, changed, needsRefresh);
            // Clearing inside the same lock means a pending refresh is consumed by this
            // computation.
            needsRefresh = false;
        }

        if (alpha > 0) {
            final Color color = batch.getColor();
            final float packedColor = batch.getPackedColor();
            // Tint alpha is capped at 85% of the batch alpha; e.g. batch alpha 1 and alpha 128
            // give 0.85 * 128/255 ≈ 0.43.
            final float maxA = color.a * 0.85f;
            final float scale = alpha / 255f;
            tmpColor.set(color.r, color.g, color.b, maxA * scale);

            batch.setColor(tmpColor);
            topSprite.drawMirrored(batch, state.slideOffset + topX, baseY);
            // The bottom sprite is drawn offset by the top sprite's height, stacking the two along
            // y.
            bottomSprite.drawMirrored(batch, state.slideOffset + bottomX, baseY + topSprite.scaledHeight);
            // Restoring the packed color keeps the reduced alpha from leaking into layers drawn
            // later.
            batch.setPackedColor(packedColor);
        }
    }
}
