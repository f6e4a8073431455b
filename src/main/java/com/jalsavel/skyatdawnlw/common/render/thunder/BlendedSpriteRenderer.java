/*
 * Base for sky layers that draw one textured sprite as a background sliding horizontally with the
 * view. Subclasses supply only the texture path. The factory declares that path as a dependency,
 * and initialize wraps a fixed 965x974 region of the texture in a sprite. Rendering ends the
 * running batch, optionally turns blending off, draws the sprite in its own begin/end pair, and
 * leaves the batch begun again for later layers.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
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

public abstract class BlendedSpriteRenderer extends SkyLayer {

    protected RenderSettings config;
    protected SpriteFrame sprite;

    /**
     * Not static because it calls the subclass's getTexturePath.
     */
    public final SkyLayerCallback createFactory() {
        return new SkyLayerCallback() {
            @Override
            public com.badlogic.gdx.utils.Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<SkyLayer> loader) {
                return BlendedSpriteRenderer.createDependencies(
                      new AssetDescriptor(getTexturePath(), Texture.class));
            }
        };
    }

    @Override
    protected void initialize(AssetManager assets, Context context, RenderSettings config,
          ScreenLayout screenLayout, AbstractSkyLayer layer) {
        this.config = config;
        sprite = new SpriteFrame(context,
              new TextureRegion(assets.get(getTexturePath(), Texture.class), 0, 0, 965, 974),
              screenLayout, screenLayout.scaleCorrection, 1f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaRender) {
        // Precondition: the batch must already be begun, since it is ended here; it is begun again
        // before returning.
        batch.end();
        SpriteFrame frame = sprite;
        // Negative when the sprite is wider than the screen; e.g. screen 1080 and sprite 1600 give
        // -520.
        float scrollingWidth = state.screenWidth - frame.scaledWidth;
        // With slideFactor 0.5 that example gives x = -260, so slideFactor 0..1 pans across the
        // whole sprite.
        float xOffset = state.slideFactor * scrollingWidth;

        boolean disableBlending = !state.soundTriggers.blendingEnabled;
        if(disableBlending) {
            // Draw the background opaque unless blending is requested
            batch.disableBlending();
        }
        batch.begin();
        frame.draw(batch, xOffset, 0);
        // Ending here flushes the sprite under the opaque state before blending is switched back
        // on.
        batch.end();
        if(disableBlending) {
            batch.enableBlending();
        }
        batch.begin();
    }

    /**
     * Used both for the dependency descriptor and the assets.get lookup, so it must return the
     * same path each call.
     */
    protected abstract String getTexturePath();
}
