/*
 * Builds one Windmill per layer entry, placed through HillBackground.toScreen, and handles them as
 * a group. draw re-issues kick to every windmill on each frame while the wind timer is active,
 * then draws them all between a matched pushBatchA and popBatchA pair on RenderState. Touch events
 * reach the windmills only when windmill pulling is enabled, with y flipped from top-based to
 * bottom-based coordinates first.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;

import java.util.List;

/** Class that is responsible for rendering windmills and kicking them */
public class WindmillManager {

  private Windmill[] windmills;

  private final RenderSettings settings;

  private int screenHeight;

  private final HillBackground config;

  private WindTimer windState;

  private final List<LayerInfo<WindmillType>> entries;

  public WindmillManager(
      HillBackground config,
      WindTimer windState,
      ScreenLayout camera,
      RenderSettings settings,
      AssetManager assets,
      List<LayerInfo<WindmillType>> animations,
      boolean degradeGraphics) {
    this.settings = settings;
    // Captured once at construction and used to flip touch y; a later height change does not
    // update it.
    this.screenHeight = camera.height;
    this.config = config;
    this.windState = windState;
    this.entries = animations;
    createWindmills(assets, camera, degradeGraphics);
  }

  private void createWindmills(AssetManager assets, ScreenLayout camera, boolean degradeGraphics) {
    HillBackground info = config;
    int total = entries.size();
    windmills = new Windmill[total];
    for (int i = 0; i < windmills.length; i++) {
      LayerInfo<WindmillType> entry = entries.get(i);
      Point2f point = info.toScreen(entry.location);
      windmills[i] =
          new Windmill(
              assets,
              config,
              entry.info,
              point,
              entry.scale,
              entry.depth,
              camera,
              settings,
              degradeGraphics);
    }
  }

  /**
   * Guards against an unbuilt array, although the constructor always fills it; Windmill.update
   * does nothing.
   */
  public void update() {
    if (windmills == null) {
      return;
    }
    for (Windmill windmill : windmills) {
      windmill.update();
    }
  }

  private void kickAll(boolean leftward, int maxStrength, int minStrength, float duration) {
    for (Windmill windmill : windmills) {
      // Each windmill swings with maxStrength as its intensity and the same duration.
      windmill.kick(maxStrength, duration);
    }

  }

  public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float deltaTime) {

    com.badlogic.gdx.graphics.g2d.SpriteBatch offsetBatch = state.pushBatchA(batch);

    // Windmill.kick resets the swing's elapsed time, so calling it every frame while the wind is
    // active restarts the swing each time.
    if (windState.active) {
      kickAll(windState.leftward, windState.maxStrength, windState.minStrength, windState.duration);
    }

    for (Windmill windmill : windmills) {
      windmill.draw(offsetBatch, state, deltaTime);
    }

    // Must follow pushBatchA so later drawing uses the caller's batch state again.
    state.popBatchA(batch);
  }

  public void touchDown(float x, float y, int ptr, int btn) {
    if (!settings.windmillPulling) {
      return;
    }
    // Touch y counts from the top, while Windmill positions and hit tests count from the bottom;
    // with screenHeight 1920, a touch at y 100 becomes 1820.
    y = screenHeight - y;
    for (Windmill windmill : windmills) {
      windmill.touchDown(x, y, ptr, btn);
    }
  }

  public void touchUp(float x, float y, int ptr, int btn) {
    if (!settings.windmillPulling) {
      return;
    }
    y = screenHeight - y;
    for (Windmill windmill : windmills) {
      windmill.touchUp(x, y, ptr, btn);
    }
  }

  public void touchDragged(float x, float y, int ptr) {
    if (!settings.windmillPulling) {
      return;
    }
    y = screenHeight - y;
    for (Windmill windmill : windmills) {
      windmill.touchDragged(x, y, ptr);
    }
  }
}
