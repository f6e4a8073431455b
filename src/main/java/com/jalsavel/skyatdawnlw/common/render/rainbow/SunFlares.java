/*
 * Draws a colored sun flare plus a larger glow at a position that follows the slide offset. Both
 * are tinted by the sky color and faded by the brightness setting. With a zero spin rate both
 * sprites are drawn still. Otherwise each is rotated by its own spinner, whose angle persists
 * between frames, and the glow turns at one fifth of the flare's rate. The flare texture is picked
 * by the halo color setting, and the batch color is restored at the end.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SunColor;
import com.jalsavel.skyatdawnlw.common.render.settings.TintColors;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

/**
 * Renderer for the sun along with the sun flare effect.
 */
public class SunFlares extends BaseRenderer {

    /**
     * Fixed sun position; x gets the slide offset added each frame.
     */
    private float xOffset;
    private float yOffset;
    
    private Color tint = new Color();

    private SpriteFrame yellowFlare;
    private SpriteFrame whiteFlare;
    private SpriteFrame blueFlare;
    private SpriteFrame bigFlare;

    /**
     * Separate spinners let the flare and the glow keep independent angles from frame to frame.
     */
    private SunSpinner spinner = new SunSpinner();
    private SunSpinner glowSpinner = new SunSpinner();

    public SunFlares(TextureAtlas atlas, LoadContext loadContext) {
        super(loadContext);

        // Unscaled position values, converted below with corrected x and plain y scaling.
        float displacementX = 650.24f;
        float displacementY = 174.08f;

        yellowFlare = new SpriteFrame(context, atlas, "sun_flare_1_yellow", 
        		screenLayout, 1.2f, 1.2f);
        whiteFlare = new SpriteFrame(context, atlas, "sun_flare_1_white", 
        		screenLayout, 1.2f, 1.2f);
        blueFlare = new SpriteFrame(context, atlas, "sun_flare_1_blue", 
        		screenLayout, 1.2f, 1.2f);
        // The big glow is taken from the "sun_flare" region with index 2.
        bigFlare = new SpriteFrame(context, atlas, "sun_flare", 2, 
        		screenLayout, 1.2f, 1.2f);
        
        xOffset = screenLayout.scaleWithCorrection(displacementX);
        yOffset = screenLayout.scale(displacementY);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        RenderSettings settings = this.settings;
        // With the halo off, nothing is drawn and the batch is left untouched.
        if (!settings.noonHalo) {
            return;
        }

        // Reflect settings
        SunColor sunColor = settings.noonHaloColor;
        TintColors tintColors = settings.noonSkyColor;
        float sunSpeed = settings.noonHaloSpeed.rate;
        float sunBrightness = settings.noonHaloBrightness.brightness;

        // x,y driven by slide
        float currentX = xOffset + state.slideOffset;
        float currentY = yOffset;

        // Grab color values and update colors
        Color baseColor = batch.getColor();
        // Saved so the batch color can be restored after both draws.
        float packedColor = batch.getPackedColor();

        // Pick appropriate flare texture and update color 
        SpriteFrame flareSprite;
        // WHITE and BLUE have their own frames; any other value falls back to yellow.
        switch (sunColor) {
            case WHITE:
                flareSprite = whiteFlare;
                break;
            case BLUE:
                flareSprite = blueFlare;
                break;
            default:
                flareSprite = yellowFlare;
                break;
        }

        // Alpha comes from the brightness setting: brightness 0.6 with batch alpha 1 gives 0.6.
        tint.set(
                baseColor.r * tintColors.r,
                baseColor.g * tintColors.g,
                baseColor.b * tintColors.b,
                sunBrightness * baseColor.a);
        batch.setColor(tint);

        // Now draw the flare!
        if (sunSpeed == 0f) {
            // Perform visibility check
            if (flareSprite.originX + currentX > 0.0f
                    && currentX - flareSprite.originX < state.screenWidth) {
                // The still sprite is culled using originX on both sides of currentX.
                flareSprite.drawAt(batch, currentX, currentY);
            }
        } else {
            // Perform visibility check
            if (flareSprite.halfDiagonal + currentX > 0.0f
                    && currentX - flareSprite.halfDiagonal < state.screenWidth) {
                // rotating flare
                SunSpinner flare = spinner;
                // The rate is set every frame, so a changed setting applies at once.
                flare.setSpeed(sunSpeed);
                // The angle advances once per render call, regardless of delta.
                flare.advance();
                // The rotating sprite is culled by halfDiagonal, the farthest its corners reach
                // from the center.
                flareSprite.drawRotatedQuarter(batch, flare.angle, currentX, currentY);
            }
        }
        
        // Perform visibility check
        if (sunSpeed == 0f) {
            // The glow uses the same cull and draw rules as the flare.
            if (bigFlare.originX + currentX > 0f
                    && currentX - bigFlare.originX < state.screenWidth) {
                bigFlare.drawAt(batch, currentX, currentY);
            }
        } else {
            // Perform visibility check
            if (bigFlare.halfDiagonal + currentX > 0f
                    && currentX - bigFlare.halfDiagonal < state.screenWidth) {
                // rotating glow
                SunSpinner glowFlare = glowSpinner;
                // A flare rate of 1.0 turns the glow by 0.2 degrees per call.
                glowFlare.setSpeed(sunSpeed / 5f);
                glowFlare.advance();
                bigFlare.drawRotatedQuarter(batch, glowFlare.angle, currentX, currentY);
            }
        }
        
        // Restore old color before return
        batch.setPackedColor(packedColor);
    }
    
    /**
     * Angle accumulator that wraps once when it passes 360, so 359.9 + 0.2 becomes 0.1; a negative
     * speed drives it below zero with no wrap.
     */
    private static class SunSpinner {
        
        public float angle;

        /**
         * Default step, used until setSpeed is called.
         */
        private float spinSpeed = 0.2f;
        
        public void advance() {
            angle = angle + spinSpeed;
            if (angle > 360f) {
                angle -= 360f;
            }
        }
        
        public void setSpeed(float speed) {
            spinSpeed = speed;
        }
    }
}
