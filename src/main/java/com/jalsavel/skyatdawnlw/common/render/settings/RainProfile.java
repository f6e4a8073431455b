/*
 * Extends Scalable with spread and softness values for rain settings.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

public interface RainProfile extends Scalable {

  float getSpread();
  float getSoftness();

}
