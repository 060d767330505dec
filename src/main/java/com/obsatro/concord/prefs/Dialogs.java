package com.obsatro.concord.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.business.extern.ResultCode;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.App;
import com.obsatro.concord.R;

/** Utility for showing various dialogs */
public final class Dialogs {

    /**
     * Shows a "Please Wait" progress dialog.
     *
     * @param activity Activity attached to the dialog.
     * @param message  Optional message to be shown.
     * @return Reference to the dialog object.
     */
    public static Dialog showWaitDialog(final Activity activity, final String message) {
        if (activity == null) {
            throw new IllegalArgumentException("Wait message cannot be shown without activity.");
        }
        // Inflated without a parent, so the root's layout params are ignored. The size comes from
        // getDialogLayoutParams instead.
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_wait, null);
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);

        dialog.setContentView(dialogView, getDialogLayoutParams(activity));
        // Touches outside do not close it, but the back key still can, because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);

        final TextView messageView = (TextView) dialogView.findViewById(R.id.popup_wait_message);
        if (!org.apache.commons.lang.StringUtils.isEmpty(message)) {
            messageView.setText(message);
            // The font is applied only in this branch. Without a message, the hidden view and the
            // rest of the layout keep their inflated typeface.
            FontManager.applyFontToView(dialogView);
        } else {
            messageView.setVisibility(View.GONE);
        }

        dialog.show();
        return dialog;
    }

    /**
     * Shows a "Please Wait" dialog that has a button for cancelling the internal background task(s).
     *
     * @param activity      Activity attached to the dialog.
     * @param message       Optional message to be shown.
     * @param buttonMessage Optional text for the button.
     * @param cancelCallback Callback to be carried out when user chooses to cancel the background task.
     * @return Reference to the dialog object.
     */
    public static Dialog showCancelableWaitDialog(final Activity activity, final String message,
                                                  final String buttonMessage, final DialogInterface.OnCancelListener cancelCallback) {
        if (activity == null) {
            throw new IllegalArgumentException("Cancelable wait message cannot be shown without activity.");
        }
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_wait, null);
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);

        // Both the back key and the button end up here, because the button calls cancel() and not
        // dismiss().
        dialog.setOnCancelListener(cancelCallback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView, getDialogLayoutParams(activity));

        final TextView messageView = (TextView) dialogView.findViewById(R.id.popup_wait_message);
        if (!org.apache.commons.lang.StringUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Construct button for cancelling the wait.
        final TextView button = (TextView) dialogView.findViewById(R.id.popup_dialog_button);
        // Without button text, the button keeps the visibility from the layout and gets no click
        // listener.
        if (!org.apache.commons.lang.StringUtils.isEmpty(buttonMessage)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.cancel();
                }
            });
            button.setText(buttonMessage);
        }
        FontManager.applyFontToView(dialogView);

        dialog.show();
        return dialog;
    }

    /**
     * Shows an generic dialog where the developer can choose the number of buttons to be shown, their
     * text and callback.
     *
     * @param activity          Activity attached to the dialog.
     * @param messageTitle      Title for the dialog.
     * @param messageBody       Message. Can be null.
     * @param negativeButtonMsg Text for the first button.
     * @param positiveButtonMsg Text for the second button. If null, only a single button is shown.
     * @param negativeCallback  Callback to be invoked if first button is pressed. Can be null.
     * @param positiveCallback  Callback to be invoked if second button is pressed. Can be null.
     * @return Reference to the dialog object.
     */
    public static Dialog showDialog(final Activity activity, final String messageTitle, final String messageBody,
                                    final String negativeButtonMsg, final String positiveButtonMsg,
                                    final View.OnClickListener negativeCallback, final View.OnClickListener positiveCallback) {
        if (activity == null) {
            throw new IllegalArgumentException("Dialog message cannot be shown without activity.");
        }
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.popup_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);

        dialog.setContentView(dialogView, getDialogLayoutParams(activity));
        dialog.setCanceledOnTouchOutside(false);

        // Set dialog title's text.
        final TextView title = (TextView) dialogView.findViewById(R.id.popup_dialog_title);
        // Set even when null; only the message body is hidden when it is empty.
        title.setText(messageTitle);

        // Get view objects for dialog's message and buttons.
        final TextView message = (TextView) dialogView.findViewById(R.id.popup_dialog_message);
        if (!org.apache.commons.lang.StringUtils.isEmpty(messageBody)) {
            message.setText(messageBody);
        } else {
            message.setVisibility(View.GONE);
        }

        // Check how many buttons we can have in the dialog.
        if (positiveButtonMsg != null) {
            final TextView leftButton = (TextView) dialogView.findViewById(R.id.popup_dialog_left_button);
            final TextView rightButton = (TextView) dialogView.findViewById(R.id.popup_dialog_right_button);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Dismissed before the callback runs, so the dialog closes even if the
                    // callback throws.
                    dialog.dismiss();
                    if (negativeCallback != null) {
                        negativeCallback.onClick(v);
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    if (positiveCallback != null) {
                        positiveCallback.onClick(v);
                    }
                }
            });
            leftButton.setText(negativeButtonMsg);
            rightButton.setText(positiveButtonMsg);

            // Enable pressed state change for the buttons.
            ViewStyles.setPressedTextColor(leftButton);
            ViewStyles.setPressedTextColor(rightButton);

            // Hides the one-button row, so only the two-button row can show.
            final View singleLayout = dialogView.findViewById(R.id.popup_dialog_single_button_layout);
            singleLayout.setVisibility(View.GONE);
        } else {
            final TextView middleButton = (TextView) dialogView.findViewById(R.id.popup_dialog_middle_button);
            middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    if (negativeCallback != null) {
                        negativeCallback.onClick(v);
                    }
                }
            });
            middleButton.setText(negativeButtonMsg);

            // Enable pressed state change for the button.
            ViewStyles.setPressedTextColor(middleButton);

            // Hides the two-button row, so only the middle button can show.
            final View doubleLayout = dialogView.findViewById(R.id.popup_dialog_double_button_layout);
            doubleLayout.setVisibility(View.GONE);
        }

        // Covers every TextView in the dialog, the buttons and hidden views included.
        FontManager.applyFontToView(dialogView);

        dialog.show();
        return dialog;
    }

    /**
     * A single OK button; the listener runs after the dialog is dismissed and may be null.
     */
    public static Dialog showOkDialogWithListener(final Activity activity, final String messageTitle,
                                                  final String messageBody, final View.OnClickListener listener) {
        String okString = activity.getString(R.string.ok);
        // A null positive text selects the one-button layout with the listener on the middle
        // button.
        return showDialog(activity, messageTitle, messageBody, okString, null, listener, null);
    }

    /**
     * Both ids must be string resources, or getString throws Resources.NotFoundException.
     */
    public static Dialog showResourceDialog(final Activity activity, final int titleId, final int bodyId) {
        return showOkDialog(activity, activity.getString(titleId), activity.getString(bodyId));
    }

    /**
     * Shows a dialog with only one button - "Ok".
     *
     * @param activity    Activity attached to the dialog.
     * @param messageTitle  Title for the dialog's header.
     * @param messageBody   Body message to be shown.
     * @return Reference to the dialog object.
     */
    public static Dialog showOkDialog(final Activity activity, final String messageTitle, final String messageBody) {
        final String okString = activity.getString(R.string.ok);
        return showDialog(activity, messageTitle, messageBody, okString, null, null, null);
    }

    public static Dialog showTwoButtonDialog(final Activity activity, final String messageTitle,
                                             final String messageBody, final String buttonAText, final View.OnClickListener buttonBHandler) {
        return showDialog(activity, messageTitle, messageBody, buttonAText, null, buttonBHandler, null);
    }

    /**
     * Shows a dialog to the user for the given server exception.
     * <p/>
     * The predefined localized message for the exception's error code is used. If there is none, the
     * error code and the server's message are shown; without an exception a generic server error text
     * is shown.
     *
     * @param activity         Activity attached to the dialog.
     * @param serverException  Wrapper object holding information about the exception.
     * @return Reference to the dialog object.
     */
    public static Dialog showServerErrorDialog(final Activity activity, final com.obsatro.concord.net.ServerException serverException) {
        final String messageTitle = activity.getString(R.string.popup_headline_error);
        final String defaultMessage = activity.getString(R.string.popup_server_error);
        String errorMessage = null;
        // Fallback order: the localized text for the code, then the code with the server message,
        // then the generic server error.
        if (serverException != null) {
            // A null server message leaves only the code and a newline, so code 42 gives "42\n".
            final String backupMessage = serverException.errorCode + "\n"
                    + (serverException.errorMessage == null ? "" : serverException.errorMessage);
            errorMessage = getErrorMessageForCode(serverException.errorCode);
            // backupMessage is never null, so when an exception is given the default message is
            // never used.
            errorMessage = com.google.common.base.MoreObjects.firstNonNull(errorMessage, backupMessage);
        }
        // errorMessage can only still be null here when serverException was null.
        errorMessage = com.google.common.base.MoreObjects.firstNonNull(errorMessage, defaultMessage);
        return showOkDialog(activity, messageTitle, errorMessage);
    }

    private static ViewGroup.LayoutParams getDialogLayoutParams(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthPercentage;
        // Screens denser than 240 dpi get 62.5% of the width instead of 70%. For example, 1080 px
        // at 480 dpi gives 675 px.
        if (metrics.densityDpi > 240) {
            widthPercentage = 0.625f;
        } else {
            widthPercentage = 0.7f;
        }
        // The cast truncates toward zero; the height always wraps the content.
        int width = (int) (metrics.widthPixels * widthPercentage);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Retrieves a pre-defined localized string for the given exception object.
     * <p/>
     * All digits of the exception's string form are parsed as the error code, which is matched to a
     * resource ID. If that gives no message, the message for the exception's error value is used.
     *
     * @param exception Exception with error code identifying the phrase to return.
     * @return Error message for the identified error code. Null is returned,  if there is no pre-defined
     * message for the given code.
     */
    public static String getErrorMessage(final BusinessException exception) {
        // Without an error value there is no final fallback, so null is returned before the digits
        // are looked at.
        if (exception == null || exception.errorCode == null) {
            return null;
        }
        // Collects every digit anywhere in toString(), not just one number. For example, "Error 11
        // 06" gives 1106.
        final StringBuilder code = new StringBuilder();
        for (final char num : exception.toString().toCharArray()) {
            if (Character.isDigit(num)) {
                code.append(String.valueOf(num));
            }
        }
        final int parsedCode;
        try {
            // No digits, or more digits than fit in an int, throw NumberFormatException and fall
            // back to the enum text.
            parsedCode = Integer.parseInt(code.toString());
        } catch (NumberFormatException e) {
            return getErrorMessageForEnum(exception.errorCode);
        }
        // A parsed code that has no case also falls back to the enum text.
        String result = getErrorMessageForCode(parsedCode);
        if (result != null) {
            return result;
        }
        return getErrorMessageForEnum(exception.errorCode);
    }

    private static String getErrorMessageForCode(final int code) {
        final Context appContext = App.getInstance();
        // Without an application instance the result is null, the same as for an unknown code.
        if (appContext == null) {
            return null;
        }
        // Codes not listed return null, which callers treat as having no localized message.
        switch (code) {
            case 1106:
                return appContext.getString(R.string.ec_1106_auth_failed_check_account_username_pw);
            case 1101:
                return appContext.getString(R.string.ec_1101_user_does_not_exist);
            case 1102:
                return appContext.getString(R.string.ec_1102_username_already_exists);
            case 1157:
                return appContext.getString(R.string.ec_1157_invalid_language);
            case 1128:
                return appContext.getString(R.string.ec_1128_password_too_simple);
            case 9170:
                return appContext.getString(R.string.ec_9170_invalid_email_address);
            case 20003:
                return appContext.getString(R.string.ec_20003_username_missing_invalid);
            case 1158:
                return appContext.getString(R.string.ec_1158_invalid_timezone);
            case 1124:
                return appContext.getString(R.string.ec_1124_password_too_short);
            case 1150:
                return appContext.getString(R.string.ec_1150_user_name_does_not_exist);
            case 1153:
                return appContext.getString(R.string.ec_1153_invalid_verification_id);
            case 1154:
                return appContext.getString(R.string.ec_1154_username_too_Short);
            case 1155:
                return appContext.getString(R.string.ec_1155_user_already_confirmed);
            case 1156:
                return appContext.getString(R.string.ec_1156_user_is_not_yet_confirmend);
            default:
                return null;
        }
    }

    /**
     * Retrieves a pre-defined localized string for the given error exception class.
     * <p/>
     * Only values of type {@link ResultCode} have a message.
     *
     * @param exception Exception with error value identifying the phrase to return.
     * @return Error message for the identified error code. Null is returned,  if there is no pre-defined
     * message for the given value.
     */
    private static String getErrorMessageForEnum(final Enum<?> exception) {
        final Context appContext = App.getInstance();
        if (appContext == null) {
            return null;
        }
        // Error values of any other enum type have no message.
        if (!(exception instanceof ResultCode)) {
            return null;
        }
        // ResultCode values not listed return null.
        switch ((ResultCode) exception) {
            case LOGIN_FAILED:
                return appContext.getString(R.string.ec_login_failed);
            case GENERAL:
                return appContext.getString(R.string.ec_generral);
            case FPS_FLOOD_STATE:
                return appContext.getString(R.string.ec_fps_flood_state);
            case SESSION_EXPIRED:
                return appContext.getString(R.string.ec_session_expired);
            default:
                return null;
        }
    }

}
