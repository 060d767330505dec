/*
 * Collects a username, the password twice and an e-mail address, checks them on the main thread,
 * then registers the account with TelematicsApi in an AsyncTask while a wait dialog is shown. The
 * result starts as RESULT_CANCELED and becomes RESULT_OK only after the confirmation dialog of a
 * successful registration is dismissed, so the caller can tell finished sign-ups from abandoned
 * ones. On success, the username and password are stored in AccountPrefs. The form fields are
 * looked up at the end of onCreate, after the listener that reads them is set; this works because
 * no click can arrive before onCreate returns.
 */
package com.obsatro.concord.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.net.ServerException;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;

/**
 * Registration screen. Creates the account with given data and sends
 * a confirmation e-mail to the user's address.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * Registration form fields
     */
    EditText usernameField;
    EditText passwordField;
    private EditText passwordAgainField;
    private EditText emailField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the layout content
        setContentView(R.layout.activity_register);

        // This default result is what back, the action-bar back control or a Placeholder event
        // report.
        setResult(Activity.RESULT_CANCELED);

        // Sets up the title
        final ViewGroup abContainer = createBackActionBar(null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // The right-hand text of the back layout is reused as the submit button.
        final TextView registerButton = (TextView) abContainer.findViewById(R.id.ab_righttext);
        registerButton.setText(R.string.register);
        registerButton.setVisibility(View.VISIBLE);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are read once per click. The checks below run in order and stop at
                // the first failure, so at most one dialog is shown.
                final String username = usernameField.getText().toString();
                final String password = passwordField.getText().toString();
                final String email = emailField.getText().toString();

                // Check the username to be a valid one
                if (username.length() < 3) {
                    final Dialog dlg = Dialogs.showTwoButtonDialog(RegistrationActivity.this,
                            getString(R.string.popup_headline_info),
                            getString(R.string.enter_valid_username),
                            getString(R.string.ok),
                            null);
                    // setCancelable(false) keeps back presses and outside taps from dismissing the
                    // dialog.
                    dlg.setCancelable(false);
                    return;
                }

                // Check the password to be a valid one
                if (password.length() < 5) {
                    final Dialog dlg = Dialogs.showTwoButtonDialog(RegistrationActivity.this,
                            getString(R.string.popup_headline_info),
                            getString(R.string.enter_valid_password),
                            getString(R.string.ok),
                            null);
                    dlg.setCancelable(false);
                    return;
                }

                // Check the email to be a valid one
                if (!AppUtils.isValidEmail(email)) {
                    final Dialog dlg = Dialogs.showTwoButtonDialog(RegistrationActivity.this,
                            getString(R.string.popup_headline_info),
                            getString(R.string.enter_valid_email),
                            getString(R.string.ok),
                            null);
                    dlg.setCancelable(false);
                    return;
                }

                // Check the password to be the the same in the both password fields
                if (!passwordField.getText().toString().equals(passwordAgainField.getText().toString())) {
                    final Dialog dlg = Dialogs.showTwoButtonDialog(RegistrationActivity.this,
                            getString(R.string.popup_headline_info),
                            getString(R.string.password_dont_match),
                            getString(R.string.ok),
                            null);
                    dlg.setCancelable(false);
                    return;
                }


                // The wait dialog is held in a final local so that onPostExecute can cancel it.
                final Dialog waitDialog = Dialogs.showWaitDialog(RegistrationActivity.this, getString(R.string.popup_please_wait));

                // Register the user in the background and notify the user of the outcome
                new AsyncTask<Void, Void, Void>() {

                    // This is set only when a ServerException is caught.
                    private ServerException exception;

                    // Written on the background thread and read in onPostExecute on the main
                    // thread; AsyncTask makes such writes visible between the two.
                    private boolean failed = false;

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // The network call runs off the main thread, and returning normally
                            // counts as success.
                            TelematicsApi.registerUser(username, password, email);
                        } catch (ServerException e) {
                            this.exception = e;
                            this.failed = true;
                        } catch (Exception e) {
                            this.failed = true;

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        // When the activity is already closing, nothing is shown or stored.
                        if (RegistrationActivity.this.isFinishing()) {
                            return;
                        }
                        // dismiss the dialog
                        if (waitDialog != null) {
                            waitDialog.cancel();
                        }

                        // If failed notify the user that the registration went wrong
                        if (this.failed) {
                            final Dialog dlg = Dialogs
                                    .showServerErrorDialog(RegistrationActivity.this, this.exception);
                            dlg.setCancelable(false);
                            return;
                        }
                        // If successful notify the user that the registration went ok
                        AccountPrefs.getInstance(App.getInstance()).setRegUsername(usernameField.getText().toString());
                        AccountPrefs.getInstance(App.getInstance()).setRegPassword(passwordField.getText().toString());
                        final Dialog dlg = Dialogs.showTwoButtonDialog(RegistrationActivity.this,
                                getString(R.string.popup_headline_info),
                                getString(R.string.RegistrationEmailSent),
                                getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This is the only place where the result becomes
                                        // RESULT_OK.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                        dlg.setCancelable(false);
                    }

                }.execute();
            }

        });

        // These run after the click listener is installed, but before any click can be handled.
        usernameField = (EditText) findViewById(R.id.registrate_username);
        passwordField = (EditText) findViewById(R.id.registrate_password);
        passwordAgainField = (EditText) findViewById(R.id.registrate_password_again);
        emailField = (EditText) findViewById(R.id.registrate_email);

        //Apply style to the view
        FontManager.applyFontToView(findViewById(R.id.login_rootContent));
    }

}
