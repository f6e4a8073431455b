/*
 * Draws the full-screen dawn gradient from one texture split into two regions stacked vertically.
 * The gradient is tinted by the dawn sky colour and panned horizontally by the slide factor.
 * factory declares this texture as the layer's only dependency. initialize fetches the texture
 * from the asset manager, so it must already be loaded. render ends the caller's batch so it can
 * switch blending off, draws, then ends and begins again, returning the batch open with blending
 * and colour restored.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.ColorTint;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class SkyGradient extends SkyLayer {

    /**
     * The regions are cut at fixed pixel rectangles, which requires the texture to be at least
     * 1024×1024.
     */
    public static final AssetDescriptor<Texture> skyAsset = new AssetDescriptor<Texture>("sunrise/dawnsky.jpg", Texture.class);

    private SpriteFrame topRegion;

    private SpriteFrame bottomRegion;

    private RenderSettings settings;

    private final Color tint = new Color();

    public static SkyLayerCallback factory() {
        return new SkyLayerCallback() {
            @Override
            public Array<AssetDescriptor> provideDependencies(ResourceId resourceId, LoadContext<SkyLayer> context) {
                return createDependencies(skyAsset);
            }
        };
    }

    @Override
    protected void initialize(AssetManager manager, Context context,
                              RenderSettings settings,
                              ScreenLayout screenLayout,
                              AbstractSkyLayer parent) {

        this.settings = settings;
        Texture atlas = manager.get(skyAsset);
        // The top region is 1024×512 starting at pixel (0,0). The bottom region is 965×512
        // starting at (0,512). Both are scaled by scale correction in X and by 1 in Y.
        topRegion = new SpriteFrame(
                context,
                new TextureRegion(atlas, 0, 0, 1024, 512),
                screenLayout,
                screenLayout.scaleCorrection, 1f);

        bottomRegion = new SpriteFrame(
                context,
                new TextureRegion(atlas, 0, 512, 965, 512),
                screenLayout,
                screenLayout.scaleCorrection, 1f);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // The batch is ended before blending is toggled and begun again afterwards, so the draw
        // below runs in its own begin/end pair.
        batch.end();

        final float screenWidth = state.screenWidth;
        // A slide factor of 0 aligns left edges and 1 aligns right edges. For example, a width of
        // 1080, scaled width of 1500 and factor of 0.5 give x = -210.
        final float topX = (screenWidth - topRegion.scaledWidth) * state.slideFactor;
        final float bottomX = (screenWidth - bottomRegion.scaledWidth) * state.slideFactor;

        ColorTint tint = settings.dawnSkyColor;

        // When the sound triggers report blending as disabled, the gradient is drawn without alpha
        // blending.
        boolean disableBlending = !state.soundTriggers.blendingEnabled;

        if (disableBlending)
            batch.disableBlending();
        batch.begin();

        // Top y is 0.
        Color oldColor = batch.getColor();
        float packedColor = batch.getPackedColor();
        // Only RGB is multiplied by the dawn tint; alpha stays as it is.
        this.tint.set(oldColor.r * tint.red,
                oldColor.g * tint.green,
                oldColor.b * tint.blue, oldColor.a);
        batch.setColor(this.tint);

        topRegion.draw(batch, topX, 0f);
        // The bottom region starts exactly at the top region's scaled height, so the two join with
        // no gap.
        bottomRegion.draw(batch, bottomX, topRegion.scaledHeight);
        batch.end();

        // Blending is re-enabled only if it was switched off above, and before begin so the
        // caller's batch resumes with it on.
        if (disableBlending)
            batch.enableBlending();
        batch.begin();
        // The original colour is restored after begin, undoing the tint for later layers.
        batch.setPackedColor(packedColor);
    }
}
