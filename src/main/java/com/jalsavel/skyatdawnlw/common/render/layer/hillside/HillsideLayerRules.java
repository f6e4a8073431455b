/*
 * Describes the hillside scene with five layers that mix trees and windmills: TREE_4 near at
 * factor 1 on bandSizeA and TREE_3 far at 0.75 on bandSizeD, then WINDMILL_1 on bandSizeB,
 * bandSizeH and bandSizeI.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.hillside;

import com.jalsavel.skyatdawnlw.common.render.birds.WindmillType;
import com.jalsavel.skyatdawnlw.common.render.birds.DepthLevel;
import com.jalsavel.skyatdawnlw.common.render.birds.HillBackground;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.birds.LayerInfo;
import com.jalsavel.skyatdawnlw.common.render.birds.TreeType;

public class HillsideLayerRules extends SkyScene {

    @Override
    protected LayerInfo[] createLayers() {
        // The windmill's factor falls with depth, 1 near, 0.75 far and 0.5 farther; the last entry
        // is the only FARTHER layer.
        return new LayerInfo[] {
                new LayerInfo<>(HillBackground.bandSizeA, TreeType.TREE_4, 1f, DepthLevel.NEAR),
                new LayerInfo<>(HillBackground.bandSizeD, TreeType.TREE_3, .75f, DepthLevel.FAR),
                new LayerInfo<>(HillBackground.bandSizeB, WindmillType.WINDMILL_1, 1f, DepthLevel.NEAR),
                new LayerInfo<>(HillBackground.bandSizeH, WindmillType.WINDMILL_1, .75f, DepthLevel.FAR),
                new LayerInfo<>(HillBackground.bandSizeI, WindmillType.WINDMILL_1, .5f, DepthLevel.FARTHER),
        };
    }
}
