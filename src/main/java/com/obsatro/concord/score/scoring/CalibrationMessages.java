/*
 * Turns calibration states into status messages and routes them. A message without a queue id
 * replaces the single current message, while a queued one joins a list capped at four entries. The
 * constructor sets the message for the starting state at once.
 */
package com.obsatro.concord.score.scoring;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.CalibrationState;

public class CalibrationMessages {

    private final static String logTag = CalibrationMessages.class.getCanonicalName();
    public MessageHolder currentMessage;
    public MessageQueue queue;

    public CalibrationMessages(CalibrationState startState) {
        this.currentMessage = new MessageHolder();
        this.queue = new MessageQueue();
        onCalibrationState(startState);
    }

    public final void onCalibrationState(CalibrationState calibrationState) {

        StatusMessage message = null;

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (calibrationState) {
            case IS_CALIBRATING:
                message = new StatusMessage(
                        App.getInstance().getString(R.string.SensorCalibrationInProgress),
                        R.drawable.message_strip_not_calibrated,
                        null, null, null);
                break;

            case CALIBRATION_DONE:
                // The finished state shows an icon with progress 1 and no text.
                message = new StatusMessage(null, R.drawable.message_strip_approved_inversed, 1f, null, null);
                break;
        }

        new StringBuilder("push message for calibration state '").append(calibrationState.name()).append("'");
        pushMessage(message);
    }

    public final void pushMessage(StatusMessage statusMessage){
        // Both calibration messages have a null queue id, so they replace the current message.
        if(statusMessage.queueId == null) {
            this.currentMessage.setMessage(statusMessage);
        }
        else {
            MessageQueue messageQueue = this.queue;
            if (statusMessage != null) {
                messageQueue.messages.add(statusMessage);
            }
            // drop the oldest message once the capacity is exceeded
            if (messageQueue.messages.size() > messageQueue.capacity) {
                // Each push adds at most one message, so removing one head entry keeps the list at
                // four.
                messageQueue.dequeue();
            }
        }
    }


}
