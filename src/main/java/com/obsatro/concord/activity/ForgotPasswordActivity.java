/*
 * Asks the telematics service to reset a password for a given username and e-mail. A tap on the
 * action-bar right text checks both fields on the UI thread, shows a wait dialog, and then calls
 * TelematicsApi.requestPasswordReset on a new thread. The outcome comes back as dialogs posted
 * with runOnUiThread. A true reply shows a confirmation whose OK closes the screen. A false reply,
 * a ServerException or any other exception shows an error dialog and leaves the form open for
 * another try. No code here sets a result other than RESULT_CANCELED.
 */
package com.obsatro.concord.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.net.ServerException;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;

public class ForgotPasswordActivity extends BaseActivity {

    static final String TAG = ForgotPasswordActivity.class.getName();

    EditText usernameField, emailField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        usernameField = (EditText) findViewById(R.id.forgot_password_username);
        emailField = (EditText) findViewById(R.id.forgot_password_email);

        // The back bar has no title; the right-hand text view inside it becomes the submit button
        // below.
        View ab = createBackActionBar(
            null,
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ForgotPasswordActivity.this.finish();
                }
            }
        );

        TextView right = (TextView) ab.findViewById(R.id.ab_righttext);
        right.setText(R.string.request_password);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String username = usernameField.getText().toString();
                final String email = emailField.getText().toString();

                // Only the length is checked and spaces count: "ab" is rejected while "abc" or
                // three spaces pass.
                if (username.length() < 3) {
                    Dialogs.showTwoButtonDialog(
                        ForgotPasswordActivity.this,
                        getString(R.string.popup_headline_info),
                        getString(R.string.enter_valid_username), getString(R.string.ok), null
                    );
                    return;
                }
                // The e-mail format rule lives in AppUtils.isValidEmail; a failure stops the
                // request before any dialog or thread starts.
                if (!AppUtils.isValidEmail(email)) {
                    Dialogs.showTwoButtonDialog(
                        ForgotPasswordActivity.this,
                        getString(R.string.popup_headline_info),
                        getString(R.string.enter_valid_email), getString(R.string.ok), null
                    );
                    return;
                }

                // Shown before the thread starts; each path that gets past the isFinishing check
                // dismisses it.
                final Dialog dialog = Dialogs
                    .showWaitDialog(ForgotPasswordActivity.this, getString(R.string.popup_please_wait));

                // The reset call blocks on the network, so it runs on a separate thread, and all
                // dialogs are posted back to the UI thread.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            boolean ok = TelematicsApi.requestPasswordReset(
                                usernameField.getText().toString(), emailField.getText().toString()
                            );

                            // If the screen is already closing, the thread ends without touching
                            // the wait dialog or posting any result dialog.
                            if (isFinishing()) {
                                return;
                            }

                            dialog.dismiss();

                            // Only this branch leads out of the screen, through the confirmation's
                            // OK button.
                            if (ok) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Dialogs.showTwoButtonDialog(
                                            ForgotPasswordActivity.this,
                                            getString(R.string.popup_headline_info),
                                            getString(R.string.password_request_ok),
                                            getString(R.string.ok),
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    finish(); // finish forgot password screen
                                                }
                                            }
                                        );
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Dialogs
                                            .showResourceDialog(
                                                ForgotPasswordActivity.this,
                                                R.string.popup_headline_error,
                                                R.string.password_request_error
                                            );
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            // The same closing check as on the normal path, for requests that
                            // failed with an exception.
                            if (isFinishing()) {
                                return;
                            }

                            dialog.dismiss();

                            // A ServerException goes to Dialogs.showServerErrorDialog; any other
                            // exception gets the fixed password_request_error message. e is final
                            // so the posted runnables can capture it.
                            if (e instanceof ServerException) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Dialogs
                                            .showServerErrorDialog(
                                                ForgotPasswordActivity.this, (ServerException) e
                                            );
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Dialogs
                                            .showResourceDialog(
                                                ForgotPasswordActivity.this,
                                                R.string.popup_headline_error,
                                                R.string.password_request_error
                                            );
                                    }
                                });
                            }

                        }
                    }
                }
                .start();
            }
        });

        // Set once at creation and never changed here, so the caller always sees a cancel.
        setResult(RESULT_CANCELED);

        FontManager.applyFontToView(findViewById(R.id.login_rootContent));
    }
}
