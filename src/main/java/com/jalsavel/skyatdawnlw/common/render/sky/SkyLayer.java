/*
 * Base type for one drawable piece of a sky scene; SkyLayerManager creates it and initializes it
 * with the owning AbstractSkyLayer as its dependency provider. It also holds small helpers for
 * dependency lists and quiet disposal.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import util.log.Logger;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public abstract class SkyLayer implements Disposable {

  public abstract void render(SpriteBatch spriteBatch, RenderState viewState, float delta);

  /**
   * Does nothing by default; layers that hold disposable resources override it.
   */
  @Override
  public void dispose() {
  }

  /**
   * Initialize this layer.
   */
  protected abstract void initialize(AssetManager manager, Context context, RenderSettings config,
      ScreenLayout settings, AbstractSkyLayer dependencyProvider);

  // Collects the given assets into a list.
  protected static com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> createDependencies(
      com.badlogic.gdx.assets.AssetDescriptor... dependencies) {
    // Descriptors are added in the order given, and a call with no arguments yields an empty
    // Array.
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> deps = new com.badlogic.gdx.utils.Array<>();
    for (com.badlogic.gdx.assets.AssetDescriptor asset : dependencies) {
      deps.add(asset);
    }
    return deps;
  }

  public static void disposeQuietly(Disposable disposable) {
    // Null is ignored, and any Exception from dispose is logged rather than thrown, so cleanup can
    // go on after a failure.
    if (disposable != null) {
      try {
        disposable.dispose();
      } catch (Exception e) {
        Logger.error(e, "Cannot dispose resource");
      }
    }
  }
}
