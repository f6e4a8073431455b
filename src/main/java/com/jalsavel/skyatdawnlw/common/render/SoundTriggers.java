package com.jalsavel.skyatdawnlw.common.render;

import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

/**
 * Flags the scenes set during a frame and the others read: the sounds that SoundPlayer plays (and clears),
 * the sky cross-fade, the sky on screen and the greeting birds on screen.
 */
public class SoundTriggers {
    /**
     * A boolean holds no count: two triggers of one sound before SoundPlayer clears the flag play
     * it once.
     */
    public boolean greetingPending, birdPending, flockPending, sparrowPending, thunderPending;
    /** the sky is cross-fading (ScreenTransition) */
    public boolean blendingEnabled;
    /** the sky scene on screen */
    public SkyPreset preset;
    /** greeting birds on screen: the clock, deer, random flocks and fireflies wait */
    public boolean birdsVisible;
}
