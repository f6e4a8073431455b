/*
 * Enumerates the tree variants. Each derives its skeleton JSON and atlas paths from a base folder
 * and carries a scale, mirror and bird flags, a leaf type and four firefly bounds. `collectAssets`
 * adds the leaf assets and the tree atlas to a list for loading, and `loadSkeleton` fetches that
 * atlas once the `AssetManager` has finished loading it.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public enum TreeType implements AssetSource {
    /**
     * The arguments are: base folder, scale, mirrored, has birds, leaf type, then the firefly
     * left, right, top and bottom bounds.
     */
    TREE_1("trees/tree1/", 1, false, true, LeafType.LEAVES_1, 280, 350, 70, 0),
    TREE_2("trees/tree2/", 1, false, false, LeafType.LEAVES_2, 350, 280, 110, 10),
    TREE_3("trees/tree3/", 1, false, false, LeafType.LEAVES_4, 350, 280, 270, 10),
    TREE_4("trees/tree4/", 0.72f, false, false, LeafType.LEAVES_4, 350, 280, 300, 10),
    TREE_8("trees/tree8/", 0.25f, false, true, LeafType.LEAVES_9, 350, 280, 300, 10),
    TREE_9("trees/tree9/", 0.25f, false, true, LeafType.LEAVES_9, 350, 280, 300, 10);

    public final String skeletonPath;
    public final AssetDescriptor<TextureAtlas> atlas;
    public final float scale;
    public final boolean mirrored;
    public final boolean hasBirds;
    public final LeafType leaves;
    public final float fireflyLeft;
    public final float fireflyRight;
    public final float fireflyTop;
    public final float fireflyBottom;

    private TreeType(String basePath, float scale, boolean mirrored, boolean hasBirds, LeafType leaves, float fireflyLeft, float fireflyRight, float fireflyTop, float fireflyBottom) {
        this.skeletonPath = basePath + "skeleton.json";
        this.atlas = new AssetDescriptor<TextureAtlas>(basePath + "skeleton.atlas", TextureAtlas.class);
        this.scale = scale;
        this.mirrored = mirrored;
        this.hasBirds = hasBirds;
        this.leaves = leaves;
        this.fireflyLeft = fireflyLeft;
        this.fireflyRight = fireflyRight;
        this.fireflyTop = fireflyTop;
        this.fireflyBottom = fireflyBottom;
    }

    /**
     * `AssetManager.get` throws when the atlas has not been loaded, so `collectAssets` output must
     * be queued and loaded first.
     */
    public TextureAtlas loadSkeleton(AssetManager assetManager) {
        return assetManager.get(atlas);
    }

    @Override
    public void collectAssets(Array<AssetDescriptor> assets) {
        leaves.addAssetsTo(assets);
        assets.add(atlas);
    }
}
