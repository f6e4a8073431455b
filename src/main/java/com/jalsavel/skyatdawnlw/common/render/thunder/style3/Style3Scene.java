/*
 * Storm layer settings for the third style: cloud atlas and cloud skeleton from its own folder,
 * the lightning skeleton shared with the other styles, and its own tint pair.
 */
package com.jalsavel.skyatdawnlw.common.render.thunder.style3;

import com.badlogic.gdx.graphics.Color;
import com.jalsavel.skyatdawnlw.common.render.thunder.ThunderScene;

public class Style3Scene extends ThunderScene {

    @Override
    protected String getCloudAtlasPath() {
        return "thunder/style3/atlas/thunder_clouds.atlas";
    }

    @Override
    protected String getCloudSkeletonPath() {
        return "thunder/style3/cloudSpine/skeleton.atlas";
    }

    @Override
    protected String getLightningSkeletonPath() {
        return "thunder/lightningSpine/skeleton.atlas";
    }

    @Override
    protected Color[] getTintColors() {
        Color colorA = new Color(0x443242ff);
        Color colorB = new Color(0x59435cff);
        // Four tints mirrored as A, B, B, A, as new objects on every call.
        return new Color[] {colorA, colorB, colorB, colorA};
    }
}
