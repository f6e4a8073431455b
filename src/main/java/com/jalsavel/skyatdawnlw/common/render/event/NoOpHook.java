/*
 * A registration hook whose onRegister does nothing.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetManager;

public class NoOpHook {

    public static final NoOpHook INSTANCE = new NoOpHook();

    public void onRegister(AssetManager assetManager) {

    }
}
