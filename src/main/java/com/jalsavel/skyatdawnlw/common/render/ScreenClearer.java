/*
 * Clears the whole screen every frame to a grey that eases from black toward 0.15 instead of
 * jumping there. The inner smoother keeps the current value, the target and the direction. clear
 * steps it only until it reports settled, after which the grey stays fixed.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * 清屏工具类；
 *
 * 每帧以平滑过渡的灰度值清屏；
 */
public class ScreenClearer {

    /** 清屏灰度的平滑过渡 */
    private ValueSmoother smoother = new ValueSmoother();

    public ScreenClearer() {
        // Passing true leaves the smoother unsettled with rising set (0.15 >= 0), so the first
        // clear starts the fade from 0.
        smoother.setTarget(0.15f, true);
    }

    /**
     * 每帧的清屏方法；
     *
     * 尚未稳定时先推进 smoother，再以其当前值作为灰度清屏；
     */
    public void clear() {
        int screenW = Gdx.graphics.getWidth();
        int screenH = Gdx.graphics.getHeight();

        // 更新 smoother 的状态
        ValueSmoother smoother = this.smoother;
        if (!smoother.settled) {
            smoother.step();
        }

        GL20 gl20 = Gdx.gl20;
        gl20.glViewport(0, 0, screenW, screenH);   // 视口覆盖整个屏幕
        gl20.glClearColor(smoother.current, smoother.current, smoother.current, 1);     // 以当前灰度清屏
        gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

    }

    /**
     * 控制过渡数值的类；
     *
     * 每步向目标值靠近差值的 15%
     */
    private class ValueSmoother {
        /** 当前值 */
        private float current;
        /** 目标值 */
        private float target;
        /** 是否已到达目标 */
        private boolean settled = true;
        /** 是否正在增大 */
        private boolean rising;

        /**
         * 向目标推进一步
         */
        public void step() {
            float c = current;
            float t = target;

            float delta = t - c;
            float step = delta * 0.15f;     // 本次的步进值

            // The direction checks catch a step that went past the target and snap to it. Example
            // going from 0 toward 0.15: 0.0225, then 0.0416, each step being 15% of the remaining
            // gap.
            if (Math.abs(delta) < 0.001f || (rising && t < c) || (!rising && t > c)) {      // 足够接近或已越过目标时，直接取目标值
                c = t;
                settled = true;
            } else {
                c = c + step;
            }

            current = c;
        }

        /**
         * 配置目标值；
         *
         * @param target 要到达的值
         * @param immediate 为 true 或尚未稳定时从当前值渐变过去；为 false 且已稳定时直接取目标值
         */
        public void setTarget(float target, boolean immediate) {
            boolean change = target != this.target;     // 目标是否改变
            this.target = target;

            if (immediate || !settled) {    // 开始（或继续）渐变
                settled = false;
            } else {    // 直接跳到目标值；目标改变时仍标记为未稳定
                // When the smoother has already settled, the value jumps straight to the target.
                // settled stays true only if the target did not change; otherwise the next step
                // sees a zero gap and settles.
                current = target;
                settled = !change;
            }

            rising = target >= current;
        }
    }
}
