/*
 * Draws the dawn cloud band. A wide middle image pans with the slide factor, and fifteen cloud
 * sprites drift sideways every frame and wrap around the content width. The constructor cuts the
 * sprites from indexed atlas regions using parallel tables of region, speed, height and starting
 * offset, all scaled by the screen layout. Render reads cloud amount, speed and direction from the
 * settings on every frame, so changes apply without reloading. It lowers the batch alpha for the
 * clouds and restores the batch's packed colour at the end.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import android.util.SparseArray;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class CloudLayer extends BaseRenderer {

    /**
     * BottomClouds' particle loader points at the same atlas path for its images.
     */
    public static final AssetDescriptor<TextureAtlas> cloudAsset = new AssetDescriptor<TextureAtlas>("sunrise/clouds/clouds.atlas", TextureAtlas.class);

    private CloudSprite[] sprites;

    private float cloudY;

    private float cloudX;

    private SpriteFrame middleLayer;

    private Color tint = new Color();

    public CloudLayer(TextureAtlas loader, LoadContext context) {
        super(context);

        // The middle layer is scaled horizontally by the layout's scale correction and vertically
        // by 1. Its X base, cloudX, only feeds the slide-factor panning in render.
        middleLayer = new SpriteFrame(this.context, loader, "dawn_middle", screenLayout, screenLayout.scaleCorrection, 1f);
        cloudY = screenLayout.scale(407.55f);
        cloudX = screenLayout.scaleWithCorrection(995.3f);

        // These four arrays are parallel, one entry per cloud. Each array must have at least as
        // many entries as regionIndices, or the loop below throws. The numbers in regionIndices
        // are the atlas index numbers of the "cloud" regions.
        final int[] regionIndices = { 14, 15, 11, 12, 13, 1, 2, 3, 4, 8, 9, 10, 5, 6, 7 };
        final float[] speed = { 0.2f, 0.2f, 0.3f, 0.3f, 0.2f, 0.2f, 0.2f, 0.2f, 0.3f, 0.4f, 0.4f, 0.4f, 0.5f, 0.5f, 0.5f };
        final float[] baseY = { 407.5f, 450, 370, 352, 95.5f, -100, -100, -100, 200, 150, 200, 200, 200, 200, 150 };
        final float[] offset = { 352.5f, 40.5f, 31.5f, -800, 0, -500, 0, 500, -200, -500, 0, 500, -500, 0, 600 };
        CloudSprite[] _sprites = new CloudSprite[regionIndices.length];

        // Index the cloud regions of the atlas by their region index
        Array<TextureAtlas.AtlasRegion> cloudRegions = loader.findRegions("cloud");
        // Maps each region's atlas index to its region. A duplicate index keeps the last region
        // put. An index with no region makes get return null, and that null is handed to
        // SpriteFrame.
        SparseArray<TextureRegion> indexedRegions = new SparseArray<TextureRegion>();

        for (TextureAtlas.AtlasRegion region : cloudRegions) {
            indexedRegions.put(region.index, region);
        }

        for (int i = 0, size = _sprites.length; i < size; ++i) {
            _sprites[i] = new CloudSprite();
            // Every cloud is drawn at 1.86 times its size on both axes. Offsets are scaled with
            // correction, while heights use plain scaling.
            _sprites[i].sprite = new SpriteFrame(this.context, indexedRegions.get(regionIndices[i]), screenLayout, 1.86f, 1.86f);
            _sprites[i].offset = screenLayout.scaleWithCorrection(offset[i]);
            _sprites[i].baseY = screenLayout.scale(baseY[i]);
            _sprites[i].speed = speed[i];
        }

        sprites = _sprites;
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // Now with cloud speed and direction, static clouds can be rendered by setting
        // cloud speed to 0.

        // Cloud alpha
        float alpha = settings.cloudAmount.value;

        // Render the middle cloud layer
        float screenWidth = state.screenWidth;
        // Pans the middle layer by a fraction of the gap between the screen width and the layer's
        // base X. For example, with a width of 1080, cloudX of 980 and a slide factor of 0.5, it
        // is drawn at x = 50.
        float centreSlide = (screenWidth - cloudX) * state.slideFactor;
        middleLayer.draw(batch, centreSlide, cloudY);

        // Cloud movement per frame
        final float speedFactor = settings.cloudSpeed.value * settings.cloudDirection.sign;
        // With a speed of 0, clouds stay still, because the direction sign only flips the drift.
        final float slideVelocity = state.slideVelocity;
        final float contentWidth = state.contentWidth;
        final float slideOffset = state.slideOffset;

        // Apply alpha
        Color oldColor = batch.getColor();
        // The packed colour is captured before the tint changes, so the batch can be restored
        // exactly after all clouds are drawn.
        float packedColor = batch.getPackedColor();
        // The existing batch alpha is multiplied by the cloud amount. One reusable Color avoids an
        // allocation every frame.
        tint.set(oldColor.r, oldColor.g, oldColor.b, oldColor.a * alpha);
        batch.setColor(tint);

        // Each cloud's offset moves by speed × speedFactor plus parallax × slideVelocity. For
        // example, speed 0.2 with a speedFactor of 2 gives 0.4 px per frame.
        for (CloudSprite sprite : sprites) {
            // Recalculate offset
            sprite.offset += sprite.speed * speedFactor + sprite.parallax * slideVelocity;

            // Wrap around
            int width = sprite.sprite.scaledWidth;
            // Drifting right past the content width jumps the cloud to -width, just off the left
            // edge. Each of the two wrap checks fires only when its direction matches the sign of
            // speedFactor.
            if (speedFactor > 0f && sprite.offset > contentWidth) {
                // If it is drifting out of the screen,
                // move it back to the left edge
                sprite.offset = -width;
            }
            // Drifting left until the right edge goes below 0 puts the cloud at the content width,
            // just off the right edge.
            if (speedFactor < 0f && sprite.offset + width < 0f) {
                // Moving out of the edge
                sprite.offset = contentWidth;
            }

            // Render cloud
            // Draw only if alpha > 0
            if (alpha > 0) {
                // Offsets keep updating even when alpha is 0, so clouds remain in motion while
                // hidden. The cast truncates toward zero. A cloud is drawn only if some part of it
                // lies between 0 and the screen width.
                int drawX = (int) (sprite.offset + slideOffset);
                int drawY = (int) sprite.baseY;

                // Cull cloud before render
                if (drawX < screenWidth && drawX + width > 0) {
                    // Flipped clouds are drawn with drawMirrored; flipped starts false.
                    if (sprite.flipped) {
                        // Now with flip
                        sprite.sprite.drawMirrored(batch, drawX, drawY);
                    }
                    else
                        sprite.sprite.draw(batch, drawX, drawY);
                }
            }
        }

        // Restore alpha
        batch.setPackedColor(packedColor);
    }

    /**
     * Mutable per-cloud state. Offset carries over from frame to frame, and the cloud is drawn at
     * offset plus the current slide offset.
     */
    private static class CloudSprite {
        SpriteFrame sprite;
        float speed;
        float parallax;
        float offset;
        float baseY;
        boolean flipped = false;
    }
}
