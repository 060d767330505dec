/*
 * Drives the device setup wizard as a linear walk through Step. Each showStep call advances
 * currentStep by one, puts that step's fragment into setup_fragment_content and updates the
 * three-stage progress fragment. The first call in onCreate, the next button and any other caller
 * of the public showStep move the wizard forward; there is no way back a step. Cancelling before
 * FINISHED logs the user out and returns to IntroActivity, while the last step ends with RESULT_OK
 * and opens the safety disclaimer if it is still pending.
 */
package com.obsatro.concord.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.fragment.ActivationFragment;
import com.obsatro.concord.fragment.BluetoothPairingFragment;
import com.obsatro.concord.fragment.CarSetupFragment;
import com.obsatro.concord.fragment.FlashlightSetupFragment;
import com.obsatro.concord.fragment.FlashlightTorchSetupFragment;
import com.obsatro.concord.fragment.SetupProgressFragment;
import com.obsatro.concord.fragment.SetupQuizFragment;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

/**
 * Setup activity
 */
public class SetupActivity extends BaseActivity {

    /**
     * Public and reassigned during the flow: it gets the disabled style at SELECT_BT_DONGLE_DEVICE
     * and a new text and listener at FINISHED.
     */
    public Button nextButton;

    /**
     * The order matters because showStep moves to values()[ordinal + 1], so reordering the
     * constants changes the flow.
     */
    public enum Step {
        START,
        SELECT_CAR,
        FIND_OBD_PORT,
        INSTALL_DONGLE,
        SELECT_BT_DONGLE_DEVICE,
        CONNECT_TO_DONGLE,
        ACTIVATE_DONGLE,
        FINISHED
    }

