/*
 * Lists the five hill scenes a daily selection can pick from.
 */
package com.jalsavel.skyatdawnlw.common.render.config.daily;

public enum HillScene {
  SCENE_1,
  SCENE_2,
  SCENE_3,
  SCENE_4,
  SCENE_5,
}
