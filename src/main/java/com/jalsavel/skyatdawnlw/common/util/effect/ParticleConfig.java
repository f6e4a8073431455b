/*
 * Plugs particle effects into libGDX's AssetManager: the manager asks for dependencies, loads a
 * named atlas first, then calls load, which builds an EffectGroup from the .p file.
 */
package com.jalsavel.skyatdawnlw.common.util.effect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/** Loads an {@link EffectGroup} from a libGDX .p file, its images from the atlas in {@link ParticleLoadParams#atlasFile}. */
public class ParticleConfig extends SynchronousAssetLoader<EffectGroup, ParticleConfig.ParticleLoadParams> {

    public ParticleConfig(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public EffectGroup load(AssetManager manager, String fileName, FileHandle file, ParticleLoadParams params) {
        EffectGroup group = new EffectGroup();
        // The atlas is already loaded here because getDependencies listed it; without one, images
        // are read by name from the .p file's own folder.
        if (params != null && params.atlasFile != null) {
            group.load(file, manager.get(params.atlasFile, TextureAtlas.class));
        } else {
            group.load(file, file.parent());
        }
        return group;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleLoadParams params) {
        // Null means no dependencies, which the manager accepts.
        Array<AssetDescriptor> deps = null;
        if (params != null && params.atlasFile != null) {
            deps = new Array<>();
            deps.add(new AssetDescriptor<>(params.atlasFile, TextureAtlas.class));
        }
        return deps;
    }

    public static class ParticleLoadParams extends AssetLoaderParameters<EffectGroup> {
        /**
         * Asset path of a TextureAtlas holding the effect's images; null loads them from files
         * next to the .p file.
         */
        public String atlasFile;
    }
}
