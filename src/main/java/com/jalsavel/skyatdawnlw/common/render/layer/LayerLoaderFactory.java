/*
 * Builds Layer objects for an AssetManager. The constructor registers rules from five scene
 * factories. Each createResource call goes to createLayer, which instantiates the requested class
 * reflectively and then calls its init with the values that a LayerParam carries.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.event.LayeredResourceLoader;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

/**
 * Create layer instances
 */
public class LayerLoaderFactory extends LayeredResourceLoader {

  public LayerLoaderFactory() {
    registerLayers(com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerFactory.createRules());
    registerLayers(com.jalsavel.skyatdawnlw.common.render.layer.meadow.MeadowLayerFactory.createRules());
    registerLayers(com.jalsavel.skyatdawnlw.common.render.layer.hillside.HillsideLayerFactory.createRules());
    registerLayers(com.jalsavel.skyatdawnlw.common.render.layer.windmill.WindmillLayerFactory.createRules());
    registerLayers(com.jalsavel.skyatdawnlw.common.render.layer.grove.GroveLayerFactory.createRules());
  }

  protected Layer createLayer(
      AssetManager manager, ResourceId resourceId, LoadContext<Layer> param) {
    // Only a LayerParam carries the owner that init needs, so any other LoadContext is rejected
    // before anything is built.
    if (!(param instanceof LayerParam)) {
      throw new IllegalArgumentException("Param must be a sky resource param");
    }
    final Class rawClass = resourceId.resourceClass;
    // A class absent from layerFactories is refused here, outside the try, so this exception
    // reaches the caller unwrapped.
    if (!layerFactories.containsKey(rawClass)) {
      throw new IllegalArgumentException("Resource class has not been registered");
    }

    try {
      final LayerParam layerParam = (LayerParam) param;
      // newInstance needs an accessible no-argument constructor; any failure in it or in init is
      // rethrown wrapped, with its cause kept.
      final Layer layer = (Layer) rawClass.newInstance();
      layer.init(manager, param.context, param.settings, param.screenLayout, layerParam.owner);
      return layer;
    } catch (Exception e) {
      throw new RuntimeException("Unable to create layer instance", e);
    }
  }

  @Override
  protected Object createResource(
      AssetManager manager, ResourceId key, LoadContext param) {
    return createLayer(manager, key, param);
  }
}
