/*
 * Lets the user change their account password. The button handler checks the three input fields
 * locally, then calls the telematics server on a worker thread while a wait dialog is shown. On
 * success the new password is saved in user preferences and the screen closes. A refusal and a
 * thrown exception each lead to their own error dialog. Both the action-bar back button and finish
 * close the screen with the push-right animation.
 */
package com.obsatro.concord.settings;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.net.ServerException;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

public class ChangePasswordActivity extends BaseActivity {

    final static String TAG = ChangePasswordActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        setContentView(R.layout.settings_activity_change_password);

        currentPassword = (EditText) findViewById(R.id.change_password_current);
        newPassword = (EditText) findViewById(R.id.change_password_new);
        confirmPassword = (EditText) findViewById(R.id.change_password_new_again);

        createTitledActionBar(R.layout.ab_back_with_title, getString(R.string.headline_change_password));

        // The custom action-bar view supplies the back arrow; when there is no action bar, no back
        // click is wired.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.getCustomView().findViewById(R.id.ab_back_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        }

        findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. Each field needs at least 5
                // characters, so a 4-character entry shows the invalid-password hint. Only then is
                // the confirmation compared with the new password.
                if (currentPassword.getText().toString().length() < 5) {
                    Dialogs.showTwoButtonDialog(ChangePasswordActivity.this,
                            getString(R.string.popup_headline_info), getString(R.string.enter_valid_password),
                            getString(R.string.ok), null);
                    return;
                }

                if (newPassword.getText().toString().length() < 5) {
                    Dialogs.showTwoButtonDialog(ChangePasswordActivity.this,
                            getString(R.string.popup_headline_info), getString(R.string.enter_valid_password),
                            getString(R.string.ok), null);
                    return;
                }
                if (confirmPassword.getText().toString().length() < 5) {
                    Dialogs.showTwoButtonDialog(ChangePasswordActivity.this,
                            getString(R.string.popup_headline_info), getString(R.string.enter_valid_password),
                            getString(R.string.ok), null);
                    return;
                }
                if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
                    Dialogs.showTwoButtonDialog(ChangePasswordActivity.this,
                            getString(R.string.popup_headline_info), getString(R.string.password_dont_match),
                            getString(R.string.ok), null);
                    return;
                }

                // The wait dialog covers the server call, which runs off the UI thread so the
                // screen stays responsive.
                final Dialog dialog = Dialogs.showWaitDialog(ChangePasswordActivity.this,
                        getString(R.string.popup_please_wait));
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Sends the stored username with the current and new passwords; a
                            // false result means the server refused the change without throwing.
                            boolean success = TelematicsApi.changePassword(UserPrefs.getInstance(App.getInstance())
                                                                               .getUsername(),
                                                                           currentPassword.getText().toString(),
                                                                           newPassword.getText().toString());
                            // If the user left the screen during the request, the result is
                            // dropped without touching the dialog or showing any message.
                            if (isFinishing()) {
                                return;
                            }
                            dialog.dismiss();
                            if (success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogs.showResourceDialog(ChangePasswordActivity.this,
                                                R.string.popup_headline_info,
                                                R.string.password_change_successfully);
                                    }
                                });
                                // The stored password is replaced only after the server accepted
                                // the change, so preferences keep the old one on every failure
                                // path.
                                UserPrefs.getInstance(App.getInstance()).setPassword(newPassword.getText().toString());
                                finish();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogs.showResourceDialog(ChangePasswordActivity.this,
                                                R.string.popup_headline_error, R.string.password_change_error);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (isFinishing()) {
                                return;
                            }
                            dialog.dismiss();
                            // Server exceptions get a dialog built from the exception itself; any
                            // other exception falls back to the generic change-error message.
                            if (e instanceof ServerException) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogs.showServerErrorDialog(ChangePasswordActivity.this, (ServerException) e);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogs.showResourceDialog(ChangePasswordActivity.this,
                                                R.string.popup_headline_error, R.string.password_change_error);
                                    }
                                });
                            }
                        }
                    }
                };
                thread.start();
            }
        });

        View baseLayout = getWindow().getDecorView().getRootView();
        FontManager.applyFontToView(baseLayout);
        attachSwipeListener(baseLayout, true);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * currentPassword and newPassword are read on the worker thread as well as the UI thread;
     * confirmPassword is only read during validation.
     */
    EditText currentPassword;
    EditText newPassword;
    private EditText confirmPassword;
}
