/*
 * Load parameters for a Layer that add the owning ResourceLayer to what LoadContext holds;
 * createLayer casts to this type to hand owner to Layer.init.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class LayerParam extends LoadContext<Layer> {

  public final ResourceLayer owner;

  public LayerParam(Context context, RenderSettings settings, ScreenLayout renderer,
      ResourceLayer owner) {
    super(context, settings, renderer);
    this.owner = owner;
  }
}
