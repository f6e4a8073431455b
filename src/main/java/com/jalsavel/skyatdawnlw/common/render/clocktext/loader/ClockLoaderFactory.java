/*
 * Defines the dependency provider type for clock layers, with a DEFAULT instance for layers that
 * need no other assets loaded first.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.loader;

import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.event.DependencyProvider;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;

/**
 * An interface for providing asset dependencies.
 *
 */
public interface ClockLoaderFactory extends DependencyProvider<FontGenerator> {
    ClockLoaderFactory DEFAULT = new ClockLoaderFactory() {
        @Override
        public Array<com.badlogic.gdx.assets.AssetDescriptor> provideDependencies(
                ResourceId resourceId, LoadContext<FontGenerator> loadContext) {
            // Returns a new empty array on each call, so a caller that adds to it does not affect
            // later calls.
            return new Array<>();
        }
    };
}
