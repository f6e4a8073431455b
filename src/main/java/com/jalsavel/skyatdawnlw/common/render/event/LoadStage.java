/*
 * Names successive points of loading, from nothing loaded to loaded and faded in.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

public enum LoadStage {
    ZERO, TRANSITIONER_LOADED, ALL_LOADED, ALL_LOADED_AND_FADED_IN
}
