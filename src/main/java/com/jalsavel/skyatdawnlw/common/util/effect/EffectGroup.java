/*
 * Wraps a libGDX ParticleEffect whose emitters are made as Emitter, so getEmitters can hand them
 * out with that type. Effects are loaded from a .p file with images from an atlas or a folder,
 * optionally preallocated, then started, positioned and drawn each frame until finished.
 */
package com.jalsavel.skyatdawnlw.common.util.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A libGDX particle effect whose emitters are {@link Emitter}s. It holds the ParticleEffect rather than
 * extending it: ParticleEffect.getEmitters() is typed Array&lt;ParticleEmitter&gt;, and callers need Array&lt;Emitter&gt;.
 */
public class EffectGroup implements Disposable {

    private final ParticleEffect effect;

    public EffectGroup() {
        // Effect creates emitters as Emitter, which is what makes the cast in getEmitters hold.
        effect = new Effect();
    }

    public EffectGroup(EffectGroup group) {
        // Copies the other group's emitters through Effect's copying newEmitter, so each copy is
        // again an Emitter.
        effect = new Effect(group.effect);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Array<Emitter> getEmitters() {
        // The raw cast avoids a copy; it holds only because each emitter comes from
        // Effect.newEmitter.
        return (Array) effect.getEmitters();
    }

    public void load(FileHandle effectFile, TextureAtlas atlas) {
        effect.load(effectFile, atlas);
    }

    public void load(FileHandle effectFile, FileHandle imagesDir) {
        effect.load(effectFile, imagesDir);
    }

    public void reset() {
        effect.reset();
    }

    /** Allocates every particle ahead, so a later start does not. */
    public void prepare() {
        effect.preAllocateParticles();
    }

    public void start() {
        effect.start();
    }

    public boolean isFinished() {
        return effect.isComplete();
    }

    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    public void draw(Batch batch, float delta) {
        effect.draw(batch, delta);
    }

    @Override
    public void dispose() {
        effect.dispose();
    }

    private static class Effect extends ParticleEffect {

        Effect() {
        }

        Effect(ParticleEffect effect) {
            super(effect);
        }

        @Override
        protected ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
            return new Emitter(reader);
        }

        @Override
        protected ParticleEmitter newEmitter(ParticleEmitter emitter) {
            // The source emitter belongs to another Effect, so it is an Emitter and the cast
            // succeeds.
            return new Emitter((Emitter) emitter);
        }
    }
}
