/*
 * Fires onAllLoaded once the caller has counted each queued asset with countAsset, closed the
 * count with finishCounting, and the asset manager has reported that many loads through
 * finishedLoading. All three calls share the pending counter under the object's lock, and counting
 * must be closed before the count can complete.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public abstract class CountingLoadCallback implements AssetLoaderParameters.LoadedCallback {

    private int pendingCount = 0;
    private boolean countingDone = false;
    private boolean finished = false;

    public synchronized void countAsset() {
        if (countingDone) {
            throw new IllegalStateException("No more asset should be counted now.");
        }
        pendingCount++;
    }

    public synchronized void finishCounting(AssetManager assetManager) {
        countingDone = true;
        checkFinished(assetManager);
    }

    private void checkFinished(AssetManager assetManager) {
        if (countingDone && pendingCount <= 0) {
            finished = true;
            onAllLoaded(assetManager);
        }
    }

    @Override
    public final synchronized void finishedLoading(AssetManager assetManager, String assetName, Class type) {
        if (finished) {
            return;
        }
        // A load reported before finishCounting can bring the count to zero without firing: two
        // counted assets that both load early leave 0, and finishCounting then fires straight
        // away.
        pendingCount--;
        checkFinished(assetManager);
    }

    protected abstract void onAllLoaded(AssetManager assetManager);
}
