/*
 * Puts the early-dawn scene together from two sky layers: a background that is loaded and fetched
 * in the first load phase, and a clouds layer that is loaded and fetched in a later phase.
 * getRenderers maps each layer class to the factory that reports its assets. The same classes
 * serve as keys for loadAsset, getAsset and unloadAsset. Each render writes the scene preset into
 * the shared sound triggers and then draws the background below the clouds.
 */
package com.jalsavel.skyatdawnlw.common.render.sky.earlydawn;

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

/**
 * Renderer for the early dawn scene.
 */
public class EarlyDawnRenderer extends AbstractSkyLayer {
  private SkyBackground skyLayer;
  private CloudsLayer cloudsLayer;

  /**
   * Builds a new map on every call; its keys are the layer classes passed to loadAsset and
   * getAsset below.
   */
  public static Map<Class<? extends SkyLayer>, SkyLayerCallback> getRenderers() {
    Map<Class<? extends SkyLayer>, SkyLayerCallback> map = new HashMap<>();
    map.put(SkyBackground.class, SkyBackground.createFactory());
    map.put(CloudsLayer.class, CloudsLayer.createFactory());
    return map;
  }

  /** The scene has a dependency on the sky background and the clouds atlas. */
  public EarlyDawnRenderer(Context context, RenderSettings settings,
                           ScreenLayout screenLayout, boolean profile) {
    super(context, settings, screenLayout, profile);
  }

  @Override
  protected void onLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
    // The first phase queues only the background, so it can be fetched in onAssetsReady before the
    // clouds are requested.
    loadAsset(assetManager, SkyBackground.class, callback);
  }

  @Override
  protected void onAssetsReady(AssetManager assetManager) {
    skyLayer = getAsset(assetManager, SkyBackground.class);
  }

  @Override
  protected void onAfterLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
    // The clouds layer is queued only in this later phase, after the background has been fetched.
    loadAsset(assetManager, CloudsLayer.class, callback);
  }

  @Override
  protected void onAfterLoad(AssetManager assetManager) {
    cloudsLayer = getAsset(assetManager, CloudsLayer.class);
  }

  @Override
  protected void renderBackground(SpriteBatch batch, RenderState state, float delta) {
    // renderBackground and renderForeground each draw one of the two layers that render draws
    // together in a single pass.
    renderLayer(skyLayer, batch, state, delta);
  }

  @Override
  protected void renderForeground(SpriteBatch batch, RenderState state, float delta) {
    renderLayer(cloudsLayer, batch, state, delta);
  }

  @Override
  protected void onUnloadAssets(AssetManager assetManager) {
    // Releases both layers under the same class keys used to load them.
    unloadAsset(assetManager, SkyBackground.class);
    unloadAsset(assetManager, CloudsLayer.class);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    // Set on every frame before any drawing, so anything that reads soundTriggers after this call
    // sees EARLY_DAWN.
    state.soundTriggers.preset = SkyPreset.EARLY_DAWN;

    // Background first, so the clouds and glow are drawn over it.
    renderLayer(skyLayer, batch, state, delta);
    renderLayer(cloudsLayer, batch, state, delta);
  }

}
