/*
 * Keeps account-wide settings in the app's default shared preferences through one lazily created
 * instance: the login name, the login state, registration credentials, the user's GPS choice and
 * an upload-pending flag. The first getInstance call binds prefs, and every other member reads or
 * writes through it. Each change of login state also posts an event on the default EventBus. The
 * registration password is passed through AesCipher with the key field and stored as Base64 text.
 */
package com.obsatro.concord.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.obsatro.concord.Logger;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.event.Marker;

import org.greenrobot.eventbus.EventBus;

public class AccountPrefs {

    private static final String TAG = "com.obsatro.concord.c.o";

    private static AccountPrefs instance = null;

    public SharedPreferences prefs;

    // 16 byte key used to encrypt the stored password (placeholder value)
    byte[] key = new byte[]{
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
    };

    private AccountPrefs() {
    }

    /**
     * Only the first call uses ctx to open the preferences; later calls return the same instance
     * and ignore their argument.
     */
    public static AccountPrefs getInstance(final Context ctx) {
        if (instance == null) {
            instance = new AccountPrefs();
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return instance;
    }

    public void setUsername(String username) {
        if (username != null) {
            // Lowercasing makes "Alice" and "alice" store the same name; a null skips this and
            // reaches putString, which removes the key.
            username = username.toLowerCase();
        }
        prefs.edit().putString("username", username).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("successfulllogedin", loggedIn).apply();
        // apply updates the in-memory values at once, so subscribers that call isLoggedIn on this
        // event already see the new state.
        if (loggedIn) {
            //push marker event to app
            EventBus.getDefault().post(new Marker());
        } else {
            EventBus.getDefault().post(new Placeholder());
        }
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("successfulllogedin", false);
    }

    /**
     * Clears the name first and then posts the Placeholder event through setLoggedIn(false).
     */
    public void logout() {
        setUsername(null);
        setLoggedIn(false);
    }

    public boolean isSafetyAccepted() {
        return prefs.getBoolean("safetyaccepted", false);
    }

    public String getRegUsername() {
        return prefs.getString("reg_username", null);
    }

    public void setRegUsername(String regUsername) {
        prefs.edit().putString("reg_username", regUsername).apply();
    }

    public String getRegPassword() {
        String stored = prefs.getString("reg_password", null);
        // Null or empty values are returned without decrypting.
        if (stored != null && stored.length() > 0) {
            try {
                stored = new String(AesCipher.decrypt(key, Base64.decode(stored, Base64.DEFAULT)));
            } catch (Exception e) {
                // decoding failed -> return the stored value as is
                Logger.error(TAG, "error on decode pw ",e);
                // On failure the raw stored Base64 text is returned, not null, which differs from
                // UserPrefs.getPassword.
                stored =  prefs.getString("reg_password", null);
            }
        }
        return stored;
    }

    public void setRegPassword(String regPassword) {
        try {
            // A null password stores null, which removes the key; if encryption throws, the error
            // is logged and nothing is written.
            prefs.edit().putString("reg_password", regPassword == null?null:Base64.encodeToString(AesCipher.encrypt(key, regPassword.getBytes()), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Logger.error(TAG, "error on encode pw ",e);
        }
    }

    public void setGpsAllowedByUser(boolean allowed) {
        prefs.edit().putInt("gps_allowed_by_user", allowed ? 1 : 0).apply();
    }

    // -1: not set by user, 0: not allowed, 1: allowed
    public int getGpsAllowedByUser() {
        return prefs.getInt("gps_allowed_by_user", -1);
    }

    public void setDataUploadPending(boolean pending) {
        prefs.edit().putBoolean("data_upload_pending", pending).apply();
    }

    public boolean isDataUploadPending() {
        return prefs.getBoolean("data_upload_pending", false);
    }
}
