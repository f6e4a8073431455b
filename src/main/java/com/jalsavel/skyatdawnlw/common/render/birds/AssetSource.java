/*
 * Contract for adding needed asset descriptors to a caller's shared list.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

public interface AssetSource {

    void collectAssets(Array<AssetDescriptor> depends);
}
