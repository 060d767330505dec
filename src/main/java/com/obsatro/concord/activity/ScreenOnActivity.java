package com.obsatro.concord.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * The base class for all activities that use the slide out menu
 */
public class ScreenOnActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for sliding-menu activities, which do not extend BaseActivity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
