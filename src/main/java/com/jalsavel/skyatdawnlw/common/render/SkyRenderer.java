/*
 * Drives the wallpaper. tick moves through a small loading state machine and, once ready, draws a
 * frame of sky, scene and clock layers on one shared batch, then plays any pending sounds. While
 * the AssetManager loads assets, a percentage overlay is shown. The wallpaper's shared load state
 * lets a renderer skip loading that has already been done. Parallax progress given to setProgress
 * is eased by an inner smoother each frame and published through RenderState, which also carries
 * the one-frame flags the layers read.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.SkyAtDawnWallpaper;
import com.jalsavel.skyatdawnlw.common.SwitchState;
import com.jalsavel.skyatdawnlw.common.render.clockface.ClockFaceFactory;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.shader.AuroraShader;
import com.jalsavel.skyatdawnlw.common.render.shader.BatchAShader;

/**
 * 壁纸场景的总渲染器；负责加载流程以及各图层的绘制
 */
public class SkyRenderer {
    private com.jalsavel.skyatdawnlw.common.render.PreloaderOverlay preloader = new com.jalsavel.skyatdawnlw.common.render.PreloaderOverlay();

    private final SkyAtDawnWallpaper loadState;
    private final Context context;
    private final AssetManager assets;
    public final int width;
    public final int height;

    private final SpriteBatch batch;
    private final SpriteBatch batchA;
    private final SpriteBatch batchB;

    private final PolygonSpriteBatch polygonBatch;
    private final Batch shaderBatch;

    /** 场景图层 */
    private final com.jalsavel.skyatdawnlw.common.render.layer.SceneController sceneLayer;
    /** 天空图层 */
    private final com.jalsavel.skyatdawnlw.common.render.sky.SkyRenderer skyLayer;
    /** 时钟图层 */
    private final com.jalsavel.skyatdawnlw.common.render.clockface.ClockFace overlayLayer;

    public final com.jalsavel.skyatdawnlw.common.render.ScreenLayout layout;
    private com.jalsavel.skyatdawnlw.common.render.ScreenClearer clearer;     // 每帧绘制前清屏

    private final RenderState renderState;
    private final RenderSettings settings;  // 配置数据
    private final SceneListener listener;

    private volatile boolean preview;
    /** 动画播放的声音类 */
    private final com.jalsavel.skyatdawnlw.common.render.SoundPlayer soundPlayer;

    /** 加载阶段 */
    private enum Phase {
        /** 初始状态 */
        EMPTY,
        /** 需要开始异步加载 */
        SHOULD_START_LOADING_ASYNC,
        /** 异步加载开始了 */
        STARTED_LOADING_ASYNC,
        /** 需要同步加载声音 */
        SHOULD_START_LOADING_SYNC,
        /** 播放场景已经就绪 */
        READY
    }

    private final SwitchState dimSky;
    private boolean disposed = false;

    private float targetProgress;   // 最近一次设置的进度目标
    /**
     * Only ever increases, so the shown percentage never goes backward even if the asset manager
     * reports less.
     */
    private float maxProgress;      // 已显示的最大加载进度
    /**
     * Moves EMPTY, SHOULD_START_LOADING_ASYNC, STARTED_LOADING_ASYNC, SHOULD_START_LOADING_SYNC,
     * READY. From EMPTY it can skip ahead according to the wallpaper's load state, and it never
     * goes back.
     */
    private Phase phase = Phase.EMPTY;
    private final com.jalsavel.skyatdawnlw.common.render.SkyRenderer.ProgressSmoother progressSmoother = new com.jalsavel.skyatdawnlw.common.render.SkyRenderer.ProgressSmoother();

