/*
 * Storm layer settings for the fourth style: cloud atlas and cloud skeleton from its own folder,
 * the lightning skeleton shared with the other styles, and its own tint pair.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style4;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.thunder.ThunderScene;

public class Style4Scene extends ThunderScene {

    @Override
    protected String getCloudAtlasPath() {
        return "thunder/style4/atlas/thunder_clouds.atlas";
    }

    @Override
    protected String getCloudSkeletonPath() {
        return "thunder/style4/cloudSpine/skeleton.atlas";
    }

    @Override
    protected String getLightningSkeletonPath() {
        return "thunder/lightningSpine/skeleton.atlas";
    }

    @Override
    protected Color[] getTintColors() {
        Color colorA = new Color(0x303030ff);
        Color colorB = new Color(0x4f4f4fff);
        // Four tints mirrored as A, B, B, A, as new objects on every call.
        return new Color[] {colorA, colorB, colorB, colorA};
    }
}
