/*
 * Registers two loaders on the asset manager when the hook is registered: one for FreeType font
 * generators, read from internal files, and one that builds clock layer objects through
 * ClockLayerLoader. The parent's registration runs first.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.jalsavel.skyatdawnlw.common.render.clocktext.FontGenerator;
import com.jalsavel.skyatdawnlw.common.render.event.NoOpHook;

/**
 * A hook for the asset manager.
 *
 */
public class ClockAssetLoader extends NoOpHook {
    @Override
    public void onRegister(AssetManager assetManager) {
        super.onRegister(assetManager);
        assetManager.setLoader(
                FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        assetManager.setLoader(FontGenerator.class, new ClockLayerLoader());
    }
}
