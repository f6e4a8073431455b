package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Single-method callback that receives the manager the assets were loaded into.
 */
public interface LoadCallback {
    void onLoaded(AssetManager assetManager);
}
