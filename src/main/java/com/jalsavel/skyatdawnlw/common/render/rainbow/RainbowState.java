/*
 * Empty type; the weather layer passes an instance from the noon sky layer to its cloud particles.
 */
package com.jalsavel.skyatdawnlw.common.render.rainbow;

public class RainbowState {
}
