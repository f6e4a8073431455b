/*
 * Draws a fixed star map that shifts sideways in seven parallax bands, and adds short particle
 * sparkles on randomly chosen stars. The map is read from a text asset into two static arrays only
 * while those are still null, so instances share it. buildStars turns the map into Star objects
 * split into a drawn set and a sparkle-candidate set. Each render recomputes the band offsets when
 * NightSkyState.topX changes and draws the drawn set. When sparkling is enabled, it may also pick
 * a star and hand it to one of seven pooled particle emitters. The dirty flag passes a topX change
 * to the emitters in the same frame so they reposition before drawing.
 */
package com.jalsavel.skyatdawnlw.common.render.nightsky;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;
import util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class StarField extends BaseRenderer
{
    /**
     * Interleaved pairs, x then y for each star, shared by all instances.
     */
    private static float[] starCoordinates;
    /**
     * Parallel to starCoordinates: index 2i holds star i's layer and 2i+1 its size.
     */
    private static int[] starLayers;
    private final NightSkyState nightSkyState;
    private SpriteFrame glowSprite;
    private SpriteFrame dimSprite;
    /**
     * Horizontal shift for each layer from -3 to 3, each a fixed multiple of topX; the different
     * factors give the bands their parallax.
     */
    private float offsetMinus3;
    private float offsetMinus2;
    private float offsetMinus1;
    private float offsetZero;
    private float offsetPlus1;
    private float offsetPlus2;
    private float offsetPlus3;
    /**
     * Indices into nearStars of the ten latest sparkle picks, newest first, used to avoid
     * repeating a star.
     */
    private int[] recentStars;
    private Random random;
    /**
     * Stars with layer 0 or above inside the vertical range; only these can get sparkles.
     */
    private Star[] nearStars;
    /**
     * Stars with a nonzero layer inside the vertical range; these are the ones drawStars draws.
     */
    private Star[] farStars;
    /**
     * Emitters free to take a new star; activeEmitters holds those playing or not yet reclaimed.
     */
    private LinkedList<StarEmitter> idleEmitters;
    private ArrayList<StarEmitter> activeEmitters;
    /**
     * True on a frame where topX changed, telling each StarEmitter to reposition; cleared at the
     * end of render.
     */
    private boolean dirty;
    private float lastTopX;

    public StarField(final TextureAtlas atlas, final ParticleEffect starParticle, final NightSkyState nightSkyState, final LoadContext context) {
        super(context);
        this.recentStars = new int[10];
        this.random = new Random();
        this.nearStars = new Star[0];
        this.farStars = new Star[0];
        this.idleEmitters = new LinkedList<StarEmitter>();
        this.activeEmitters = new ArrayList<StarEmitter>();
        this.dirty = true;
        // A sentinel that a real topX is unlikely to equal, so the first render computes the layer
        // offsets.
        this.lastTopX = Integer.MIN_VALUE;
        this.nightSkyState = nightSkyState;
        final float scale = nightSkyState.scale;
        this.glowSprite = new SpriteFrame(this.context, atlas, "glowStar", this.screenLayout, scale, scale);
        this.dimSprite = new SpriteFrame(this.context, atlas, "dimstar", this.screenLayout, scale, scale);
        if (StarField.starCoordinates == null || StarField.starLayers == null) {
            this.loadStarCoordinates(this.context, "nightsky/star_coordinates.txt");
        }
        this.buildStars(StarField.starCoordinates, StarField.starLayers, this.screenLayout);
        this.buildEmitters(starParticle, this.screenLayout);
    }

    /**
     * On an IOException the error is logged and the static arrays keep their previous values; a
     * number that does not parse throws NumberFormatException, which is not caught here.
     */
    private void loadStarCoordinates(final Context context, final String starSetAssetPath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(starSetAssetPath)));
            // The first line holds the star count, followed by x, y, layer and size lines per star
            final int coordinateSize = Integer.parseInt(reader.readLine()) * 2;
            final float[] coords = new float[coordinateSize];
            final int[] layers = new int[coordinateSize];
            // i steps by two, so star k fills slots 2k and 2k+1 of both arrays; a count of 3 runs
            // with i = 0, 2, 4.
            for (int i = 0; i < coordinateSize; i += 2) {
                final float x = Float.parseFloat(reader.readLine());
                final float y = Float.parseFloat(reader.readLine());
                final int layer = Integer.parseInt(reader.readLine());
                final int size = Integer.parseInt(reader.readLine());
                coords[i] = x;
                coords[i + 1] = y;
                layers[i] = layer;
                layers[i + 1] = size;
            }
            StarField.starCoordinates = coords;
            StarField.starLayers = layers;
        }
        catch (IOException e) {
            Logger.error(e, "Cannot read from asset: " + starSetAssetPath);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e2) {
                    Logger.error(e2, "Could not close stream");
                }
            }
        }
    }

    /**
     * Converts raw coordinates to screen units: x and y are multiplied by the layout scale times
     * the night-sky scale, and y also gets offsetY. Example: raw (100, 200) with a combined scale
     * of 1.5 and offsetY -50 becomes (150, 250). The Star constructor throws for a layer outside
     * -3..3 or a size outside 1..4.
     */
    private void buildStars(final float[] convertCoordinate, final int[] layers, final ScreenLayout screenLayout) {
        final float globalScale = screenLayout.scale * this.nightSkyState.scale;
        final float globalOffsetY = this.nightSkyState.offsetY;
        final float maxY = screenLayout.height;
        final int coordinateSize = convertCoordinate.length / 2;
        final Star[] setStars = new Star[coordinateSize];
        int nearIndex = 0;
        int farIndex = 0;
        for (int i = 0; i < coordinateSize; ++i) {
            final int j = i * 2;
            final float x = convertCoordinate[j] * globalScale;
            final float y = convertCoordinate[j + 1] * globalScale + globalOffsetY;
            final int layer = layers[j];
            final int size = layers[j + 1];
            final Star star = new Star(x, y, layer, size);
            setStars[i] = star;
            // Keeps stars strictly between 0 and the screen height; layer 0 counts only as near,
            // negative layers only as far, positive layers as both.
            if (star.y > 0.0f && star.y < maxY) {
                if (layer != 0) {
                    ++farIndex;
                }
                if (layer >= 0) {
                    ++nearIndex;
                }
            }
        }
        // The second pass fills arrays sized exactly by the first, so both passes must use the
        // same tests.
        final Star[] newNearStars = new Star[nearIndex];
        final Star[] newFarStars = new Star[farIndex];
        int index = 0;
        farIndex = 0;
        for (final Star starx : setStars) {
            if (starx.y > 0.0f && starx.y < maxY) {
                if (starx.layer >= 0) {
                    newNearStars[index++] = starx;
                }
                if (starx.layer == 0) {
                    continue;
                }
                newFarStars[farIndex++] = starx;
            }
        }
        nearStars = newNearStars;
        farStars = newFarStars;
    }

    /**
     * Creates seven emitters: the first wraps the given effect itself and the other six copy it.
     * The X scale is rewritten before any copy is made, so every emitter starts from a high range
     * of 28..34 and a low of 0, times the scale; a combined scale of 2 gives 56..68. Scales below
     * 1 are raised to 1, so the high range never falls below 28..34.
     */
    private void buildEmitters(final ParticleEffect starParticle, final ScreenLayout screenLayout) {
        final LinkedList<StarEmitter> targetEmitter = this.idleEmitters;
        float scale = screenLayout.scale * this.nightSkyState.scale;
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        for (int i = 0; i < 7; ++i) {
            ParticleEffect particle = null;
            if (i == 0) {
                for (final ParticleEmitter emitter : starParticle.getEmitters()) {
                    final ParticleEmitter.ScaledNumericValue scale2 = emitter.getXScale();
                    final float minScaleStart = 28.0f;
                    final float maxScaleStart = 34.0f;
                    final float minScaleEnd = 0.0f;
                    final float maxScaleEnd = 0.0f;
                    scale2.setHigh(minScaleStart * scale, maxScaleStart * scale);
                    scale2.setLow(minScaleEnd * scale, maxScaleEnd * scale);
                }
                particle = starParticle;
            }
            else {
                particle = new ParticleEffect(starParticle);
            }
            targetEmitter.add(new StarEmitter(particle));
        }
    }

    /**
     * Runs once per frame while sparkling is on; nextInt(11) yields 0..10 and only 6..10 go on, so
     * about five frames in eleven try a sparkle. nearStars must not be empty here, since nextInt
     * with a bound of zero throws.
     */
    private void spawnStar() {
        final boolean decide = this.random.nextInt(11) >= 6;
        if (!decide) {
            return;
        }
        final int[] recent = this.recentStars;
        final Star[] near = this.nearStars;
        final int width = this.screenLayout.width;
        boolean isVisible = false;
        int randomStarIndex;
        int rangeTests = 0;
        // Try a few random stars until one lies within the visible width
        while (true) {
            randomStarIndex = this.random.nextInt(near.length);
            final Star randomStar = near[randomStarIndex];
            float horizontalOffset = 0.0f;
            switch (randomStar.layer) {
            case -3: {
                horizontalOffset = this.offsetMinus3;
                break;
            }
            case -2: {
                horizontalOffset = this.offsetMinus2;
                break;
            }
            case -1: {
                horizontalOffset = this.offsetMinus1;
                break;
            }
            case 0: {
                horizontalOffset = this.offsetZero;
                break;
            }
            case 1: {
                horizontalOffset = this.offsetPlus1;
                break;
            }
            case 2: {
                horizontalOffset = this.offsetPlus2;
                break;
            }
            default: {
                horizontalOffset = this.offsetPlus3;
                break;
            }
            }
            // A star counts as visible when its shifted x lies strictly between 0 and the screen
            // width; after five misses this frame gets no sparkle.
            final float star_x = horizontalOffset + randomStar.x;
            if (star_x > 0.0f && star_x < width) {
                isVisible = true;
                break;
            }
            if (++rangeTests >= 5) {
                isVisible = false;
                break;
            }
        }
        if (!isVisible) {
            return;
        }
        // A star among the last ten picks is rejected for this frame. The array starts as zeros,
        // so index 0 is refused until ten other picks have pushed the zeros out.
        for (final int star : recent) {
            if (randomStarIndex == star) {
                return;
            }
        }
        // Shifts entries one slot right, dropping the oldest, so the newest pick sits at index 0.
        System.arraycopy(recent, 0, recent, 1, recent.length - 1);
        recent[0] = randomStarIndex;
        this.assignStar(near[randomStarIndex]);
    }

    /**
     * First moves every finished active emitter back to the idle pool, rebuilding the active list
     * instead of editing it while iterating. If all seven emitters are still playing, the star
     * gets no sparkle.
     */
    private void assignStar(final Star star) {
        final LinkedList<StarEmitter> emitters = this.idleEmitters;
        final ArrayList<StarEmitter> active = this.activeEmitters;
        final ArrayList<StarEmitter> newActives = new ArrayList<StarEmitter>();
        for (final StarEmitter emitter : active) {
            if (emitter.isComplete()) {
                emitters.add(emitter);
            }
            else {
                newActives.add(emitter);
            }
        }
        active.clear();
        active.addAll(newActives);
        if (!emitters.isEmpty()) {
            final StarEmitter emitter2 = emitters.poll();
            emitter2.setStar(star);
            active.add(emitter2);
        }
    }

    /**
     * Draws only farStars, each at its layer's offset and the Star's own scale with full alpha.
     */
    private void drawStars(final SpriteBatch batch) {
        Star[] farStars;
        for (int length = (farStars = this.farStars).length, i = 0; i < length; ++i) {
            final Star star = farStars[i];
            float horizontalOffset = 0.0f;
            switch (star.layer) {
            case -3: {
                horizontalOffset = this.offsetMinus3;
                break;
            }
            case -2: {
                horizontalOffset = this.offsetMinus2;
                break;
            }
            case -1: {
                horizontalOffset = this.offsetMinus1;
                break;
            }
            case 0: {
                horizontalOffset = this.offsetZero;
                break;
            }
            case 1: {
                horizontalOffset = this.offsetPlus1;
                break;
            }
            case 2: {
                horizontalOffset = this.offsetPlus2;
                break;
            }
            // The Star constructor limits layer to -3..3, so this branch stands for layer 3.
            default: {
                horizontalOffset = this.offsetPlus3;
                break;
            }
            }
            final float x = horizontalOffset + star.x;
            final float y = star.y;
            final float size = star.scale;
            star.sprite.drawScaledAlpha(batch, x, y, size, size, 1.0f);
        }
    }

    @Override
    public void render(final SpriteBatch batch, final RenderState renderState, final float delta) {
        final float topX = this.nightSkyState.topX;
        // Recompute the per-layer parallax offsets whenever the sky width changes
        if (topX != this.lastTopX) {
            this.dirty = true;
            this.lastTopX = topX;
            // Example: topX = -100 gives offsets from -82 for layer -3 to -115 for layer 3, so
            // higher layers move farther for the same topX.
            this.offsetMinus3 = 0.82f * topX;
            this.offsetMinus2 = 0.88f * topX;
            this.offsetMinus1 = 0.94f * topX;
            this.offsetZero = 1.0f * topX;
            this.offsetPlus1 = 1.05f * topX;
            this.offsetPlus2 = 1.1f * topX;
            this.offsetPlus3 = 1.15f * topX;
        }
        this.drawStars(batch);
        // Sparkles are picked and drawn only when this setting is on; the stars above are drawn
        // regardless.
        if (this.settings.starSparkling) {
            this.spawnStar();
            for (final StarEmitter emitter : this.activeEmitters) {
                emitter.draw(batch, delta);
            }
        }
        // Cleared after the emitters have drawn, so the emitters drawn this frame have already
        // repositioned.
        this.dirty = false;
    }

    /**
     * Immutable star in screen units. For layers 0..3 the scale grows with size: size 1 gives 1 -
     * 3/10 = 0.7 and size 4 gives 1.0. Negative layers use the dim sprite with a fixed scale per
     * layer.
     */
    class Star
    {
        public final float x;
        public final float y;
        public final int layer;
        public final int size;
        public final SpriteFrame sprite;
        public final float scale;
        public final float alpha;

        public Star(final float x, final float y, final int layer, final int size) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.layer = layer;
            // Size is checked before the layer, so a bad size is reported even when the layer is
            // also out of range.
            if (size < 1 || size > 4) {
                throw new IllegalArgumentException("Size must be 1->4");
            }
            switch (layer) {
            case -3: {
                this.sprite = StarField.this.dimSprite;
                this.alpha = 1.0f;
                this.scale = 0.7f;
                break;
            }
            case -2: {
                this.sprite = StarField.this.dimSprite;
                this.alpha = 1.0f;
                this.scale = 0.9f;
                break;
            }
            case -1: {
                this.sprite = StarField.this.dimSprite;
                this.alpha = 1.0f;
                this.scale = 1.2f;
                break;
            }
            case 0: {
                this.sprite = StarField.this.glowSprite;
                this.scale = 1.0f - (4 - size) / 10.0f;
                this.alpha = 0.0f;
                break;
            }
            case 1: {
                this.sprite = StarField.this.glowSprite;
                this.scale = 1.0f - (4 - size) / 10.0f;
                this.alpha = 0.78f;
                break;
            }
            case 2: {
                this.sprite = StarField.this.glowSprite;
                this.scale = 1.0f - (4 - size) / 10.0f;
                this.alpha = 0.88f;
                break;
            }
            case 3: {
                this.sprite = StarField.this.glowSprite;
                this.scale = 1.0f - (4 - size) / 10.0f;
                this.alpha = 1.0f;
                break;
            }
            default: {
                throw new IllegalArgumentException("Layer must be -3 -> 3");
            }
            }
        }
    }

    /**
     * Wraps one ParticleEffect and the star it currently shows. The X-scale values read at
     * construction are kept as a baseline, so each rescale multiplies from them instead of
     * compounding earlier factors.
     */
    class StarEmitter
    {
        private float height;
        private float[] scales;
        public final ParticleEffect effect;
        private Star star;

        public StarEmitter(final ParticleEffect emitter) {
            this.effect = emitter;
            this.height = StarField.this.screenLayout.height;
            final Array<ParticleEmitter> emitters = emitter.getEmitters();
            int scalesIndex = 0;
            // Four values per particle emitter, in the order high min, high max, low min, low max;
            // applyScale reads them back in that order.
            this.scales = new float[emitters.size * 4];
            for (final ParticleEmitter e : emitters) {
                final ParticleEmitter.ScaledNumericValue scale = e.getXScale();
                this.scales[scalesIndex++] = scale.getHighMin();
                this.scales[scalesIndex++] = scale.getHighMax();
                this.scales[scalesIndex++] = scale.getLowMin();
                this.scales[scalesIndex++] = scale.getLowMax();
            }
        }

        public boolean isComplete() {
            return this.effect.isComplete();
        }

        private void applyScale(final float scaleFactor) {
            int scalesIndex = 0;
            final float[] scales = this.scales;
            for (final ParticleEmitter e : this.effect.getEmitters()) {
                final ParticleEmitter.ScaledNumericValue scale = e.getXScale();
                final float minScaleStart = scales[scalesIndex++];
                final float maxScaleStart = scales[scalesIndex++];
                final float minScaleEnd = scales[scalesIndex++];
                final float maxScaleEnd = scales[scalesIndex++];
                scale.setHigh(minScaleStart * scaleFactor, maxScaleStart * scaleFactor);
                scale.setLow(minScaleEnd * scaleFactor, maxScaleEnd * scaleFactor);
            }
        }

        public void setStar(final Star star) {
            // Integer.MIN_VALUE stands for no previous star, so the first call always applies a
            // scale.
            final float oldSize = (this.star == null) ? Integer.MIN_VALUE : this.star.size;
            final float oldLayer = (this.star == null) ? Integer.MIN_VALUE : this.star.layer;
            final float newSize = star.size;
            final float newLayer = star.layer;
            if (newSize != oldSize || newLayer != oldLayer) {
                // Example: size 1 gives 0.5 * 0.25 + 0.5 = 0.625 and size 4 gives 1.0, so small
                // stars get smaller sparkles.
                final float scale = newSize / 4.0f;
                final float scaleFactor = 0.5f * scale + 0.5f;
                this.applyScale(scaleFactor);
            }
            this.star = star;
            final ParticleEffect emitter = this.effect;
            this.positionEmitter(emitter, star);
            // reset restarts the effect, so isComplete turns false until it finishes playing
            // again.
            emitter.reset();
        }

        private void positionEmitter(final ParticleEffect emitter, final Star star) {
            float horizontalOffset = 0.0f;
            switch (star.layer) {
            case -3: {
                horizontalOffset = StarField.this.offsetMinus3;
                break;
            }
            case -2: {
                horizontalOffset = StarField.this.offsetMinus2;
                break;
            }
            case -1: {
                horizontalOffset = StarField.this.offsetMinus1;
                break;
            }
            case 0: {
                horizontalOffset = StarField.this.offsetZero;
                break;
            }
            case 1: {
                horizontalOffset = StarField.this.offsetPlus1;
                break;
            }
            case 2: {
                horizontalOffset = StarField.this.offsetPlus2;
                break;
            }
            default: {
                horizontalOffset = StarField.this.offsetPlus3;
                break;
            }
            }
            // Uses the same layer offset as the drawn stars; y is mirrored against the screen
            // height captured at construction.
            emitter.setPosition(horizontalOffset + star.x, this.height - star.y);
        }

        public void draw(final SpriteBatch batch, final float delta) {
            final Star star = this.star;
            if (star == null) {
                return;
            }
            final ParticleEffect emitter = this.effect;
            // Repositions only on frames where topX changed; otherwise the position set in setStar
            // is kept.
            if (StarField.this.dirty) {
                this.positionEmitter(emitter, star);
            }
            // A finished effect is no longer drawn but stays in activeEmitters until assignStar
            // reclaims it.
            if (!emitter.isComplete()) {
                emitter.draw(batch, delta);
            }
        }
    }
}
