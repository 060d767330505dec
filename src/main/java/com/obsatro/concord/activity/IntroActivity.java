/*
 * Entry screen that either forwards straight to MainActivity or shows an intro pager with login
 * and register buttons. On a fresh start it routes by stored state. With safety accepted, a
 * logged-in user goes to the main screen. Otherwise LoginActivity opens at once, unless an
 * autologin extra is present; in that case the Speed handler at the end of onCreate opens login
 * with autologin. Without safety acceptance but with stored credentials, setup resumes in
 * SetupActivity or SafetySetupActivity, depending on whether a dongle MAC is stored. Login and
 * setup use request code 2 and registration code 1; only RESULT_OK for code 2 leads to the main
 * screen.
 */
package com.obsatro.concord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.adapter.IntroPagerAdapter;
import com.obsatro.concord.event.Speed;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.viewpagerindicator.IconPageIndicator;

import org.greenrobot.eventbus.Subscribe;

public class IntroActivity extends BaseActivity {

    private static final String TAG = IntroActivity.class.getName();

    /**
     * Opens LoginActivity in autologin mode under request code 2 when a Speed event with
     * ORDINAL_ONE is received. onCreate also calls it directly for an autologin launch.
     */
    @Subscribe
    public void onEvent(Speed event) {
        if (event.value == Speed.ValueMap.ORDINAL_ONE) {
            Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
            intent.putExtra("autologin", true);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        new StringBuilder("num running activitys ").append(AppUtils.getRunningActivityCount(this));

        super.onCreate(savedInstanceState);

        // Routing runs only on first creation, so a recreated activity does not launch its child
        // screens again.
        if (savedInstanceState == null) {
            if (AccountPrefs.getInstance(this).isSafetyAccepted()) {
                boolean isLoggedIn = AccountPrefs.getInstance(App.getInstance()).isLoggedIn();

                if (isLoggedIn) {
                    showMainScreen();

                    // Returning before setContentView means the intro layout is never inflated for
                    // a logged-in user.
                    return;
                } else if (getIntent() == null || !getIntent().getBooleanExtra("autologin", false)) { // start login screen before
                    startActivityForResult(new Intent(this, LoginActivity.class), 2);
                }
            } else {
                UserPrefs regPrefs = UserPrefs.getInstance(this);
                // Stored username and password without safety acceptance mean setup was left
                // unfinished, so it resumes at the matching step. Without credentials the intro
                // pager is simply shown.
                if (regPrefs != null && regPrefs.getUsername() != null && regPrefs.getPassword() != null) {
                    // device not selected yet
                    if (regPrefs.getDongleMac() == null) {
                        startActivityForResult(new Intent(this, SetupActivity.class), 2);
                    } else {  // device selected - go on setup
                        startActivityForResult(new Intent(this, SafetySetupActivity.class), 2);
                    }
                }
            }
        }

        setContentView(R.layout.activity_intro);

        IntroPagerAdapter adapter = new IntroPagerAdapter(getPages(), getResources());
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        final IconPageIndicator indicator = (IconPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        final Button loginButton = (Button) findViewById(R.id.intro_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        final Button registerButton = (Button) findViewById(R.id.intro_registrate);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IntroActivity.this, DataPolicyRegistrationActivity.class);
                startActivityForResult(i, 1);
            }
        });

        // Swaps the styles: once safety is accepted, register gets the hint look and login the
        // main button look, and the reverse otherwise.
        if (AccountPrefs.getInstance(this).isSafetyAccepted()) {
            registerButton.setBackgroundResource(R.drawable.bg_button);
            registerButton.setTextColor(getResources().getColorStateList(R.color.button_text_color));
            loginButton.setBackgroundResource(R.drawable.bg_button_hint);
            loginButton.setTextColor(getResources().getColorStateList(R.color.button_text_color_hint));
        } else {
            registerButton.setBackgroundResource(R.drawable.bg_button_hint);
            registerButton.setTextColor(getResources().getColorStateList(R.color.button_text_color_hint));
            loginButton.setBackgroundResource(R.drawable.bg_button);
            loginButton.setTextColor(getResources().getColorStateList(R.color.button_text_color));
        }

        FontManager.applyFontToView(findViewById(R.id.intro_rootLayout));

        // The autologin extra triggers login here even when safety is not accepted, after the
        // layout is set up.
        if (getIntent() != null && savedInstanceState == null) {
            if (getIntent().getBooleanExtra("autologin", false)) {
                onEvent(new Speed(Speed.ValueMap.ORDINAL_ONE));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        new StringBuilder("intro result ").append(requestCode).append(" ").append(resultCode).append(" ")
            .append(AppUtils.getRunningActivityCount(this));

        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1 from the registration flow does nothing here.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (UserPrefs.getInstance(this) != null) {
                showMainScreen();
            }
        }
    }

    /** The fragment manager holding the intro pages. */
    private android.support.v4.app.FragmentManager getPages() {
        return getSupportFragmentManager();
    }

    /**
     * Finishing after starting MainActivity takes the intro screen out of the back stack.
     */
    private void showMainScreen() {
        setResult(RESULT_OK);
        Intent startMain = new Intent(this, MainActivity.class);
        startActivity(startMain);
        finish();
    }

}
