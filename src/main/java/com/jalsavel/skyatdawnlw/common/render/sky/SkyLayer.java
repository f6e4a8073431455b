package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import util.log.Logger;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public abstract class SkyLayer implements Disposable {

  public abstract void render(m spriteBatch, RenderState viewState, float delta);

  @Override
  public void dispose() {
  }

  /**
   * Initialize this layer.
   */
  protected abstract void initialize(AssetManager manager, Context context, RenderSettings config,
      ScreenLayout settings, AbstractSkyLayer dependencyProvider);

  // Collects the given assets into a list.
  protected static com.badlogic.gdx.utils.a_2<com.badlogic.gdx.a.a_2> createDependencies(
      com.badlogic.gdx.a.a_2... dependencies) {
    com.badlogic.gdx.utils.a_2<com.badlogic.gdx.a.a_2> deps = new com.badlogic.gdx.utils.a_2<>();
    for (com.badlogic.gdx.a.a_2 asset : dependencies) {
      deps.add(asset);
    }
    return deps;
  }

  public static void disposeQuietly(Disposable disposable) {
    if (disposable != null) {
      try {
        disposable.dispose();
      } catch (Exception e) {
        Logger.error(e, "Cannot dispose resource");
      }
    }
  }
}