    /**
     * 构造函数
     * @param state             壁纸的资源加载状态
     * @param context           上下文实例
     * @param assets            资源文件加载管理类
     * @param settings          配置数据
     * @param dimSky            当前场景的状态
     * @param preview           预览模式标记
     * @param width             当前屏幕的宽度
     * @param height            当前屏幕的高度
     * @param initialProgress   初始的进度
     * @param clockFaceFactory  创建时钟图层的工厂
     * @param listener          场景事件的监听
     * @param layer             传给场景图层的实例
     * @param fastMode          传给各图层的标记
     */
    public SkyRenderer(SkyAtDawnWallpaper state, Context context, AssetManager assets, RenderSettings settings, SwitchState dimSky,
                       boolean preview, int width, int height,
                       float initialProgress, ClockFaceFactory clockFaceFactory,
                       SceneListener listener, com.jalsavel.skyatdawnlw.common.render.NoOpLayer layer, boolean fastMode) {
        this.loadState = state;
        this.context = context;
        this.assets = assets;
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.dimSky = dimSky;

        batch = new SpriteBatch();
        polygonBatch = new PolygonSpriteBatch();
        this.listener = listener;

        batchA = createBatchA();
        batchB = createBatchB();
        shaderBatch = createShaderBatch();

        // The layout and the render state are built before the layers because the layers receive
        // both in their constructors.
        layout = new ScreenLayout(context, width, height);
        renderState = new RenderState(dimSky, batchA, batchB, shaderBatch, polygonBatch);
        renderState.firstFrame = true;
        renderState.screenWidth = width;
        renderState.screenHeight = height;
        // The content width can exceed the screen width; their difference later gives the parallax
        // slide range.
        renderState.contentWidth = layout.scaledWidth;
        renderState.contentHeight = layout.baseHeight;

        this.preview = preview;
        renderState.preview = preview;

        // 创建并初始化绘制场景模块
        sceneLayer = new com.jalsavel.skyatdawnlw.common.render.layer.SceneController(layout, assets, settings, context, batch, renderState, layer, fastMode);
        skyLayer = new com.jalsavel.skyatdawnlw.common.render.sky.SkyRenderer(layout, assets, settings, context, batch, renderState, listener, fastMode);
        soundPlayer = new com.jalsavel.skyatdawnlw.common.render.SoundPlayer(settings, renderState.soundTriggers);

        overlayLayer = clockFaceFactory.create(context, layout, settings, assets, batch, renderState, preview, fastMode);

        clearer = new com.jalsavel.skyatdawnlw.common.render.ScreenClearer();
        // In preview the smoother eases from 0 to the initial progress. Otherwise the smoother is
        // still settled, so it jumps straight there.
        setProgress(initialProgress, preview);
    }

    /** 创建 BatchA，并为其设置自定义的 shader */
    private static SpriteBatch createBatchA() {
        SpriteBatch bt = new SpriteBatch();
        bt.setShader(new BatchAShader());
        return bt;
    }

    /** 创建 BatchB，并为其设置自定义的 shader */
    private static SpriteBatch createBatchB() {
        SpriteBatch bt = new SpriteBatch();
        bt.setShader(new com.jalsavel.skyatdawnlw.common.render.shader.BatchBShader());
        return bt;
    }

    private Batch createShaderBatch() {
        SpriteBatch bt = new SpriteBatch();
        bt.setShader(AuroraShader.create(context));
        return bt;
    }

    /** 释放资源；只执行一次 */
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // 释放各个图层
            skyLayer.release();
            sceneLayer.dispose();
            overlayLayer.dispose();
            // 释放 batch
            batch.dispose();
            // A libGDX SpriteBatch does not dispose a shader set with setShader, so each custom
            // shader is disposed here before its batch.
            batchA.getShader().dispose();
            batchA.dispose();
            batchB.getShader().dispose();
            batchB.dispose();
            shaderBatch.getShader().dispose();
            shaderBatch.dispose();
            polygonBatch.dispose();

            // 释放声音文件
            soundPlayer.releaseSounds();

