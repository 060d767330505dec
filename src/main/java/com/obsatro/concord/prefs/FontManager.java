package com.obsatro.concord.prefs;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.concord.App;

/** Class for managing font-related utilities in the app */
public final class FontManager {
    /**
     * Shared statics, loaded on first use and kept afterwards. If any of the four is missing, all
     * four are reloaded.
     */
    private static Typeface regularFont;
    private static Typeface boldFont;
    private static Typeface boldItalicFont;
    private static Typeface italicFont;

    /**
     * Applies the font-styling according to the TextView's style on the given view.
     *
     * @param textView View to apply the styling to.
     */
    private static void applyFont(final TextView textView) {
        final Typeface textViewTypeface = textView.getTypeface();

        // Font style is controlled by a single int value in Typeface objects. Create a helper var to
        // hold it. Then use that to assign the appropriate Typeface object to the given TextView.
        // Note: Android stores the style in a Typeface object as an int, where value 0 stands for normal,
        // 1 for bold, 2 for italic and 3 for bold+italic.
        final int fontStyle = (textViewTypeface != null ? textViewTypeface.getStyle() : 0);
        if (fontStyle == Typeface.BOLD) {
            textView.setTypeface(boldFont);
        } else if (fontStyle == Typeface.ITALIC) {
            textView.setTypeface(italicFont);
        } else if (fontStyle == Typeface.BOLD_ITALIC) {
            textView.setTypeface(boldItalicFont);
        } else {
            textView.setTypeface(regularFont);
        }
    }

    /**
     * Runs recursively, starting from a given ViewGroup and applies the app's font to every TextView in the layout.
     *
     * @param viewGroup ViewGroup containing TextViews to re-style.
     */
    public static void applyFontRecursively(final ViewGroup viewGroup) {
        // Buttons and other TextView subclasses get the font as well. Views that are neither a
        // TextView nor a ViewGroup are left alone.
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                applyFont((TextView) view);
            } else if (view instanceof ViewGroup) {
                applyFontRecursively((ViewGroup) view);
            }
        }
    }

    /**
     * Loads the app's custom font into four different {@link android.graphics.Typeface} objects for later use.
     *
     * @param assets AssetManager of the app, in case Typeface objects are going to be used upon app's start.
     */
    private static void loadFonts(AssetManager assets) {
        // A null asset manager falls back to the application's assets.
        if (regularFont == null || boldFont == null || boldItalicFont == null || italicFont == null) {
            if (assets == null) {
                assets = App.getInstance().getAssets();
            }

            // The paths are relative to the assets folder; a missing file makes createFromAsset
            // throw.
            regularFont = Typeface.createFromAsset(assets, "fonts/IstokWeb-Regular-Modified.ttf");
            boldFont = Typeface.createFromAsset(assets, "fonts/IstokWeb-Bold.ttf");
            boldItalicFont = Typeface.createFromAsset(assets, "fonts/IstokWeb-BoldItalic.ttf");
            italicFont = Typeface.createFromAsset(assets, "fonts/IstokWeb-Italic.ttf");
        }
    }

    /**
     * Applies the app's custom font.
     *
     * @param view View which should be re-styled.
     */
    public static void applyFontToView(final View view) {
        // Loads the fonts on demand, so no earlier setup is needed before applying them.
        loadFonts(null);

        // If we have a ViewGroup, then the view objects have to be re-styled recursively. Otherwise, just re-style the given view object.
        if (view instanceof ViewGroup) {
            applyFontRecursively((ViewGroup) view);
        } else if (view instanceof TextView) {
            applyFont((TextView) view);
        }
    }

    /**
     * Loads the app's custom regular font, so that it can be used for large TextView items.
     *
     * @param assets AssetManager used to retrieve the font files.
     * @return Typeface reference to the regular font.
     */
    public static Typeface getRegularTypeface(final AssetManager assets) {
        // The given assets are used only if the fonts are not loaded yet.
        loadFonts(assets);
        return regularFont;
    }

}
