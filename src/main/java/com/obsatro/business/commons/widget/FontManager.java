package com.obsatro.business.commons.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads and caches typefaces per font type.
 */
public final class FontManager {

    static FontManager instance;
    private final Map<FontType, String> fontNames = new EnumMap<FontType, String>(FontType.class);
    final Map<FontType, Typeface> typefaces = new EnumMap<FontType, Typeface>(FontType.class);

    {
        fontNames.put(FontType.APP_DEFAULT, "fonts/IstokWeb-Regular-Modified.ttf");
    }

    /**
     * Indicates type of the font
     */
    public static enum FontType {
        /**
         * Android default font.
         */
        ANDROID(null),
        APP_DEFAULT(Typeface.DEFAULT);
        
        private final Typeface defaultTypeface;

        private FontType(Typeface p_typeface) {
            defaultTypeface = p_typeface;
        }
    }

    /**
     * @param p_context which retrieves font to load.
     * @param p_type type of font.
     * @return typeface, or the type's default typeface if loading fails.
     */
    final Typeface loadTypeface(Context p_context, FontType p_type) {
        Typeface _typeface;
        try {
            _typeface = Typeface.createFromAsset(p_context.getAssets(),
                    fontNames.get(p_type));
            System.out.println("Font loaded successfully: " + fontNames.get(p_type));
        } catch (Exception _e) {
            _e.printStackTrace();
            _typeface = p_type.defaultTypeface;
        }
        return _typeface;
    }
}