            preloader.dispose();    // 释放预加载器
        }
    }

    /**
     * 推进资源加载；加载完成时返回 true
     */
    private boolean updateLoading() {
        SkyAtDawnWallpaper loadState = this.loadState;
        AssetManager assets = this.assets;

        // Once the state is marked LOADED, assets.update is no longer called. The preloader is
        // released either way, since no more percentages follow.
        if (loadState.getLoadState() == SkyAtDawnWallpaper.LoadState.LOADED || assets.update()) {   // 之前已加载完成，或本次加载完成
            loadState.setLoadState(SkyAtDawnWallpaper.LoadState.LOADED);    // 标记为已加载
            preloader.dispose();

            return true;
        } else {
            float progress = assets.getProgress();      // 当前资源加载的进度
            // Progress below 10% is shown as 10%. For example, 0.05 shows 10%, and a later 0.08
            // changes nothing because it does not exceed maxProgress.
            if (progress < 0.1) progress = 0.1f;

            if (progress > maxProgress) {
                maxProgress = progress;
                preloader.setProgress(progress);        // 只在进度增加时更新显示
            }
        }

        return false;
    }

    /** 开始异步加载阶段 */
    private void startAsyncLoad() {
        if (loadState.getLoadState() != SkyAtDawnWallpaper.LoadState.LOADED) {    // 尚未加载完成时通知声音播放器
            soundPlayer.onAssetLoaded(assets);
        }
    }

    /** 同步加载声音文件 */
    private void finishSyncLoad() {
        soundPlayer.loadSounds(assets);
    }

    /**
     *  绘制一帧场景
     */
    private void renderFrame() {
        Graphics graphics = Gdx.graphics;
        SpriteBatch batch = this.batch;

        RenderState state = renderState;
        RenderSettings settings = this.settings;
        float targetFactor = settings.cameraSpeed.amount;
        float delta = graphics.getDeltaTime();

        clearer.clear();        // 每次绘制之前先以灰度清屏

        state.frameTime = SystemClock.elapsedRealtime();
        // Read every frame so that SoundPlayer.playFrame stops playing sounds as soon as the
        // battery monitor reports low battery.
        state.lowBattery = settings.batteryMonitor.isLowBattery();

        // Capping the delta means a frame that follows a long gap advances the animations by at
        // most one second.
        if (delta > 1) delta = 1;

        // 更新平滑的偏移进度
        {
            ProgressSmoother progressSmoother = this.progressSmoother;
            // The camera speed setting serves both as the easing rate and, when zero, as the
            // switch to a centred position.
            progressSmoother.setRate(targetFactor);     // 设置 progressSmoother 的速率
            progressSmoother.step();

            state.slideFactor = settings.parallaxEnabled    // 启用时取平滑进度，否则取配置的固定位置
                    ? (targetFactor > 0 ? progressSmoother.current : 0.5f)
                    : settings.parallaxOffPosition.position;
            // Example: a screen of 1080, content of 1902 and a factor of 0.5 give (1080 - 1902) *
            // 0.5 = -411. A factor of 0 gives an offset of 0 and a factor of 1 gives -822.
            state.slideOffset = (state.screenWidth - state.contentWidth) * state.slideFactor;
            state.slideVelocity = progressSmoother.velocity;      // 本帧进度的变化量
        }

        // 将数据传递给渲染类进行绘制
        batch.begin();
        // The layers draw in this order on one batch, so the scene covers the sky and the clock
        // face covers both.
        skyLayer.render(batch, state, delta);

        sceneLayer.render(batch, state, delta);

        overlayLayer.draw(batch, state, delta);

        batch.end();

        // Runs after the batch has ended, so the triggers the layers set during this frame are
        // played straight away.
        soundPlayer.playFrame(state);

        // These one-frame flags are cleared only after every layer and the sound player have seen
        // them.
        state.firstFrame = false;
        state.layerReady = false;
        state.timeChanged = false;
    }

    /** 进行屏幕的清屏操作 */
    private void clearScreen() {
        Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** 绘制加载文件的进度 */
    private void drawPreloader() {
        SpriteBatch batch = this.batch;

        batch.begin();
        preloader.render(batch);    // 将进度绘制至屏幕
        batch.end();
    }

    public void onPause() {
        skyLayer.onPause();

        sceneLayer.onHide();
        overlayLayer.hide();
    }

    /**
     * Called once per frame. Each call does the work of one phase and may move to the next, so
     * loading is spread over several frames.
     */
    public void tick() {
        if (disposed) return;

        switch (phase) {
            case READY:
                renderFrame();
                break;

            case EMPTY: // 初始的状态
                switch (loadState.getLoadState()) {
                    // The assets are already loaded, so this skips straight to loading the sounds.
                    case LOADED:
                        phase = Phase.SHOULD_START_LOADING_SYNC;
                        clearScreen();
                        break;
                    // Loading has already started elsewhere, so this renderer skips startAsyncLoad
                    // and only polls the progress.
                    case LOADING:
                        phase = Phase.STARTED_LOADING_ASYNC;        // 正在异步加载资源文件；
                        clearScreen();
                        break;
                    case EMPTY:
                        phase = Phase.SHOULD_START_LOADING_ASYNC;       // 改变当前的状态；
                        // Shows 1% straight away, since a negative progress draws nothing.
                        preloader.setProgress(0.01f);
                        clearScreen();              // 绘制黑色的背景
                        drawPreloader();            // 绘制加载进度
                        break;
                }
                break;

            case SHOULD_START_LOADING_ASYNC:
                startAsyncLoad();
                phase = Phase.STARTED_LOADING_ASYNC;
                clearScreen();              // 绘制黑色的背景
                drawPreloader();            // 在屏幕中央绘制进度
                break;

            case STARTED_LOADING_ASYNC:
                // Breaking out as soon as loading completes leaves this frame undrawn; the next
                // tick loads the sounds.
                if (updateLoading()) {      // 当前的资源加载完毕
                    phase = Phase.SHOULD_START_LOADING_SYNC;
                    break;
                }

                // 场景图层已可用时先渲染场景
                if (sceneLayer.isLoaded()) {
                    // Once the scene layer reports it is loaded, the scene is drawn under the
                    // percentage instead of a black screen.
                    renderFrame();
                    drawPreloader();
                    break;
                }

                clearScreen();
                drawPreloader();

                break;

            case SHOULD_START_LOADING_SYNC:
                finishSyncLoad();       // 同步加载声音文件；
                phase = Phase.READY;
                listener.onReady();
                // This draws nothing in practice. Either the preloader was disposed when loading
                // finished, or it never got a non-negative progress when the phase started as
                // LOADED.
                drawPreloader();
                break;
        }
    }

    public void onResume() {
    }

    public void onResumeLayers() {
        if (disposed) return;

        sceneLayer.onShow();
        overlayLayer.show();
    }

    public void markTimeChanged() {
        if (disposed) return;
        renderState.timeChanged = true;
    }

    /**
     * targetProgress is only recorded here; the frames use the value held by the smoother.
     */
    public void setProgress(float progress, boolean immediate) {
        targetProgress = progress;
        progressSmoother.setTarget(progress, immediate);

    }

    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        // Touches are ignored until loading is complete and after dispose. Each layer gets the
        // event in the order scene, sky, clock.
        if (disposed || phase != Phase.READY) return;

        sceneLayer.onTouchDown(screenX, screenY, pointer, button);
        skyLayer.onTouchDown(screenX, screenY, pointer, button);
        overlayLayer.touchDown(screenX, screenY, pointer, button);
    }

    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
        if (disposed || phase != Phase.READY) return;

        sceneLayer.onTouchUp(screenX, screenY, pointer, button);
        skyLayer.onTouchUp(screenX, screenY, pointer, button);
        overlayLayer.touchUp(screenX, screenY, pointer, button);
    }

    public void onTouchDragged(float screenX, float screenY, int pointer) {
        if (disposed || phase != Phase.READY) return;

        sceneLayer.onScroll(screenX, screenY, pointer);
        skyLayer.onTouchDragged(screenX, screenY, pointer);
        overlayLayer.touchDragged(screenX, screenY, pointer);
    }

    /** 设置预览模式标记；开启时把进度目标设为 0.5 */
    public void setPreview(boolean preview) {
        this.preview = preview;
        renderState.preview = preview;
        if (preview) {
            setProgress(0.5f, true);
        }
    }

    /** 平滑过渡的进度值 */
    private class ProgressSmoother {
        private volatile float current;
        private volatile float target;
        private volatile float velocity;
        private volatile boolean rising;
        /**
         * Starts as true, so a first setTarget without animation jumps straight to the value.
         */
        private volatile boolean settled = true;
        /**
         * Replaced every frame by the camera speed setting before step is called.
         */
        private float rate = 0.1f;

        public void step() {
            float c = current;
            float t = target;

            float delta = t - c;
            float step = delta * rate;

            // Uses the same snapping rule as the clear-colour smoother, but the fraction taken per
            // step is the variable rate. For example, going from 0 toward 1 at rate 0.1 gives 0.1,
            // then 0.19.
            if (Math.abs(delta) < 0.001f || (rising && t < c) || (!rising && t > c)) {
                c = t;
                settled = true;
            } else {
                c += step;
            }

            // The old value minus the new one, so velocity is negative while rising: moving from 0
            // to 0.1 gives -0.1, and it is 0 once settled.
            velocity = current - c;
            current = c;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public void setTarget(float target, boolean immediate) {
            boolean change = target != this.target;     // 与上次不一致
            this.target = target;

            if (immediate || !settled) {
                settled = false;
            } else {
                current = target;
                settled = !change;  // 直接跳到目标值；
            }

            // The direction is taken after any jump, so a value that jumped records rising, and
            // the next step settles on a zero gap.
            rising = target >= current;
        }
    }
}
