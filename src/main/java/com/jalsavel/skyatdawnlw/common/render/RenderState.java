/*
 * Per-frame data shared by the renderer and every layer: screen and content sizes, parallax slide
 * values, one-frame flags, sound triggers and the extra batches. The push and pop pairs hand
 * drawing from the caller's active batch to batchA or batchB and then back again. They must be
 * called in matching pairs with the same batch.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.SwitchState;

/**
 * 各图层共享的渲染状态；
 *
 * 同时提供切换到其他 batch 再切换回来的方法；
 */
public class RenderState {
    public final SpriteBatch batchA;
    public final SpriteBatch batchB;
    public final Batch shaderBatch;
    public final PolygonSpriteBatch polygonBatch;

    /** 布局的基准高度 */
    public volatile float contentHeight;

    /** 当前是否是第一帧 */
    public volatile boolean firstFrame;

    public final SoundTriggers soundTriggers = new SoundTriggers();     // 声音的触发标记
    public volatile boolean layerReady;     // 每帧结束时重置
    public volatile boolean preview;
    public boolean timeChanged;    // 每帧结束时重置

    /** 布局的内容宽度 */
    public volatile float contentWidth;
    /**
     * Previous smoothed progress minus the new one, so this is negative while the progress is
     * rising.
     */
    public volatile float slideVelocity;  // 本帧进度的变化量
    public volatile float slideFactor;  // 当前的偏移因子
    /**
     * Recomputed every frame from slideFactor, so a value written between frames is overwritten.
     */
    public volatile float slideOffset;  // 由偏移因子得出的偏移值
    public volatile boolean lowBattery;     // 为 true 时不播放声音

    public volatile int screenWidth;
    public volatile int screenHeight;
    public final SwitchState dimSky;   // 当前的状态

    public long frameTime;  // 帧渲染的时间

    public RenderState(SwitchState dimSky, SpriteBatch batchA, SpriteBatch batchB, Batch shaderBatch, PolygonSpriteBatch polygonBatch) {
        this.dimSky = dimSky;
        this.batchA = batchA;
        this.batchB = batchB;
        this.shaderBatch = shaderBatch;
        this.polygonBatch = polygonBatch;
    }

    /**
     * The given batch must be between begin and end, or libGDX throws IllegalStateException. Pass
     * the same batch to popBatchA to restart it.
     */
    public SpriteBatch pushBatchA(SpriteBatch batch) {
        batch.end();
        batchA.begin();
        return batchA;
    }

    public void popBatchA(SpriteBatch batch) {
        batchA.end();
        batch.begin();
    }

    public SpriteBatch pushBatchB(SpriteBatch batch) {
        batch.end();
        batchB.begin();
        return batchB;
    }

    public void popBatchB(SpriteBatch batch) {
        batchB.end();
        batch.begin();
    }
}
