/*
 * Resolves every file name to null, for loaders whose assets are named by ids rather than files.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class NullFileResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        return null;
    }
}
