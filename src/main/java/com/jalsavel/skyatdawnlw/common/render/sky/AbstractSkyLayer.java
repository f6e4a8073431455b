/*
 * Base for a sky scene renderer whose parts are SkyLayer assets loaded through a libGDX
 * AssetManager. A subclass queues assets with loadAsset in onLoadWithCallback, takes them in
 * onAssetsReady, may queue a second batch in onAfterLoadWithCallback for onAfterLoad, and releases
 * them in onUnloadAssets. Assets are keyed by class and screen size. Their loader parameters carry
 * this renderer, which becomes the new layer's dependency provider.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import util.log.Logger;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

public abstract class AbstractSkyLayer extends BaseRenderer {
  public final boolean reloadable;

  protected AbstractSkyLayer(Context context, RenderSettings config, ScreenLayout settings,
      boolean reloadable) {
    super(context, config, settings);
    this.reloadable = reloadable;
  }

  /**
   * Queues the assets to load; the callback is notified once they are loaded.
   */
  protected abstract void onLoadWithCallback(AssetManager manager, CountingLoadCallback callback);

  protected abstract void onAfterLoadWithCallback(AssetManager manager, CountingLoadCallback callback);

  protected abstract void onAssetsReady(AssetManager manager);

  protected abstract void onAfterLoad(AssetManager manager);

  protected abstract void onUnloadAssets(AssetManager manager);

  // Loads in two counted passes: the main assets first, then the after-load assets.
  protected void loadLayer(AssetManager manager, final LoadCallback callback,
      final LoadCallback afterLoadCallback) {
    // Created first so that the main counter's completion handler can hand it to the subclass; its
    // own completion runs onAfterLoad before notifying afterLoadCallback.
    final CountingLoadCallback afterLoadCountCallback = new CountingLoadCallback() {
      @Override
      protected void onAllLoaded(AssetManager manager) {
        onAfterLoad(manager);
        afterLoadCallback.onLoaded(manager);
      }
    };

    CountingLoadCallback loadCountCallback = new CountingLoadCallback() {
      @Override
      protected void onAllLoaded(AssetManager manager) {
        // The subclass gets its main assets and the caller is notified before the second batch is
        // queued, so after-load assets never start before the main ones are ready.
        onAssetsReady(manager);
        callback.onLoaded(manager);

        onAfterLoadWithCallback(manager, afterLoadCountCallback);
        afterLoadCountCallback.finishCounting(manager);
      }
    };

    onLoadWithCallback(manager, loadCountCallback);
    // finishCounting comes only after the subclass has counted and queued its assets through
    // loadAsset; the after-load pass keeps the same order.
    loadCountCallback.finishCounting(manager);
  }

  /**
   * loadAsset, getAsset and unloadAsset all derive the key here from the class and the current
   * screen width and height, so they address the same AssetManager entry.
   */
  protected String getAssetPath(Class clazz) {
    return ResourceId.makeId(clazz, screenLayout.width, screenLayout.height);
  }

  protected com.badlogic.gdx.assets.AssetLoaderParameters<SkyLayer> createLoaderParameters(
      CountingLoadCallback loadedCallback) {
    SkyLayerParameter param = new SkyLayerParameter(context, settings, screenLayout, this);
    param.loadedCallback = loadedCallback;
    return param;
  }

  /**
   * Returns the loaded asset of the given class.
   *
   * @param manager the asset manager
   * @param assetClass the asset class
   * @param <T> the asset type
   * @return the asset instance
   */
  protected <T extends SkyLayer> T getAsset(AssetManager manager, Class<T> assetClass) {
    return manager.get(getAssetPath(assetClass));
  }

  /**
   * 创建资源加载参数并加载资源。
   * @param manager 资源管理器
   * @param clazz sky layer class
   * @param callback group load callback
   */
  protected void loadAsset(AssetManager manager, Class clazz, CountingLoadCallback callback) {
    // The asset is counted before it is queued, so the counter knows about it before its load can
    // finish.
    callback.countAsset();
    manager.load(getAssetPath(clazz), SkyLayer.class, createLoaderParameters(callback));
  }

  /**
   * 卸载指定类对应的资源。
   * @param manager 资源管理器
   * @param clazz sky layer class
   */
  protected void unloadAsset(AssetManager manager, Class clazz) {
    String path = getAssetPath(clazz);
    try {
      // Any Throwable is logged rather than rethrown, so one failed unload does not stop a
      // subclass from unloading the rest.
      manager.unload(path);
    } catch (Throwable ex) {
      Logger.warn(ex, "Unable to unload asset " + path);
    }
  }

  protected abstract void renderBackground(SpriteBatch batch, RenderState viewState, float delta);

  protected abstract void renderForeground(SpriteBatch batch, RenderState viewState, float delta);

  protected void renderLayer(SkyLayer layer, SpriteBatch batch, RenderState viewState,
      float delta) {
    if (layer != null) {
      layer.render(batch, viewState, delta);
    }
  }

  public final void unloadAssets(AssetManager manager) {
    onUnloadAssets(manager);
  }

  final com.badlogic.gdx.graphics.glutils.FrameBuffer renderToTexture(
      com.badlogic.gdx.graphics.glutils.FrameBuffer buffer, SpriteBatch batch, RenderState viewState,
      float delta) {

    // A SpriteBatch cannot begin while it is already drawing, so an open batch is ended first,
    // which also flushes its sprites to the previous target.
    boolean wasBatchRunning = batch.isDrawing();
    if (wasBatchRunning) {
      batch.end();
    }

    buffer.begin();

    batch.begin();
    // The viewport matches the buffer so the scene fills the texture, and the clear removes
    // anything left from an earlier use of the buffer.
    Gdx.gl.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
    // color and depth buffer bits
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    render(batch, viewState, delta);
    batch.end();

    buffer.end();

    // The batch is reopened only if it was open on entry, so the caller keeps the drawing state it
    // started with.
    if (wasBatchRunning) {
      batch.begin();
    }

    return buffer;
  }
}
