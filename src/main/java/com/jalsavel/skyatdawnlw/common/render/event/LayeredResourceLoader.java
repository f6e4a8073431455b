/*
 * A synchronous libGDX loader for resources named by ResourceId strings rather than by files. The
 * asset manager's dependency and load calls are cast to LoadContext and forwarded, and the file
 * name is parsed into a ResourceId. The id's class then picks a registered DependencyProvider for
 * the dependencies, while subclasses build the resource itself. registerLayers must run before an
 * id of that class is queued, otherwise the dependency lookup throws.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public abstract class LayeredResourceLoader<R> extends SynchronousAssetLoader {
    /**
     * Keyed by the exact class parsed from the id; a subclass of a registered class does not
     * match, since the lookup uses equals on the class.
     */
    protected final HashMap<Class<? extends R>, DependencyProvider<R>> layerFactories = new HashMap<>();

    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // The parameter is cast without a check, so a parameter of another type fails here with a
        // ClassCastException.
        return dependenciesOf(fileName, file, (LoadContext<R>) parameter);
    }

    @Override
    public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        return loadResource(assetManager, fileName, file, (LoadContext<R>) parameter);
    }

    public LayeredResourceLoader() {
        // The null-returning resolver leaves the file handle passed to the methods below null,
        // because these resources are built from ids and not read from disk.
        super(new NullFileResolver());
    }

    public R loadResource(AssetManager assetManager, String fileName, FileHandle file, LoadContext<R> context) {
        ResourceId id = new ResourceId(fileName);
        return createResource(assetManager, id, context);
    }

    public Array<AssetDescriptor> dependenciesOf(String fileName, FileHandle file, LoadContext<R> context) {
        ResourceId id = new ResourceId(fileName);
        return createDependencies(id, context);
    }

    protected abstract R createResource(AssetManager assetManager, ResourceId id, LoadContext<R> context);

    protected void registerLayers(Map<Class<? extends R>, ? extends DependencyProvider<R>> factoryMap) {
        for (Map.Entry<Class<? extends R>, ? extends DependencyProvider<R>> entry : factoryMap.entrySet()) {
            // Duplicates are rejected across calls too, so each class keeps its first provider;
            // entries put before the duplicate stay registered.
            if (layerFactories.containsKey(entry.getKey())) {
                throw new IllegalArgumentException("Layer class has been added!");
            }
            layerFactories.put(entry.getKey(), entry.getValue());
        }
    }

    protected Array<AssetDescriptor> createDependencies(ResourceId id, LoadContext<R> context) {
        Class resourceClass = id.resourceClass;
        DependencyProvider<R> factory = layerFactories.get(resourceClass);
        if (factory == null) {
            // Reached when the id names a class that no registerLayers call added.
            throw new IllegalArgumentException("Resource class has not been registered");
        }
        return factory.provideDependencies(id, context);
    }
}
