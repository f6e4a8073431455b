/*
 * Describes the grove scene as three layers, each with a HillBackground band, a tree type, a
 * factor and a depth: bandSizeE with TREE_9 at 0.9 near, bandSizeF with TREE_8 at 0.6 far, and
 * bandSizeD with TREE_4 at 0.9 near.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.grove;

import com.jalsavel.skyatdawnlw.common.render.birds.DepthLevel;
import com.jalsavel.skyatdawnlw.common.render.birds.HillBackground;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.birds.LayerInfo;
import com.jalsavel.skyatdawnlw.common.render.birds.TreeType;

public class GroveLayerRules extends SkyScene {

    @Override
    protected LayerInfo[] createLayers() {
        // Only the far layer has a factor below 0.9.
        return new LayerInfo[] {
                new LayerInfo<>(HillBackground.bandSizeE, TreeType.TREE_9, 0.9f, DepthLevel.NEAR),
                new LayerInfo<>(HillBackground.bandSizeF, TreeType.TREE_8, 0.6f, DepthLevel.FAR),
                new LayerInfo<>(HillBackground.bandSizeD, TreeType.TREE_4, 0.9f, DepthLevel.NEAR),
        };
    }
}
