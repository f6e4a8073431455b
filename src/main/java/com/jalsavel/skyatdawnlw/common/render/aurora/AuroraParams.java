package com.jalsavel.skyatdawnlw.common.render.aurora;

public class AuroraParams {
    public float x;
    public float y;
    public boolean visible;
    
    public float alpha;    
    public float offsetX;
    public float offsetY;
    
    public float scale = 1f;
    public boolean flipped;
}
