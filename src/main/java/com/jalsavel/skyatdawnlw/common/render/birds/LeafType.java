/*
 * Names particle-effect assets for leaves. Each constant builds a descriptor that loads its
 * particle file against the silhouette_1 atlas.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

public enum LeafType {

    LEAVES_1("particles/leaves1.p"),
    LEAVES_2("particles/leaves2.p"),
    LEAVES_4("particles/leaves4.p"),
    LEAVES_9("particles/leaves9.p");

    public final AssetDescriptor<ParticleEffect> particleAsset;

    LeafType(String particlePath) {

        // A new parameter object per constant, so the four descriptors share no parameter state.
        ParticleEffectLoader.ParticleEffectParameter parameters =
                new ParticleEffectLoader.ParticleEffectParameter();
        parameters.atlasFile = "silhouette_1/silhouette_1.atlas";

        particleAsset = new AssetDescriptor<ParticleEffect>(
                particlePath, ParticleEffect.class, parameters);
    }

    /**
     * The descriptor must already be loaded in this AssetManager, because libGDX's get throws for
     * assets that are not loaded.
     */
    public ParticleEffectPool createLeaf(ScreenLayout viewport, AssetManager manager) {
        return new ParticleEffectPool(viewport,
                manager.get(particleAsset));
    }

    public void addAssetsTo(Array<AssetDescriptor> referenced) {
        referenced.add(particleAsset);
    }
}
