/*
 * Describes the forest scene as two layers, each with a HillBackground band, a tree type, a factor
 * of 1 and near depth: bandSizeA with TREE_1, then bandSizeB with TREE_2.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.forest;

import com.jalsavel.skyatdawnlw.common.render.birds.DepthLevel;
import com.jalsavel.skyatdawnlw.common.render.birds.HillBackground;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.birds.LayerInfo;
import com.jalsavel.skyatdawnlw.common.render.birds.TreeType;

public class ForestLayerRules extends SkyScene {

    @Override
    protected LayerInfo[] createLayers() {
        // Each call builds a new array.
        return new LayerInfo[] {
                new LayerInfo<>(HillBackground.bandSizeA, TreeType.TREE_1, 1f, DepthLevel.NEAR),
                new LayerInfo<>(HillBackground.bandSizeB, TreeType.TREE_2, 1f, DepthLevel.NEAR),
        };
    }
}
