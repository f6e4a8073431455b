/*
 * Draws the moon. Its phase is recomputed at most every two minutes, or sooner when the frame time
 * runs backwards, the time changes or the moon shape setting changes. The phase fraction is turned
 * into a brightness d and mapped to two adjacent phase sprites and a blend weight, and both
 * sprites are drawn with complementary alpha. It shares NightSkyState with the other night sky
 * layers. The constructor reads scale and offsetY, which must already be set. Each frame reads
 * topX, so the moon scrolls with the top background, and starsVisible, which decides whether the
 * cover sprite is drawn.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.brightness.BrightnessController;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.settings.MoonPhaseMode;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.util.Calendar;

/**
 * Renders the moon. Cross-fades between two adjacent moon phase sprites according to the
 * current moon fraction. The moon cover is drawn while {@link NightSkyState#starsVisible} is set.
 */
public class MoonLayer extends BaseRenderer {

    private BrightnessController phaseProvider;

    private final NightSkyState sky;

    private float lastUpdate;

    /**
     * Starts null, so the first render computes the phase whenever a moon shape is set.
     */
    private MoonPhaseMode lastTheme = null;

    private SpriteFrame moon10Sprite;

    private SpriteFrame moon25Sprite;

    private SpriteFrame moon50Sprite;

    private SpriteFrame moon75Sprite;

    private SpriteFrame moon100Sprite;

    private SpriteFrame moonCoverSprite;

    private SpriteFrame currentSprite;

    private SpriteFrame nextSprite;

    /**
     * Alpha given to nextSprite; currentSprite gets 1 - blend. At 1.0 only nextSprite is visible.
     */
    private float blend;

    private float baseX;

    private float moonY;

    private float coverOffsetX;

    private float coverY;

    public MoonLayer(TextureAtlas atlas, BrightnessController phaseProvider, NightSkyState sky,
                     LoadContext loadContext) {
        super(loadContext);
        this.phaseProvider = phaseProvider;
        this.sky = sky;

        float scale = sky.scale;
        float baseY = sky.offsetY;

        moon10Sprite = new SpriteFrame(context, atlas, "moon10", screenLayout, scale, scale);
        moon25Sprite = new SpriteFrame(context, atlas, "moon25", screenLayout, scale, scale);
        moon50Sprite = new SpriteFrame(context, atlas, "moon50", screenLayout, scale, scale);
        moon75Sprite = new SpriteFrame(context, atlas, "moon75", screenLayout, scale, scale);
        moon100Sprite = new SpriteFrame(context, atlas, "moon100", screenLayout, scale, scale);
        moonCoverSprite = new SpriteFrame(context, atlas, "moon_cover", screenLayout, scale, scale);
        // Shows a half moon with no blending until the first render picks the real phase.
        currentSprite = moon50Sprite;
        nextSprite = moon50Sprite;
        blend = 1.0f;

        // Offsets are in layout units scaled by both the screen scale and the sky scale. For
        // example, a screen scale of 2 and a sky scale of 1 put baseX at 380.
        float heightScale = screenLayout.scale * scale;
        baseX = 190 * heightScale;
        moonY = baseY + 58 * heightScale;
        coverOffsetX = 232 * heightScale;
        coverY = baseY + 99.5f * heightScale;
    }

    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        long now = renderState.frameTime;
        // Checking now < lastUpdate forces a refresh if the frame time goes backwards.
        if (now - lastUpdate >= 60000 * 2 ||
                now < lastUpdate ||
                renderState.timeChanged ||
                settings.moonShape != lastTheme) {
            // Update every 2 mins, or when the time changed or the moon theme changed.
            Calendar cal = Calendar.getInstance();
            float moonFraction = phaseProvider.getMoonPhase(cal);
            // d is 1 at a fraction of 0.5 and 0 at fractions of 0 or 1. For example, a fraction of
            // 0.3 gives d = 0.6, which selects the moon50 to moon75 band with blend (0.6 - 0.5) /
            // 0.25 = 0.4.
            float d = 1.0f - 2.0f * Math.abs(0.5f - moonFraction);
            // Below 0.10 only the thinnest sprite is shown, at full alpha.
            if (d < 0.10f) {
                currentSprite = moon10Sprite;
                nextSprite = moon10Sprite;
                blend = 1.0f;
            } else if (d < 0.25f) {
                currentSprite = moon10Sprite;
                nextSprite = moon25Sprite;
                blend = (d - 0.10f) / (0.25f - 0.10f);
            } else if (d < 0.50f) {
                currentSprite = moon25Sprite;
                nextSprite = moon50Sprite;
                blend = (d - 0.25f) / (0.50f - 0.25f);
            } else if (d < 0.75f) {
                currentSprite = moon50Sprite;
                nextSprite = moon75Sprite;
                blend = (d - 0.50f) / (0.75f - 0.50f);
            } else {
                currentSprite = moon75Sprite;
                nextSprite = moon100Sprite;
                blend = (d - 0.75f) / (1.0f - 0.75f);
            }

            lastUpdate = now;
            lastTheme = settings.moonShape;
        }

        float topX = sky.topX;
        float moonX = baseX + topX;
        // The cover is drawn before the phase sprites, so the moon sits on top of it.
        if (sky.starsVisible) {
            moonCoverSprite.draw(batch, topX + coverOffsetX, coverY);
        }

        // Draws whose alpha would be zero are skipped.
        if (blend < 1.0f) {
            currentSprite.drawAlpha(batch, moonX, moonY, 1.0f - blend);
        }
        if (blend > 0.0f) {
            nextSprite.drawAlpha(batch, moonX, moonY, blend);
        }
    }
}
