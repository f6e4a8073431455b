/*
 * Supplies the asset descriptors a resource needs loaded first, given its parsed id and the load
 * context.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

public interface DependencyProvider<R> {
    Array<AssetDescriptor> provideDependencies(ResourceId id, LoadContext<R> context);
}
