/*
 * Builds a legal menu whose rows open documents. Safety advice, privacy and licenses are bundled
 * HTML assets shown in SettingsLegalWebActivity, while the terms row hands a web address to an
 * external viewer. openLegalWebPage turns a relative name into an asset path and forwards the
 * title and an optional map from placeholder keys to string resource ids. Entry and exit use the
 * same slide animations as the other settings screens.
 */
package com.obsatro.concord.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.prefs.AppUtils;

public class SettingsLegalActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.settings_activity_legal);

        View groupView = getWindow().getDecorView().getRootView();
        attachSwipeListener(groupView, true);

        createTitledActionBar(R.layout.ab_back_with_title, getString(R.string.TitleSettingsLegal));
        // getActionBar can return null, so the back button is wired only when a bar exists.
        ActionBar findActionBar = getActionBar();
        if (findActionBar != null) {
            findActionBar.getCustomView().findViewById(R.id.ab_back_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        findViewById(R.id.settings_legal_item_safety).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale prefix picks a per-language folder, so with a locale of "de" the
                // asset becomes "html/de/safety.html".
                openLegalWebPage(AppUtils.getLocale() + "/" + "safety", R.string.TitleSettingsLegalSafetyAdvice, null);
            }
        });

        findViewById(R.id.settings_legal_item_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose another app to open the page.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/legal/terms-and-conditions/all-countries/"));
                startActivity(browserIntent);
            }
        });

        findViewById(R.id.settings_legal_item_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLegalWebPage(AppUtils.getLocale() + "/" + "privacy", R.string.TitleDataPrivacy, null);
            }
        });

        findViewById(R.id.settings_legal_item_licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Licenses use a single asset without a locale folder, "html/licenses.html", and
                // ask for %LICENCES_BODY% to be filled from a string resource.
                openLegalWebPage("licenses", R.string.TitleSettingsLegalLicenses, ImmutableMap.of("LICENCES_BODY", R.string.LegalLicencesBody));
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void openLegalWebPage(String url, int titleId, ImmutableMap<String, Integer> data) {
        Intent intent = new Intent(this, SettingsLegalWebActivity.class);
        // Callers pass the path without folder or extension, so "licenses" becomes
        // "html/licenses.html".
        intent.putExtra("url", "html/" + url + ".html");
        intent.putExtra("title", getString(titleId));
        // A null map is allowed and means no placeholders are filled beyond the app version.
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
