/*
 * Runs the load-and-fade sequence for one ResourceLayer at a time as a state machine. ZERO shows
 * the ForegroundLoader, and TRANSITIONER_LOADED fades in what onRender draws. ALL_LOADED fades in
 * what onDraw draws on top of that while the loader fades out, and ALL_LOADED_AND_FADED_IN renders
 * the layer directly. Each start makes a new token, and load callbacks that hold an older token
 * are ignored, so a replaced layer cannot move the state. render calls AssetManager.update in
 * every state but the last.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadStage;

public class SceneTransition {
  private final ScreenLayout screenLayout;
  private final AssetManager manager;
  private final SpriteBatch batch;
  private final Fader transitionerFader;
  private final Fader contentFader;
  private final RenderState renderState;
  private ResourceLayer currentLayer;

  private boolean fadeOnly;
  private Object token;
  private LoadStage state = LoadStage.ZERO;
  private ForegroundLoader foreground;

  public SceneTransition(
      AssetManager manager, ScreenLayout screenLayout, SpriteBatch batch, RenderState renderState) {
    this.screenLayout = screenLayout;
    this.manager = manager;
    this.batch = batch;
    this.renderState = renderState;
    this.transitionerFader = new Fader();
    this.contentFader = new Fader();
  }

  protected void start(final ResourceLayer oldLayer, final ResourceLayer layer) {
    currentLayer = layer;
    // Only callbacks that captured this exact object pass the identity checks in the two load
    // handlers.
    final Object token = new Object();

    reset(token);

    if (oldLayer != null) {
      oldLayer.unloadAll(manager);
    }
    // When there is no old renderer, or the old one has the same class, the faders jump straight
    // to 1 instead of easing.
    fadeOnly = oldLayer == null || oldLayer.getClass() == layer.getClass();
    // The first callback fires when the first asset group finishes and before the second group is
    // queued, so for a given token TRANSITIONER_LOADED always comes before ALL_LOADED.
    layer.loadInSequence(manager, new LoadCallback() {
      @Override
      public void onLoaded(AssetManager manager) {
        onTransitionerLoaded(token);
      }
    }, new LoadCallback() {
      @Override
      public void onLoaded(AssetManager manager) {
        onContentLoaded(token);
      }
    });
  }

  private void reset(final Object token) {
    this.token = token;
    state = LoadStage.ZERO;
    // Both faders snap to 0 with no easing, so a restarted sequence begins fully transparent.
    transitionerFader.setTarget(0.0f, false);
    contentFader.setTarget(0.0f, false);
  }

  private void onTransitionerLoaded(Object loadToken) {
    if (loadToken == token) {
      state = LoadStage.TRANSITIONER_LOADED;
      transitionerFader.setTarget(1.0f, !fadeOnly);
    }
  }

  private void onContentLoaded(Object loadToken) {
    if (loadToken == token) {
      state = LoadStage.ALL_LOADED;
      contentFader.setTarget(1.0f, !fadeOnly);
    }
  }

  public void render(SpriteBatch drawBatch, RenderState renderState, float inTransition) {
    float alpha;
    float delta = inTransition;

    final ScreenLayout screen = screenLayout;
    final AssetManager assets = manager;

    switch (state) {
      case ALL_LOADED_AND_FADED_IN:
        currentLayer.render(drawBatch, renderState, inTransition);
        break;
      case ALL_LOADED: {
        // Until the first fade finishes, this case falls through into TRANSITIONER_LOADED, so the
        // content fade waits for it.
        if (transitionerFader.isFinished()) {
          final Fader contentFader = this.contentFader;
          contentFader.update();
          if (contentFader.isFinished()) {
            alpha = 1.0f;

            // Ensure that foreground is disposed.
            ForegroundLoader f = foreground;
            foreground = null;
            if (f != null) {
              f.dispose();
            }
            state = LoadStage.ALL_LOADED_AND_FADED_IN;
          } else {
            alpha = contentFader.getAlpha();
          }

          final ForegroundLoader foreground = this.foreground;
          if (foreground != null) {
            // The loader fades out as the content fades in; for example, a content alpha of 0.3
            // draws it at 0.7.
            foreground.setAlpha(1 - alpha);
            foreground.draw(drawBatch);
          }

          // In this stage onRender output stays at full alpha; only onDraw output is scaled by the
          // content alpha.
          currentLayer.onRender(drawBatch, renderState, delta);
          final boolean alphaIsNoticeable = alpha > 0;
          if (alphaIsNoticeable) {
            final Color color;
            float originalA = 1.0f;
            final boolean needsFade = alpha < 1;
            // Batch alpha is scaled only for partial values and is restored afterwards, since the
            // batch colour carries over to later draws. A batch alpha of 1.0 with the fader at 0.3
            // draws at 0.3.
            if (needsFade) {
              color = drawBatch.getColor();
              originalA = color.a;
              color.a = originalA * alpha;
              drawBatch.setColor(color);
            } else {
              color = null;
            }
            currentLayer.onDraw(drawBatch, renderState, delta);
            if (color != null) {
              color.a = originalA;
              drawBatch.setColor(color);
            }
          }

          assets.update();
          break;
        }
      }
      case TRANSITIONER_LOADED: {
        final Fader transitionerFader = this.transitionerFader;
        transitionerFader.update();
        if (transitionerFader.isFinished()) {
          alpha = 1.0f;
        } else {
          alpha = transitionerFader.getAlpha();
        }

        final ForegroundLoader foreground = this.foreground;
        if (foreground != null) {
          // The loader is drawn first, so the layer fades in on top of it.
          foreground.draw(drawBatch);
        }

        float originalA = 1.0f;
        final boolean alphaIsNoticeable = alpha > 0;
        if (alphaIsNoticeable) {
          final Color color;
          final boolean needsFade = alpha < 1;
          if (needsFade) {
            color = drawBatch.getColor();
            originalA = color.a;
            color.a = originalA * alpha;
            drawBatch.setColor(color);
          } else {
            color = null;
          }

          currentLayer.onRender(drawBatch, renderState, delta);

          if (color != null) {
            color.a = originalA;
            drawBatch.setColor(color);
          }
        }

        assets.update();
        break;
      }
      case ZERO: {
        // The loader is built lazily here, at most once until it is disposed, because its
        // constructor loads an atlas.
        assets.update();

        if (this.foreground == null) this.foreground = new ForegroundLoader(screen);
        this.foreground.draw(drawBatch);
        break;
      }
    }
  }

  public LoadStage getState() {
    return state;
  }

  public void dispose() {
    final ResourceLayer oldLayer = currentLayer;
    if (oldLayer != null) {
      currentLayer = null;
      oldLayer.unloadAll(manager);
    }
    if (foreground != null) {
      foreground.dispose();
      foreground = null;
    }
  }

  /**
   * Eases alpha toward the target by 16% of the remaining gap on each update. Example: going from
   * 0 to 1, 27 updates leave a gap of about 0.009, and the 28th update snaps to 1 and reports
   * finished.
   */
  class Fader {
    private float target;
    private float alpha;
    private boolean fadingIn;
    private boolean finished;

    public void update() {
      final float target = this.target;
      final float alpha = this.alpha;
      if (alpha == target) {
        finished = true;
      } else {
        final boolean fadingIn = this.fadingIn;
        final float difference = target - alpha;
        final float increment = difference * 0.16f;
        // Snaps to the target when the gap is under 0.01, or when the target lies on the side
        // opposite the direction set by setTarget.
        if (Math.abs(difference) < 0.01f
            || (fadingIn && target < alpha)
            || (!fadingIn && target > alpha)) {
          this.alpha = target;
          finished = true;
        } else {
          this.alpha = alpha + increment;
          finished = false;
        }
      }
    }

    public float getAlpha() {
      return alpha;
    }

    public boolean isFinished() {
      return finished;
    }

    void setTarget(float target, boolean withTransitions) {
      // Without transitions, alpha jumps to the target and the fader counts as finished at once.
      if (!withTransitions) {
        this.target = target;
        this.alpha = target;
        this.finished = true;
        return;
      }

      this.target = target;
      this.fadingIn = target >= alpha;
      this.finished = false;
    }
  }
}
