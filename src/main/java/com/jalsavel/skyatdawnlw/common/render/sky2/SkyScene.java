/*
 * Draws the dawn foreground: bottom particle clouds, the drifting cloud layer, and lens flares.
 * factory lists the particle effect, the cloud atlas and the flare atlas as dependencies.
 * initialize fetches each of them from the asset manager, so they must already be loaded. Render
 * draws back to front, skipping the bottom clouds on low battery, so the flares always appear over
 * the clouds.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerParameter;

public class SkyScene extends SkyLayer {

    private LensFlares flares;
    private CloudLayer cloudLayer;
    private BottomClouds bottomClouds;

    public static SkyLayerCallback factory() {
        return new SkyLayerCallback() {
            @Override
            public Array<AssetDescriptor> provideDependencies(ResourceId rId, LoadContext<SkyLayer> context) {
                return createDependencies(
                        BottomClouds.effectAsset,
                        CloudLayer.cloudAsset,
                        LensFlares.atlasAsset
                );
            }
        };
    }

    @Override
    protected void initialize(AssetManager manager, Context context, RenderSettings settings, ScreenLayout screenLayout, AbstractSkyLayer parent) {
        // One parameter object carries context, settings, layout and parent to all three children.
        SkyLayerParameter param = new SkyLayerParameter(context, settings, screenLayout, parent);

        flares = new LensFlares(manager.get(LensFlares.atlasAsset), param);
        cloudLayer = new CloudLayer(manager.get(CloudLayer.cloudAsset), param);
        // null is passed for the SkyPlaceholder argument.
        bottomClouds = new BottomClouds(manager.get(BottomClouds.effectAsset), null, param);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // The cloud layer and flares are still drawn on low battery; only the particle clouds are
        // skipped.
        if (!state.lowBattery) {
            bottomClouds.render(batch, state, delta);
        }
        cloudLayer.render(batch, state, delta);
        flares.render(batch, state, delta);
    }

}
