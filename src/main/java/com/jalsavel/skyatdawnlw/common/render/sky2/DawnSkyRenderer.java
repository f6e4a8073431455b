/*
 * Assembles the dawn sky from two layers: a gradient behind and a scene of clouds and flares in
 * front. buildFactories maps each layer class to the callback that lists its asset dependencies.
 * The load hooks are split by layer. onLoadWithCallback and onAssetsReady request and fetch the
 * gradient, while onAfterLoadWithCallback and onAfterLoad request and fetch the scene. Unloading
 * releases both.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.sky.AbstractSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerCallback;

import java.util.HashMap;
import java.util.Map;

public class DawnSkyRenderer extends AbstractSkyLayer {

    /**
     * Returns a new map on every call. Only the two layer classes used here are registered.
     */
    public static Map<Class<? extends SkyLayer>, SkyLayerCallback> buildFactories() {
        Map<Class<? extends SkyLayer>, SkyLayerCallback> map = new HashMap<Class<? extends SkyLayer>, SkyLayerCallback>();
        map.put(SkyGradient.class, SkyGradient.factory());
        map.put(SkyScene.class, SkyScene.factory());
        return map;
    }

    private SkyGradient gradient;
    private SkyScene scene;

    public DawnSkyRenderer(Context context, RenderSettings settings, ScreenLayout screenLayout, boolean reload) {
        super(context, settings, screenLayout, reload);
    }

    @Override
    protected void onLoadWithCallback(AssetManager manager, CountingLoadCallback callback) {
        // Loading is counted through the callback, and the gradient is obtained later by getAsset
        // in onAssetsReady.
        loadAsset(manager, SkyGradient.class, callback);
    }

    @Override
    protected void onAssetsReady(AssetManager manager) {
        gradient = getAsset(manager, SkyGradient.class);
    }

    @Override
    protected void onAfterLoadWithCallback(AssetManager manager, CountingLoadCallback callback) {
        loadAsset(manager, SkyScene.class, callback);
    }

    @Override
    protected void onAfterLoad(AssetManager manager) {
        // Until this runs, scene stays null.
        scene = getAsset(manager, SkyScene.class);
    }

    @Override
    protected void renderBackground(SpriteBatch batch, RenderState state, float delta) {
        // renderBackground and renderForeground draw the gradient and the scene separately.
        // render, below, draws both in one call.
        renderLayer(gradient, batch, state, delta);
    }

    @Override
    protected void renderForeground(SpriteBatch batch, RenderState state, float delta) {
        renderLayer(scene, batch, state, delta);
    }

    @Override
    protected void onUnloadAssets(AssetManager manager) {
        unloadAsset(manager, SkyGradient.class);
        unloadAsset(manager, SkyScene.class);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float delta) {
        // The preset is set on every frame before drawing, so whatever reads the sound triggers
        // sees DAWN while this sky is shown.
        state.soundTriggers.preset = SkyPreset.DAWN;

        // The gradient goes first so the scene composites over it.
        renderLayer(gradient, batch, state, delta);
        renderLayer(scene, batch, state, delta);
    }
}
