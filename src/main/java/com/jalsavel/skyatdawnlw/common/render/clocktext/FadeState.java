/*
 * Holds an opacity value and its target; it starts fully opaque because the constructor fades in
 * without easing.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

public class FadeState
{
    /** The current opacity value */
    private float value;
    
    /** The target opacity value */
    private float target;
    
    /** Whether the opacity is increasing */
    private boolean increasing;
    
    public FadeState()
    {
        fadeIn(false);
    }
    
    public float getValue()
    {
        return value;
    }

    void setTarget(float target, boolean easy)
    {
        // Without easing, the value jumps to the target; with easing, only the target and
        // direction are recorded and the value stays where it is.
        if (!easy) {
            this.target = target;
            value = target;
            return;
        } else {
            this.target = target;
            this.increasing = target >= value;
        }
    }
    
    void fadeIn(boolean easy) {
        setTarget(1, easy);
    }
}
