/*
 * Mutable night-sky values shared between the sky layers; scale starts at 1 so size products stay
 * unchanged.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

public class NightSkyState
{
    public float bottomY;
    public float offsetY;
    public float scale;
    public float topX;
    public float bottomX;
    public float layer2X;
    public boolean starsVisible;

    public NightSkyState() {
        this.scale = 1.0f;
    }
}
