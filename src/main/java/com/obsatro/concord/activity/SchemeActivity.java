/*
 * Handles the app's custom URL scheme with no UI and finishes within the same onCreate. A link
 * containing registration/validationready is treated as auto-login: on a launch count above 1 it
 * posts a Speed event on the default bus, and otherwise it opens IntroActivity with the autologin
 * extra. Any other link opens IntroActivity only when the launch count is exactly 1.
 */
package com.obsatro.concord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obsatro.concord.event.Speed;
import com.obsatro.concord.prefs.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Scheme activity
 */
public class SchemeActivity extends Activity {


    /**
     * Used to handle the custom url scheme by the application
     *
     * @param savedInstanceState Saved state of the activity
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int launchCount = AppUtils.getLaunchCount(this);
        String uri = this.getIntent().getDataString();
        boolean autologin = false;
        if(uri != null) {
            int index = uri.indexOf("registration/validationready");
            // index > 0 means a match at the very start of the string does not count; a null data
            // string leaves autologin false.
            autologin = index > 0;
        }

        if (autologin) {
            if(launchCount > 1) {
                EventBus.getDefault().post(new Speed(Speed.ValueMap.ORDINAL_ONE));
            } else {
                Intent intent = new Intent(this, IntroActivity.class);
                intent.putExtra("autologin", true);
                startActivity(intent);
            }
        } else {
            // For example, with a launch count of 3 and no auto-login link, nothing is started and
            // the activity just finishes.
            if(launchCount == 1) {
                startActivity(new Intent(this, IntroActivity.class));
            }
        }
        finish();
    }


}
