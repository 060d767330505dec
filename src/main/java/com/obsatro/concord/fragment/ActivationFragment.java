/*
 * Runs the dongle activation step of setup and reports its outcome. On view creation it asks the
 * shared dongle link to connect and activate with the stored username, password and the "data"
 * argument. It also starts a watchdog thread that shows an error once more than timeoutMillis has
 * passed since startTime. Bus events steer what happens next: a new-firmware notice opens a
 * firmware update fragment and stops the watchdog, and activation-finished waits briefly for such
 * a notice before moving on. Final errors cancel the link and show the error layout. startTime is
 * shared between the UI thread and the watchdog, and zero means no attempt is being timed.
 */
package com.obsatro.concord.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.SetupActivity;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivationFragment extends BaseFragment {

    private final static String TAG = "com.obsatro.concord.fragment.o";
    /**
     * Timeout in milliseconds, counted from startTime: 60 s for the connect, raised to 180 s once
     * ACTIVATION_FINISHED arrives.
     */
    private long timeoutMillis = 60L*1000L;
    /**
     * Volatile because the firmware-wait thread and the watchdog thread read these flags while
     * event handlers on other threads write them.
     */
    private volatile boolean firmwareAvailable = false;
    private volatile boolean polling = true;
    private TextView failedHint;
    private TextView failedText;
    private ViewGroup activityInProgressLayout;
    private ViewGroup errorLayout;
    /**
     * Set when an upload-finished transfer event arrives; once true, every later StatusEvent
     * advances setup.
     */
    private boolean firmwareUploadFinished = false;
    /**
     * -1 means no non-final dongle error has been recorded since the last startActivation; the
     * watchdog puts any other value into its hint text.
     */
    private int errorCode = -1;

    private long startTime = 0L;
    private TextView headline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive outside the view's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Clearing polling ends the watchdog loop after its current 250 ms sleep; the disconnect
        // then drops any pending connect for this fragment.
        polling = false;
        cancelActivation();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(StatusEvent statusEvent) {
        if (firmwareUploadFinished) {
            goToNextStep();
        }
    }

    @Subscribe
    public void onEvent(final AppEvent event) {
        new StringBuilder("setup 5 onevent ").append(event.type);
        // Upload-status events count only after a new-firmware notice has set firmwareAvailable.
        if (event.type == AppEvent.EventType.FIRMWARE_UPDATE_STATUS && firmwareAvailable){
            if (event.firmwarePayload.type == TransferEvent.UPLOAD_FINISHED){
                firmwareUploadFinished = true;
            }
        } else if (event.type == AppEvent.EventType.NEW_FIRMWARE_AVAILABLE) {
            // The guard ensures repeated notices add only one update fragment; stopping polling
            // ends the watchdog for good, because the thread is started only once.
            if (!firmwareAvailable) {
                firmwareAvailable = true;
                polling = false;
                FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
                Bundle args = new Bundle();
                args.putString("OLD_FIRMWARE_VERSION", App.getInstance().dongleLink.firmwareInfo.currentVersion);
                args.putString("NEW_FIRMWARE_VERSION", App.getInstance().dongleLink.firmwareInfo.availableVersion);
                firmwareUpdateFragment.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.setup_fragment_content, firmwareUpdateFragment).addToBackStack("firmwareupdate").commit();
            }
        } else if (event.type == AppEvent.EventType.ACTIVATION_FINISHED) {
            timeoutMillis = 180L*1000L;
            headline.setText(R.string.setup_firmwarwe_looking_for_new_firmware);

            //check if new firmware is available and wait for it
            final Activity activity = getActivity();
            new Thread(){
                @Override
                public void run() {
                    long timeToWait = System.currentTimeMillis();
                    // Polls every 500 ms for at most 15 s: started at t=0 it stops by about
                    // t=15000 ms, or sooner if the activity finishes or a firmware notice arrives.
                    while (!activity.isFinishing() && !firmwareAvailable && (timeToWait+15L*1000L > System.currentTimeMillis())) {
                        AppUtils.sleep(500L);
                    }
                    new StringBuilder("wait for firmware end ").append(activity.isFinishing()).append(" ").append(firmwareAvailable).append(" ").append(App.getInstance().dongleLink.getConnectionMode());
                    // Advances only when no firmware notice came; otherwise the firmware update
                    // fragment owns the flow.
                    if (!activity.isFinishing() && isAdded() && !firmwareAvailable) {
                        goToNextStep();
                    }
                }
            }.start();
        } else if (event.type == AppEvent.EventType.ERROR) {
            Logger.error(TAG, "onError during activation " + event.errorPayload);
            //show custom error message
            if (event.errorPayload.error == ErrorCode.ACTIVATION_FINALLY_FAILED_ON_DONGLE) {
                cancelActivation();
                showError(getString(R.string.activation_error_finally_failed_text),
                        getString(R.string.activation_error_finally_failed_hint));
            } else if (event.errorPayload.error == ErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON) {
                cancelActivation();
                showError(getString(R.string.activation_error_connection_failed_text),
                        getString(R.string.activation_error_connection_failed_hint));
            } else if (event.errorPayload.error == ErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE) {
                cancelActivation();
                showError(getString(R.string.activation_error_auth_failed_text),
                        getString(R.string.activation_error_auth_failed_hint));
            } else if (event.errorPayload.error != null) {
                // Kept so the watchdog's timeout message can show the dongle's code.
                errorCode = event.errorPayload.error.code;
                //don't show any error message as we are not sure, if this was the last retry -> wait till timeout
            }
        }
    }

    /**
     * navigate to next fragment and save data
     */
    protected void goToNextStep() {
        //navigate to next fragment
        UserPrefs userPrefs = UserPrefs.getInstance();
        // The fragment arguments must hold the "data" string that was used to connect; it is
        // stored under "donglemac" before showStep moves to the next step.
        Bundle b = this.getArguments();
        String donglemac = b.getString("data");
        userPrefs.prefs.edit().putString("donglemac", donglemac).apply();

        ((SetupActivity) getActivity()).showStep(null);
    }

    /**
     * reset all pending connect actions
     */
    private static void cancelActivation() {
        // Disconnects using the same class key that startActivation passes to connect.
        App.getInstance().dongleLink.disconnect(ActivationFragment.class);
    }

    /**
     * called whenever an error shall be shown
     */
    private void showError(String errorText, String hintText) {
        // Zeroing startTime keeps the watchdog from firing again for the attempt that just failed.
        startTime = 0;
        activityInProgressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        failedText.setText(errorText);
        failedHint.setText(hintText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_setup_5, container, false);

        headline = (TextView) v.findViewById(R.id.setup_activation_headline);
        headline.setText(R.string.setup5_activation_in_progress);

        activityInProgressLayout = (ViewGroup) v.findViewById(R.id.setup5_activation_in_progress_layout);
        errorLayout = (ViewGroup) v.findViewById(R.id.setup5_activation_error_layout);
        failedText = (TextView) v.findViewById(R.id.setup5_activation_failed_text);
        failedHint = (TextView) v.findViewById(R.id.setup5_activation_failed_hint);

        // Retry switches back to the progress layout, waits one second, then starts a new attempt,
        // which restarts the timer.
        Button retryButton = (Button) errorLayout.findViewById(R.id.setup5_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headline.setText(R.string.setup5_activation_in_progress);
                activityInProgressLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                AppUtils.sleep(1000L);
                startActivation();
            }
        });

        errorLayout.setVisibility(View.GONE);

        //watchdog logic to detect and handle timeouts
        watchdogThread.start();
        FontManager.applyFontToView(v);

        // startActivation sets startTime again after the connect call, replacing the value the
        // watchdog set when it started.
        startActivation();
        return v;
    }

    private void startActivation() {
        // Clears any earlier error code so that a later timeout hint reflects only this attempt.
        errorCode = -1;

        UserPrefs userPrefs = UserPrefs.getInstance();
        new StringBuilder("try connection to ").append(getArguments().getString("data")).append(" ").append(userPrefs.getUsername()).append(" ").append(userPrefs.getPassword());
        //try, connect and activate the dongle
        App.getInstance().dongleLink.connect(ActivationFragment.class, userPrefs.getUsername(), userPrefs.getPassword(), getArguments().getString("data"), true, false);
        // The timeout counts from the moment the connect request has been issued.
        startTime = System.currentTimeMillis();
    }

    /**
     * watchdog logic to detect connection timeouts
     */
    Thread watchdogThread = new Thread(){
        @Override
        public void run(){
            // Each 250 ms pass checks for a timeout. For example, with startTime=10000 and
            // timeoutMillis=60000, it fires at the first check after now exceeds 70000.
            polling = true;
            startTime = System.currentTimeMillis();
            while (polling) {
                AppUtils.sleep(250L);
                if (startTime > 0L && startTime + timeoutMillis < System.currentTimeMillis()) {
                    cancelActivation();

                    // showError changes views, so it is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String errText = getString(R.string.activation_error_default_text);
                            String hintText = getString(R.string.activation_error_connection_failed_hint);
                            // With a recorded code, the hint is the formatted code string instead
                            // of the generic connection hint.
                            if (errorCode != -1) {
                                //there was a specific error code returned from dongle, lets show this on ui
                                hintText = String.format(getString(R.string.activation_error_default_errorcode), errorCode);
                            }
                            showError(errText, hintText);
                        }
                    });
                    // Reset right after posting, so each timed-out attempt shows a single error
                    // until a retry sets startTime again.
                    startTime = 0L;
                }
            }
        }};
}
