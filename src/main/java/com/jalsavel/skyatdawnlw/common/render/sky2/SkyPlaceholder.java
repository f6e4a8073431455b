/*
 * An empty type with no members; BottomClouds takes an instance, and SkyScene passes null.
 */
package com.jalsavel.skyatdawnlw.common.render.sky2;

public class SkyPlaceholder {

}
