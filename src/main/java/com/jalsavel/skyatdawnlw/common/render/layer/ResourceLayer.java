/*
 * Base for a scene renderer whose parts are Layer assets held in an AssetManager. Subclasses queue
 * layers with loadAsset inside the two ...WithCallback hooks, and loadInSequence runs those hooks
 * as two groups, one after the other. Each layer's key comes from its class and the screen size,
 * so getAsset and unloadAsset reach the same entry that loadAsset queued. unloadAll simply
 * delegates to onUnload.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

import util.log.Logger;

public abstract class ResourceLayer extends BaseRenderer {

  public final NoOpLayer baseLayer;
  public final boolean lowQuality;

  protected ResourceLayer(Context context, RenderSettings settings, ScreenLayout screenLayout,
      NoOpLayer baseLayer, boolean lowQuality) {
    super(context, settings, screenLayout);
    this.baseLayer = baseLayer;
    this.lowQuality = lowQuality;
  }

  // Loads the first asset group, then the second one, notifying each callback once its group is done.
  protected void loadInSequence(final AssetManager manager, final LoadCallback onCreated,
      final LoadCallback onDisposed) {
    // This counter is built first so that the first group's completion handler below can queue the
    // second group into it.
    final CountingLoadCallback disposeCounter = new CountingLoadCallback() {
      @Override
      protected void onAllLoaded(AssetManager manager) {
        onDisposeAssets(manager);
        onDisposed.onLoaded(manager);
      }
    };

    final CountingLoadCallback createCounter = new CountingLoadCallback() {
      @Override
      protected void onAllLoaded(AssetManager manager) {
        // When the first group completes, the steps run in this order: onCreateAssets, then the
        // caller's callback, then the second group is queued. The second group therefore never
        // starts before the first is done.
        onCreateAssets(manager);
        onCreated.onLoaded(manager);
        onDisposeAssetsWithCallback(manager, disposeCounter);
        // finishCounting comes after every loadAsset call of the group, and each of those calls
        // has already called countAsset on this counter.
        disposeCounter.finishCounting(manager);
      }
    };

    onCreateAssetsWithCallback(manager, createCounter);

    createCounter.finishCounting(manager);
  }

  protected String assetPath(Class<?> layerClass) {
    // Example: at 1080 by 1920 a layer's key depends on those two numbers, so the same class at
    // another size is a different asset.
    return ResourceId.makeId(layerClass, screenLayout.width, screenLayout.height);
  }

  protected AssetLoaderParameters<Layer> createParam(CountingLoadCallback loadedCallback) {
    // LayerLoaderFactory passes the owner set here into each created Layer's init.
    final LayerParam param = new LayerParam(context, settings, screenLayout, this);
    param.loadedCallback = loadedCallback;
    return param;
  }

  protected <T extends Layer> T getAsset(AssetManager manager, Class<T> type) {
    return manager.get(assetPath(type));
  }

  protected void loadAsset(AssetManager manager, Class<? extends Layer> type,
      CountingLoadCallback callback) {
    // The count rises before the asset is queued, so the load it stands for is already in the
    // total.
    callback.countAsset();
    manager.load(assetPath(type), Layer.class, createParam(callback));
  }

  protected void unloadAsset(AssetManager manager, Class<? extends Layer> type) {
    final String path = assetPath(type);
    // AssetManager throws when the path is not loaded; the error is logged and swallowed so that
    // teardown of other layers can continue.
    try {
      manager.unload(path);
    } catch (Throwable t) {
      Logger.error(t, "Unable to unload asset " + path);
    }
  }

  protected void renderLayer(Layer layer, SpriteBatch batch, RenderState renderState,
      float inTransition) {
    if (layer != null) {
      layer.render(batch, renderState, inTransition);
    }
  }

  public final void unloadAll(AssetManager manager) {
    onUnload(manager);
  }

  public void onPause() {
  }

  protected abstract void onCreateAssets(AssetManager manager);

  protected abstract void onCreateAssetsWithCallback(AssetManager manager,
      CountingLoadCallback callback);

  protected abstract void onDisposeAssets(AssetManager manager);

  protected abstract void onDisposeAssetsWithCallback(AssetManager manager,
      CountingLoadCallback callback);

  protected abstract void onRender(SpriteBatch batch, RenderState renderState, float inTransition);

  protected abstract void onDraw(SpriteBatch batch, RenderState renderState, float inTransition);

  protected abstract void onUnload(AssetManager manager);
}
