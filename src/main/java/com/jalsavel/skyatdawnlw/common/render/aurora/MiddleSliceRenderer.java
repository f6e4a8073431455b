/*
 * Draws the atlas region "middle_slice" every frame at params.offsetX, lowered from params.offsetY
 * by its own scaled height minus five, so it follows whatever offsets the params hold.
 */
package com.jalsavel.skyatdawnlw.common.render.aurora;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.BaseRenderer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.SpriteFrame;

public class MiddleSliceRenderer extends BaseRenderer {
	private AuroraParams params;
	private SpriteFrame middleSlice;

	public MiddleSliceRenderer(Context context, RenderSettings settings, ScreenLayout layout, TextureAtlas atlas, AuroraParams params) {
		super(context, settings, layout);
		TextureAtlas.AtlasRegion middleSliceRegion = atlas.findRegion("middle_slice");
		this.params = params;
		middleSlice = new SpriteFrame(context, middleSliceRegion, layout, layout.scaleCorrection, 1.0f);
	}

	@Override
	public void render(SpriteBatch batch, RenderState state, float interval) {
		// Example: offsetY 400 and a scaled height of 120 give y = 400 - 120 + 5 = 285.
		middleSlice.draw(batch, params.offsetX, params.offsetY - middleSlice.scaledHeight + 5);
	}
}
