/*
 * Picks the hill scene to show and swaps scene renderers when that scene changes. The scene comes
 * from settings, or from DailyHillSelection when the daily-random choice is set. updateScene maps
 * the scene to one of five ResourceLayer subclasses and passes the old and new renderers to
 * SceneTransition, which unloads, loads and fades. render re-checks the choice every two minutes,
 * on a clock change or when the setting differs, and then draws through the transition. Touch and
 * visibility calls go to the newest renderer.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.NoOpLayer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.SceneChoice;
import com.jalsavel.skyatdawnlw.common.render.config.daily.DailyHillSelection;
import com.jalsavel.skyatdawnlw.common.render.config.daily.HillScene;
import com.jalsavel.skyatdawnlw.common.render.event.LoadStage;

public class SceneController {

  private final ScreenLayout screenLayout;
  private final RenderSettings settings;
  private final Context context;
  private final NoOpLayer noOpLayer;
  private final SceneTransition transition;
  private final DailyHillSelection sceneLoader;

  private volatile HillScene currentScene;
  /**
   * Holds the setting seen at the last check; it starts null, so a non-null setting forces a check
   * on the first render.
   */
  private volatile SceneChoice currentHill;

  /**
   * Starts at 0, so the first frame with a frameTime of at least 120000 also triggers a check.
   */
  private long lastChangeTime;
  private boolean lowQuality;
  private ResourceLayer activeLayer = null;

  public SceneController(ScreenLayout screenLayout, AssetManager manager, RenderSettings settings,
      Context context, SpriteBatch batch, RenderState transitionRenderState,
      NoOpLayer noOpLayer, boolean lowQuality) {

    this.screenLayout = screenLayout;
    this.settings = settings;
    this.context = context;
    this.noOpLayer = noOpLayer;
    this.lowQuality = lowQuality;
    this.sceneLoader = new DailyHillSelection(context, settings.getPrefsName());
    this.transition = new SceneTransition(manager, screenLayout, batch, transitionRenderState);
    // Loading of the first scene starts inside the constructor, before any render.
    updateScene();
  }

  private void updateScene() {
    // Hill scene determined. If it's random, then we need to pick one by ourselves.
    final HillScene newHillScene;
    final SceneChoice hillChoice = settings.hillScene;
    // DAILY_RANDOM delegates the choice to sceneLoader; every other choice must carry its own
    // scene, and a null one throws.
    if (hillChoice == SceneChoice.DAILY_RANDOM) {
      newHillScene = sceneLoader.getOrPickRandom();
    } else {
      newHillScene = hillChoice.scene;
      if (newHillScene == null) {
        throw new IllegalStateException(
            "Selected hill scene is not supposed to be null for type: " + hillChoice);
      }
    }

    // Update the renderer switching it's scene.
    if (currentScene == null || currentScene != newHillScene) {
      final ResourceLayer existingLayer = activeLayer;
      ResourceLayer nextLayer;

      switch (newHillScene) {
        case SCENE_1: {
          nextLayer = new com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerFactory(context, settings, screenLayout,
              noOpLayer, lowQuality);
          break;
        }
        case SCENE_2: {
          nextLayer = new com.jalsavel.skyatdawnlw.common.render.layer.meadow.MeadowLayerFactory(context, settings, screenLayout,
              noOpLayer,
              lowQuality);
          break;
        }
        case SCENE_3: {
          nextLayer = new com.jalsavel.skyatdawnlw.common.render.layer.hillside.HillsideLayerFactory(context, settings, screenLayout,
              noOpLayer,
              lowQuality);
          break;
        }
        case SCENE_4: {
          nextLayer = new com.jalsavel.skyatdawnlw.common.render.layer.windmill.WindmillLayerFactory(context, settings, screenLayout,
              noOpLayer,
              lowQuality);
          break;
        }
        // Every scene value not matched above gets the grove renderer.
        default: {
          nextLayer = new com.jalsavel.skyatdawnlw.common.render.layer.grove.GroveLayerFactory(context, settings, screenLayout,
              noOpLayer,
              lowQuality);
          break;
        }
      }

      // activeLayer switches before the new renderer has loaded, so input already goes to it while
      // it loads.
      activeLayer = nextLayer;
      transition.start(existingLayer, nextLayer);

      currentScene = newHillScene;
    }
  }

  /**
   * Returns true once the content has loaded, whether or not its fade-in has finished.
   */
  public boolean isLoaded() {
    final LoadStage state = transition.getState();
    switch (state) {
      case ALL_LOADED_AND_FADED_IN:
      case ALL_LOADED: {
        return true;
      }
      default: {
        return false;
      }
    }
  }

  public void render(SpriteBatch batch, RenderState renderState, float elapsedTime) {
    final long now = renderState.frameTime;
    final long timeSinceLast = now - lastChangeTime;
    final boolean timeChanged = renderState.timeChanged;
    final boolean hillDifference = settings.hillScene != currentHill;
    // Example: a check at 10000 and a frame at 130000 leave a gap of 120000, so the scene is
    // re-checked. A negative gap, meaning frameTime went back, also forces a check.
    if (timeSinceLast >= 120000L || timeSinceLast < 0 || timeChanged
        || hillDifference) {
      lastChangeTime = now;
      currentHill = settings.hillScene;
      updateScene();
    }

    transition.render(batch, renderState, elapsedTime);
  }

  /**
   * Clearing activeLayer makes the input and visibility forwarders below do nothing after dispose.
   */
  public void dispose() {
    transition.dispose();
    activeLayer = null;
  }

  public void onScroll(float screenX, float screenY, int pointer) {
    final ResourceLayer layer = activeLayer;
    if (layer != null) {
      // Scrolling is forwarded to the renderer as a touch drag.
      layer.onTouchDragged(screenX, screenY, pointer);
    }
  }

  public void onTouchDown(float screenX, float screenY, int pointer, int button) {
    final ResourceLayer layer = activeLayer;
    if (layer != null) {
      layer.onTouchDown(screenX, screenY, pointer, button);
    }
  }

  public void onTouchUp(float screenX, float screenY, int pointer, int button) {
    final ResourceLayer layer = activeLayer;
    if (layer != null) {
      layer.onTouchUp(screenX, screenY, pointer, button);
    }
  }

  public void onShow() {
    final ResourceLayer layer = activeLayer;
    if (layer != null) {
      // Showing maps to the renderer's onReady.
      layer.onReady();
    }
  }

  public void onHide() {
    final ResourceLayer layer = activeLayer;
    if (layer != null) {
      // ResourceLayer.onPause does nothing unless a subclass overrides it.
      layer.onPause();
    }
  }
}
