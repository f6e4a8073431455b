/*
 * A clock face that loads nothing, draws nothing and answers no to every tap test. Selecting it
 * leaves the screen with no clock text. Its factory map is empty, so no font renderer needs to be
 * built for it. Each lifecycle hook is an empty override, so the base class can run its load,
 * unload, draw and dispose steps without this face touching the asset manager.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.faces.blank;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.clocktext.loader.ClockLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.CountingLoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

import java.util.HashMap;
import java.util.Map;

public class BlankStyle extends ClockTextFace {

  /**
   * A new empty map is built on each call, so a caller that adds entries changes only its own
   * copy.
   */
  public static Map<Class<? extends FontGenerator>, ClockLoaderFactory> getLoaderFactories() {
    return new HashMap<Class<? extends FontGenerator>, ClockLoaderFactory>();
  }

  public BlankStyle(LoadContext loadContext) {
    super(loadContext);
  }

  public BlankStyle(Context context, RenderSettings settings, ScreenLayout screenLayout) {
    super(context, settings, screenLayout);
  }

  @Override
  protected void loadAssets(AssetManager assetManager, CountingLoadCallback callback) {

  }

  @Override
  protected void onLoad(AssetManager assetManager) {

  }

  @Override
  protected void unloadAssets(AssetManager assetManager, CountingLoadCallback callback) {

  }

  @Override
  protected void onUnload(AssetManager assetManager) {

  }

  @Override
  protected void drawBase(SpriteBatch g2d, RenderState renderState, float duration) {

  }

  @Override
  protected void drawOverlay(SpriteBatch g2d, RenderState renderState, float duration) {

  }

  @Override
  protected boolean isTapInside(float x, float y) {
    // Always false, so no screen point ever counts as inside this face.
    return false;
  }

  @Override
  protected void onDispose(AssetManager assetManager) {

  }

  /**
   * Overridden with an empty body, so nothing is drawn whatever the render state holds.
   */
  @Override
  public void render(SpriteBatch g2d, RenderState renderState, float duration) {

  }
}
