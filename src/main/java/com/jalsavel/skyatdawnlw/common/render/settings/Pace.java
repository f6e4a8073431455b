/*
 * Abstraction for speed settings that expose a single float scale.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public interface Pace {

  float getScale();

}
