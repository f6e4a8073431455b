/*
 * Base class for the drawing layers. Each layer holds the Android context, the render settings and
 * the screen layout, and draws itself once per frame through render. The ready and touch hooks do
 * nothing unless a subclass overrides them. A layer can be built from the three values directly or
 * from a LoadContext that carries them.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

/**
 * SkyAtDawn 中渲染基础类；
 * 由各个子图层进行实现；
 */
public abstract class BaseRenderer {

    /** 上下文实例 */
    protected final Context context;

    /** 配置实例 */
    protected final RenderSettings settings;

    /** 屏幕布局，与坐标相关 */
    protected final com.jalsavel.skyatdawnlw.common.render.ScreenLayout screenLayout;

    public BaseRenderer(Context context, RenderSettings settings, com.jalsavel.skyatdawnlw.common.render.ScreenLayout screenLayout) {
        this.context = context;
        this.settings = settings;
        this.screenLayout = screenLayout;
    }

    /**
     * Delegates to the main constructor with the context, settings and layout read from the
     * LoadContext at the moment of construction.
     */
    public BaseRenderer(com.jalsavel.skyatdawnlw.common.render.event.LoadContext loadContext) {
        this(loadContext.context, loadContext.settings, loadContext.screenLayout);
    }

    /** 每帧绘制该图层 */
    public abstract void render(SpriteBatch batch, RenderState renderState, float deltaTime);

    /** 默认不做任何事；有需要时实现 */
    public void onReady() {
    }

    /** 响应用户的按下操作指令 */
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
    }

    /** 响应用户的抬起操作 */
    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
    }

    /** 响应用户的拖拽操作 */
    public void onTouchDragged(float screenX, float screenY, int pointer) {
    }
}
