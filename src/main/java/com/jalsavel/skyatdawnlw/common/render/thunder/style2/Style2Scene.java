/*
 * Storm layer settings for the second style: cloud atlas and cloud skeleton from its own folder,
 * the lightning skeleton shared with the other styles, and its own tint pair.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style2;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.thunder.ThunderScene;

public class Style2Scene extends ThunderScene {

    @Override
    protected String getCloudAtlasPath() {
        return "thunder/style2/atlas/thunder_clouds.atlas";
    }

    @Override
    protected String getCloudSkeletonPath() {
        return "thunder/style2/cloudSpine/skeleton.atlas";
    }

    @Override
    protected String getLightningSkeletonPath() {
        return "thunder/lightningSpine/skeleton.atlas";
    }

    @Override
    protected Color[] getTintColors() {
        Color colorA = new Color(0x2b394aff);
        Color colorB = new Color(0x39495dff);
        // Four tints mirrored as A, B, B, A, as new objects on every call.
        return new Color[] {colorA, colorB, colorB, colorA};
    }
}
