/*
 * Draws five cloud sprites that scroll sideways along the bottom of the night sky and wrap around
 * when they leave the content width. The constructor builds each cloud from parallel per-cloud
 * arrays, sizing it by the shared NightSkyState scale. Each render moves every cloud by its own
 * speed times the user speed and direction. It then draws the cloud shifted by the sky's current
 * horizontal and vertical offsets. Positions build up across calls, and delta is not used, so
 * movement is a fixed step per frame.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class CloudLayer extends BaseRenderer
{
    private NightSkyState nightSkyState;
    private CloudSprite[] clouds;

    public CloudLayer(final TextureAtlas atlas, final NightSkyState nightSkyState, final LoadContext context) {
        super(context);
        this.nightSkyState = nightSkyState;
        // Entry i of each of these six arrays belongs to cloud i, so all must match the length of
        // fillIndices, which sets the cloud count; fillIndices also picks the atlas region, so
        // cloud 0 uses "cloudspan1".
        final int[] fillIndices = { 1, 2, 3, 1, 3 };
        final float[] speeds = { 0.14f, 0.23f, 0.2f, 0.16f, 0.24f };
        final float[] speedFactors = { 1.0f, 2.0f, 2.0f, 1.5f, 2.3f };
        final float[] speedScales = { 1.0f, 1.0f, 1.0f, 0.8f, 0.9f };
        // Start positions in a reference layout, multiplied by 0.74 and then passed through
        // screenLayout.scale, so cloud 1 starts from 435 * 0.74 = 321.9.
        final float[] xs = { -50.0f, 435.0f, 800.0f, 1250.0f, -300.0f };
        final float[] ys = { 708.0f, 750.0f, 650.0f, 727.0f, 730.0f };
        final float baseScale = 1.4799467f;
        final CloudSprite[] list = new CloudSprite[fillIndices.length];
        for (int length = list.length, i = 0; i < length; ++i) {
            final TextureAtlas.AtlasRegion region = atlas.findRegion("cloudspan" + fillIndices[i]);
            list[i] = new CloudSprite();
            // Width and height get the same factor, so aspect is kept; cloud 3 uses 0.8 *
            // 1.4799467, about 1.18, times the night-sky scale.
            list[i].sprite = new SpriteFrame(this.context, region, this.screenLayout, speedScales[i] * baseScale * nightSkyState.scale, speedScales[i] * baseScale * nightSkyState.scale);
            list[i].x = this.screenLayout.scale(xs[i] * 0.74f);
            list[i].y = this.screenLayout.scale(ys[i] * 0.74f);
            list[i].speed = speeds[i];
            list[i].speedFactor = speedFactors[i];
        }
        this.clouds = list;
    }

    @Override
    public void render(final SpriteBatch batch, final RenderState renderState, final float delta) {
        // With the setting off, every cloud keeps its position, so scrolling resumes from there
        // when it is turned back on.
        if (!this.settings.nightBottomClouds) {
            return;
        }
        // The sign of this product sets the travel direction and picks which wrap test below
        // applies; at zero no cloud moves or wraps.
        final float speed = this.settings.nightCloudSpeed.value * this.settings.nightCloudDirection.sign;
        final float slideVelocity = renderState.slideVelocity;
        final float positiveClip = renderState.contentWidth;
        final float negativeClip = renderState.screenWidth;
        final float globalOffsetY = this.nightSkyState.offsetY;
        final float centerOffset = (this.nightSkyState.bottomX + this.nightSkyState.layer2X) / 2.0f;
        CloudSprite[] clouds;
        for (int length = (clouds = this.clouds).length, i = 0; i < length; ++i) {
            final CloudSprite cloud = clouds[i];
            // Example: with speed -2, cloud 0 (speed 0.14) moves 0.28 units left on each call.
            cloud.x += cloud.speed * speed + cloud.drift * slideVelocity;
            final int width = cloud.sprite.scaledWidth;
            // Wrap the cloud to the opposite edge once it has drifted out of view
            if (speed > 0.0f && cloud.x > positiveClip) {
                // Placing the cloud one full width left of zero makes it slide in from the left
                // edge instead of appearing at once.
                cloud.x = -width;
            }
            if (speed < 0.0f && cloud.x + width < 0.0f) {
                // Moving left, the cloud reappears at the right end of the content width once its
                // right edge passes zero.
                cloud.x = positiveClip;
            }
            // centerOffset is the average of bottomX and layer2X, so clouds follow the midpoint of
            // those two horizontal positions.
            final float x = cloud.x + centerOffset;
            final float y = cloud.y + globalOffsetY;
            // Drawn only when it overlaps 0 to the screen width; clouds out of view still move and
            // wrap.
            if (x < negativeClip && x + width > 0.0f) {
                if (cloud.flipped) {
                    cloud.sprite.drawMirrored(batch, x, y);
                }
                else {
                    cloud.sprite.draw(batch, x, y);
                }
            }
        }
    }

    private static class CloudSprite
    {
        SpriteFrame sprite;
        boolean flipped;
        float x;
        float y;
        float speed;
        float drift;
        float speedFactor;

        public CloudSprite() {
            this.flipped = false;
        }
    }
}
