/*
 * Draws three halo flare sprites centred on one point that moves with the slide offset, but only
 * when the halo setting is on. When the halo speed is below 0.01, each sprite is drawn unrotated
 * and culled using originX on each side. Otherwise, each sprite spins by its own FlareAngle at a
 * share of the speed (one third, full, one half), and culling uses halfDiagonal to allow for
 * rotated corners. An angle advances only when its sprite is drawn, so a culled flare keeps its
 * angle until it is visible again.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class SunFlares extends BaseRenderer {

    private SpriteFrame flareSprite;
    private SpriteFrame whiteFlareSprite;
    private SpriteFrame yellowFlareSprite;
    private float flareX;
    private float flareY;
    /**
     * Three separate angles let each sprite spin at its own rate while keeping its phase across
     * frames.
     */
    private FlareAngle angleA = new FlareAngle();
    private FlareAngle angleB = new FlareAngle();
    private FlareAngle angleC = new FlareAngle();

    public SunFlares(TextureAtlas loader, LoadContext context) {
        super(context);

        flareSprite = new SpriteFrame(this.context, loader, "flare", screenLayout, 1f, 1f);
        whiteFlareSprite = new SpriteFrame(this.context, loader, "sun_flare_1_white", screenLayout, 1.5f, 1.5f);
        yellowFlareSprite = new SpriteFrame(this.context, loader, "sun_flare_2_yellow", screenLayout, 1.5f, 1.5f);
        // X is taken from the layout's smallUnitAlt, and Y from its rightEdge.
        flareX = screenLayout.smallUnitAlt;
        flareY = screenLayout.rightEdge;
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        RenderSettings settings = this.settings;

        if (settings.halo) {
            final float screenWidth = state.screenWidth;
            final float currentX = flareX + state.slideOffset;
            final float currentY = flareY;

            // Read on every frame, so a speed change takes effect at once.
            final float haloSpeed = settings.haloSpeed.rate;

            // Render rotation effect or simple draw
            if (haloSpeed < 0.01f) {
                // Treats originX as the sprite's reach on each side of currentX, and draws only if
                // part of that span lies between 0 and the screen width.
                if (flareSprite.originX + currentX > 0
                        && currentX - flareSprite.originX< screenWidth) {
                    flareSprite.drawAt(batch, currentX, currentY);
                }
            }
            else {
                // Render rotating sprite, culled only when totally off screen
                if (flareSprite.halfDiagonal + currentX > 0
                        && currentX - flareSprite.halfDiagonal < screenWidth) {
                    // halfDiagonal covers the farthest a corner can reach at any rotation, so the
                    // sprite is culled only when it is fully off screen.
                    FlareAngle angleA = this.angleA;
                    // The step is per frame, not per second, because delta is not used. For
                    // example, a rate of 0.9 turns this flare 0.3° each frame.
                    angleA.setSpeed(haloSpeed / 3f);
                    angleA.advance();

                    flareSprite.drawRotatedQuarter(batch, angleA.angle, currentX, currentY);
                }
            }

            // The white flare follows the same static/rotating split, and its angle steps at the
            // full halo rate.
            if (haloSpeed < 0.01f) {
                if (whiteFlareSprite.originX + currentX > 0
                        && currentX - whiteFlareSprite.originX< screenWidth) {
                    whiteFlareSprite.drawAt(batch, currentX, currentY);
                }
            }
            else {
                // Render rotating sprite, culled only when totally off screen
                if (whiteFlareSprite.halfDiagonal + currentX > 0
                        && currentX - whiteFlareSprite.halfDiagonal < screenWidth) {
                    FlareAngle angleB = this.angleB;
                    angleB.setSpeed(haloSpeed);
                    angleB.advance();

                    whiteFlareSprite.drawRotatedQuarter(batch, angleB.angle, currentX, currentY);
                }
            }

            // The yellow flare spins at half the halo rate.
            if (haloSpeed < 0.01f) {
                if (yellowFlareSprite.originX + currentX > 0
                        && currentX - yellowFlareSprite.originX< screenWidth) {
                    yellowFlareSprite.drawAt(batch, currentX, currentY);
                }
            }
            else {
                // Render rotating sprite, culled only when totally off screen
                if (yellowFlareSprite.halfDiagonal + currentX > 0
                        && currentX - yellowFlareSprite.halfDiagonal < screenWidth) {
                    FlareAngle angleC = this.angleC;
                    angleC.setSpeed(haloSpeed / 2f);
                    angleC.advance();

                    yellowFlareSprite.drawRotatedQuarter(batch, angleC.angle, currentX, currentY);
                }
            }
        }
    }

    /**
     * Accumulates a rotation angle in degrees, one speed step per advance call.
     */
    private static class FlareAngle {
        public float angle;
        /**
         * Used until setSpeed is called; every render path calls it before advance.
         */
        private float speed = 0.2f;

        public void advance() {
            angle += speed;
            // Subtracts 360 once per step. For example, 359.8 plus 0.4 gives 360.2, which wraps to
            // 0.2.
            if (angle > 360f) {
                angle -= 360f;
            }
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
