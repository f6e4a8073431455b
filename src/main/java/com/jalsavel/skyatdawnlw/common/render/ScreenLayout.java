/*
 * Works out the scaling for a given screen size: a scale against a reference height of 974, a
 * content width stretched to cover the screen, a few pre-scaled distances and the physical size in
 * inches. Every value is fixed in the constructor. Equality and hashing use only width and height.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕的布局类
 */
public class ScreenLayout {

    /** 当前手机上下文 */
    private final Context context;
    /** 当前屏幕的宽度 */
    public final int width;
    /** 宽度小于高度时为 true */
    public final boolean portrait;

    /** 内容的宽度；至少为屏幕宽度 */
    public final int scaledWidth;

    /**
     * 以 974 的高度为基准时的缩放比；
     */
    public final float scale;

    /** 当前屏幕渲染时基准的长度 */
    public final int baseHeight;
    /** 内容宽度不足屏幕宽度时的额外放大比例 */
    public final float scaleCorrection;
    public final float smallUnit;
    public final float smallUnitAlt;

    public final float rightEdge;
    public final float leftEdgeInset;
    public final float rightEdgeInset;

    /** 屏幕的物理宽度、高度（英寸） */
    public final float widthInches;
    public final float heightInches;

    public final float fadeSpeed;

    public ScreenLayout(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        portrait = (width < height);

        // 以基准高度计算缩放比
        this.scale = height / BG_NOT_CORRECTED_HEIGHT;
        baseHeight = height;                        // 屏幕展示区域的高度

        // 按基准宽度缩放后的内容宽度
        float corrected = scale * BG240_CORRECTED_WIDTH;
        // Example: 1080x1920 gives scale 1.971 and a corrected width of 1902, which is wider than
        // the screen, so s = 1 and scaledWidth is 1902. A 1200x974 screen gives 965 < 1200, so s =
        // 1250 / 965 ≈ 1.295 and scaledWidth is 1200.
        float s;

        // 若缩放后的内容比屏幕窄，那么需要额外等比例放大；
        if (corrected < width) {
            // 记录下比例的因子 s；用以实现铺满全屏；
            s = (width + 50) / corrected;
            // The extra 50 in s makes the stretched content 50 px wider than the screen, while
            // scaledWidth records only the screen width.
            scaledWidth = width;
        } else {
            s = 1;
            scaledWidth = (int) corrected;
        }

        scaleCorrection = s;

        // These two use both scale and the correction factor, unlike the edge values below, which
        // use scale alone.
        smallUnit = scaleWithCorrection(777 + 18 + 170);
        smallUnitAlt = scaleWithCorrection(127 + 18 + 150);

        rightEdge = scale(777);
        leftEdgeInset = rightEdge - scale(30);
        rightEdgeInset = leftEdgeInset + scale(127);

        float[] size = computeDisplaySize();
        widthInches = size[0];
        heightInches = size[1];

        fadeSpeed = computeFadeSpeed();
    }

    // 当前的缩放比×base
    public final float scale(float base) {
        return scale * base;
    }

    /** 内容不按屏幕宽高比缩放 */
    public final boolean fixedAspect = false;

    // dp 转为像素
    public final float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // 当前缩放比 × 因子 × base
    public final float scaleWithCorrection(float base) {
        return scale * scaleCorrection * base;
    }

    private final float computeFadeSpeed() {
        float scrWidth = width;
        // The distance of the width from a reference of 1500 in portrait or 1874 in landscape. The
        // result shrinks as the width moves away from it: width 1080 in portrait gives 3.9 / 420 ≈
        // 0.0093. A width equal to the reference divides by zero and gives Infinity.
        float offset = Math.abs((portrait ? 1500 : 1874) - scrWidth);
        return 3.8999999F / offset;
    }

    /** 计算屏幕的物理尺寸（英寸）；尽量使用包含系统栏的真实像素尺寸 */
    private float[] computeDisplaySize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics mtr = new DisplayMetrics();
        display.getMetrics(mtr);

        // These hold pixel counts, and they are kept when a reflective call below fails or when
        // the API level matches neither branch.
        int xDpi = mtr.widthPixels;
        int yDpi = mtr.heightPixels;

        // API 14 to 16 only offer getRawWidth and getRawHeight, which are reached by reflection.
        // API 17 and later use getRealSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                xDpi = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                yDpi = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class)
                        .invoke(display, realSize);
                xDpi = realSize.x;
                yDpi = realSize.y;
            } catch (Exception ignored) {
            }
        }

        // Pixels divided by dots per inch give inches. For example, 1080 px at 480 dpi is 2.25.
        return new float[] {
                xDpi / mtr.xdpi,
                yDpi / mtr.ydpi
        };
    }

    private transient int hashCache;
    private transient boolean hashComputed = false;

    @Override
    public int hashCode() {
        // The cached value never goes stale because width and height are final.
        if (hashComputed) return hashCache;

        hashCache = (17 * (578 + width)) + height;
        hashComputed = true;
        return hashCache;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // Only width and height are compared, so layouts built from different contexts with the
        // same size are equal.
        if (obj == null || !(obj instanceof ScreenLayout))
            return false;

        ScreenLayout other = (ScreenLayout) obj;

        return true
                & (width == other.width)
                & (height == other.height);
    }

    public final int height;

    private final static float BG240_CORRECTED_WIDTH = 777f + 18f + 170f;   // 基准宽度
    private final static float BG_NOT_CORRECTED_HEIGHT = 974f;

}
