/*
 * Mutable values that SunsetLayer computes and the other evening layers read.
 */
package com.jalsavel.skyatdawnlw.common.render.sky3;

public class SkyParams {

    public float shift;
    
    public float starsY;
    
    public float sunScale;
    public float starScale;
}
