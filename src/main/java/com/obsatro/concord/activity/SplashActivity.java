/*
 * Shows the splash layout while a background thread checks Google Play services; either way, the
 * user ends up in IntroActivity. If the check passes, the thread waits half a second and moves on.
 * Otherwise, a warning dialog is shown on the UI thread and its OK button continues.
 */
package com.obsatro.concord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.PlayServicesUtil;

/**
 * Splash screen that is shown when application is started. Checks that the device is supported before continuing.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A separate thread keeps the check and the wait off the main thread.
        new Thread() {

            public void run() {
                if (PlayServicesUtil.checkPlayServices(getApplicationContext(), SplashActivity.this)) {
                    // After a passing check, the splash stays visible for at least these 500 ms.
                    AppUtils.sleep(500L);
                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                    finish();
                } else {
                    // The dialog has to be built on the UI thread, so it is posted there from the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialogs.showOkDialogWithListener(SplashActivity.this,
                                    getString(R.string.popup_headline_warning),
                                    getString(R.string.AndroidVersionNotCompatible),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // After the warning, the app continues to
                                            // IntroActivity anyway and closes the splash.
                                            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                                            finish();
                                        }
                                    });
                        }
                    });
                }
            }
        }.start();
    }
}
