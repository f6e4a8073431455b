/*
 * Builds two groups of cloud sprites from a texture atlas and draws them each frame. Floating
 * clouds stay at fixed positions and shift only with the slide offset plus a parallax term.
 * Spanning clouds also travel sideways on every call and wrap around the content width. When
 * battery is not low they are drawn with their alpha scaled by the cloud-amount setting. Each span
 * cloud's x position is kept between frames, so the layer keeps its own motion state while the
 * batch color is saved and restored around the tinted pass.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

/**
 * Renders drifting and floating cloud sprites.
 */
public class CloudLayer extends BaseRenderer {

    /**
     * Atlas descriptor; the constructor looks up regions named "cloudspan" plus a number and
     * "cloudfloat" plus a number in the atlas it is given.
     */
    public static final AssetDescriptor<TextureAtlas> cloudAtlas =
            new AssetDescriptor<TextureAtlas>(
                    "noonsky/cloudAtlas/noonclouds.atlas",
                    TextureAtlas.class);

    /**
     * Clouds that move by their speed each frame and wrap at the content edges.
     */
    private CloudSprite[] spanClouds;
    /**
     * Clouds whose stored position never changes; only slide offset and parallax shift them when
     * drawn.
     */
    private CloudSprite[] floatClouds;

    /**
     * Scaled base distance for parallax; each sprite's shift is parallax * drift * slideForce.
     */
    private float drift;

    /**
     * Scratch color reused every frame for the alpha-scaled span-cloud tint, so no Color is
     * allocated per frame.
     */
    private Color tint = new Color();
    /**
     * Copy of the batch color taken before tinting, written back after the span clouds are drawn.
     */
    private final Color savedColor = new Color();

