/*
 * Text view that applies a custom typeface chosen by the FontableView customFont attribute, using
 * a typeface cache shared by all instances through the static FontManager.instance. Only the
 * constructors that receive an AttributeSet apply a font; the Context-only constructor keeps the
 * platform typeface.
 */
package com.obsatro.business.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context p_context) {
        super(p_context);
    }

    /**
     * @see android.view.View#View(Context, AttributeSet).
     */
    public TextView(Context p_context, AttributeSet p_attrs) {
        super(p_context, p_attrs);
        applyFontAttributes(p_attrs);
    }

    /**
     * @see android.view.View#View(Context, AttributeSet, int).
     */
    public TextView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
        super(p_context, p_attrs, p_defStyle);
        applyFontAttributes(p_attrs);
    }
    
    private void applyFontAttributes(AttributeSet p_attrs) {
        // The shared FontManager is created on first use, so every later view reuses the same
        // typeface map.
        if (FontManager.instance == null) {
            FontManager.instance = new FontManager();
        }
        final FontManager fm = FontManager.instance;
        
        final TypedArray _array = getContext().obtainStyledAttributes(p_attrs, com.obsatro.business.commons.R.styleable.FontableView);
        // The attribute's int is used as an index into FontType.values(), so the default 1 selects
        // APP_DEFAULT and 0 selects ANDROID, which skips setTypeface.
        final FontManager.FontType _ft = FontManager.FontType.values()[_array.getInt(
                com.obsatro.business.commons.R.styleable.FontableView_customFont, 1)];
        if (_ft != FontManager.FontType.ANDROID) {
            final Context _context = getContext();
            // Load each font type once and reuse the cached typeface afterwards
            if (!fm.typefaces.containsKey(_ft)) {
                fm.typefaces.put(_ft, fm.loadTypeface(_context, _ft));
            }
            setTypeface(fm.typefaces.get(_ft));
        }
        // A TypedArray must be recycled once its values have been read.
        _array.recycle();
    }
}
