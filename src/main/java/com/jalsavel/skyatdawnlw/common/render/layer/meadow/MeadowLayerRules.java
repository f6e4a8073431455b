/*
 * Describes the meadow scene as two near layers: TREE_4 on bandSizeE at factor 1, then TREE_9 on
 * bandSizeA at 0.85.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.meadow;

import com.jalsavel.skyatdawnlw.common.render.birds.DepthLevel;
import com.jalsavel.skyatdawnlw.common.render.birds.HillBackground;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.birds.LayerInfo;
import com.jalsavel.skyatdawnlw.common.render.birds.TreeType;

public class MeadowLayerRules extends SkyScene {

    @Override
    protected LayerInfo[] createLayers() {
        // Each call builds a new array.
        return new LayerInfo[] {
                new LayerInfo<>(HillBackground.bandSizeE, TreeType.TREE_4, 1f, DepthLevel.NEAR),
                new LayerInfo<>(HillBackground.bandSizeA, TreeType.TREE_9, .85f, DepthLevel.NEAR),
        };
    }
}
