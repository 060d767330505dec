package com.obsatro.concord.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Builds extra information for the feedback site about the user and device.
 *
 */
public class FeedbackInfo {
    /**
     * Each key pairs a query parameter name with the longest value, in characters, that
     * buildFeedbackUri sends for it. Longer values are cut to that length.
     */
    private static final String TAG = "com.obsatro.concord.c.u";

    public static enum FeedbackKey {
        USER_NAME("curfer_user", 50), FIRMWARE_VERSION("curfer_firmware", 12), SERIAL_NUMBER("curfer_serial", 12),

        PHONE_MODEL("android_model", 50), PHONE_OS_VERSION("android_version", 10), APP_VERSION(
                "android_app_version", 10);

        public final String parameterName;
        public final int maxLength;

        private FeedbackKey(final String parameterName, final int maxLength) {
            this.parameterName = parameterName;
            this.maxLength = maxLength;
        }
    }

    /**
     * Collects one value per FeedbackKey. Without user preferences, the user name, firmware and
     * serial all fall back to the shared "unknown" string. The app version falls back to it only
     * when the package lookup fails.
     */
    private static Map<FeedbackKey, String> buildFeedbackInfo() {
        Map<FeedbackKey, String> feedbackInformation = new HashMap<>(FeedbackKey.values().length);
        Context context = App.getInstance();

        // Gather phone information.
        feedbackInformation.put(FeedbackKey.PHONE_MODEL, org.apache.commons.lang.WordUtils.capitalize(Build.MANUFACTURER)
                + " - " + Build.MODEL);
        feedbackInformation.put(FeedbackKey.PHONE_OS_VERSION, "Android " + Build.VERSION.RELEASE);

        // Figure out information we need to get from the user preferences.
        UserPrefs instance = UserPrefs.getInstance();
        if (instance != null) {
            feedbackInformation.put(FeedbackKey.USER_NAME, instance.getUsername());
            feedbackInformation.put(FeedbackKey.FIRMWARE_VERSION,
                    com.google.common.base.MoreObjects.firstNonNull(instance.getDongleVersionInfo(), context.getString(R.string.feedback_firmware_version_unknown)));
            // A blank device id (empty or whitespace only) counts as missing, while the firmware
            // version is replaced only when it is null.
            feedbackInformation.put(FeedbackKey.SERIAL_NUMBER,
                    StringUtils.isNotBlank(instance.getDongleDeviceId())
                            ? instance.getDongleDeviceId()
                            : context.getString(R.string.feedback_firmware_version_unknown));
        }
        else {
            feedbackInformation.put(FeedbackKey.USER_NAME, context.getString(R.string.feedback_firmware_version_unknown));
            feedbackInformation.put(FeedbackKey.FIRMWARE_VERSION, context.getString(R.string.feedback_firmware_version_unknown));
            feedbackInformation.put(FeedbackKey.SERIAL_NUMBER, context.getString(R.string.feedback_firmware_version_unknown));
        }

        // Figure out app version.
        String version;
        try {
            // NameNotFoundException is a checked exception, so the lookup of this app's own
            // package has to handle it.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (final NameNotFoundException e) {
            Logger.error(TAG, "Error finding app version when trying to assemble feedback info", e);
            version = context.getString(R.string.feedback_firmware_version_unknown);
        }
        feedbackInformation.put(FeedbackKey.APP_VERSION, version);

        return feedbackInformation;
    }

    /**
     * Builds a (possible long) URI that contains information about the user (like username) and the dongle (like firmware version) and the underlying device
     * (such as phone model and OS version).
     * @param host The host of the user feedback site we have.
     * @return A URI containing escaped query parameters.
     */
    public static Uri buildFeedbackUri(final String host) {
        // Host must not have http:// on it, we'll build that for you.
        Builder builder = Uri.parse("http://" + host).buildUpon();

        // Parameters follow HashMap iteration order, so their order in the URI is not fixed.
        Map<FeedbackKey, String> feedbackInfo = buildFeedbackInfo();
        Set<Entry<FeedbackKey, String>> entrySet = feedbackInfo.entrySet();
        for (Entry<FeedbackKey, String> entry : entrySet) {
            String value = entry.getValue();
            int maxLength = entry.getKey().maxLength;
            String parameterName = entry.getKey().parameterName;
            // Every value must be non-null here, since its length is read. Example: a 60-character
            // model string is cut to its first 50 characters for android_model.
            if (value.length() > maxLength) {
                value = value.substring(0, maxLength);
            }
            builder.appendQueryParameter(parameterName, value);
        }

        return builder.build();
    }
}
