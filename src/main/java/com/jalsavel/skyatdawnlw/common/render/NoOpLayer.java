/*
 * An empty interface with one shared anonymous instance, NONE, which SkyRenderer passes on to its
 * scene layer.
 */
package com.jalsavel.skyatdawnlw.common.render;

public interface NoOpLayer {

    NoOpLayer NONE = new NoOpLayer() {
    };
}
