/*
 * Builds SkyLayer instances for the asset loading pipeline. The constructor registers the layer
 * classes of every sky scene. createLayer accepts only a registered class together with a
 * SkyLayerParameter, then instantiates the class reflectively. It initializes the new layer with
 * the parameter's context, settings, layout and owning renderer.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.event.LayeredResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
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

public class SkyLayerManager extends LayeredResourceLoader {
  public SkyLayerManager() {
    // Each scene supplies its own layer classes; a class missing from these registrations is
    // rejected later by createLayer.
    registerLayers(EarlyDawnRenderer.getRenderers());
    registerLayers(DawnSkyRenderer.buildFactories());
    registerLayers(NoonSkyRenderer.layerFactories());
    registerLayers(EveningRenderer.getRenderers());
    registerLayers(SkyScene.createAssetLoaders());
    registerLayers(AuroraScene.createLayerFactories());
    registerLayers(Style1Theme.createRenderers());
    registerLayers(Style2Theme.createRenderers());
    registerLayers(Style3Theme.createRenderers());
    registerLayers(Style4Theme.createRenderers());
  }

  protected SkyLayer createLayer(AssetManager assets, ResourceId resourceId,
      LoadContext<SkyLayer> parameter) {
    // These checks run before the try block, so a wrong parameter type or an unregistered class
    // surfaces as IllegalArgumentException and is not wrapped.
    if (!(parameter instanceof SkyLayerParameter)) {
      throw new IllegalArgumentException("Param must be a sky resource param");
    }

    Class clazz = resourceId.resourceClass;

    // Only the presence of the class as a key is checked; the registered value is not consulted
    // here.
    if (!layerFactories.containsKey(clazz)) {
      throw new IllegalArgumentException("Resource class has not been registered");
    }

    try {
      SkyLayerParameter layerParameter = (SkyLayerParameter) parameter;

      // newInstance needs an accessible no-argument constructor. That failure, and any exception
      // from initialize, is rethrown wrapped in a RuntimeException.
      SkyLayer layer = (SkyLayer) clazz.newInstance();
      layer
          .initialize(assets, parameter.context, parameter.settings, parameter.screenLayout,
              layerParameter.layer);
      return layer;
    } catch (Exception e) {
      throw new RuntimeException("Unable to create layer instance", e);
    }
  }

  @Override
  protected Object createResource(AssetManager assets, ResourceId resourceId,
      LoadContext loadContext) {
    return createLayer(assets, resourceId, loadContext);
  }


}