    /**
     * START has no screen of its own; the first showStep in onCreate moves straight to SELECT_CAR.
     */
    private Step currentStep = Step.START;
    private SetupProgressFragment progressFragment;
    private View actionBarView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result stays canceled unless the final start-driving button is pressed.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.activity_setup);

        actionBarView = createTitledActionBar(
                R.layout.ab_back_with_title,
                getString(R.string.setup_headline));
        // The back arrow is hidden, and the right-hand text becomes a cancel button.
        actionBarView.findViewById(R.id.ab_back_left).setVisibility(View.GONE);

        final TextView cancelButton = (TextView) actionBarView.findViewById(R.id.ab_righttext);
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Cancel behaves exactly like the hardware back button.
                onBackPressed();
            }
        });

        this.progressFragment = (SetupProgressFragment) getSupportFragmentManager()
                .findFragmentById(R.id.setup_progress_fragment);
        this.nextButton = (Button) findViewById(R.id.setup_next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showStep(null);
            }

        });

        // A right swipe anywhere on the window finishes the activity, and a left swipe is
        // consumed.
        attachSwipeListener(this.getWindow().getDecorView().getRootView(), true);

        showStep(null);
    }

    @Override
    public void onBackPressed() {
        // At FINISHED, back is ignored entirely because super is not called.
        if(!currentStep.equals(Step.FINISHED)) {
            // this cancels the login
            UserPrefs.getInstance().clearSession();
            // The session and login are cleared before leaving, so cancelling setup also cancels
            // the login.
            AccountPrefs.getInstance(App.getInstance()).logout();
            finish();
            startActivity(new Intent(SetupActivity.this, IntroActivity.class));
        }
    }

    /**
     * Shows next step of the setup (fragment)
     *
     * @param args Argument bundle to pass to the fragment
     */
    public final void showStep(final Bundle args) {
        // Callers may be on any thread; the work always runs on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Fragment step = null;
                // For example, FIND_OBD_PORT (ordinal 2) becomes INSTALL_DONGLE (3). This must not
                // be called once the step is FINISHED, because ordinal 8 is past the last
                // constant.
                SetupActivity.this.currentStep = Step.values()[SetupActivity.this.currentStep.ordinal() + 1];
                switch (SetupActivity.this.currentStep) {
                    case SELECT_CAR:
                        step = new CarSetupFragment();
                        break;
                    case FIND_OBD_PORT:
                        step = new FlashlightSetupFragment();
                        break;
                    case INSTALL_DONGLE:
                        step = new FlashlightTorchSetupFragment();
                        break;
                    case SELECT_BT_DONGLE_DEVICE:
                        // The next button is shown in the disabled style while the device list is
                        // displayed.
                        ViewStyles.styleDisabledButton(SetupActivity.this.nextButton);
                        step = new BluetoothPairingFragment();
                        break;
                    case CONNECT_TO_DONGLE:
                        // This expects the fragment still in the container to be the pairing
                        // fragment from the previous step, with its device set.
                        final BluetoothPairingFragment pairingFragment = (BluetoothPairingFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.setup_fragment_content);
                        // Discovery is stopped before bonding starts.
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        if (pairingFragment.device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            pairingFragment.onDeviceBonded();
                        } else {
                            // After the pairing request, the bond state is checked again because
                            // it may already be bonded; otherwise a wait dialog is stored in the
                            // fragment's pairingDialog.
                            BluetoothPairingFragment.pairDevice(pairingFragment.device);
                            if (pairingFragment.device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                pairingFragment.onDeviceBonded();
                            } else {
                                pairingFragment.pairingDialog = Dialogs.showWaitDialog(
                                        pairingFragment.getActivity(),
                                        pairingFragment.getString(R.string.setup5_pls_wait_pairing));
                            }
                        }
                        // Returns before any fragment replacement or progress update, so the
                        // pairing fragment stays on screen while currentStep is CONNECT_TO_DONGLE;
                        // the next call then shows ACTIVATE_DONGLE.
                        return;
                    case ACTIVATE_DONGLE:
                        step = new ActivationFragment();
                        // The bottom bar with the next button is hidden during activation, so only
                        // another caller of showStep can leave this step.
                        findViewById(R.id.setup_bottom).setVisibility(View.GONE);
                        break;
                    case FINISHED:
                        step = new SetupQuizFragment();
                        // The bottom bar comes back to show the start-driving button.
                        findViewById(R.id.setup_bottom).setVisibility(View.VISIBLE);
                        actionBarView.findViewById(R.id.ab_righttext).setVisibility(View.GONE);
                        SetupActivity.this.nextButton.setText(getString(R.string.setup6_button_start_driving));
                        SetupActivity.this.nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AccountPrefs.getInstance(SetupActivity.this).isSafetyAccepted()) {
                                    final Intent safetyIntent = new Intent(SetupActivity.this, SafetySetupActivity.class);
                                    // With FORWARD_RESULT, the activity that started this one
                                    // receives SafetySetupActivity's result, which is RESULT_OK
                                    // only once the disclaimer is accepted.
                                    safetyIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(safetyIntent);
                                }
                                // When safety was already accepted, the caller gets this RESULT_OK
                                // directly.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                        break;
                }

                // args are null when the step comes from the next button; every new fragment
                // receives them.
                step.setArguments(args);
                SetupActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.setup_fragment_content, step).commit();
                SetupProgressFragment progressFragment = SetupActivity.this.progressFragment;
                switch (SetupActivity.this.currentStep) {
                    case FIND_OBD_PORT:
                        progressFragment.line1Icon.setImageResource(R.drawable.setup_step_line_bluegray);
                        break;
                    case ACTIVATE_DONGLE:
                        progressFragment.step2Icon.setImageResource(R.drawable.setup_2_step_done);
                        progressFragment.line2Icon.setImageResource(R.drawable.setup_step_line_blue);
                        progressFragment.step3Icon.setImageResource(R.drawable.setup_3_step_active);
                        progressFragment.step3Text.setTextColor(progressFragment.getResources()
                                .getColor(R.color.blue_text));
                        break;
                    case INSTALL_DONGLE:
                        progressFragment.step1Icon.setImageResource(R.drawable.setup_1_step_done);
                        progressFragment.line1Icon.setImageResource(R.drawable.setup_step_line_blue);
                        progressFragment.step2Icon.setImageResource(R.drawable.setup_2_step_active);
                        progressFragment.step2Text.setTextColor(progressFragment.getResources()
                                .getColor(R.color.blue_text));
                        break;
                    case SELECT_BT_DONGLE_DEVICE:
                        progressFragment.line2Icon.setImageResource(R.drawable.setup_step_line_bluegray);
                        break;
                    case FINISHED:
                        progressFragment.step3Icon.setImageResource(R.drawable.setup_3_step_done);
                        break;
                }
            }
        });
    }
}
