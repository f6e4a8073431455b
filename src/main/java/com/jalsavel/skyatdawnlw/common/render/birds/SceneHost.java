/*
 * A ResourceLayer that owns one SkyScene subclass, loaded through the AssetManager under the class
 * returned by sceneClass. It queues the load, stores the scene once assets are created, unloads it
 * under the same class, and renders it. Touch, drag, ready and pause events go to the scene only
 * after it exists. Any that arrive before onCreateAssets has run are dropped.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.layer.ResourceLayer;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public abstract class SceneHost extends ResourceLayer {

    private SkyScene scene;

    public SceneHost(Context context, RenderSettings theme, ScreenLayout viewport, NoOpLayer previewLayer, boolean lowQuality) {

        super(context, theme, viewport, previewLayer, lowQuality);
    }

    /**
     * Called again for each load, get and unload, so it must return the same class every time or
     * the unload misses the loaded asset.
     */
    protected abstract Class<? extends SkyScene> sceneClass();

    @Override
    protected void onCreateAssetsWithCallback(AssetManager manager, CountingLoadCallback callback) {
        loadAsset(manager,
                sceneClass(),
                callback);
    }

    @Override
    protected void onCreateAssets(AssetManager manager) {
        // Null checks in the event methods below guard against calls that come before this
        // assignment.
        scene = getAsset(manager, sceneClass());
    }

    @Override
    protected void onDisposeAssetsWithCallback(AssetManager manager, CountingLoadCallback callback) {

    }

    @Override
    protected void onDisposeAssets(AssetManager manager) {

    }

    @Override
    protected void onRender(SpriteBatch batch, RenderState state, float deltaTime) {
        renderLayer(scene, batch, state, deltaTime);
    }

    @Override
    protected void onDraw(SpriteBatch batch, RenderState state, float deltaTime) {

    }

    @Override
    protected void onUnload(AssetManager manager) {
        unloadAsset(manager, sceneClass());
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaTime) {
        renderLayer(scene, batch, state, deltaTime);
    }

    @Override
    public void onTouchDown(float x, float y, int pointer, int button) {
        if (scene != null) {
            scene.onTouchDown(x, y, pointer, button);
        }
    }

    @Override
    public void onTouchUp(float x, float y, int pointer, int button) {
        if (scene != null) {
            scene.onTouchUp(x, y, pointer, button);
        }
    }

    /**
     * A drag arrives at the scene as onScroll with the same coordinates and pointer.
     */
    @Override
    public void onTouchDragged(float x, float y, int pointer) {
        if (scene != null) {
            scene.onScroll(x, y, pointer);
        }
    }

    /**
     * Readiness and pause map to the scene's show and hide, which start and stop its weather.
     */
    @Override
    public void onReady() {
        if (scene != null) {
            scene.onShow();
        }
    }

    @Override
    public void onPause() {
        if (scene != null) {
            scene.onHide();
        }
    }
}
