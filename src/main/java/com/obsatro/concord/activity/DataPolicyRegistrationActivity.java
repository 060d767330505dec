/*
 * Shows the data-policy disclaimer through DisclaimerActivity, using a privacy page for the
 * current language. On acceptance it starts RegistrationActivity with
 * FLAG_ACTIVITY_FORWARD_RESULT, which passes this screen's result target on to registration.
 * Closing without acceptance reports RESULT_CANCELED.
 */
package com.obsatro.concord.activity;

import android.content.Intent;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.AppUtils;

public class DataPolicyRegistrationActivity extends DisclaimerActivity {

    private boolean accepted = false;

    /**
     * Every way of leaving goes through here. The accepted flag, set only by onAccept, decides
     * between a cancel and the hand-off to registration.
     */
    @Override
    public void finish() {
        if (!accepted) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);

            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    protected final void onAccept() {
        accepted = true;

        finish();
    }

    @Override
    protected final String getDisclaimerTitle() {
        return getString(R.string.headline_data_policy);
    }

    @Override
    protected final String getHtmlPath() {
        // For a language code of "de" this yields html/de/privacy.html.
        return "html/" + AppUtils.getLanguageCode() + "/privacy.html";
    }
}
