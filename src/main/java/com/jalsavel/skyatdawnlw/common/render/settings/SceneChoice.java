/*
 * Maps each selectable scene to a HillScene constant; SCENE_1 is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

import com.jalsavel.skyatdawnlw.common.render.config.daily.HillScene;

public enum SceneChoice {
    SCENE_1(HillScene.SCENE_1),
    SCENE_2(HillScene.SCENE_2),
    SCENE_3(HillScene.SCENE_3),
    SCENE_4(HillScene.SCENE_4),
    SCENE_5(HillScene.SCENE_5),
    /**
     * DAILY_RANDOM carries a null scene, so any code that reads scene has to handle null before
     * using it.
     */
    DAILY_RANDOM(null);

    public static final SceneChoice DEFAULT = SCENE_1;

    public final HillScene scene;

    SceneChoice(HillScene scene) {
        this.scene = scene;
    }
}
