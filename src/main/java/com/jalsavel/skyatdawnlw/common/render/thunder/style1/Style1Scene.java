/*
 * Storm layer settings for the first style: cloud atlas and cloud skeleton from its own folder,
 * the lightning skeleton shared with the other styles, and its own tint pair.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style1;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.thunder.ThunderScene;

public class Style1Scene extends ThunderScene {

    @Override
    protected String getCloudAtlasPath() {
        return "thunder/style1/atlas/thunder_clouds.atlas";
    }

    @Override
    protected String getCloudSkeletonPath() {
        return "thunder/style1/cloudSpine/skeleton.atlas";
    }

    @Override
    protected String getLightningSkeletonPath() {
        return "thunder/lightningSpine/skeleton.atlas";
    }

    @Override
    protected Color[] getTintColors() {
        Color colorA = new Color(0x1c3a4eff);
        Color colorB = new Color(0x38687dff);
        // Four tints mirrored as A, B, B, A, as new objects on every call.
        return new Color[] {colorA, colorB, colorB, colorA};
    }
}
