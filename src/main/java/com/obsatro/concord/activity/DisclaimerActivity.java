/*
 * Shows a disclaimer page in a web view, with a checkbox and a next button. A subclass supplies
 * the action bar title, the asset path of the HTML and what accepting does. All the wiring happens
 * once in onCreate, after BaseActivity's setup, and the next button hands control to onAccept.
 */
package com.obsatro.concord.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ViewStyles;

import java.io.IOException;

/**
 * Base class for setup process that displays a disclaimer screen before allowing the user to continue.
 */
public abstract class DisclaimerActivity extends BaseActivity {

    private static final String TAG = "com.obsatro.concord.activity.c";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disclamer);

        final ViewGroup abContainer = createTitledActionBar(
                R.layout.ab_back_with_title,
                getDisclaimerTitle());
        // The back control is hidden, so the action bar offers no way out of this screen.
        abContainer.findViewById(R.id.ab_back_left).setVisibility(View.GONE);

        final WebView webview = (WebView) this.findViewById(R.id.disclaimer_webview);
        final Resources resources = getResources();
        // On API 23 and above the theme-aware getColor overload is used; older versions fall back
        // to the single-argument form.
        webview.setBackgroundColor(
                Build.VERSION.SDK_INT >= 23 ?
                        resources.getColor(R.color.background, null) :
                        resources.getColor(R.color.background));

        final Button nextButton = (Button) findViewById(R.id.disclaimer_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAccept();
            }
        });
        // The button starts in the disabled style, and the checkbox listener below switches it
        // between the two styles.
        ViewStyles.styleDisabledButton(nextButton);

        final CheckBox checkbox = (CheckBox) findViewById(R.id.disclaimer_checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    ViewStyles.styleEnabledButton(nextButton);
                } else {
                    ViewStyles.styleDisabledButton(nextButton);
                }
            }
        });

        // Fonts are applied to the whole window once all views exist.
        FontManager.applyFontToView(getWindow().getDecorView().getRootView());

        try {
            webview.loadDataWithBaseURL("file:///android_asset" + '/' + "html" + '/' + AppUtils.getLanguageCode() + '/',
                    FileUtils.readAsset(getHtmlPath()),
                    "text/html", "UTF-8", null);
        } catch (IOException e) {
            // A read failure is only logged; the web view stays empty and the rest of the screen
            // still works.
            Log.e(TAG, "Unable to load HTML file at " + getHtmlPath());
        }
    }

    /**
     * This is the action bar title; null or blank hides it through createTitledActionBar.
     */
    protected abstract String getDisclaimerTitle();
    /**
     * This is the asset-relative path handed to FileUtils.readAsset.
     */
    protected abstract String getHtmlPath();
    /**
     * Called on every click of the next button.
     */
    protected abstract void onAccept();

}