    public CloudLayer(TextureAtlas atlas, LoadContext loadContext) {
        super(loadContext);

        // Parallel arrays: entry i of each describes the same cloud, so all must match the length
        // of spanCloudPack, which sets the count of nine. Each pack number picks a region, for
        // example 3 selects "cloudspan3", and repeated numbers reuse the same region.
        int[] spanCloudPack = {1, 1, 2, 3, 4, 5, 4, 1, 2};
        float[] spanSpeed = {0.12f, 0.25f, 0.2f, 0.15f, 0.25f,
                0.11f, 0.18f, 0.2f, 0.1f};
        float[] spanParallax = {1, 2, 2, 2.5f, 0, 2, 0, 1.5f, 2.2f};
        float[] spanScale = {1.2f, 1, 1.5f, 1, 1, 1, 1.3f, 0.8f, 1};

        float[] spanXPositions = {34f, 600f, 457f, 531f, 282f, 475f,
                500f, 1095f, 63f};
        float[] spanYPositions = {181f, 0f, 231f, 18f, 1410f, -157f,
                1300f, 77f, 119f};

        CloudSprite[] spanSprites;
        spanSprites = new CloudSprite[spanCloudPack.length];
        for (int i = 0, s = spanSprites.length; i < s; i++) {
            TextureAtlas.AtlasRegion spriteRegion = atlas.findRegion("cloudspan"
                    + spanCloudPack[i]);
            CloudSprite cloudSprite = new CloudSprite();
            // Both axes get spanScale times 1.1111112, and only x is then multiplied by
            // scaleCorrection; for spanScale 1.5 both start at about 1.6667 before that
            // correction.
            cloudSprite.sprite = new SpriteFrame(context,
            		spriteRegion, screenLayout,
                    spanScale[i] * 1.1111112f
                            * screenLayout.scaleCorrection,
                    spanScale[i] * 1.1111112f);
            // Positions are multiplied by 0.512 before screen scaling, so x 600 becomes 307.2; x
            // uses the corrected scale and y the plain one, matching the sprite's scale factors.
            cloudSprite.x = screenLayout.scaleWithCorrection(spanXPositions[i]
                    * 0.512f);
            cloudSprite.y = screenLayout.scale(spanYPositions[i] * 0.512f);
            // Only span clouds get a speed; floaters keep the default 0 and are never moved.
            cloudSprite.speed = spanSpeed[i];
            cloudSprite.parallax = spanParallax[i];

            spanSprites[i] = cloudSprite;
        }
        this.spanClouds = spanSprites;

        // Configure floaters
        drift = screenLayout.scaleWithCorrection(18f);

        // Eight floaters configured the same way as the span clouds, all at scale 1 and with no
        // speed entry.
        int[] floatPack = {1, 2, 3, 4, 5, 6, 7, 8};
        float[] floatParallax = {1f, 0.8f, 2f, 1.8f, 2f, 2.5f, 0.8f, 1.5f};
        float[] floatScale = {1, 1, 1, 1, 1, 1, 1, 1};
        float[] floatXPositions = {834f, 558f, 270f, 393f, 726f, 553f, 1488f,
                425f};
        float[] floatYPositions = {669f, 571f, 160f, 764f, 1144f, 994f, 125f,
                -90f};

        CloudSprite[] floatSprites;
        floatSprites = new CloudSprite[floatPack.length];
        for (int i = 0, s = floatSprites.length; i < s; i++) {
            TextureAtlas.AtlasRegion spriteRegion = atlas.findRegion("cloudfloat"
                    + floatPack[i]);
            CloudSprite cloudSprite = new CloudSprite();

            cloudSprite.sprite = new SpriteFrame(context,
            		spriteRegion, screenLayout,
                    floatScale[i] * 1.1111112f
                            * screenLayout.scaleCorrection,
                    floatScale[i] * 1.1111112f);
            cloudSprite.x = screenLayout.scaleWithCorrection(floatXPositions[i]
                    * 0.512f);
            cloudSprite.y = screenLayout.scale(floatYPositions[i]
                    * 0.512f);
            cloudSprite.parallax = floatParallax[i];

            floatSprites[i] = cloudSprite;
        }
        this.floatClouds = floatSprites;
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaTime) {
        // Settings and state values are copied to locals once per frame before the loops.
        RenderSettings settings = this.settings;
        float speed = settings.noonCloudSpeed.value;
        // The sign makes moveSpeed negative or positive, and that sign decides which edge the span
        // clouds wrap at.
        float direction = settings.noonCloudDirection.sign;
        float moveSpeed = direction * speed;
        float slideOffset = state.slideOffset;
        // slideFactor 0 gives +0.5 and slideFactor 1 gives -0.5, so a cloud with parallax 2 and
        // drift 18 shifts between +18 and -18, and not at all at slideFactor 0.5.
        float slideForce = 0.5f - state.slideFactor;
        float drift = this.drift;

        for (CloudSprite cloudSprite : floatClouds) {
            // Floaters add the slide offset directly to their stored x plus their parallax shift.
            float baseX = cloudSprite.x + slideOffset
                    + cloudSprite.parallax * drift * slideForce;
            int width = cloudSprite.sprite.scaledWidth;

            // Draws only when part of the sprite overlaps the range from 0 to screenWidth.
            if (baseX < state.screenWidth && width + baseX > 0) {
                if (cloudSprite.flipped) {
                    cloudSprite.sprite.drawMirrored(batch, baseX, cloudSprite.y);
                } else {
                    cloudSprite.sprite.draw(batch, baseX, cloudSprite.y);
                }
            }
        }

        // Span clouds are both moved and drawn only here, so under low battery they freeze in
        // place and disappear.
        if (!state.lowBattery) {
            // Obtain current cloud config.
            float amount = settings.noonCloudAmount.value;

            Color baseColor = batch.getColor();
            // The batch color is copied before setColor so the original values can be restored
            // after the loop.
            savedColor.set(baseColor);
            // Only alpha is scaled: an amount of 0.5 with batch alpha 1 gives 0.5.
            tint.set(baseColor.r, baseColor.g, baseColor.b, baseColor.a
                    * amount);
            // Update rendering color
            batch.setColor(tint);

            for (CloudSprite cloudSprite : spanClouds) {
                // The stored x moves by speed * moveSpeed per render call, regardless of
                // deltaTime; speed 0.2 with moveSpeed -1.5 moves it by -0.3.
                cloudSprite.x += cloudSprite.speed
                        * moveSpeed;

                float baseX = cloudSprite.x + cloudSprite.parallax * drift
                        * slideForce;
                int width = cloudSprite.sprite.scaledWidth;

                // The right-edge test uses the parallax-shifted position, and the cloud restarts
                // one width left of zero.
                if (moveSpeed > 0 && baseX > state.contentWidth) {
                    // Sprite is going offscreen on the right, move it to left
                    cloudSprite.x = -width;

                    // Recalculate base position due to override
                    baseX = cloudSprite.x + cloudSprite.parallax * drift
                            * slideForce;
                }

                // The left-edge test uses the raw x; with width 100, x -101 gives -1, so the cloud
                // jumps to contentWidth.
                if (moveSpeed < 0 && cloudSprite.x + width < 0) {
                    // Sprite is going offscreen on the left, move it to right
                    cloudSprite.x = state.contentWidth;

                    // Recalculate base position due to override
                    baseX = cloudSprite.x + cloudSprite.parallax * drift
                            * slideForce;
                }

                // Plus the slide offset
                baseX += slideOffset;

                // With amount 0 the clouds keep moving but are not drawn.
                if (amount > 0f && baseX < state.screenWidth
                        && width + baseX > 0) {
                    if (cloudSprite.flipped) {
                        cloudSprite.sprite.drawMirrored(batch, baseX, cloudSprite.y);
                    } else {
                        cloudSprite.sprite.draw(batch, baseX, cloudSprite.y);
                    }
                }
            }

            // Restore the saved color
            batch.setColor(savedColor);
        }
    }

    /**
     * Mutable per-cloud record; x and y are layout positions before the parallax and slide shifts
     * are added.
     */
    private static class CloudSprite {
        SpriteFrame sprite;
        boolean flipped = false;
        float parallax;
        float speed;
        float x;
        float y;
    }
}
