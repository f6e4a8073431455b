/*
 * Checks that CountingLoadCallback calls onAllLoaded once. The call must come only after
 * finishCounting and after every counted asset has finished, even when one finishes before the
 * next is counted.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.Test;

public class CountingLoadCallbackTest {
    /**
     * How many times onAllLoaded has run.
     */
    private int allLoaded;

    @Test
    public void allLoadedWaitsForTheCountingToEndAndForEveryAsset() {
        CountingLoadCallback callback = new CountingLoadCallback() {
            @Override
            protected void onAllLoaded(AssetManager assetManager) {
                allLoaded++;
            }
        };
        callback.countAsset();
        callback.finishedLoading(null, "a", Object.class); // done before the second is counted
        callback.countAsset();
        callback.finishCounting(null);
        assertEquals(0, allLoaded);
        callback.finishedLoading(null, "b", Object.class);
        assertEquals(1, allLoaded);
    }
}
