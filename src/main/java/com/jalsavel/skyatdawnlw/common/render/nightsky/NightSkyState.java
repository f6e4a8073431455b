package com.jalsavel.skyatdawnlw.common.render.nightsky;

public class NightSkyState
{
    public float offsetX;
    public float offsetY;
    public float scale;
    public float sizeX;
    public float sizeMinY;
    public float sizeMaxY;
    public boolean starsVisible;

    public NightSkyState() {
        this.scale = 1.0f;
    }
}
