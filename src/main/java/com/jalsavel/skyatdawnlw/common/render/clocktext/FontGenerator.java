/*
 * Base for objects that turn FreeType fonts into bitmap fonts and draw clock text with them.
 * generateFont builds each font at a reduced rasterization size scaled back up and keeps it in a
 * list, and dispose later releases every font in that list. Subclasses load their fonts, keep the
 * time current and draw the text; the owning clock face calls drawText through drawFace.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.clocktext.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.Disposables;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;

import util.log.Logger;

public abstract class FontGenerator
        implements Disposable {

    public final float fontScale = 0.7f;

    /**
     * Every font made by generateFont, so dispose can release them together with their textures.
     */
    private ArrayList<BitmapFont> generatedFonts =
            new ArrayList<BitmapFont>();

    /**
     * Generates a font with the specified properties.
     */
    public BitmapFont generateFont(
            FreeTypeFontGenerator generator,
            int fontSizePixels,
            String characters,
            Color color)
            throws FontException {
        try {
            FreeTypeFontGenerator.FreeTypeFontParameter fontParam =
                    new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Glyphs are rasterized at one 2.5th of the requested scale, and the font data is
            // scaled by 2.5 below, so the text keeps its size on screen. Example: a scale of 100
            // gives size 40, which is drawn 2.5 times larger.
            fontParam.size = (int) (generator.scaleForPixelHeight(fontSizePixels) / 2.5f);
    
            // Duplicates are removed before generation; a null string throws inside the try and
            // comes out as a FontException.
            fontParam.characters = uniqueChars(characters);
    
            //antialiasing and linear filters
            fontParam.minFilter = Texture.TextureFilter.Linear;
            fontParam.magFilter = Texture.TextureFilter.Linear;
    
            FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = new FreeTypeFontGenerator.FreeTypeBitmapFontData();
    
            fontData.setScale(2.5f, 2.5f);
    
            final BitmapFont font = generator.generateFont(fontParam, fontData);
            font.setColor(color);
    
            // Fractional positions let scaled glyphs move smoothly instead of snapping to whole
            // pixels.
            font.setUseIntegerPositions(false);
    
            // Disposing the font then also disposes its glyph textures.
            font.setOwnsTexture(true);
    
            generatedFonts.add(font);
            return font;
        } catch (Throwable t) {
            // Any Throwable is wrapped, errors included, and nothing is added to generatedFonts
            // when generation fails.
            throw new FontException("Unable to generate font", t);
        }
    }

    /**
     * Keeps the first occurrence of each char in its original order; for example "10:01" becomes
     * "10:", and an empty string stays empty.
     */
    private static String uniqueChars(String characters) {
        final int numChars = characters.length();
        final LinkedHashSet<Character> uniqueChars = new LinkedHashSet<Character>(numChars);
        for (int i = 0; i < numChars; ++i) {
            final char ch = characters.charAt(i);
            uniqueChars.add(ch);
        }

        final char[] uniqueCharArray = new char[uniqueChars.size()];
        int index = 0;
        for (char ch : uniqueChars) {
            uniqueCharArray[index] = ch;
            ++index;
        }

        return new String(uniqueCharArray);
    }

    public abstract void loadFonts(AssetManager assets,
            Context context,
            RenderSettings renderSettings,
            ClockSettings style,
            ScreenLayout renderContext,
            ClockTextFace parent,
            FadeState fadeState);
    
    public void onTouchDown(float x, float y) {}
    
    public void onTouchUp(float x, float y) {}
    
    protected abstract void updateTime(Calendar time);
    
    protected abstract void drawText(SpriteBatch batch, RenderState screen, float delayTime);
    
    @Override
    public void dispose()
    {
        for (BitmapFont font: generatedFonts) {
            disposeFont(font);
        }
    }

    protected static void disposeFont(BitmapFont font) {
        try {
            if (font != null) {
                // The cache is cleared before the font is disposed; any failure is logged and
                // swallowed, so dispose goes on with the remaining fonts.
                final BitmapFontCache cache = font.getCache();
                if (cache != null) {
                    cache.clear();
                }
                Disposables.disposeQuietly(font);
            }
        } catch (Throwable t) {
            Logger.error(t, "Error destroying font");
        }
    }
}
