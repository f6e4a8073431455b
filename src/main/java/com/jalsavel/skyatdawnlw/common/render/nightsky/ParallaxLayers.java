/*
 * Draws the middle night sky layers from the shared NightSkyState. The constructor places them
 * using scale, offsetY and bottomY, so those must already be set. Layer1 scrolls with the
 * background's bottomX. Layer2 scrolls over its own range, and its position is written back to the
 * shared state. Outside portrait, a back piece follows each front piece and a cloud is drawn over
 * the seam of layer1.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

/**
 * Renders the middle parallax layers and clouds of the night sky.
 */
public class ParallaxLayers extends BaseRenderer {

    private final NightSkyState sky;

    /**
     * True in portrait, where the back pieces are hidden along with the cloud.
     */
    private final boolean hideClouds;

    private final SpriteFrame layer1Front;

    private final SpriteFrame layer1Back;

    private final SpriteFrame layer2Front;

    private final SpriteFrame layer2Back;

    private final SpriteFrame clouds;

    private float layer1Y;

    private float layer2Y;

    private float scrollRange;

    public ParallaxLayers(TextureAtlas atlas, NightSkyState sky, LoadContext loadContext) {
        super(loadContext);
        this.sky = sky;

        hideClouds = screenLayout.portrait;

        float scale = sky.scale;
        layer1Front = new SpriteFrame(context, atlas, "nightsky_middle_layer1", 1, screenLayout, scale, scale);
        layer1Back = new SpriteFrame(context, atlas, "nightsky_middle_layer1", 2, screenLayout, scale, scale);
        layer2Front = new SpriteFrame(context, atlas, "nightsky_middle_layer2", 1, screenLayout, scale, scale);
        layer2Back = new SpriteFrame(context, atlas, "nightsky_middle_layer2", 2, screenLayout, scale, scale);
        // The cloud uses a fixed 0.4 × 0.75 scale, independent of the sky scale.
        clouds = new SpriteFrame(context, atlas.findRegion("cloudspan3"), screenLayout, 0.4f, 0.75f);

        // Layer1's bottom edge lines up with the bottom sprite's top edge at sky.bottomY.
        layer1Y = sky.bottomY - layer1Front.scaledHeight;
        float scaleHeight = screenLayout.scale * scale;
        layer2Y = sky.offsetY + 450 * scaleHeight;

        if (hideClouds) {
            // Scroll ranges are 1019 layout units in portrait and 1444 otherwise. For example, at
            // a scaleHeight of 1, a 1080 width and slideFactor 1, layer2X is 1080 - 1444 = -364.
            scrollRange = 1019 * scaleHeight;
        } else {
            scrollRange = 1444 * scaleHeight;
        }
    }

    @Override
    public void render(SpriteBatch batch, RenderState renderState, float delta) {
        float width = renderState.screenWidth;
        float bottomX = sky.bottomX;
        float layer2X = (width - scrollRange) * renderState.slideFactor;
        // Stored so other readers of the shared state see this frame's layer2 position.
        sky.layer2X = layer2X;

        layer1Front.draw(batch, bottomX, layer1Y);
        layer2Front.draw(batch, layer2X, layer2Y);
        if (!hideClouds) {
            // The back piece starts where the front piece ends.
            float layer1Back2X = bottomX + layer1Front.scaledWidth;
            layer1Back.draw(batch, layer1Back2X, layer1Y);
            layer2Back.draw(batch, layer2X + layer2Front.scaledWidth, layer2Y);

            // Centers the cloud on the seam between layer1's front and back pieces.
            float cloudX = layer1Back2X - (0.5f * clouds.scaledWidth);
            for (int i = 0; i < 2; ++i) {
                clouds.draw(batch, cloudX, layer1Y);
            }
        }
    }
}
