/*
 * Common contract for settings that reduce to a single float scale.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public interface Scalable {

  float getScale();

}
