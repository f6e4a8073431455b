package com.jalsavel.skyatdawnlw.common.render.birds;

import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;

public class LayerInfo<InfoClass extends AssetSource> {

    public final Point2f size;
    public final InfoClass info;
    public final float scale;
    public final DepthLevel position;

    public <T extends InfoClass>
    LayerInfo(Point2f fullSize, T info, float scale, DepthLevel level) {
        if (info == null || fullSize == null) {
            throw new IllegalArgumentException("None of the argument can be null");
        }
        this.scale = scale;
        this.info = info;
        this.size = fullSize;
        this.position = level;
    }
}
