/*
 * Callbacks for scene readiness and preset changes. NO_OP ignores both, so a caller can always
 * hold a non-null listener.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.jalsavel.skyatdawnlw.common.render.settings.SkyPreset;

public interface SceneListener {

    SceneListener NO_OP = new SceneListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onChange(SkyPreset previous, SkyPreset newPreset) {
        }
    };

    void onReady();

    void onChange(SkyPreset previous, SkyPreset newPreset);
}
