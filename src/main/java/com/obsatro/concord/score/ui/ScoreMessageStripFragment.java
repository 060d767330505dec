/*
 * Shows one status message at a time as an icon with text, taken from a CalibrationMessages queue
 * built over the app's calibration state. Highlight events push one timed message per category
 * with its text, icon and sound cue, and calibration state events are handed to the queue. Either
 * kind refreshes the strip at once if no timed message is being held. refreshMessage shows the
 * next queued message, or the queue's current message when the queue is empty. If that message has
 * a delay, it posts hideRunnable to refresh again afterwards, a loop that runs until onStop
 * removes the pending callback.
 */
package com.obsatro.concord.score.ui;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.CalibrationState;
import com.obsatro.concord.prefs.ColorUtils;
import com.obsatro.concord.prefs.SoundPlayer;
import com.obsatro.concord.score.scoring.CalibrationMessages;
import com.obsatro.concord.score.scoring.Highlight;
import com.obsatro.concord.score.scoring.HighlightList;
import com.obsatro.concord.score.scoring.StatusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreMessageStripFragment extends Fragment {
    private static final String TAG = "com.obsatro.concord.score.ui.c";

    private ImageView iconView;
    private TextView textView;
    private CalibrationMessages messageQueue;

    /**
     * Calls refreshMessage, and is posted on handler with each timed message's delay; the Handler
     * binds to the looper of the thread that runs onCreateView.
     */
    private Runnable hideRunnable;
    private Handler handler;

    /**
     * True while a timed message is held and a refresh is pending; events then only queue messages
     * and leave showing them to that refresh.
     */
    private boolean showing;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        final ViewGroup group = (ViewGroup) inflater.inflate(R.layout.fragment_scoremessagestrip,
                container, false);

        iconView = (ImageView) group.findViewById(R.id.scoremessagestrip_icon);
        textView = (TextView) group.findViewById(R.id.scoremessagestrip_text);

        messageQueue = new CalibrationMessages(App.getInstance().calibrationState);
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                refreshMessage();
            }
        };
        showing = false;

        return group;
    }

    @Override
    public final void onStart() {
        super.onResume();

        // Running the refresh at once shows whatever the queue already holds as soon as the
        // fragment starts.
        hideRunnable.run();
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        // Removing the pending refresh ends the display loop, so no views are touched after the
        // fragment stops.
        handler.removeCallbacks(hideRunnable);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Delivered on the main thread because it updates views
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(final HighlightList event) {
        if (event != null) {
            for (Highlight highlight : event.getHighlights()) {
                String message = null;
                int icon = 0;
                // Every highlight message is built with progress fixed at 0.
                final float progress = 0.0f;
                Integer soundCue = null;

                switch (highlight) {
                    case ACCELERATION:
                        message = App.getInstance().getString(R.string.score_messagestrip_temp_accel);
                        icon = R.drawable.message_strip_accel_inverse;
                        soundCue = SoundPlayer.getInstance().accelAlertSound;
                        break;
                    case BRAKING:
                        message = App.getInstance().getString(
                                R.string.score_messagestrip_temp_braking);
                        icon = R.drawable.message_strip_braking_inverse;
                        soundCue = SoundPlayer.getInstance().brakeAlertSound;
                        break;
                    case CORNERING:
                        message = App.getInstance().getString(
                                R.string.score_messagestrip_temp_cornering);
                        icon = R.drawable.message_strip_road_inverse;
                        soundCue = SoundPlayer.getInstance().curvingAlertSound;
                        break;
                    case IDLING:
                        message = App.getInstance().getString(
                                R.string.score_messagestrip_temp_idling);
                        icon = R.drawable.message_strip_ideling_inverse;
                        soundCue = SoundPlayer.getInstance().idleAlertSound;
                        break;
                    default:
                        // unsupported types push no status message
                        messageQueue.pushMessage(null);
                        continue;
                }

                // Each highlight message is meant to stay up for 5000 ms.
                final long timeout = 5000L;
                final CalibrationMessages queue = messageQueue;
                StringBuilder sb = new StringBuilder();
                sb.append("push message for score signal '")
                        .append(highlight.name()).append("'");

                final StatusMessage statusMessage = new StatusMessage(message, icon,
                        progress, soundCue, timeout);
                queue.pushMessage(statusMessage);
            }

            // While a message is held, new ones wait for its pending refresh; otherwise the first
            // queued one is shown now.
            if (!showing) {
                refreshMessage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(final CalibrationState event) {
        // The queue works out what the calibration state means for its messages; the strip only
        // refreshes when nothing is held.
        messageQueue.onCalibrationState(event);
        if (!showing) {
            refreshMessage();
        }
    }

    private void refreshMessage() {
        final CalibrationMessages queue = messageQueue;
        // Queued messages come first, with the current message as the fallback; if both are null
        // the strip keeps its content and showing is unchanged.
        StatusMessage statusMessage = queue.queue.dequeue();
        if (statusMessage == null) {
            statusMessage = queue.currentMessage.getMessage();
        }
        if (statusMessage != null) {
            // showing is set again only if this message has a delay, so a message without one can
            // be replaced at once by the next event.
            showing = false;

            // A non-null priority is handed to SoundPlayer.playSound, but only when the strip's
            // view exists and part of it is on screen.
            if (statusMessage.priority != null) {
                Rect bounds = new Rect();
                boolean visible = getView() != null && getView().getLocalVisibleRect(bounds);
                if (visible) {
                    // Only play sound if we are visible
                    SoundPlayer.getInstance().playSound(statusMessage.priority);
                }
            }

            // A null text hides the text view entirely so the icon stands alone.
            if (statusMessage.text != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(statusMessage.text);
            } else {
                textView.setVisibility(View.GONE);
            }

            iconView.setImageResource(statusMessage.iconResId);

            // A non-null progress tints the icon with the dashboard color for that value, and
            // SRC_ATOP keeps the icon's shape; null removes any earlier tint.
            if (statusMessage.progress != null) {
                iconView.setColorFilter(ColorUtils.getDashboardColor(statusMessage.progress),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                iconView.setColorFilter(null);
            }

            // queueId is used as the delay in milliseconds before hideRunnable refreshes the strip
            // again.
            if (statusMessage.queueId != null) {
                showing = true;
                handler.postDelayed(hideRunnable, statusMessage.queueId);
            }
        }
    }
}
