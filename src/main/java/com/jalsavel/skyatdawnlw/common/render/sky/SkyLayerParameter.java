/*
 * Loader parameter for sky layers that adds the AbstractSkyLayer requesting the asset;
 * SkyLayerManager hands it to the new layer's initialize and rejects any other LoadContext.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;

public class SkyLayerParameter extends LoadContext<SkyLayer> {
  public final AbstractSkyLayer layer;

  public SkyLayerParameter(Context context,
      RenderSettings skyConfig,
      ScreenLayout settings,
      AbstractSkyLayer layer) {
    super(context, skyConfig, settings);
    this.layer = layer;
  }
}
