/*
 * Names the DependencyProvider interface specialized to SkyLayer values.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import com.jalsavel.skyatdawnlw.common.render.event.DependencyProvider;

public interface SkyLayerCallback extends DependencyProvider<SkyLayer> {
}
