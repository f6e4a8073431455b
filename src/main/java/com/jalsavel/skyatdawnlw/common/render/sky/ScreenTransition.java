/*
 * Switches between sky scenes and cross-fades them while the new one loads. switchScene can
 * snapshot the old scene into a frame buffer, then unloads the old scene's assets and starts a
 * two-stage load of the new scene. Each load callback advances state from ZERO to
 * TRANSITIONER_LOADED to ALL_LOADED, and render moves on to ALL_LOADED_AND_FADED_IN once both
 * fades finish. render must be called every frame, because until the fade-in ends it also drives
 * assets.update. A fresh token per switch makes callbacks from an earlier switch do nothing.
 */
package com.jalsavel.skyatdawnlw.common.render.sky;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;
import com.jalsavel.skyatdawnlw.common.render.event.LoadStage;
import util.log.Logger;

public class ScreenTransition {
    private final ScreenLayout screenLayout;
    private final AssetManager assets;
    private final SpriteBatch batch;
    private final RenderState renderContext;
    /**
     * Identity of the latest switch; callbacks carrying any other token are ignored.
     */
    private Object pendingToken;
    
    private LoadStage state = LoadStage.ZERO;
    
    /**
     * Snapshot of the old scene and its region, both null when no snapshot exists.
     */
    private FrameBuffer frameBuffer;
    private TextureRegion sceneTexture;
    private AbstractSkyLayer scene; 

    /**
     * When true (same scene class, or no previous scene), both fades jump to 1 instead of
     * animating.
     */
    private boolean sameSceneClass;
    private final FadeAnimator transitionFade;
    private final FadeAnimator sceneFade;
        
    public ScreenTransition(AssetManager assets, ScreenLayout screenLayout, SpriteBatch batch, RenderState renderContext) {
        this.screenLayout = screenLayout;
        this.assets = assets;
        this.batch = batch;
        this.renderContext = renderContext;
        transitionFade = new FadeAnimator();
        sceneFade = new FadeAnimator();
    }
    
    protected void switchScene(final AbstractSkyLayer oldScene, AbstractSkyLayer newScene, boolean removeOnLoad) {
        this.scene = newScene;
        final Object token = new Object();
        beginLoad(token);
                
        if (oldScene != null) {
            // The previous snapshot is released before a new one may be taken, so at most one
            // frame buffer is held.
            FrameBuffer oldBuffer = frameBuffer;
            frameBuffer = null;
            sceneTexture = null;
            
            if (oldBuffer != null) {
                try {
                    oldBuffer.dispose();
                } catch (Exception e) {
                    Logger.error(e, "Cannot dispose the old buffer!");
                }
            }
            
            if (removeOnLoad) {
                try {
                    // The snapshot is rendered before the old scene's assets are unloaded below,
                    // because rendering needs them. The region is flipped vertically because frame
                    // buffer textures are stored upside down relative to screen drawing. If
                    // creation fails, the switch goes on without a snapshot.
                    FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGB888, screenLayout.width, screenLayout.height, true);
                    Texture bufferTexture = buffer.getColorBufferTexture();
                    bufferTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                    oldScene.renderToTexture(buffer, batch, renderContext, Gdx.graphics.getDeltaTime());
                    TextureRegion oldTexture = new TextureRegion(bufferTexture);
                    oldTexture.flip(false, true);
                    
                    this.frameBuffer = buffer;
                    this.sceneTexture = oldTexture;
                } catch (Exception e) {
                    Logger.error(e, "Could not construct FrameBuffer");
                }                            
            }
            
            oldScene.unloadAssets(assets);
        }
        
