/*
 * A face that wraps one WordClockLayout with the same load, fetch, draw and unload path as the
 * time-and-date face, and also routes touches to the layout. handleTap offers each tap to the base
 * class first and passes it to the layout's tap detector only when the base class did not take it.
 * Drag events reach the layout as touch-up calls, so a moving touch can reset its tap count.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.faces.wordclock;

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

public class WordClockStyle extends ClockTextFace {

  /**
   * Null until onLoad; the touch methods check for null, but isTapInside does not.
   */
  private WordClockLayout clock;

  public static Map<Class<? extends FontGenerator>, ClockLoaderFactory> getLoaderFactories() {
    final Map<Class<? extends FontGenerator>, ClockLoaderFactory> factories = new HashMap<Class<? extends FontGenerator>, ClockLoaderFactory>();
    factories.put(WordClockLayout.class, WordClockLayout.getLoaderFactory());
    return factories;
  }

  public WordClockStyle(Context context, RenderSettings settings, ScreenLayout screenLayout) {
    super(context, settings, screenLayout);
  }

  @Override
  protected void loadAssets(AssetManager assetManager, CountingLoadCallback callback) {
    // The class key matches the one in getLoaderFactories, getAsset and unloadAsset.
    loadAsset(assetManager, WordClockLayout.class, callback);
  }

  @Override
  protected void onLoad(AssetManager assetManager) {
    clock = getAsset(assetManager, WordClockLayout.class);
  }

  @Override
  protected void unloadAssets(AssetManager assetManager, CountingLoadCallback callback) {

  }

  @Override
  protected void onUnload(AssetManager assetManager) {

  }

  @Override
  protected void drawBase(SpriteBatch g2d, RenderState renderState, float duration) {
    drawFace(clock, g2d, renderState, duration);
  }

  @Override
  protected void drawOverlay(SpriteBatch g2d, RenderState renderState, float duration) {

  }

  @Override
  protected void onDispose(AssetManager assetManager) {
    unloadAsset(assetManager, WordClockLayout.class);
  }

  @Override
  public void render(SpriteBatch g2d, RenderState renderState, float duration) {
    // render and drawBase draw the same layout.
    drawFace(clock, g2d, renderState, duration);
  }

  @Override
  protected boolean handleTap(float x, float y) {
    boolean handled = true;
    final WordClockLayout monitor = this.clock;
    // When the base class takes the tap, the layout's partial tap sequence is cleared so that tap
    // does not count toward a mode switch.
    if (super.handleTap(x, y)) {
      if (monitor != null) {
        monitor.resetTouch();
      }
    } else if (monitor != null) {
      monitor.onTouchDown(x, y);
    } else {
      // Returns false only when the base class did not take the tap and no layout is loaded yet.
      handled = false;
    }
    return handled;
  }

  @Override
  public void onTouchDragged(float x, float y, int pointer) {
    final WordClockLayout monitor = this.clock;
    if (monitor != null) {
      // Each drag position goes to onTouchUp, where the detector resets if the touch has moved.
      monitor.onTouchUp(x, y);
    }
  }

  @Override
  protected boolean isTapInside(float x, float y) {
    // Requires onLoad to have set clock.
    return clock.hitTest(x, y);
  }

}
