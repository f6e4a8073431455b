/*
 * Puts the evening scene together from a sunset background layer, which is loaded and fetched in
 * the first load phase, and a sky layer with clouds, which is loaded and fetched in a later phase.
 * getRenderers maps each layer class to the provider that reports its assets, and the same classes
 * serve as keys for loading, fetching and unloading. It holds one SkyParams instance with package
 * visibility. Each render writes the EVENING preset into the shared sound triggers and then draws
 * the sunset below the clouds.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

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

public class EveningRenderer extends AbstractSkyLayer {
  private SunsetLayer skyLayer;
  private EveningSkyLayer cloudsLayer;

  /**
   * Package-visible and created once per renderer.
   */
  final SkyParams skyParams = new SkyParams();

  /**
   * Builds a new map on every call; the classes used as keys must match those passed to loadAsset
   * and getAsset.
   */
  public static Map<Class<? extends SkyLayer>, SkyLayerCallback> getRenderers() {
    Map<Class<? extends SkyLayer>, SkyLayerCallback> map = new HashMap<>();
    map.put(SunsetLayer.class, SunsetLayer.createProvider());
    map.put(EveningSkyLayer.class, EveningSkyLayer.createProvider());
    return map;
  }

  public EveningRenderer(Context context, RenderSettings settings,
                         ScreenLayout screenLayout, boolean profile) {
    super(context, settings, screenLayout, profile);
  }

  @Override
  protected void onLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
    // The first phase queues only the sunset layer, so onAssetsReady can fetch it before the
    // clouds are requested.
    loadAsset(assetManager, SunsetLayer.class, callback);
  }

  @Override
  protected void onAssetsReady(AssetManager assetManager) {
    skyLayer = getAsset(assetManager, SunsetLayer.class);
  }

  @Override
  protected void onAfterLoadWithCallback(AssetManager assetManager, CountingLoadCallback callback) {
    // The clouds layer is queued only in this later phase.
    loadAsset(assetManager, EveningSkyLayer.class, callback);
  }

  @Override
  protected void onAfterLoad(AssetManager assetManager) {
    cloudsLayer = getAsset(assetManager, EveningSkyLayer.class);
  }


  @Override
  protected void renderBackground(SpriteBatch batch, RenderState state, float delta) {
    // renderBackground and renderForeground each draw one of the two layers that render draws in a
    // single pass.
    renderLayer(skyLayer, batch, state, delta);
  }

  @Override
  protected void renderForeground(SpriteBatch batch, RenderState state, float delta) {
    renderLayer(cloudsLayer, batch, state, delta);
  }

  @Override
  protected void onUnloadAssets(AssetManager assetManager) {
    // Releases both layers under the same class keys used to load them.
    unloadAsset(assetManager, SunsetLayer.class);
    unloadAsset(assetManager, EveningSkyLayer.class);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float delta) {
    // Set on every frame before drawing, so readers of soundTriggers see EVENING.
    state.soundTriggers.preset = SkyPreset.EVENING;

    // Sunset first, so the clouds layer is drawn over it.
    renderLayer(skyLayer, batch, state, delta);
    renderLayer(cloudsLayer, batch, state, delta);
  }
}
