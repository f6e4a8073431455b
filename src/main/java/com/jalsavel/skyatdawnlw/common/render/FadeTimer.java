/*
 * Turns the real time elapsed since a start point into an alpha from 0 to 255: a 5 s fade in, 60 s
 * fully opaque, a 10 s fade out, then 0. start, resume and finish only move startTime, and pause
 * forces the alpha to 0. getAlpha works out the value from the clock on every call, so nothing
 * needs to tick.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.os.SystemClock;

/**
 * 按时间计算淡入、停留、淡出透明度的类；
 */
public class FadeTimer {

    /** 淡入的时间；5s */
    static final long FADE_IN = 5000;
    /** 停留的时间；60s */
    static final long LINGER = 60000;
    /** 淡出的时间；10s */
    static final long FADE_OUT = 10000;
    /** 总的时间；75s */
    private static final long TOTAL = FADE_IN + LINGER + FADE_OUT;

    /** 是否是暂停状态 */
    private volatile boolean paused;
    /** 计时的起点 */
    private volatile long startTime;

    private final long now() {
        return SystemClock.elapsedRealtime();
    }

    /** 从头开始计时 */
    public void start() {
        paused = false;
        startTime = now();
    }

    /** 从当前透明度对应的淡入位置继续 */
    public void resume() {
        paused = false;

        int oldAlpha = getAlpha();      // 当前的透明度，换算成淡入阶段已经过的时间
        // Moves startTime back so the fade in continues from the current alpha. For example, alpha
        // 128 gives 128 * 5000 / 255 = 2509 ms already elapsed.
        startTime = now() - oldAlpha * FADE_IN / 0xFF;
    }

    /** 直接跳到淡出阶段的开始 */
    public void finish() {
        paused = false;
        startTime = now() - LINGER - FADE_IN;
    }

    /** 暂停；暂停时透明度为 0 */
    public void pause() {
        paused = true;
    }

    /**
     * 获取当前的透明度（0-255）；
     *
     * 根据开始后经过的时间计算；
     */
    public int getAlpha() {
        int value = 0;

        if (!paused) {
            long delta = now() - startTime;     // 开始后经过的时间

            // Fade in example: 2.5 s after start gives 255 * 2500 / 5000 = 127. Fade out example:
            // 70 s after start gives (70000 - 65000) / 10000 = 0.5, so 255 - 127 = 128.
            if (delta < FADE_IN)    // 5s 逐渐变为不透明
                value = (int) (0xFF * (float) delta / FADE_IN);
            else if (delta < FADE_IN + LINGER)      // 60s 保持不透明
                value = 0xFF;
            else if (delta < TOTAL)     // 10s 逐渐变成透明
                value = 0xFF - (int) (0xFF * (float) (delta - FADE_IN - LINGER) / FADE_OUT);
        }

        // Once TOTAL has passed no branch matches, so value stays 0 until start, resume or finish
        // moves startTime.
        return value < 0 ? 0 : value;
    }
}
