/*
 * Draws the top and bottom night sky backgrounds and scrolls them horizontally with the slide
 * factor. In landscape it also draws extra sections from a second atlas to the right of each main
 * sprite. initialize works out the horizontal scale, the vertical offset and the scroll widths,
 * and writes scale, offsetY and bottomY into the scene's NightSkyState. render writes topX and
 * bottomX into it each frame. The moon, parallax and shooting star layers read these values. The
 * asset callback asks for the extras atlas only outside portrait, which is why initialize and
 * render only touch the extra sprites when portrait is false.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

/**
 * Renders the night sky background. Outside portrait mode, extra sections from a second atlas
 * are drawn next to the main sprites.
 */
public class NightSkyBackground extends SkyLayer {

    /**
     * Always loaded. The extras atlas below is requested only in landscape.
     */
    public static final AssetDescriptor<TextureAtlas> baseAtlas = new AssetDescriptor<>(
            "nightsky/background/nightsky_layers.atlas", TextureAtlas.class);

    public static final AssetDescriptor<TextureAtlas> extrasAtlas = new AssetDescriptor<>(
            "nightsky/background_extras/nightsky_layers.atlas", TextureAtlas.class);

    private NightSkyState skyState;

    private SpriteFrame topSprite;

    private SpriteFrame topExtraSprite;

    private SpriteFrame topExtraClipSprite;

    private SpriteFrame bottomSprite;

    private SpriteFrame bottomExtraSprite;

    private SpriteFrame bottomExtraClipSprite;

    private float topY = 0.0f;

    private float bottomY = 0.0f;

    private float scrollBaseTop;

    private float scrollBaseBottom;

    private boolean portrait;

