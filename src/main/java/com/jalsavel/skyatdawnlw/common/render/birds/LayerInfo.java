/*
 * Pairs an asset-providing info object with its location, scale and depth level. SkyScene sorts
 * these records by depth.scale, so depth must not be null even though only info and location are
 * checked here.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;

public class LayerInfo<InfoClass extends AssetSource> {

    public final Point2f location;
    public final InfoClass info;
    public final float scale;
    public final DepthLevel depth;

    public <T extends InfoClass>
    LayerInfo(Point2f location, T info, float scale, DepthLevel level) {
        if (info == null || location == null) {
            throw new IllegalArgumentException("None of the argument can be null");
        }
        this.scale = scale;
        this.info = info;
        this.location = location;
        this.depth = level;
    }
}
