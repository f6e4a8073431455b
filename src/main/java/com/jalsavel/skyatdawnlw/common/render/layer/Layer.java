/*
 * Base type for one drawable piece of a scene: subclasses must supply init and render, and the
 * touch, scroll, show, hide and dispose hooks do nothing unless overridden.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

public abstract class Layer implements Disposable {

  /**
   * LayerLoaderFactory calls this once, right after creating the instance with newInstance, and
   * passes the ResourceLayer that requested it as owner.
   */
  protected abstract void init(AssetManager manager, Context context, RenderSettings settings,
      ScreenLayout screenLayout, ResourceLayer owner);


  public void onTouchDown(float screenX, float screenY, int pointer, int button) {
  }


  public void onTouchUp(float screenX, float screenY, int pointer, int button) {
  }

  public void onScroll(float screenX, float screenY, int pointer) {
  }

  public abstract void render(SpriteBatch batch, RenderState renderState, float elapsedTime);

  public void onShow() {
  }

  public void onHide() {
  }

  @Override
  public void dispose() {
  }
}
