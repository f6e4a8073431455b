/*
 * Mutable values shared by one AuroraScene's layers, written during setup and on every rendered
 * frame.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

public class AuroraParams {
    public float bottomY;
    public float y;
    public boolean visible;
    
    public float topX;    
    public float offsetX;
    public float offsetY;
    
    public float scale = 1f;
    public boolean moonVisible;
}
