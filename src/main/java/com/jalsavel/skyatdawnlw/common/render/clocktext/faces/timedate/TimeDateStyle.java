/*
 * A face that wraps one TimeDateLayout. loadAssets asks the asset manager to load it, onLoad
 * stores the loaded instance in clock, drawBase and render both pass it to drawFace, and onDispose
 * unloads it. getLoaderFactories gives the loader the factory for that layout class. Tap tests go
 * to the layout's text items.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.faces.timedate;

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

import java.util.HashMap;
import java.util.Map;

public class TimeDateStyle extends ClockTextFace {

  /**
   * Null until onLoad runs; isTapInside dereferences it, so taps must not be tested before loading
   * completes.
   */
  private TimeDateLayout clock;

  public static Map<Class<? extends FontGenerator>, ClockLoaderFactory> getLoaderFactories() {
    // One entry per call, mapping the layout class to its default factory in a new map.
    final Map<Class<? extends FontGenerator>, ClockLoaderFactory> factories = new HashMap<Class<? extends FontGenerator>, ClockLoaderFactory>();
    factories.put(TimeDateLayout.class, TimeDateLayout.getLoaderFactory());
    return factories;
  }

  public TimeDateStyle(Context context, RenderSettings settings, ScreenLayout screenLayout) {
    super(context, settings, screenLayout);
  }

  @Override
  protected void loadAssets(AssetManager assetManager, CountingLoadCallback callback) {
    // The same class key is used here, in getAsset and in unloadAsset, so all three address the
    // same asset.
    loadAsset(assetManager, TimeDateLayout.class, callback);
  }

  @Override
  protected void onLoad(AssetManager assetManager) {
    clock = getAsset(assetManager, TimeDateLayout.class);
  }

  @Override
  protected void unloadAssets(AssetManager assetManager, CountingLoadCallback callback) {

  }

  @Override
  protected void onUnload(AssetManager assetManager) {

  }

  @Override
  protected void drawBase(SpriteBatch g2d, RenderState renderState, float duration) {
    // drawBase and render both draw the same layout; the overlay pass adds nothing.
    drawFace(clock, g2d, renderState, duration);
  }

  @Override
  protected void drawOverlay(SpriteBatch g2d, RenderState renderState, float duration) {

  }

  @Override
  protected void onDispose(AssetManager assetManager) {
    // The layout is unloaded here, not in unloadAssets, which is left empty.
    unloadAsset(assetManager, TimeDateLayout.class);
  }

  @Override
  public void render(SpriteBatch g2d, RenderState renderState, float duration) {
    drawFace(clock, g2d, renderState, duration);
  }

  @Override
  protected boolean isTapInside(float x, float y) {
    return clock.hitTest(x, y);
  }

}
