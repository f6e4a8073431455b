/*
 * Draws three aurora bands through a shader, all on one strip mesh, blended additively and
 * animated by a noise texture and the frame time. Each band sets its own colour, offset and wave
 * uniforms before drawing the same mesh. Each band's horizontal offset follows slideOffset by a
 * larger factor. When battery dimming is on, every colour alpha is scaled by a smoothed value
 * derived from the battery level. Render ends the caller's sprite batch, draws through
 * context.shaderBatch, and begins the sprite batch again before returning.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.ColorScheme;
import com.jalsavel.skyatdawnlw.common.render.sky.SkyLayer;

public class AuroraLayer implements Disposable {

    private Mesh quad;
    
    private Texture noiseTexture;
    private final RenderSettings settings;
    private final BatteryMonitor batteryMonitor;
    
    private final AuroraParams params;
    private boolean portrait;
    
    /**
     * Eases current toward target by speed (5%) of the remaining gap per step; from 1 toward 0.5,
     * the first step gives 0.975. It snaps to target once within 0.001, or when target lies on the
     * other side of current from where it was when the target was set.
     */
    private class SmoothValue {
        private volatile float current, target, velocity;
        private volatile boolean rising;
        
        private volatile boolean settled = true;
        private float speed = 0.05f;
        
        
        public void step() {
            float current = this.current, value;
            
            float diff = target - current;
            float amount = speed * diff;
            if (Math.abs(diff) < 0.001f 
                    || (rising && target < current) 
                    || (!rising && target > current)) {
                value = target;
                settled = true;
            } else {
                value = current + amount;
            }
            velocity = this.current - value;
            this.current = value;
        }
                
        /**
         * An unforced change made while settled moves current straight to the new target, and the
         * next step settles again. A forced change, or any change made while still easing, leaves
         * current in place and eases toward the target.
         */
        public void setTarget(float target, boolean force) {
            boolean changed = target != this.target;
            this.target = target;
            if (!force && settled) {
                current = target;
                settled = !changed;
            } else {
                settled = false;
            }
            rising = target >= current;
        }
        
    }
    private SmoothValue smoothValue;
    
    public AuroraLayer(RenderSettings settings, AuroraParams params, boolean portrait) {
        this.settings = settings;
        this.batteryMonitor = settings.batteryMonitor;
        this.params = params;
        this.portrait = portrait;
        
        smoothValue = new SmoothValue();
        smoothValue.setTarget(1f, false);
        
        // Builds 32 columns from x -1 to 1, each with one vertex at y 0 and one at y 1. Indices
        // 0..63 in order, drawn as a triangle strip, give 62 triangles forming one band. Each
        // vertex has three floats to match the position attribute.
        quad = new Mesh(true, 64, 64, VertexAttribute.Position());
        float[] vertices = new float[32 * 2 * 3];
        
        short[] indices = new short[64];
        for (int i = 0; i < 32; i++) {
            float u = i / 31f;
            float x = -1 + u * 2;
            vertices[i * 6] = x;
            vertices[i * 6 + 1] = 0f;
            vertices[i * 6 + 2] = 0f;
            
            vertices[i * 6 + 3] = x;
            vertices[i * 6 + 4] = 1f;
            vertices[i * 6 + 5] = 0f;
            
            indices[i * 2] = (short) (i * 2);
            indices[i * 2 + 1] = (short) (i * 2 + 1);
        }
        quad.setVertices(vertices, 0, vertices.length);
        quad.setIndices(indices, 0, indices.length);
        
        // This texture is created directly rather than through the AssetManager, so dispose frees
        // it. Mirrored repeat lets the shader sample outside 0..1 without a hard wrap edge.
        noiseTexture = new Texture("aurora/noise.png");
        noiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
        noiseTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public void render(SpriteBatch batch, RenderState context, float deltaTime) {        
        // The sprite batch must be begun on entry. It is ended so the shader batch can draw, and
        // begun again at the end.
        batch.end();
        
        final boolean up = params.moonVisible;
        context.shaderBatch.begin();
        
        Gdx.gl.glDepthMask(false);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        // With additive blending (source alpha, one), bands brighten what lies behind them, and a
        // lower alpha makes a band fainter.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        noiseTexture.bind(0);
        
        ShaderProgram s = context.shaderBatch.getShader();
        
        s.setUniformi("noise", 0);
        
        // Scaled frame time: every 64000 units of frameTime advance this uniform by 1.
        s.setUniformf("time", 8 * (context.frameTime / 16f) / 32000L);
        s.setUniformf("aspect", portrait ? (up ? 24f / 9f : 20f / 9f) : 8f / 3f);
                
        s = context.shaderBatch.getShader();
        // Parallax: the three bands shift by 2, 2.3 and 2.6 times slideOffset over the screen
        // width. For example, slideOffset 540 on a 1080-wide screen shifts them by 1, 1.15 and
        // 1.3.
        final float offsetMod = 2f * context.slideOffset / Gdx.graphics.getWidth();
        float dimMod = 1f;
        if (settings.auroraBatteryEnabled) {
            // A battery level from 0 to 1 maps linearly to 0.25..1, so 0.5 gives 0.625. Full
            // brightness is kept while charging if that option is set. The target is forced, so
            // changes ease in.
            dimMod = settings.auroraBatteryFullPluggedIn && batteryMonitor.isCharging() 
                    ? 1f : batteryMonitor.getLevel() * 0.75f + 0.25f;
            smoothValue.setTarget(dimMod, true);
        } else {
            // This call is unforced, so a settled value jumps to 1, while a value still easing
            // keeps easing toward 1.
            smoothValue.setTarget(1f, false);
        }
        smoothValue.step();
        dimMod = smoothValue.current;
                
        ColorScheme scheme = settings.auroraColorStyle;
        s.setUniformf("colorBottom", 
                scheme.aurora1Bottom.r,  scheme.aurora1Bottom.g,  scheme.aurora1Bottom.b,  scheme.aurora1Bottom.a  * dimMod);
        s.setUniformf("colorTop", 
                scheme.aurora1Top.r,   scheme.aurora1Top.g,   scheme.aurora1Top.b,   scheme.aurora1Top.a   * dimMod);
        s.setUniformf("colorRight", 
                scheme.aurora1Right.r, scheme.aurora1Right.g, scheme.aurora1Right.b, scheme.aurora1Right.a * dimMod);
        if (portrait) {
            s.setUniformf("offset",
                    0.25f - offsetMod, 
                    up ? -0.9f : -0.8f, 
                    1.5f, 0.7f);    
        } else {
            s.setUniformf("offset",
                    0.25f - offsetMod, 
                    -0.95f, 
                    1.6f, 0.7f);    
        }
        s.setUniformf("wave",
                up ? 0.4f : 0.6f,
                1.5f,
                1.2f);
        s.setUniformf("fading", 1f, 0f, 1f, 1f);
        
        quad.render(s, GL20.GL_TRIANGLE_STRIP);
                
        // aurora 2
        final float offsetMod2 = 2.3f * context.slideOffset / Gdx.graphics.getWidth();
        s = context.shaderBatch.getShader();
        
        s.setUniformf("colorBottom",  
                scheme.aurora2Bottom.r, scheme.aurora2Bottom.g, scheme.aurora2Bottom.b, scheme.aurora2Bottom.a * dimMod);
        s.setUniformf("colorTop", 
                scheme.aurora2Top.r,  scheme.aurora2Top.g,  scheme.aurora2Top.b,  scheme.aurora2Top.a  * dimMod);
        s.setUniformf("colorRight", 
                scheme.aurora2Right.r,   scheme.aurora2Right.g,   scheme.aurora2Right.b,   scheme.aurora2Right.a   * dimMod);
        if (portrait) {
            s.setUniformf("offset",      
                    0.1f - offsetMod2, 
                    up ? -0.45f : -0.2f, 
                    1.65f, 0.5f);
        } else {
            s.setUniformf("offset",      
                    0.1f - offsetMod2, 
                    up ? -0.45f : -0.3f, 
                    1.65f, 0.5f);
        }
        
        s.setUniformf("wave",
                up ? 0.5f : 0.7f,
                1f,
                1.5f);
            
        quad.render(s, GL20.GL_TRIANGLE_STRIP);

        // aurora 3
        final float offsetMod3 = 2.6f * context.slideOffset / Gdx.graphics.getWidth();
        s = context.shaderBatch.getShader();

        s.setUniformf("colorBottom", 
                scheme.aurora3Bottom.r, scheme.aurora3Bottom.g, scheme.aurora3Bottom.b, scheme.aurora3Bottom.a * dimMod);
        s.setUniformf("colorTop", 
                scheme.aurora3Top.r,  scheme.aurora3Top.g,  scheme.aurora3Top.b,  scheme.aurora3Top.a  * dimMod);
        s.setUniformf("colorRight", 
                scheme.aurora3Right.r,   scheme.aurora3Right.g,   scheme.aurora3Right.b,   scheme.aurora3Right.a   * dimMod);
        s.setUniformf("offset",      
                0f - offsetMod3, 
                up ? -0.05f : 0.3f, 
                1.8f, 0f);
        s.setUniformf("wave",
                up ? 0.4f : 0.6f,
                1.2f,
                1.4f);
        
        quad.render(s, GL20.GL_TRIANGLE_STRIP);
        context.shaderBatch.end();
        
        batch.begin();
    }

    /**
     * Frees the mesh and noise texture created in the constructor.
     */
    @Override
    public void dispose() {
        SkyLayer.disposeQuietly(noiseTexture);
        SkyLayer.disposeQuietly(quad);
    }
        
}