        sameSceneClass = oldScene == null || oldScene.getClass() == newScene.getClass();            
        newScene.loadLayer(assets,
                new LoadCallback() {
                    @Override
                    public void onLoaded(AssetManager assets) {
                        onTransitionerLoaded(token);
                    }
                }, 
                new LoadCallback() {
                    @Override
                    public void onLoaded(AssetManager assets) {
                        onAllLoaded(token);
                    }
        });
    }

    /**
     * Both fades snap to 0 so the new scene starts invisible.
     */
    private void beginLoad(Object token) {
        this.pendingToken = token;
        this.state = LoadStage.ZERO;
        
        transitionFade.setTarget(0, false);
        sceneFade.setTarget(0, false);
    }    

    private void onTransitionerLoaded(Object token) {
        if (token != pendingToken) return;
        state = LoadStage.TRANSITIONER_LOADED;
        transitionFade.setTarget(1f, !sameSceneClass);
    }
    
    private void onAllLoaded(Object token) {
        if (token != pendingToken) return;
        // The scene fade starts toward 1 now, but render steps it only after the transition fade
        // has finished.
        state = LoadStage.ALL_LOADED;
        sceneFade.setTarget(1f, !sameSceneClass);
    }
    
    public void render(SpriteBatch batch, RenderState context,
            float deltaTime) {
        switch (this.state) {
            case ALL_LOADED_AND_FADED_IN: 
                scene.render(batch, context, deltaTime);
                break;
            case ALL_LOADED: {
                // Blending stays on while any fade runs; AuroraBackground draws with blending off
                // only once this is cleared.
                context.soundTriggers.blendingEnabled = true;
                
                // The scene fade starts only after the transition fade ends. The background is
                // then drawn at full strength, and only the foreground fades with sceneFade.
                if (transitionFade.isFinished()) {
                    float transition;
                    sceneFade.step();
                    
                    if (sceneFade.isFinished()) {
                        // From here on, render calls only scene.render and no longer pumps
                        // loading.
                        this.state = LoadStage.ALL_LOADED_AND_FADED_IN;
                        context.soundTriggers.blendingEnabled = false;
                        transition = 1f;
                    } else {
                        transition = sceneFade.getValue();
                    }
                    
                    scene.renderBackground(batch, context, deltaTime);
                                    
                    if (transition > 0) {
                        // Batch alpha is multiplied by the fade value and restored afterwards, so
                        // later draws are unaffected. A batch alpha of 1 at transition 0.3 draws
                        // at 0.3.
                        Color tint = null;
                        float alpha = 1f;
                        if (transition < 1f) {
                            tint = batch.getColor();
                            alpha = tint.a;
                            tint.a = transition * alpha;
                            batch.setColor(tint);
                        }

                        scene.renderForeground(batch, context, deltaTime);

                        if (tint != null) {
                            tint.a = alpha;
                            batch.setColor(tint);
                        }
                    }
                    assets.update();
                    break;
                }
                // the transition is still fading in, so it is drawn as in TRANSITIONER_LOADED
            }
            case TRANSITIONER_LOADED: {
                context.soundTriggers.blendingEnabled = true;
                TextureRegion transitionSprite = sceneTexture;

                float transition;
                // While fading, the snapshot is drawn first and the new background is drawn over
                // it with growing alpha. Once the fade finishes, the snapshot buffer is disposed
                // and the background is drawn fully.
                transitionFade.step();
                
                if (transitionFade.isFinished()) {
                    if (transitionSprite != null) {
                        FrameBuffer buffer = frameBuffer;
                        frameBuffer = null;
                        sceneTexture = null;
                        buffer.dispose();
                    }
                    transition = 1f;
                } else {
                    if (transitionSprite != null) {
                        batch.draw(transitionSprite, 0, 0, context.screenWidth, context.screenHeight);
                    }
                    transition = transitionFade.getValue();
                }
                                                
                if (transition > 0) {
                    Color tint = null;                    
                    
                    float alpha = 1f;
                    if (transition < 1f) {
                        tint = batch.getColor();
                        alpha = tint.a;
                        tint.a = transition * alpha;
                        batch.setColor(tint);
                    }
                    scene.renderBackground(batch, context, deltaTime);

                    if (tint != null) {
                        tint.a = alpha;
                        batch.setColor(tint);
                    }                        
                }

                // Loading only advances through these update calls, made each frame until the
                // scene is fully faded in.
                assets.update();
                break;
            }
            // Nothing of the new scene is drawable yet, so only the old scene's snapshot, if any,
            // is shown.
            case ZERO: {
                context.soundTriggers.blendingEnabled = true;
                
                TextureRegion transitionSprite = sceneTexture;
                if (transitionSprite != null) {
                    batch.draw(transitionSprite, 0, 0, context.screenWidth, context.screenHeight);
                }
                assets.update();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Frees the snapshot and unloads the current scene. Both fields are cleared first, so a second
     * call does nothing.
     */
    public void dispose() {
        FrameBuffer buffer = frameBuffer;
        frameBuffer = null;
        if (buffer != null) {
            buffer.dispose();
        }

        AbstractSkyLayer s = scene;
        if (s != null) {
            scene = null;
            s.unloadAssets(assets);
        }
    }

    /**
     * Eases current toward target by 16% of the remaining gap per step, snapping once within 0.01
     * or past the target. From 0 to 1 the values run 0.16, 0.294 and so on, finishing on the 28th
     * step.
     */
    class FadeAnimator {
        
        private float target;
        private boolean finished;
        
        private float current;
        private boolean rising;
                

        public void step() {
            float target = this.target;
            float current = this.current;
            
            if (current == target) {
                finished = true;
            } else {
                  boolean rising = this.rising;
                  float diff = target - current;                  
                  float value = 0.16f * diff;                  
                  if (Math.abs(diff) < 0.01f || (rising && target < current) || (!rising && target > current)) {
                      current = target;
                      finished = true;
                  } else {
                      current = current + value;                        
                      finished = false;
                  }

                  this.current = current;
            }
        }
        
        public float getValue() {
            return current;
        }
        
        public boolean isFinished() {
            return finished;
        }
                
        /**
         * An unanimated target takes effect at once and counts as finished. An animated one
         * records its direction so step can detect overshoot.
         */
        void setTarget(float target, boolean animated) {
            if (!animated) {
                this.target = target;
                this.current = target;
                finished = true;
            } else {
                this.target = target;
                this.rising = target >= current;
                finished = false;
            }
        }
    }
}
