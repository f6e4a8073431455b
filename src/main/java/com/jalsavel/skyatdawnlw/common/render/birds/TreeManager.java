/*
 * Builds one `TreeAnimator` per tree spec and drives them every frame together with one shared
 * `SparrowController`. `render` ends the caller's batch, draws the tree skeletons into
 * `context.batchA`, then the sparrows and each tree's effects into `batchB`, and begins the
 * caller's batch again. The caller must therefore pass a batch that has begun. Wind gusts from the
 * `WindTimer` start on all trees at once unless accelerometer looping is on. Setting toggles for
 * leaves and birds are pushed to the trees only when they change. Touches go to the sparrows and
 * the trees, with y flipped for the trees.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalsavel.skyatdawnlw.common.AccelerometerTracker;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;

import java.util.List;

public class TreeManager {
    private final SparrowController sparrows;
    private WindTimer windTimer;

    private final HillBackground resources;
    private TreeAnimator[] trees;
    private final AccelerometerTracker accelerometer;
    private int screenHeight;
    private final RenderSettings gameState;

    /**
     * These hold the toggles last pushed to the trees. They start false, so a setting that is true
     * is pushed on the first render.
     */
    private boolean birdsTouchEnabled, leavesWindEnabled, leavesTouchEnabled;
    private final List<LayerInfo<TreeType>> treeSpecs;
    private SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    public TreeManager(Context context, HillBackground resources, WindTimer windTimer, ScreenLayout settings,
                       RenderSettings state, AssetManager assetManager, TextureAtlas atlas, List<LayerInfo<TreeType>> treeSpecs) {
        this.gameState = state;
        this.screenHeight = settings.height;
        this.resources = resources;
        this.windTimer = windTimer;

        this.accelerometer = state.accelerometer;
        this.treeSpecs = treeSpecs;

        sparrows = new SparrowController(context, settings, state, atlas);
        createTrees(assetManager, settings, resources);
    }

    /**
     * Trees are built in spec order, and each spec's location is converted to screen coordinates
     * by the background's `toScreen`.
     */
    private void createTrees(AssetManager assetManager, ScreenLayout settings, HillBackground resources) {
        SparrowController sparrows = this.sparrows;
        HillBackground nature = this.resources;
        List<LayerInfo<TreeType>> treeSpecs = this.treeSpecs;

        int treeCount = treeSpecs.size();
        TreeAnimator[] instances = trees = new TreeAnimator[treeCount];
        for (int i = 0; i < treeCount; i++) {
            LayerInfo<TreeType> info = treeSpecs.get(i);
            Point2f position = nature.toScreen(info.location);
            instances[i] = new TreeAnimator(resources, info.info, position, info.scale,
                    info.depth, sparrows, assetManager, settings);
        }
    }

    /**
     * The null check allows a call before the trees exist.
     */
    public void updateTrees() {
        TreeAnimator[] trees = this.trees;
        if (trees != null) {
            for (TreeAnimator tree : trees)
                tree.reset();
        }
    }

    TreeAnimator[] getTrees() {
        return trees;
    }

    /**
     * The first tree's flag stands for the whole group. A gust starts only when that tree has no
     * active wind, and then every tree gets the same parameters and is marked active. An empty
     * array does nothing.
     */
    private void animateTrees(boolean leftward, int maxStrength, int minStrength, float duration) {
        TreeAnimator[] trees = this.trees;
        if (trees.length > 0 && !trees[0].isWindActive()) {
            for (TreeAnimator tree : trees) {
                tree.startWind(leftward, maxStrength, minStrength, duration);
                tree.setWindActive(true);
            }
        }
    }

    public void render(SpriteBatch batch, RenderState context, float drawTime) {
        // Negated background offset, used to shift the sparrows and each tree's active effects.
        float scroll = -resources.scrollOffset;
        TreeAnimator[] trees = this.trees;
        // While the tilt-driven looping is on, wind gusts are not started, and tree speed follows
        // `tiltZ`.
        boolean looping = gameState.treeAccelerometer && accelerometer.tiltReady;
        SkeletonRenderer skeletonRenderer = this.skeletonRenderer;
        if (gameState.treeWind && !looping && windTimer.active && !context.lowBattery)
            animateTrees(windTimer.leftward, windTimer.maxStrength, windTimer.minStrength, windTimer.duration);

        // The trees and the overlays are drawn with their own batches, so the caller's batch is
        // ended here and begun again at the end.
        batch.end();

        SpriteBatch batchA = context.batchA;
        batchA.begin();
        for (int i = 0, len = trees.length; i < len; i++) {
            TreeAnimator tree = trees[i];
            tree.setLooping(looping);
            tree.setSpeed(accelerometer.tiltZ);
            tree.update(drawTime);
            tree.render(batchA, context, skeletonRenderer);
            tree.getEffects().shiftActive(scroll);
        }
        batchA.end();

        SpriteBatch batchB = context.batchB;
        batchB.begin();
        // On low battery, sparrows and tree effects are skipped, but `batchB` is still begun and
        // ended.
        if (!context.lowBattery) {
            if (gameState.treeBirdsTouch) {
                sparrows.setScrollX(scroll);
                sparrows.render(batchB, context, drawTime);
            }

            for (TreeAnimator tree : trees) {
                tree.getEffects().draw(batchB, drawTime);
            }
        }
        batchB.end();

        batch.begin();
        // Each toggle is compared with its cached value, so the trees are only reconfigured on
        // frames where a setting changed.
        if (leavesTouchEnabled != gameState.treeLeavesTouch) {
            leavesTouchEnabled = gameState.treeLeavesTouch;
            for (TreeAnimator tree : trees) {
                tree.setEffectsEnabled(leavesTouchEnabled);
            }
        }

        if (birdsTouchEnabled != gameState.treeBirdsTouch) {
            birdsTouchEnabled = gameState.treeBirdsTouch;
            for (TreeAnimator tree : trees) {
                tree.setBirdsEnabled(birdsTouchEnabled);
            }
        }

        if (leavesWindEnabled != gameState.treeLeavesWind) {
            leavesWindEnabled = gameState.treeLeavesWind;
            for (int i = 0, len = trees.length; i < len; i++) {
                trees[i].setLeavesWindEnabled(leavesWindEnabled);
            }
        }
    }

    /**
     * The sparrows get the raw screen coordinates, while the trees get y flipped to count up from
     * the bottom.
     */
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        if (!gameState.treeTouch)
            return;

        sparrows.onTouchDown(screenX, screenY, pointer, button);
        float y = screenHeight - screenY;
        for (TreeAnimator tree : trees) {
            tree.grabBranch(screenX, y, pointer);
        }
    }

    /**
     * This is not gated by the touch setting, so a branch held by this pointer is always released
     * even if touch was turned off meanwhile.
     */
    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
        for (TreeAnimator tree : trees) {
            if (pointer == tree.getTargetIndex()) {
                tree.release();
            }
        }
    }

    public void onDrag(float touchPosX, float touchPosY, int pointer) {
        if (!gameState.treeTouch)
            return;

        float y = screenHeight - touchPosY;
        for (TreeAnimator tree : trees) {
            tree.moveTip(touchPosX, y, pointer);
        }
    }

    /**
     * This does not reset the flock directly. It only gives a 35% chance of allowing the next
     * fling to spawn one.
     */
    public void resetSparrows() {
        sparrows.maybeTurn();
    }
}
