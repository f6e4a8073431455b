/*
 * Base scene that builds every sky, hill, tree, animal, windmill and weather layer and drives them
 * each frame. Subclasses provide LayerInfo records, which are sorted by depth at construction.
 * assetProvider reports their assets together with the shared atlases so the loader can prepare
 * them. init then fetches the loaded atlases and wires the layers in dependency order. render
 * updates shared wind and scroll state first, then draws the layers back to front. Touch and
 * visibility events fan out to the relevant layers.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.layer.Layer;
import com.jalsavel.skyatdawnlw.common.render.layer.ResourceLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.ResourceLayerSource;
import com.jalsavel.skyatdawnlw.common.render.event.LoadContext;
import com.jalsavel.skyatdawnlw.common.render.event.ResourceId;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class SkyScene extends Layer {

    public static final AssetDescriptor<TextureAtlas> silhouette1Atlas =
            new AssetDescriptor<TextureAtlas>("silhouette_1/silhouette_1.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> silhouette2Atlas =
            new AssetDescriptor<TextureAtlas>("silhouette_2/silhouette_2.atlas", TextureAtlas.class);

    /**
     * Sorted by ascending depth.scale once in the constructor. The tree and windmill lists built
     * from it keep that order.
     */
    private final LayerInfo[] layers;

    private HillBackground hillBackground;
    private TreeManager treeManager;
    private BirdFlyover deerLayer;
    private BirdFlockRenderer birdLayer;
    private GreetingBirds greetingBirds;
    private FireflyLayer fireflyLayer;
    private SceneRenderer weatherRenderer;
    private WindTimer windTimer;
    private WindmillManager windmillManager;

    public SkyScene() {
        // createLayers is called during the superclass constructor path, before any subclass field
        // initialisers have run.
        layers = createLayers();
        Arrays.sort(layers, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareDepth((LayerInfo) o1, (LayerInfo) o2);
            }

            public int compareDepth(LayerInfo l1, LayerInfo l2) {
                // Differences are multiplied by 100 and truncated. Scales that differ by less than
                // 0.01 (for example 0.505 and 0.5) compare equal, and because Arrays.sort on
                // objects is stable, those keep their createLayers order.
                return (int) (100.0f * (l1.depth.scale - l2.depth.scale));
            }
        });
    }

    protected abstract LayerInfo[] createLayers();

    public final ResourceLayerSource assetProvider() {
        return new ResourceLayerSource() {
            @Override
            public Array<AssetDescriptor> provideDependencies(ResourceId resourceId, LoadContext<Layer> loadContext) {
                // Holds the layer assets, then the SceneRenderer atlases, then both silhouette
                // atlases, which init fetches with get.
                final Array<AssetDescriptor> tree = new Array<AssetDescriptor>();
                SkyScene.this.collectAssets(tree);
                tree.addAll(SceneRenderer.collectAtlases());
                tree.add(silhouette1Atlas);
                tree.add(silhouette2Atlas);
                return tree;
            }
        };
    }

    private void collectAssets(Array<AssetDescriptor> depends) {
        for (LayerInfo layer : layers) {
            layer.info.collectAssets(depends);
        }
    }

    private List<LayerInfo<TreeType>> treeLayers() {
        List<LayerInfo<TreeType>> answer = new ArrayList<LayerInfo<TreeType>>();
        for (LayerInfo layer : layers) {
            // The filter is by runtime type of info, so the unchecked cast matches what was
            // tested.
            if (layer.info instanceof TreeType) {
                answer.add((LayerInfo<TreeType>) layer);
            }
        }
        return answer;
    }

    private List<LayerInfo<WindmillType>> windmillLayers() {
        List<LayerInfo<WindmillType>> answer = new ArrayList<LayerInfo<WindmillType>>();
        for (LayerInfo layer : layers) {
            if (layer.info instanceof WindmillType) {
                answer.add((LayerInfo<WindmillType>) layer);
            }
        }
        return answer;
    }

    @Override
    protected void init(AssetManager manager, Context context, RenderSettings theme, ScreenLayout viewport, ResourceLayer parent) {

        TextureAtlas s1Atlas = manager.get(silhouette1Atlas);
        TextureAtlas s2Atlas = manager.get(silhouette2Atlas);

        // The same flag drives linear filtering on the silhouette_1 textures, offset rounding in
        // HillBackground, and WindmillManager.
        final boolean lowQuality = parent.lowQuality;
        if (lowQuality) {
            for (Texture texture : s1Atlas.getTextures()) {
                texture.setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }

        // The wind timer and hill background are created first because most of the later layers
        // take them as constructor arguments. The tree manager must exist before the firefly
        // layer, which receives it.
        windTimer = new WindTimer(theme);
        hillBackground = new HillBackground(context, viewport, theme, s1Atlas, lowQuality);

        deerLayer = new BirdFlyover(context, hillBackground, viewport, theme, Wildlife.DEER, s1Atlas);

        treeManager = new TreeManager(context, hillBackground, windTimer, viewport, theme, manager,
                s1Atlas, treeLayers());

        birdLayer = new BirdFlockRenderer(context, viewport, theme, s2Atlas);
        greetingBirds = new GreetingBirds(context, theme, viewport, s2Atlas);
        fireflyLayer = new FireflyLayer(theme, hillBackground, treeManager, viewport, s2Atlas);

        weatherRenderer = new SceneRenderer(context, hillBackground, windTimer, viewport, theme, s2Atlas, manager);

        windmillManager = new WindmillManager(hillBackground, windTimer, viewport, theme, manager, windmillLayers(), lowQuality);
    }

    @Override
    public void render(SpriteBatch batch, RenderState state, float deltaTime) {
        // Wind and scroll offset are updated before any drawing, so every layer in this frame sees
        // the same values.
        windTimer.update(state, deltaTime);
        hillBackground.updateOffset(batch, state, deltaTime);

        fireflyLayer.render(batch, state, deltaTime);
        // Rain is drawn behind windmills, trees and hills. Snow is drawn last, in front of
        // everything.
        weatherRenderer.renderRain(batch, state, deltaTime);
        windmillManager.draw(batch, state, deltaTime);
        treeManager.render(batch, state, deltaTime);
        // Deer and hills draw through the batch returned by pushBatchB. popBatchB must follow
        // before the original batch is used again.
        SpriteBatch batchB = state.pushBatchB(batch);
        {
            deerLayer.draw(batchB, state, deltaTime);
            hillBackground.drawBackground(batchB, state, deltaTime);
        }
        state.popBatchB(batch);

        greetingBirds.render(batch, state, deltaTime);
        birdLayer.render(batch, state, deltaTime);
        fireflyLayer.renderSecondary(batch, state, deltaTime);
        weatherRenderer.renderSnow(batch, state, deltaTime);
    }

    @Override
    public void onTouchDown(float screenX, float screenY, int pointer, int button) {
        // A press reaches all seven child layers, but release and drag reach only trees and
        // windmills.
        treeManager.onTouchDown(screenX, screenY, pointer, button);
        deerLayer.onTouch(screenX, screenY, pointer, button);
        birdLayer.onTouch(screenX, screenY, pointer, button);
        greetingBirds.onTouch(screenX, screenY, pointer, button);
        fireflyLayer.onTouch(screenX, screenY, pointer, button);
        weatherRenderer.onTouch(screenX, screenY, pointer, button);
        windmillManager.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
        treeManager.onTouchUp(screenX, screenY, pointer, button);
        windmillManager.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void onScroll(float screenX, float screenY, int pointer) {
        treeManager.onDrag(screenX, screenY, pointer);
        windmillManager.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public void onShow() {
        // Showing resets sparrows, starts weather and refreshes greeting birds, while hiding only
        // stops weather.
        treeManager.resetSparrows();
        weatherRenderer.start();
        greetingBirds.update();
    }

    @Override
    public void onHide() {
        weatherRenderer.stop();
    }

    @Override
    public void dispose() {
        super.dispose();
        fireflyLayer.dispose();
        treeManager.updateTrees();
        windmillManager.update();
    }
}