    public static SkyLayerCallback createAssetLoader() {
        return new SkyLayerCallback() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> provideDependencies(ResourceId id,
                    LoadContext<SkyLayer> loadContext) {
                // A majorId smaller than minorId counts as portrait, and in that case only the
                // base atlas is a dependency.
                boolean portrait = id.majorId < id.minorId;
                if (portrait) {
                    return createDependencies(baseAtlas);
                } else {
                    return createDependencies(baseAtlas, extrasAtlas);
                }
            }
        };
    }

    @Override
    protected void initialize(AssetManager assets, Context context, RenderSettings settings,
                              ScreenLayout screenLayout, AbstractSkyLayer theme) {
        // Only a SkyScene theme is accepted; any other theme makes this cast throw. The shared
        // state comes from that scene.
        skyState = ((SkyScene) theme).skyState;
        int width = screenLayout.width;
        portrait = screenLayout.portrait;
        float scale = screenLayout.scale;
        float horizontalScale = 1;
        // Reset to 1 on every initialize; only the landscape branch raises it.
        skyState.scale = 1;

        if (portrait) {
            // In portrait the scroll widths are fixed at 965 and 998 layout units for the top and
            // bottom sprites.
            scrollBaseTop = screenLayout.scale(965);
            scrollBaseBottom = screenLayout.scale(998);
            skyState.offsetY = 0;
            topY = 0;
        } else {
            // If the scaled 1385-unit width is narrower than the screen, the sprites are stretched
            // to fill it. For example, at a scale of 1 on an 1800-wide screen, horizontalScale is
            // 1800 / 1385 ≈ 1.30.
            scrollBaseTop = screenLayout.scale(1385);
            if (scrollBaseTop < width) {
                skyState.scale = horizontalScale = width / scrollBaseTop;

                float screenRight = 873 * scale * horizontalScale;
                // If the point 873 units in would still fall short of rightEdgeInset, the scale is
                // raised to the smallest value that reaches it.
                if (screenRight < screenLayout.rightEdgeInset) {
                    float minScale = screenLayout.rightEdgeInset / (873 * scale);
                    skyState.scale = horizontalScale = minScale;
                }

                // The scroll width becomes the screen width, so topX stays 0 while the render
                // screen width matches it.
                scrollBaseTop = width;
            }
            // Moves the top sprite up to make up for the extra height from stretching; at a
            // horizontalScale of 1 this is 0. The clamp below keeps the 873-unit mark at or below
            // rightEdgeInset.
            topY = -screenLayout.rightEdge * scale * (horizontalScale - 1);
            float rightEdge = 873 * scale * horizontalScale;
            if (topY + rightEdge < screenLayout.rightEdgeInset) {
                topY = screenLayout.rightEdgeInset - rightEdge;
            }

            skyState.offsetY = topY;

            // The bottom scroll width follows the stretched 1418-unit bottom sprite.
            scrollBaseBottom = scale * horizontalScale * 1418;
        }

        topSprite = new SpriteFrame(context, assets.get(baseAtlas), "nightsky_top", screenLayout, horizontalScale,
                horizontalScale);
        bottomSprite = new SpriteFrame(context, assets.get(baseAtlas), "nightsky_bottom",
                screenLayout, horizontalScale, horizontalScale);

        if (!portrait) {
            TextureRegion topExtraRegion = assets.get(extrasAtlas).findRegion("nightsky-top-2");
            topExtraSprite = new SpriteFrame(context, topExtraRegion, screenLayout, horizontalScale, horizontalScale);
            // A 2-pixel-wide column, starting 2 pixels into the extra region and running its full
            // height.
            topExtraClipSprite = new SpriteFrame(context, new TextureRegion(topExtraRegion, 2, 0, 2,
                    topExtraRegion.getRegionHeight()), screenLayout, horizontalScale, horizontalScale);
            TextureRegion bottomExtraRegion = assets.get(extrasAtlas).findRegion(
                    "nightsky-bottom-2");
            bottomExtraSprite = new SpriteFrame(context, bottomExtraRegion, screenLayout, horizontalScale,
                    horizontalScale);
            bottomExtraClipSprite = new SpriteFrame(context, new TextureRegion(bottomExtraRegion, 2, 0, 2,
                    bottomExtraRegion.getRegionHeight()), screenLayout, horizontalScale, horizontalScale);
        }

        // The bottom sprite starts right under the top sprite. ParallaxLayers and
        // ShootingStarLayer read this value to place layer1 and size their clip area.
        bottomY = skyState.bottomY = topY + topSprite.scaledHeight;
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        float screenWidth = renderState.screenWidth;
        // At a slideFactor of 0 the sprites sit at x = 0. At 1 they sit at screenWidth -
        // scrollBase; for example, 1080 - 1385 = -305, which shows the sprite's right end.
        float topX = skyState.topX = (screenWidth - scrollBaseTop) * renderState.slideFactor;
        float bottomX = skyState.bottomX = (screenWidth - scrollBaseBottom)
                * renderState.slideFactor;

        // The batch is ended before blending is switched and begun again after the opaque pass.
        // The caller therefore gets back a begun batch, with blending turned on again if it was
        // turned off here.
        spriteBatch.end();

        // Draw without blending unless the render state asks for it.
        boolean healBlending = !renderState.soundTriggers.blendingEnabled;
        if (healBlending) {
            spriteBatch.disableBlending();
        }

        spriteBatch.begin();

        topSprite.draw(spriteBatch, topX, topY);
        bottomSprite.draw(spriteBatch, bottomX, bottomY);
        if (!portrait) {
            float topWidth = topSprite.scaledWidth;
            // Each extra section starts at the right edge of its main sprite.
            float topExtraX = topWidth + topX;
            float bottomExtraX = bottomSprite.scaledWidth + bottomX;
            // Draw the extra sections next to the main sprites, then a 2px strip of each.
            topExtraSprite.draw(spriteBatch, topExtraX, topY);
            bottomExtraSprite.draw(spriteBatch, bottomExtraX, bottomY);
            topExtraClipSprite.draw(spriteBatch, topExtraX, topY);
            bottomExtraClipSprite.draw(spriteBatch, bottomExtraX, bottomY);
        }

        spriteBatch.end();
        if (healBlending) {
            spriteBatch.enableBlending();
        }
        spriteBatch.begin();
    }
}
