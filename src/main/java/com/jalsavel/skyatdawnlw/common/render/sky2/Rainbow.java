/*
 * Draws a two-band rainbow that slides with the screen and fades according to the rainbow setting.
 * Each frame compares the setting with last frame's value to flag a change. The mode then computes
 * an alpha from 0 to 255 using the fade timer, the change flag and the dirty flag. A positive
 * alpha draws both bands, lowering the batch alpha temporarily for partial fades.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.FadeTimer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderMode;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class Rainbow extends BaseRenderer {

    private SpriteFrame bandOne;
    private SpriteFrame bandTwo;

    /**
     * Fade progress carries over between frames and is handed to the mode on each alpha
     * computation.
     */
    private FadeTimer fader = new FadeTimer();

    /**
     * Guards computing the alpha and clearing dirty as one step.
     */
    private final Object lock = new Object();

    private float rainbowX;
    private float rainbowY;
    private float rainbowSpacing;

    private volatile ThunderMode lastRainbowMode;
    /**
     * Volatile; set back to false under the lock after each alpha computation.
     */
    private volatile boolean dirty;

    public Rainbow(TextureAtlas loader, LoadContext context) {
        super(context);

        bandOne = new SpriteFrame(this.context, loader, "rainbow", 1, screenLayout, 1f, 1f);
        bandTwo = new SpriteFrame(this.context, loader, "rainbow", 2, screenLayout, 1f, 1f);

        rainbowX = screenLayout.scaleWithCorrection(99f);
        rainbowY = screenLayout.scale(0f);
        rainbowSpacing = screenLayout.scale(455f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        boolean changed = false;

        ThunderMode rainbowMode = settings.rainbow;
        // lastRainbowMode starts null, so the first render reports a change whenever the setting
        // is non-null.
        if (rainbowMode != this.lastRainbowMode) {
            changed = true;
        }

        this.lastRainbowMode = rainbowMode;

        int alpha;
        synchronized (lock) {
            alpha = rainbowMode.computeAlpha(fader, state, changed, dirty);
            dirty = false;
        }

        if (alpha > 0) {
            // Rainbow position
            // Offset applies with slide offset
            final int drawX = (int)(rainbowX + state.slideOffset);
            // Only X follows the slide offset; Y stays fixed.
            final int drawY = (int)rainbowY;

            // For rendering with fade over duration
            float oldAlpha = 255;
            // oldColor stays null when alpha is a full 255, which tells the restore step below
            // that nothing was changed.
            Color oldColor = null;

            // For fade effect
            if (alpha < 255) {
                // The batch alpha is scaled by alpha/255. For example, alpha 128 on a batch alpha
                // of 1 gives about 0.502.
                oldColor = batch.getColor();
                oldAlpha = oldColor.a;
                oldColor.a = alpha * oldAlpha / 255f;
                batch.setColor(oldColor);
            }

            // Render both bands
            bandOne.draw(batch, drawX, drawY);
            // The second band is offset horizontally by rainbowSpacing and vertically by the first
            // band's scaled height.
            bandTwo.draw(batch, drawX + rainbowSpacing, drawY + bandOne.scaledHeight);

            // Restore color
            if (oldColor != null) {
                oldColor.a = oldAlpha;
                batch.setColor(oldColor);
            }
        }
    }
}
