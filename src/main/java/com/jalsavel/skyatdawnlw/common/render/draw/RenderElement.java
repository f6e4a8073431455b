/*
 * Base for drawable elements: keeps the Android context and screen layout, and copies the layout's
 * width and height into final fields at construction.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

public abstract class RenderElement {

  protected final ScreenLayout config;
  protected final int screenWidth;
  protected final int screenHeight;
  protected final Context context;

  public RenderElement(Context context, ScreenLayout config) {
    this.context = context;
    this.config = config;
    this.screenWidth = config.width;
    this.screenHeight = config.height;
  }

}
