/*
 * Builds a compound settings row: every constructor inflates the settings_item layout into this
 * RelativeLayout and then applies XML attributes from the SettingsItemView styleable. An icon
 * attribute decides whether the text sits right of the icon or against the left edge. A string
 * attribute sets the text, and a boolean can hide the trailing arrow. Pressed styling and the app
 * font are applied only outside the layout editor.
 */
package com.obsatro.concord.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ViewStyles;

public class SettingsItemView extends RelativeLayout {

    public SettingsItemView(Context context) {
        super(context);

        // With no attributes, only the layout, pressed background and font are applied, and the
        // icon, text and arrow keep the layout's defaults.
        applyAttributes(null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs);
    }

    @TargetApi(21)
    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attributes) {
        // Passing this as root attaches the inflated children to this view and returns this view
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.settings_item, this);

        if (attributes != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attributes, R.styleable.SettingsItemView);

            // Index 0 of the styleable array is read as the icon, and an unset attribute gives
            // null.
            Drawable icon = styledAttributes.getDrawable(0);
            if (icon == null) {
                findViewById(R.id.setting_item_icon).setVisibility(View.GONE);
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.setting_item_text).getLayoutParams();
                // With the icon gone, the text aligns to the parent's left edge instead of sitting
                // right of the icon.
                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                findViewById(R.id.setting_item_text).setLayoutParams(textLayoutParams);
            } else {
                ImageView iconView = (ImageView) findViewById(R.id.setting_item_icon);
                iconView.setImageDrawable(icon);
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.setting_item_text).getLayoutParams();
                textLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.setting_item_icon);
                findViewById(R.id.setting_item_text).setLayoutParams(textLayoutParams);
            }

            TextView textView = (TextView) findViewById(R.id.setting_item_text);
            // Index 2 supplies the row text, and an unset attribute gives null.
            textView.setText(styledAttributes.getString(2));

            // The arrow stays visible unless index 1 is explicitly false, because a missing
            // attribute defaults to true.
            if (!styledAttributes.getBoolean(1, true)) {
                findViewById(R.id.setting_item_arrow).setVisibility(View.GONE);
            }

            // recycle() returns the TypedArray to the shared pool, and it must not be read after
            // this.
            styledAttributes.recycle();
        }

        // This styling runs only at run time, not in the layout editor preview.
        if (!isInEditMode()) {
            ViewStyles.setPressedBackground(rootView);

            FontManager.applyFontToView(rootView);
        }
    }

}
