/*
 * Describes the windmill scene as five layers that all use WINDMILL_1 and differ only in band,
 * factor and depth. The type argument is written out as WindmillType, where the other scenes let
 * it be inferred.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.windmill;

import com.jalsavel.skyatdawnlw.common.render.birds.WindmillType;
import com.jalsavel.skyatdawnlw.common.render.birds.DepthLevel;
import com.jalsavel.skyatdawnlw.common.render.birds.HillBackground;
import com.jalsavel.skyatdawnlw.common.render.birds.SkyScene;
import com.jalsavel.skyatdawnlw.common.render.birds.LayerInfo;

public class WindmillLayerRules extends SkyScene {

    @Override
    protected LayerInfo[] createLayers() {
        // The near layers use factors 1.2 and 1, and the three far layers 0.7, 0.72 and 0.65, so
        // the only factor above 1 is on the near bandSizeE layer.
        return new LayerInfo[] {
                new LayerInfo<WindmillType>(HillBackground.bandSizeE, WindmillType.WINDMILL_1, 1.2f, DepthLevel.NEAR),
                new LayerInfo<WindmillType>(HillBackground.bandSizeH, WindmillType.WINDMILL_1, .7f, DepthLevel.FAR),
                new LayerInfo<WindmillType>(HillBackground.bandSizeA, WindmillType.WINDMILL_1, 1f, DepthLevel.NEAR),
                new LayerInfo<WindmillType>(HillBackground.bandSizeF, WindmillType.WINDMILL_1, .72f, DepthLevel.FAR),
                new LayerInfo<WindmillType>(HillBackground.bandSizeG, WindmillType.WINDMILL_1, .65f, DepthLevel.FAR),
        };
    }
}
