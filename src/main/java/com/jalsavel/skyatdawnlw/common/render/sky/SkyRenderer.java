/*
 * Chooses and draws the sky scene for the current moment. Each frame, render decides whether to
 * ask the SkyTimeResolver from the settings for a new SkyPreset. It does so when two minutes have
 * passed or when the time or a sky setting has changed. A changed preset notifies the
 * SceneListener, builds the matching AbstractSkyLayer and hands old and new layers to a
 * ScreenTransition, which does the drawing. Touch input goes to the current layer.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.SceneListener;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.NightTheme;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyMode;
import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;
import com.jalsavel.skyatdawnlw.common.render.settings.ThunderSky;
import com.jalsavel.skyatdawnlw.common.render.aurora.AuroraScene;
import com.jalsavel.skyatdawnlw.common.render.sky2.DawnSkyRenderer;
import com.jalsavel.skyatdawnlw.common.render.sky.earlydawn.EarlyDawnRenderer;
import com.jalsavel.skyatdawnlw.common.render.sky3.EveningRenderer;
import com.jalsavel.skyatdawnlw.common.render.nightsky.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.rainbow.NoonSkyRenderer;
import com.jalsavel.skyatdawnlw.common.render.thunder.style1.Style1Theme;
import com.jalsavel.skyatdawnlw.common.render.thunder.style2.Style2Theme;
import com.jalsavel.skyatdawnlw.common.render.thunder.style3.Style3Theme;
import com.jalsavel.skyatdawnlw.common.render.thunder.style4.Style4Theme;

import java.util.Calendar;

public class SkyRenderer {

  private final ScreenLayout screenLayout;
  private final ScreenTransition transition;
  private final Context context;
  /**
   * Set by the constructor's first updateSkyLayer and cleared by release.
   */
  private AbstractSkyLayer currentLayer = null;
  private SkyPreset currentSkyTime = null;
  private final RenderSettings skyConfig;

  /**
   * Frame time of the last check, compared against a two-minute interval in milliseconds; starting
   * at 0 makes the first frame check.
   */
  private long lastUpdateTime;
  /**
   * The last* fields snapshot the settings at the last check so render can detect a change; they
   * start null, so the first frame sees any non-null setting as changed.
   */
  private ThunderSky lastThunderSky;
  private SkyTimeResolver timeResolver;
  private SkyMode lastSkyMode;
  private NightTheme lastNightMode;
  private SceneListener listener;
  private boolean animated;

  public SkyRenderer(ScreenLayout screenLayout, AssetManager manager, RenderSettings skyConfig,
      Context context, SpriteBatch batch, RenderState viewState,
      SceneListener listener, boolean animated) {
    this.screenLayout = screenLayout;
    this.skyConfig = skyConfig;
    this.context = context;
    this.timeResolver = skyConfig.skyTimeResolver;
    this.listener = listener;
    this.animated = animated;

    transition = new ScreenTransition(manager, screenLayout, batch, viewState);
    // Resolving once here, with immediate set, gives the renderer a layer before the first frame
    // or touch.
    updateSkyLayer(true);
  }

  public void onTouchDown(float screenX, float screenY, int pointer, int button) {
    currentLayer.onTouchDown(screenX, screenY, pointer, button);
  }

  public void onTouchUp(float screenX, float screenY, int pointer, int button) {
    currentLayer.onTouchUp(screenX, screenY, pointer, button);
  }

  public void onTouchDragged(float screenX, float screenY, int pointer) {
    currentLayer.onTouchDragged(screenX, screenY, pointer);
  }

  private void updateSkyLayer(boolean immediate) {
    // The preset comes from the current wall-clock time, not from the frame time.
    Calendar date = Calendar.getInstance();

    SkyPreset nextSkyTime = timeResolver.resolveSkyTime(date);

    // Presets are compared by identity, so nothing is rebuilt while the resolved preset stays the
    // same. On the first call the listener gets null as the previous preset.
    if (nextSkyTime != currentSkyTime) {

      listener.onChange(currentSkyTime, nextSkyTime);

      AbstractSkyLayer prevLayer = currentLayer;

      switch (nextSkyTime) {
        case EARLY_DAWN:
          currentLayer = new EarlyDawnRenderer(context, skyConfig, screenLayout, animated);
          break;

        case DAWN:
          currentLayer = new DawnSkyRenderer(context, skyConfig, screenLayout, animated);
          break;

        case AFTERNOON:
          currentLayer = new NoonSkyRenderer(context, skyConfig, screenLayout, animated);
          break;

        case EVENING:
          currentLayer = new EveningRenderer(context, skyConfig, screenLayout, animated);
          break;

        case NIGHT:
          currentLayer = new SkyScene(context, skyConfig, screenLayout, animated);
          break;

        case NIGHT_AURORA:
          currentLayer = new AuroraScene(context, skyConfig, screenLayout, animated);
          break;

        case THUNDER_1:
          currentLayer = new Style1Theme(context, skyConfig, screenLayout, animated);
          break;

        case THUNDER_2:
          currentLayer = new Style2Theme(context, skyConfig, screenLayout, animated);
          break;

        case THUNDER_3:
          currentLayer = new Style3Theme(context, skyConfig, screenLayout, animated);
          break;

        case THUNDER_4:
          currentLayer = new Style4Theme(context, skyConfig, screenLayout, animated);
          break;

        default:
          throw new IllegalStateException("Unhandled sky time: " + nextSkyTime.name());
      }

      currentSkyTime = nextSkyTime;

      // The transition gets the previous layer, null on the first call, and the freshly built one;
      // layers are never reused.
      transition.switchScene(prevLayer, currentLayer, immediate);

      lastSkyMode = skyConfig.skyTimeMode;
    }
  }


  public void render(SpriteBatch spriteBatch, RenderState viewState, float delta) {

    long renderTime = viewState.frameTime;

    // Check if we need to update the sky layer based on time of day.

    boolean paramChanged = (skyConfig.skyTimeMode != lastSkyMode)
        || skyConfig.manualTimes.dirty
        || (skyConfig.thunderSkyType != lastThunderSky)
        || (skyConfig.nightSkyMode != lastNightMode);

    boolean forceCheck = viewState.timeChanged;
    long delay = renderTime - lastUpdateTime;
    // Re-resolve when 120,000 ms have passed, when the clock went backwards, when the view reports
    // a time change or when a setting changed. Example: a last check at frame time 1,000,000 and a
    // frame at 1,090,000 give a delay of 90,000, so there is no check unless forced; at 1,120,000
    // it checks.
    if (delay >= 1000 * 60 * 2 || delay < 0 || forceCheck || paramChanged) {
      updateSkyLayer(true);

      // Snapshots are taken after the update so later frames re-check only on a real change;
      // clearing dirty acknowledges the manual-time edit.
      lastUpdateTime = renderTime;
      lastSkyMode = skyConfig.skyTimeMode;
      lastThunderSky = skyConfig.thunderSkyType;
      lastNightMode = skyConfig.nightSkyMode;
      skyConfig.manualTimes.dirty = false;
    }

    transition.render(spriteBatch, viewState, delta);

  }

  public void release() {
    transition.dispose();
    currentLayer = null;
  }

  public void onPause() {
  }

}
