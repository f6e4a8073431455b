/*
 * Loads a new clock face and fades it in over whatever was shown before. transitionTo disposes the
 * old face, starts the new face's sequenced load and resets a state machine. The load phase moves
 * it to TRANSITIONER_LOADED, where the face's base layer fades in, and the unload phase moves it
 * to ALL_LOADED, where the overlay fades in over the base. draw has to be called every frame: it
 * advances the fades and pumps the AssetManager until the face is fully shown, and then hands
 * drawing to the face's own render. A token object ties each callback to the transition that
 * started it.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadCallback;

public class ClockTransition {
    private ClockTextFace face;
    private TextureRegion snapshot;
    /**
     * True when there was no previous face or it had the same class; in that case the fades jump
     * straight to their goals instead of animating.
     */
    private boolean sameClass;
    /**
     * Identifies the current transition; callbacks that carry an older token are ignored.
     */
    private Object token;
    private State state = State.ZERO;
    private final ScreenLayout clockContext;
    private final AssetManager assetManager;
    private final SpriteBatch batch;
    private final RenderState screen;
    private final Transitioner transitionFade;
    private final Transitioner contentFade;
    private com.badlogic.gdx.graphics.glutils.FrameBuffer fbo;

    public ClockTransition(
            AssetManager assetManager,
            ScreenLayout renderContext,
            SpriteBatch batch,
            RenderState screen) {
        this.clockContext = renderContext;
        this.assetManager = assetManager;
        this.batch = batch;
        this.screen = screen;
        this.transitionFade = new Transitioner();
        this.contentFade = new Transitioner();
    }

    protected void transitionTo(ClockTextFace fromFace, ClockTextFace toFace) {
        this.face = toFace;
        // A new object on each call, so callbacks from a load started by an earlier transitionTo
        // no longer match and are dropped.
        final Object token = new Object();
        resetState(token);
        
        if (fromFace != null) {
            // The old face's assets are released before the new load is requested.
            fromFace.onDispose(assetManager);
            System.gc();
        }

        // Example: switching between two faces of the same subclass gives sameClass true, so both
        // fades jump to 1 and the new face appears without a fade.
        this.sameClass = (fromFace == null || fromFace.getClass() == toFace.getClass());

        // The load-phase callback marks the base as ready; the unload-phase callback is what
        // counts as everything being loaded.
        toFace.loadSequenced(
                assetManager,
                new LoadCallback() {
                    public void onLoaded(AssetManager assets) {
                        onTransitionerLoaded(token);
                    }
                },
                new LoadCallback() {
                    public void onLoaded(AssetManager assets) {
                        onAllLoaded(token);
                    }
                });
    }

    private void resetState(Object token) {
        this.token = token;
        this.state = State.ZERO;
        // Both fades jump to 0 without animating, so nothing from the new face shows until its
        // callbacks arrive.
        transitionFade.setGoal(0, false);
        contentFade.setGoal(0, false);
    }

    private void onTransitionerLoaded(Object token) {
        if (token != this.token) {
            return;
        }
        
        this.state = State.TRANSITIONER_LOADED;
        // Animated only when the face class changed.
        transitionFade.setGoal(1, !sameClass);
    }

    private void onAllLoaded(Object token) {
        if (token != this.token) {
            return;
        }
    
        this.state = State.ALL_LOADED;
        contentFade.setGoal(1, !sameClass);
    }
    
    public void draw(SpriteBatch batch, RenderState screen, float delayTime)
    {
        float alpha;
        
        Color color;
        
        float originalAlpha = 1;
        
        switch (state)
        {
        case ZERO:
            // Until a phase finishes, only the snapshot is drawn, if one exists, while the asset
            // manager keeps loading.
            if (snapshot != null) {
                batch.draw(snapshot, 0, 0, screen.screenWidth, screen.screenHeight);
            }
            // The AssetManager only makes progress on queued loads when update is called, so
            // without this the load callbacks would not fire.
            assetManager.update();
            break;
    
        case ALL_LOADED:
            // The overlay only starts fading in after the base's fade has finished; until then
            // this case falls through to TRANSITIONER_LOADED.
            if (transitionFade.isDone()) {
                final Transitioner contentFade = this.contentFade;
                contentFade.update();

                if (contentFade.isDone()) {
                    state = State.ALL_LOADED_AND_FADED_IN;
                    alpha = 1;
                } else {
                    alpha = contentFade.getPosition();
                }

                // The base is drawn at full opacity here; only the overlay is faded.
                face.drawBase(batch, screen, delayTime);

                if (alpha > 0) {
                    if (alpha < 1) {
                        // SpriteBatch returns its own color object, so the alpha is scaled in
                        // place and restored after the overlay to keep later draws unfaded.
                        // Example: with batch alpha 1 and fade position 0.4, the overlay is drawn
                        // at 0.4 and the alpha then goes back to 1.
                        color = batch.getColor();
                        originalAlpha = color.a;
                        color.a *= alpha;
                        batch.setColor(color);
                    } else {
                        color = null;
                    }

                    face.drawOverlay(batch, screen, delayTime);
                    
                    if (color != null) {
                        color.a = originalAlpha;
                        batch.setColor(color);
                    }
                }

                assetManager.update();
                break;
            }
            // Until the transition fade is done, keep drawing the transition.
            
        case TRANSITIONER_LOADED:
            final TextureRegion snapshot = this.snapshot;

            final Transitioner transitionFade = this.transitionFade;
            transitionFade.update();

            // Once the base has fully faded in, the snapshot and its frame buffer are released.
            if (transitionFade.isDone()) {
                if (snapshot != null) {
                    final com.badlogic.gdx.graphics.glutils.FrameBuffer oldFbo = this.fbo;
                    this.fbo = null;
                    this.snapshot = null;
                    oldFbo.dispose();
                }
                alpha = 1;
            } else {
                alpha = transitionFade.getPosition();
                
                if (snapshot != null) {
                    // The snapshot fades out as the base fades in, for example base at 0.3 and
                    // snapshot at 0.7.
                    final float alpha1 = 1 - alpha;
                    final float originalAlpha1;
                    if (alpha1 < 1) {
                        color = batch.getColor();
                        originalAlpha1 = color.a;
                        color.a *= alpha1;
                        batch.setColor(color);
                    } else {
                        originalAlpha1 = 1;
                        color = null;
                    }

                    batch.draw(snapshot, 0, 0, screen.screenWidth, screen.screenHeight);
                    
                    if (color != null) {
                        color.a = originalAlpha1;
                        batch.setColor(color);
                    }
                }
            }

            if (alpha > 0) {
                if (alpha < 1) {
                    color = batch.getColor();
                    originalAlpha = color.a;
                    color.a *= alpha;
                    batch.setColor(color);
                } else {
                    color = null;
                }

                face.drawBase(batch, screen, delayTime);
                
                if (color != null) {
                    color.a = originalAlpha;
                    batch.setColor(color);
                }
            }

            assetManager.update();
            break;
    
        case ALL_LOADED_AND_FADED_IN:
            // The face is fully shown and draws itself through render; this class no longer pumps
            // the asset manager.
            face.render(batch, screen, delayTime);
            break;
        }
    }
    
    public void dispose()
    {
        // Fields are cleared before disposing, so a second dispose finds nothing to release.
        final com.badlogic.gdx.graphics.glutils.FrameBuffer oldFbo = this.fbo;
        this.fbo = null;
        if (oldFbo != null) {
            oldFbo.dispose();
        }
        
        final ClockTextFace currentFace = this.face;
        this.face = null;
        if (currentFace != null) {
            currentFace.onDispose(assetManager);
        }
    }

    private enum State {
        ZERO,
        TRANSITIONER_LOADED,
        ALL_LOADED,
        ALL_LOADED_AND_FADED_IN;
    }

    /**
     * Easing counted in frames: each update moves 16% of the remaining distance toward the goal,
     * ignores frame time, and snaps to the goal once it is within 0.01 or past it. Example: going
     * from 0 toward 1, the positions run 0.16, 0.294, 0.407 and so on, and about 28 updates reach
     * exactly 1 and set done.
     */
    class Transitioner {
        private float goal;
        private float position;
        private boolean rising;
        private boolean done;

        public Transitioner() {
        }

        public void update() {
            final float goal = this.goal;

            final float curr = this.position;
            if (curr == goal) {
                this.done = true;
                return;
            }

            final boolean rising = this.rising;

            final float delta = goal - curr;
            float amount = 0.16f * delta;

            // rising holds the direction chosen in setGoal; landing on the far side of the goal
            // counts as arriving.
            if (Math.abs(delta) < 0.01f ||
                    (rising && (goal < curr)) ||
                    (!rising && (goal > curr))) {
                this.position = goal;
                this.done = true;
            } else {
                this.position = curr + amount;
                this.done = false;
            }
        }

        public float getPosition() {
            return position;
        }

        public boolean isDone() {
            return done;
        }

        /**
         * With easy false, the position jumps to the target and the fade reports done at once;
         * with easy true, only the goal and direction are set and update does the moving.
         */
        void setGoal(float target, boolean easy) {
            if (!easy) {
                this.goal = target;
                this.position = target;
                this.done = true;
                return;
            } else {
                this.goal = target;
                this.rising = target >= this.position;
                this.done = false;
            }
        }
    }
}
