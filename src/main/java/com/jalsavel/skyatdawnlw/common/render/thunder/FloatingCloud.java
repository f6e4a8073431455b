/*
 * One cloud sprite at a fixed row of a CloudLayer, whose look depends on its depth within that
 * layer. reset picks one of three atlas regions and tints from depth with some randomness. It also
 * randomizes flip, size and horizontal jitter, and sets alpha from the layer's settings. The
 * constructor calls reset once, and the resized sprite's width and height drive how CloudLayer
 * spaces the next cloud and row.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

/**
 * Class that represents clouds floating in the sky.
 */
class FloatingCloud {
    private final Sprite sprite = new Sprite();
    private final Color tint = new Color();
    private float alpha = 1, x, y;
    private final ScreenLayout screenLayout;
    private final CloudLayer config;
    private final float endX;
    private final float startY;
    private final float cloudAlpha;
    private final TextureRegion cloudRegion1;
    private final TextureRegion cloudRegion2;
    private final TextureRegion cloudRegion3;

    private static final Color darkColor = new Color(0.1f, 0.15f, 0.2f, 0.5f);
    private static final Color midColor = new Color(0.1f, 0.25f, 0.3f, 0.5f);
    private static final Color lightColor = new Color(0.2f, 0.38f, 0.45f, 0.4f);

    public FloatingCloud(ScreenLayout screenLayout, CloudLayer config, TextureAtlas atlas,
                         float x, float y, float cloudAlpha) {
        this.screenLayout = screenLayout;
        this.config = config;
        this.cloudAlpha = cloudAlpha;
        this.x = x;
        this.y = y;
        this.endX = config.minX + x - config.maxX;
        this.startY = y;

        cloudRegion1 = atlas.findRegion("floatcloud1");
        cloudRegion2 = atlas.findRegion("floatcloud2");
        cloudRegion3 = atlas.findRegion("floatcloud3");

        // Regions must be looked up first, since reset assigns one of them to the sprite.
        reset(false);
    }

    private void reset(boolean base) {
        // Fraction of the row across the layer's depth; e.g. minZ 0, maxZ 400 and y 100 give 0.25.
        float zPercent = (y - config.minZ) / (config.maxZ - config.minZ);

        if (zPercent < 0.5f) {
            // For zPercent 0.25 a draw in 0..0.5 exceeds it half the time, giving the light
            // region; rows nearer minZ lean light.
            if (MathUtils.random(0, 0.5f) > zPercent) {
                sprite.setRegion(cloudRegion3);
                tint.set(lightColor);
            } else {
                sprite.setRegion(cloudRegion2);
                tint.set(midColor);
            }
        } else {
            // In the upper half the chance of the mid region shrinks as zPercent nears 1, leaving
            // the dark region.
            if (MathUtils.random(0.5f, 1) > zPercent) {
                sprite.setRegion(cloudRegion2);
                tint.set(midColor);
            } else {
                sprite.setRegion(cloudRegion1);
                tint.set(darkColor);
            }
        }

        // Scales the preset alpha; e.g. mid 0.5 × 0.9 × cloudAlpha 0.6 gives 0.27.
        tint.a *= MathUtils.random(0.8f, 1f) * cloudAlpha;
        sprite.setColor(tint);

        sprite.setFlip(MathUtils.randomBoolean(), false);

        // Deeper rows get bigger clouds: the base factor runs from 0.5 at minZ to 2.5 at maxZ,
        // before the random and screen scales.
        float factor = (zPercent * 2f + 0.5f) * MathUtils.random(0.9f, 1.7f)
                * screenLayout.scale * config.scale;
        // Uses the region set above, so the region choice must come before sizing.
        sprite.setSize(sprite.getRegionWidth() * factor, factor * sprite.getRegionHeight());

        // true places the cloud just off the left edge; the constructor passes false, which
        // jitters x by up to a sixth of the width.
        if (base) {
            x = -sprite.getWidth();
        } else {
            x += MathUtils.random(-sprite.getWidth() / 6, sprite.getWidth() / 6);
        }
        // The row position is restored to the one given at construction.
        y = startY;

        alpha = config.baseAlpha * (config.randomizeAlpha ? MathUtils.random(0.8f, 1) : 1);
    }

    public float getWidth() {
        return sprite.getWidth();
    }

    public float getHeight() {
        return sprite.getHeight();
    }
}
