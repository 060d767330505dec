/*
 * Safety disclaimer step. Accepting records safetyaccepted in AccountPrefs and closes the screen
 * with RESULT_OK. finish is overridden, so back presses, BaseActivity's Placeholder handler and
 * any other finish call do nothing until the disclaimer has been accepted.
 */
package com.obsatro.concord.activity;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.AppUtils;

/**
 * This Activity displays the safety disclaimer screen that needs to be
 * accepted before the user can proceed.
 */
public class SafetySetupActivity extends DisclaimerActivity {

    /**
     * Set only by onAccept, and checked by finish.
     */
    private boolean accepted = false;

    @Override
    protected final String getDisclaimerTitle() {
        return getString(R.string.headline_setup_safety_disclaimer);
    }

    @Override
    protected final String getHtmlPath() {
        // For a language code of en, this gives html/en/safety.html.
        return "html" + "/" + AppUtils.getLanguageCode() + "/" + "safety.html";
    }

    @Override
    protected final void onAccept() {
        accepted = true;
        // apply writes the preference asynchronously; the in-memory value is updated at once.
        AccountPrefs.getInstance(this)
                .prefs
                .edit()
                .putBoolean("safetyaccepted", true).apply();
        finish();
    }

    @Override
    public void finish() {
        if (accepted) {
            setResult(RESULT_OK);
            super.finish();
        }
    }
}
