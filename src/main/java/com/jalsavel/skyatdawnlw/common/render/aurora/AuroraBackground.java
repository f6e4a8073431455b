/*
 * Draws the aurora background as two slices of one texture, with the second slice offset by the
 * first one's scaled height. The constructor computes a pan scale and offset from the screen
 * layout once and stores them in the shared AuroraParams. Each render writes the slices' current
 * positions there too. Render expects a begun batch and returns it begun.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class AuroraBackground {
    public static final AssetDescriptor<Texture> texture = new AssetDescriptor<>("aurora/background/aurora.png", Texture.class);
    
    private SpriteFrame topPart;
    
    private SpriteFrame bottomPart;
    
    private AuroraParams params;
    
    public AuroraBackground(Context context, AssetManager assets, AuroraParams params, ScreenLayout screen) {
        Texture atlas = assets.get(texture);
        this.params = params;        
        // The top slice is the 956x512 region at the texture origin. The bottom slice is the
        // 1024x412 region starting at y 512 in the texture.
        topPart = new SpriteFrame(context, new TextureRegion(atlas, 0, 0, 956, 512), screen, screen.scaleCorrection, 1f);
        bottomPart = new SpriteFrame(context, new TextureRegion(atlas, 0, 512, 1024, 412), screen, screen.scaleCorrection, 1f);
        
        // pan
        float panningScale = 1f;
        params.scale = 1f;
        if (screen.portrait) {
            params.y = 0f;
        } else {
            // Landscape only: if 1385 units passed through screen.scale fall short of the screen
            // width, the pan scale grows to fill it. For example, 1000 against 2000 gives 2. The
            // offset is then clamped so the scaled 873-unit mark reaches at least rightEdgeInset.
            float targetWidth = screen.scale(1385f);
            if (targetWidth < screen.width) {
                panningScale = screen.width / targetWidth;
                params.scale = panningScale;
                if (873f * screen.scale * panningScale < screen.rightEdgeInset) {
                    panningScale = screen.rightEdgeInset / (873f * screen.scale);
                }
            } 
            float addRight = -screen.rightEdge * screen.scale * (panningScale - 1);
            float right = addRight + panningScale * (873f * screen.scale);
            if (right < screen.rightEdgeInset) {
                addRight = screen.rightEdgeInset - panningScale * (873f * screen.scale);
            }            
            params.y = addRight;
        }
        params.bottomY = params.y + topPart.scaledHeight;
    }
    
    public void render(SpriteBatch batch, RenderState context, float deltaTime) {
        batch.end();
        
        float x1, y1, x2, y2;
        // x follows slideFactor across the width a slice overhangs. A slice 1500 wide on a 1080
        // screen at factor 0.5 gives -210.
        x1 = params.topX = (context.screenWidth - topPart.scaledWidth) * context.slideFactor;
        y1 = 0;
        x2 = params.offsetX = context.slideFactor * (context.screenWidth - bottomPart.scaledWidth);
        y2 = params.offsetY = topPart.scaledHeight;
        
        // ScreenTransition sets blendingEnabled while a fade runs and clears it once the scene is
        // faded in. After the fade, the slices are drawn with blending off.
        boolean tempBlend = !context.soundTriggers.blendingEnabled;
        if (tempBlend) batch.disableBlending();
            
        batch.begin();
        topPart.draw(batch, x1, y1);

        bottomPart.draw(batch, x2, y2);
        batch.end();

        if (tempBlend) batch.enableBlending();        
        batch.begin();
    }
}
