/*
 * Draws the loading percentage in the middle of the screen, using a bitmap font loaded from an
 * internal atlas. setProgress supplies the value. render draws nothing until a non-negative
 * progress is set, and nothing after dispose, which also resets progress to -1. The text box is
 * measured once for a sample string, so its position stays fixed as the digits change.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 显示资源加载进度的覆盖层；
 */
public class PreloaderOverlay {

    /** 当前的资源加载的进度 */
    private float progress = -1;
    /** 覆盖层的图集 */
    private TextureAtlas atlas;
    /** 绘制到屏幕的字体信息 */
    private BitmapFont font;
    private float textWidth;
    private float textHeight;
    private boolean disposed;

    /** 创建字体资源；并创建精灵图集资源 */
    public PreloaderOverlay() {
        atlas = new TextureAtlas(Gdx.files.internal("preloader/preloader.atlas"));
        font = new BitmapFont(Gdx.files.internal("preloader/font.fnt"), atlas.findRegion("font"), false);

        GlyphLayout layout = new GlyphLayout();
        // Measuring a fixed sample keeps the centring offset constant. Narrower strings such as 5%
        // therefore start at the same x and sit a little left of centre.
        layout.setText(font, "99%");    // 测量文本的尺寸

        textWidth = layout.width;
        textHeight = layout.height;
        disposed = false;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 将资源加载进度绘制于屏幕中央；
     *
     * 绘制期间临时切换混合方式；
     */
    public void render(SpriteBatch batch) {
        if (disposed || progress < 0)   // 释放或者进度为负，不再绘制
            return;

        int width = Gdx.graphics.getWidth();      // 当前屏幕展示的宽度、高度
        int height = Gdx.graphics.getHeight();

        // The batch's blend mode is saved here and restored after the text, because the same batch
        // keeps drawing afterwards.
        int blendSrc = batch.getBlendSrcFunc();
        int blendDst = batch.getBlendDstFunc();     // 记录混合方式

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // 将当前进度展示到屏幕上
        int prog = (int) (progress * 100);
        if (prog >= 0) {
            font.draw(batch, prog + "%", (width - textWidth) / 2, (height + textHeight) / 2);
        }

        batch.setBlendFunction(blendSrc, blendDst); // 将混合方式回滚
    }

    /** 释放资源 */
    public void dispose() {
        disposed = true;
        progress = -1;

        font.dispose();
        atlas.dispose();
    }
}
