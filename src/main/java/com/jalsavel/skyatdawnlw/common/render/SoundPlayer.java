/*
 * Plays the bird sounds requested through shared trigger flags, once per frame, at levels scaled
 * by the volume setting. loadSounds reads three sound files directly, not through the
 * AssetManager, and must run before playFrame plays anything. releaseSounds stops playback and
 * frees the sounds.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

/**
 * 管理播放音频的类；
 */
public class SoundPlayer {

    /** 配置实例 */
    private RenderSettings settings;
    /** 声音的触发标记 */
    private SoundTriggers triggers;
    // 声音管理数据
    private Sound flockSound, singleSound, sparrowSound;
    private boolean loaded = false;

    public SoundPlayer(RenderSettings settings, SoundTriggers triggers) {
        this.settings = settings;
        this.triggers = triggers;
    }

    public void onAssetLoaded(AssetManager assets) {
    }

    /** 加载音频 */
    public void loadSounds(AssetManager assets) {
        flockSound = Gdx.audio.newSound(Gdx.files.internal("sounds/flock_birds.mp3"));
        singleSound = Gdx.audio.newSound(Gdx.files.internal("sounds/single_bird.mp3"));
        sparrowSound = Gdx.audio.newSound(Gdx.files.internal("sounds/sparrow.mp3"));
        loaded = true;
    }

    /** 释放音频 */
    public void releaseSounds() {
        loaded = false;
        // The null checks let release run even if loadSounds was never called.
        if (flockSound != null) flockSound.dispose();
        if (singleSound != null) singleSound.dispose();
        if (sparrowSound != null) sparrowSound.dispose();
    }

    /**
     * 根据触发标记和配置播放声音，并清除标记
     * @param state 当前的渲染状态
     */
    public void playFrame(RenderState state) {
        // On this early return the flags stay set, so requests made while the battery is low are
        // played once it is no longer low.
        if (!loaded || state.lowBattery) return;    // 未加载或已暂停时不播放

        SoundTriggers triggers = this.triggers;
        RenderSettings settings = this.settings;

        float volume = settings.soundVolume.level;

        // A greeting plays the flock sound at 0.3 × volume and cancels the single bird and sparrow
        // requests of the same frame. For example, volume 0.8 gives 0.24.
        if (settings.playGreetingBirdSounds && triggers.greetingPending) {
            flockSound.play(0.3f * volume);
            triggers.greetingPending = false;
            triggers.birdPending = false;
            triggers.sparrowPending = false;
        } else {
            triggers.greetingPending = false;
        }

        // 各个声音按配置分别播放；
        if (settings.playBirdSounds && triggers.birdPending) {
            singleSound.play(1f * volume);        // 播放一个鸟的声音；
            triggers.birdPending = false;
        } else {
            // Every flag is cleared whether or not its sound played, so a request made while a
            // sound is turned off is dropped rather than kept for later.
            triggers.birdPending = false;
        }

        if (settings.playFlockBirdSounds && triggers.flockPending) {
            // The flock request reuses the greeting's sound at 0.05 × volume, one sixth of the
            // greeting level.
            flockSound.play(0.05f * volume);
            triggers.flockPending = false;
        } else {
            triggers.flockPending = false;
        }

        if (settings.playSparrowSounds && triggers.sparrowPending) {
            sparrowSound.play(0.1f * volume);
            triggers.sparrowPending = false;
        } else {
            triggers.sparrowPending = false;
        }

        if (settings.playThunderSounds && triggers.thunderPending) {
            // 雷声没有对应的音效，只清除标记
            triggers.thunderPending = false;
        } else {
            triggers.thunderPending = false;
        }
    }
}
