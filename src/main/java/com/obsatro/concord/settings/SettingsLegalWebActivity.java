/*
 * Shows one bundled HTML asset in a WebView, titled from the "title" extra. The asset path comes
 * from the "url" extra. In the loaded text, %APPVERSION% is replaced with the installed version
 * name, and then each %KEY% from the optional "data" map is replaced with its string resource.
 * Read or lookup failures are only logged before the text is loaded.
 */
package com.obsatro.concord.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.FontManager;

import java.io.IOException;
import java.util.Map;

public class SettingsLegalWebActivity extends BaseActivity {

    private static final String logTag = SettingsLegalWebActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.settings_legal_web);

        ViewGroup groupView = createTitledActionBar(R.layout.ab_legal, getIntent().getStringExtra("title"));
        // The returned bar view is checked for null before the back button is wired.
        if (groupView != null) {
            groupView.findViewById(R.id.ab_back_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        WebView webView = (WebView) findViewById(R.id.settings_legal_web_view);
        webView.setBackgroundColor(getResources().getColor(R.color.background));
        String data = null;
        try {
            data = FileUtils.readAsset(getIntent().getStringExtra("url"));
            // The version name comes from this package's own PackageInfo, and flags 0 request no
            // extra details.
            data = data.replace("%APPVERSION%", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            Map<String, Integer> mapReplace = (Map<String, Integer>) getIntent().getSerializableExtra("data");
            if (mapReplace != null) {
                for (Map.Entry<String, Integer> entry: mapReplace.entrySet()) {
                    // For example, key "LICENCES_BODY" replaces every "%LICENCES_BODY%" with the
                    // text of its string resource.
                    data = data.replace("%" + entry.getKey() + "%", getString(entry.getValue()));
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Logger.error(logTag, "error on load asset data ", e);
        }
        // The base URL points at the locale's asset folder, so relative links and images in the
        // page resolve there.
        webView.loadDataWithBaseURL("file:///android_asset/html/" + AppUtils.getLocale() + "/", data, "text/html", "UTF-8", null);

        View groupView2 = getWindow().getDecorView().getRootView();
        FontManager.applyFontToView(groupView2);
        attachSwipeListener(groupView2, true);

    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
