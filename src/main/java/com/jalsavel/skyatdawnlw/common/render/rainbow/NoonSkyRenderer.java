/*
 * Composes the noon sky from a background layer and a weather layer loaded in two phases. The
 * background is loaded and fetched in the first phase, and the weather renderer in the after-load
 * phase. The static factory map tells the base class, per layer class, which callback supplies
 * that layer's assets. A render call tags the shared state with the afternoon preset and draws
 * both layers, background first.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

import java.util.HashMap;
import java.util.Map;

public class NoonSkyRenderer extends AbstractSkyLayer {

    private SkyBackground skyBackground;
    private WeatherRenderer particleLayer;

    /**
     * Each entry maps a layer class to the callback that lists its assets, for the two classes
     * loaded below.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> layerFactories() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> map = new HashMap<Class<? extends SkyLayer>, SkyLayerCallback>();
        map.put(SkyBackground.class, SkyBackground.createFactory());
        map.put(WeatherRenderer.class, WeatherRenderer.createFactory());
        return map;
    }

    final RainbowState motion = new RainbowState();

    public NoonSkyRenderer(Context context, RenderSettings settings, ScreenLayout layout, boolean trackMemory) {
        super(context, settings, layout, trackMemory);
    }

    @Override
    protected void onLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
        // First phase queues only the background layer.
        loadAsset(assetManager, SkyBackground.class, callback);
    }

    @Override
    protected void onAssetsReady(AssetManager assetManager) {
        skyBackground = getAsset(assetManager, SkyBackground.class);
    }

    @Override
    protected void onAfterLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
        // The weather layer is queued in the later phase, so particleLayer stays unset until
        // onAfterLoad runs.
        loadAsset(assetManager, WeatherRenderer.class, callback);
    }

    @Override
    protected void onAfterLoad(AssetManager assetManager) {
        particleLayer = getAsset(assetManager, WeatherRenderer.class);
    }

    @Override
    protected void renderBackground(SpriteBatch batch, RenderState state, float deltaTime) {
        renderLayer(skyBackground, batch, state, deltaTime);
    }

    @Override
    protected void renderForeground(SpriteBatch batch, RenderState state, float deltaTime) {
        renderLayer(particleLayer, batch, state, deltaTime);
    }

    @Override
    protected void onUnloadAssets(AssetManager assetManager) {
        // Unload the layers' assets
        unloadAsset(assetManager, SkyBackground.class);
        // Both layer classes loaded above are released here.
        unloadAsset(assetManager, WeatherRenderer.class);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaTime) {
        // Sets the sound preset on the shared state every frame before drawing.
        state.soundTriggers.preset = SkyPreset.AFTERNOON;
        renderLayer(skyBackground, batch, state, deltaTime);
        renderLayer(particleLayer, batch, state, deltaTime);
    }
}
