/*
 * Draws two flare sprites at the sun's spot, moved sideways by the shared params.shift, with the
 * batch alpha scaled by the halo brightness setting. At a halo speed below 0.01 both flares are
 * drawn upright. Otherwise each one turns on its own AngleTracker, the second at a fifth of the
 * first one's speed. A flare is skipped when its extent lies wholly left or right of the screen,
 * and the batch color is restored once both have been drawn.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class SunFlareRenderer extends BaseRenderer {

    /**
     * The angles persist across frames, and each flare has its own tracker so the two can turn at
     * different rates.
     */
    private AngleTracker rotationA = new AngleTracker();
    private AngleTracker rotationB = new AngleTracker();

    private final SkyParams params;

    private Color tint = new Color();

    private SpriteFrame flare1;
    private SpriteFrame flare2;
    
    private float flareX;
    private float flareY;    
    
    public SunFlareRenderer(TextureAtlas atlas,
                            LoadContext context,
                            SkyParams params) {
        super(context);
        this.params = params;
        
        flare1 = new SpriteFrame(this.context, atlas, "sun_flare_1_yellow", screenLayout, 1f, 1f);
        flare2 = new SpriteFrame(this.context, atlas, "sun_flare_2_yellow", screenLayout, 1f, 1f);

        // The base position is fixed at construction; only x moves, by params.shift, during
        // render.
        this.flareX = screenLayout.scaleWithCorrection(732.16f);
        this.flareY = screenLayout.scale(748.544f);
    }
    
    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        
        final RenderSettings settings = this.settings;

        if (settings.eveningHalo) {

            final float haloSpeed = settings.eveningHaloSpeed.rate;
            final float intensity = settings.eveningHaloBrightness.brightness;

            // E.g. a base x of 700 with a shift of -200 draws the flares at x 500.
            float flareX = this.flareX + params.shift;
            float flareY = this.flareY;
            
            final Color originalTint = batch.getColor();
            final float packedColor = batch.getPackedColor();
            // Only alpha is scaled, e.g. a brightness of 0.5 on alpha 1 gives 0.5, so the flares
            // fade without changing hue.
            tint.set(originalTint.r, originalTint.g, originalTint.b, intensity * originalTint.a);
            batch.setColor(tint);

            // Near-zero speed draws the flare unrotated; otherwise it spins and is culled by its half diagonal
            if (haloSpeed < 0.01f) {
                if (flareX + flare1.originX > 0f
                        && flareX - flare1.originX < renderState.screenWidth) {
                    flare1.drawAt(batch, flareX, flareY);
                }
            } else {
                if (flareX + (flare1.halfDiagonal) > 0f
                        && flareX - flare1.halfDiagonal < renderState.screenWidth) {
                    final AngleTracker rotation = rotationA;
                    rotation.setSpeed(haloSpeed);
                    // The angle advances only when the flare is on screen, so its rotation pauses
                    // while the sun is slid out of view.
                    rotation.advance();
                    flare1.drawRotatedQuarter(batch, rotation.angle, flareX, flareY);
                }
            }
            
            if (haloSpeed < 0.01f) {
                if (flareX + flare2.originX > 0f
                        && flareX - flare2.originX < renderState.screenWidth) {
                    flare2.drawAt(batch, flareX, flareY);
                }
            } else {
                if (flareX + flare2.halfDiagonal > 0f
                        && flareX - flare2.halfDiagonal < renderState.screenWidth) {
                    final AngleTracker rotation = rotationB;
                    // The second flare turns slower, e.g. a speed of 1.0 advances it by 0.2 per
                    // frame.
                    rotation.setSpeed(haloSpeed / 5f);
                    rotation.advance();
                    flare2.drawRotatedQuarter(batch, rotation.angle, flareX, flareY );
                }
            }
            // This restores the exact batch color saved before the flares were drawn.
            batch.setPackedColor(packedColor);
        }
        
        
    }
    
    /**
     * Adds a fixed step to the angle on every advance call, not scaled by frame time, so the turn
     * rate follows the frame rate.
     */
    private static class AngleTracker {
        
        private float speed = 0.2f;
        
        public float angle;
        
        public void advance() {
            angle += speed;
            // Only one turn is removed, e.g. 359.9 plus 0.2 becomes 0.1, while an angle of exactly
            // 360 is kept.
            if (angle > 360f) {
                angle -= 360f;
            }
        }
        
        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
