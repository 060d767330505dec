/*
 * Signs a user in with username and password. The fields are prefilled from the registration
 * credentials in AccountPrefs. An autologin extra at creation, or a Speed event with ORDINAL_ONE,
 * submits them at once. attemptLogin checks the lengths, shows a wait dialog and calls
 * TelematicsApi.fetchSessionToken on a background thread. A BusinessException shows an error
 * dialog. Success stores the username in AccountPrefs and UserPrefs and the password in UserPrefs,
 * and marks the account logged in. It then starts SetupActivity if no dongle is stored and
 * finishes with RESULT_OK.
 */
package com.obsatro.concord.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.MoreObjects;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.event.Speed;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getName();
    private EditText usernameField, passwordField;

    /**
     * Reloads both fields from the stored registration credentials and submits only when both are
     * non-empty; attemptLogin still applies its length rules.
     */
    @Subscribe
    public void onEvent(Speed event) {
        if (event.value == Speed.ValueMap.ORDINAL_ONE) {
            usernameField.setText(AccountPrefs.getInstance(App.getInstance()).getRegUsername());
            passwordField.setText(AccountPrefs.getInstance(App.getInstance()).getRegPassword());

            if (usernameField.getText().length() > 0 && passwordField.getText().length() > 0) {
                attemptLogin();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        View ab = createBackActionBar(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView right = (TextView) ab.findViewById(R.id.ab_righttext);
        right.setText(R.string.login);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        TextView resetPassword = (TextView) findViewById(R.id.login_forgot_password);
        ViewStyles.setPressedTextColor(resetPassword);
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        FontManager.applyFontToView(findViewById(R.id.login_rootContent));

        usernameField = (EditText) findViewById(R.id.login_username);
        passwordField = (EditText) findViewById(R.id.login_password);

        // Prefilling, and autologin at creation, happen only when a registration username is
        // stored; otherwise the fields start empty and the extra is ignored.
        if (AccountPrefs.getInstance(App.getInstance()).getRegUsername() != null) {
            usernameField.setText(AccountPrefs.getInstance(App.getInstance()).getRegUsername());
            passwordField.setText(AccountPrefs.getInstance(App.getInstance()).getRegPassword());

            if (getIntent() != null && getIntent().getBooleanExtra("autologin", false)) {
                attemptLogin();
            }
        }
    }

    private void attemptLogin() {
        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();

        // Minimum lengths are 3 for the username and 5 for the password; for example the password
        // "1234" is rejected before any request is made.
        if (username.length() < 3) {
            Dialogs.showTwoButtonDialog(this, getString(R.string.popup_headline_info),
                                        getString(R.string.enter_valid_username), getString(R.string.ok), null);
            return;
        }
        if (password.length() < 5) {
            Dialogs.showTwoButtonDialog(this, getString(R.string.popup_headline_info),
                                        getString(R.string.enter_valid_password), getString(R.string.ok), null);
            return;
        }

        final Dialog progress = Dialogs.showWaitDialog(this, getString(R.string.login_wait_popup_message));

        // The token request blocks on the network, so it runs off the UI thread, and dialogs are
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Success is shown only by returning without a BusinessException; the return
                    // value is not used.
                    TelematicsApi.fetchSessionToken(username, password);
                } catch (final BusinessException error) {

                    if (isFinishing()) {
                        return;
                    }

                    // Dismissed only while still showing, so a dialog already closed elsewhere is
                    // left alone.
                    if (null != progress && progress.isShowing()) {
                        progress.dismiss();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the message Dialogs extracts from the error, or the generic
                            // popup_server_error text when that is null.
                            Dialogs.showOkDialog(LoginActivity.this, getString(R.string.popup_headline_error),
                                                 MoreObjects.firstNonNull(Dialogs.getErrorMessage(error), getString(R.string.popup_server_error)));
                        }
                    });
                    return;
                }

                // A screen that closed during the request stores nothing and starts no setup.
                if (isFinishing()) {
                    return;
                }

                if (null != progress && progress.isShowing()) {
                    progress.dismiss();
                }

                // Credentials are saved only after a successful token request, and the logged-in
                // flag is set last.
                AccountPrefs.getInstance(LoginActivity.this).setUsername(username);

                UserPrefs prefs = UserPrefs.getInstance();
                prefs.setUsername(username);
                prefs.setPassword(password);
                AccountPrefs.getInstance(LoginActivity.this).setLoggedIn(true);

                // device not selected yet
                if (prefs.getDongleMac() == null) {
                    Intent intent = new Intent(LoginActivity.this, SetupActivity.class);
                    // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target to
                    // SetupActivity, so the caller's result then comes from setup.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                }

                // Reached on every successful login, whether or not setup was started.
                setResult(RESULT_OK);

                finish();
            }
        }
            .start();
    }
}
