/*
 * An asset manager that sets the loaders for effect groups, sky layers and layers while it is
 * constructed, then hands itself to the hook. The hook therefore sees a manager whose loaders are
 * already in place.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.jalsavel.skyatdawnlw.common.render.layer.Layer;
import com.jalsavel.skyatdawnlw.common.render.layer.LayerLoaderFactory;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayerManager;
import com.jalsavel.skyatdawnlw.common.util.effect.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.effect.ParticleConfig;

public class RenderAssetManager extends AssetManager {

    public RenderAssetManager(NoOpHook hook) {
        // The one-argument form resolves file names from internal storage.
        this(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver(), hook);
    }

    public RenderAssetManager(FileHandleResolver resolver, NoOpHook hook) {
        super(resolver);
        // The effect loader gets the same resolver as the manager.
        setLoader(EffectGroup.class, new ParticleConfig(resolver));
        setLoader(SkyLayer.class, new SkyLayerManager());
        setLoader(Layer.class, new LayerLoaderFactory());
        hook.onRegister(this);
    }

}
