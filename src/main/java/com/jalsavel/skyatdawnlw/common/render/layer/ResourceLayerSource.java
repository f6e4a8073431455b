/*
 * Fixes DependencyProvider to Layer resources and adds no members.
 */
package com.jalsavel.skyatdawnlw.common.render.layer;

import com.jalsavel.skyatdawnlw.common.render.event.DependencyProvider;

public interface ResourceLayerSource extends DependencyProvider<Layer> {
}
