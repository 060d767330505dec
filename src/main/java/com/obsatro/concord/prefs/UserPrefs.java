/*
 * Per-user settings are kept in a shared-preferences file named after the username stored in
 * AccountPrefs, so each login gets its own file. The single instance is created only once that
 * username is set; until then getInstance returns null, and clearSession drops the instance so the
 * next call opens the file of whoever is logged in then. Most readers return a fixed default for
 * an unset key. Besides car details, units and profile fields, it holds a password stored through
 * AesCipher, the parked car position and third-party client approvals spread over several keys per
 * client id.
 */
package com.obsatro.concord.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.data.units.FuelEfficiencyUnit;
import com.obsatro.concord.net.model.AuthorizedClient;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserPrefs {

    private static final String TAG = "com.obsatro.concord.c.p";

    private static UserPrefs instance = null;

    /**
     * Both names refer to the same preferences object, assigned together in getInstance.
     */
    public SharedPreferences prefs, preferences;

    // 16 byte key used to encrypt the stored password (placeholder value)
    private byte[] key = new byte[]{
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

    private UserPrefs() {
    }

    /**
     * Uses the application object as the context, so it has the same null result as the overload
     * below.
     */
    public static UserPrefs getInstance() {
        return getInstance(App.getInstance());
    }

    public static UserPrefs getExisting() { return getInstance(); }

    /**
     * Callers must handle a null result, which means no username is stored in AccountPrefs.
     */
    public static UserPrefs getInstance(final Context ctx) {
        if (instance == null) {
            SharedPreferences prefs = AccountPrefs.getInstance(ctx).prefs;
            String username = prefs.getString("username", null);
            // No instance is cached in this case, so each call checks the username again until it
            // is set.
            if (username == null || username.length() == 0) {
                return null;
            } else {
                instance = new UserPrefs();
                // The file name is the account username, lowercased by AccountPrefs.setUsername,
                // and MODE_PRIVATE keeps the file to this app.
                instance.prefs = instance.preferences = ctx.getSharedPreferences(username, Context.MODE_PRIVATE);
            }
        }

        return instance;
    }

    public String getUsername() {
        return prefs.getString("username", null);
    }

    /**
     * Writes into this user's own file, not into AccountPrefs, so it has no effect on which file
     * getInstance opens.
     */
    public void setUsername(String username) {
        if (username != null) {
            username = username.toLowerCase();
        }
        prefs.edit().putString("username", username).apply();
    }

    public int getCarMaxRpm() {
        return prefs.getInt("carmaxrpm", 5000);
    }

    public String getDongleMac() {
        return prefs.getString("donglemac", null);
    }

    public String getPassword() {
        String stored = prefs.getString("password", null);

        if (stored != null && stored.length() > 0) {
            try {
                // Decrypt
                stored = new String(AesCipher.decrypt(key, Base64.decode(stored, Base64.DEFAULT)));
            } catch (Exception e) {
                Logger.error(TAG, "error on decode pw ",e);
                // A value that cannot be decrypted gives null here, while
                // AccountPrefs.getRegPassword returns the raw text.
                stored = null;
            }
        }
        return stored;
    }

    public void setPassword(String password) {
        try {
            // Null removes the stored key; an encryption error is logged and leaves the old value
            // in place.
            prefs.edit().putString("password", password == null ? null : Base64.encodeToString(AesCipher.encrypt(key, password.getBytes()), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Logger.error(TAG, "error on encode pw ",e);
        }
    }

    public CarPosition getCarFinderPosition() {
        try {
            // Coordinates are kept as strings so the full double value survives; if a key is
            // missing, parsing its default throws, and the catch below returns null.
            double lat = Double.parseDouble(prefs.getString("carfinderlat", ""));
            double lon = Double.parseDouble(prefs.getString("carfinderlon", ""));
            // Accuracy defaults to 1000 and time to 0 when only the coordinates are present.
            float accu = prefs.getFloat("carfinderaccu", 1000);
            long time = prefs.getLong("carposdate", 0);
            // A coordinate of exactly 0 counts as no position, so a stored latitude 0.0 with
            // longitude 13.4 still returns null.
            if (lat != 0 && lon != 0) {
                return new CarPosition(lat, lon, accu, time);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public void saveCarFinderLocation(Location l) {
        // Removes only the four position keys; the asked flag keeps its last value.
        if (l == null) {
            // hmm, at least delete the info
            prefs.edit().remove("carfinderlat").remove("carfinderlon").remove("carfinderaccu").remove("carposdate").apply();
        } else {
            saveCarFinderPosition(l.getLatitude(), l.getLongitude(), l.getAccuracy(), l.getTime());
        }
    }

    /**
     * Each new position resets the asked flag, so markCarPosAsked only applies to the position
     * saved before it.
     */
    public void saveCarFinderPosition(double lat, double lon, float accu, long time) {
        prefs.edit()
                .putString("carfinderlat", String.valueOf(lat))
                .putString("carfinderlon", String.valueOf(lon))
                .putFloat("carfinderaccu", accu)
                .putLong("carposdate", time)
                .putBoolean("carfinder_current_car_pos_asked", false)
                .apply();
    }

    public void markCarPosAsked() {
        prefs.edit()
                .putBoolean("carfinder_current_car_pos_asked", true)
                .apply();
    }

    /**
     * Clears only the username and password in the current user's file, leaving its other keys.
     * Dropping the instance makes the next getInstance reopen based on the AccountPrefs username.
     */
    public void clearSession() {
        setUsername(null);
        setPassword(null);
        instance = null;
    }

    // car data

    public String getCarManufacturer() {
        return prefs.getString("carinfo_manu", null);
    }

    public void setCarManufacturer(String manu) {
        prefs.edit().putString("carinfo_manu", manu).apply();
    }

    public String getCarModel() {
        return prefs.getString("carinfo_model", null);
    }

    public void setCarModel(String model) {
        prefs.edit().putString("carinfo_model", model).apply();
    }

    public String getCarYear() {
        return prefs.getString("carinfo_year", null);
    }

    public void setCarYear(String year) {
        prefs.edit().putString("carinfo_year", year).apply();
    }

    /**
     * 0 when unset, while the mechanical fit below and the driver type default to -1.
     */
    public int getOdbPortLocation() {
        return prefs.getInt("carinfo_odb_portlocation", 0);
    }

    public boolean isCarInDb() {
        return prefs.getBoolean("carinfo_indb", false);
    }

    public int getOdbMechanicalFit() {
        return prefs.getInt("carinfo_odb_mechanical_fit", -1);
    }

    // behavior selection
    public void setSelectedDriverType(int driverType) {
        prefs.edit().putInt("selected_drivertype", driverType).apply();
    }

    // the logic to decide when a check should be performed again is not in this class

    public long getLastDriverTypeChecked() {
        return prefs.getLong("last_drivertype_checked", 0L);
    }

    public int getCurrentDriverType(){
        return prefs.getInt("current_driver_type",-1);
    }

    public boolean isSoundOn() {
        return prefs.getBoolean("sound_on", true);
    }

    public DistanceUnit getDistanceUnit() {
        // An unset value falls back to the default unit string from the app resources before
        // DistanceUnit.from converts it.
        String value = getString("distance_unit", null);
        return DistanceUnit.from(value != null ? value
                : App.getInstance().getResources().getString(R.string.default_distance_unit));
    }

    public FuelEfficiencyUnit getFuelEfficiencyUnit() {
        // Same fallback as the distance unit, using the fuel-efficiency default resource.
        String value = getString("fuel_efficiency_unit", null);
        return FuelEfficiencyUnit.from(value != null ? value
                : App.getInstance().getResources().getString(R.string.default_fuel_efficiency_unit));
    }

    public String getUserFirstName() {
        return getString("user_firstname", "");
    }

    public String getUserLastName() {
        return getString("user_lastname", "");
    }

    public String getUserNickname() {
        return getString("user_nickname", "");
    }

    public String getNickname() { return getUserNickname(); }

    public String getUserStreet() {
        return getString("user_street", "");
    }

    public String getUserZipCode() {
        return getString("user_zipcode", "");
    }

    public String getUserCity() {
        return getString("user_city", "");
    }

    public Set<String> getCarHealth() {
        // Returns null, not an empty set, when nothing is stored.
        return prefs.getStringSet("car_health", null);
    }

    public String getCarName() {
        return getString("car_name", "");
    }

    public String getCarDescription() {
        return getString("car_description", "");
    }

    public long getLastDongleSync() {
        // -1 marks that the dongle has never synced.
        return prefs.getLong("last_dongle_sync", -1L);
    }

    public long getAppForegroundTime() {
        return prefs.getLong("app_fgt", 0L);
    }

    public long getAppForegroundTimeWeekday() {
        return prefs.getLong("app_fgt_wd", 0L);
    }

    public String getDongleDeviceId() {
        return prefs.getString("dongle_device_id", null);
    }

    public String getDongleVersionInfo() {
        return prefs.getString("dongle_version_info", null);
    }

    public boolean isRecordingEnabled() {
        return prefs.getBoolean("recording_enabled", false);
    }

    public void setRecordingEnabled(boolean enabled) {
        prefs.edit().putBoolean("recording_enabled", enabled).apply();
    }

    /**
     * Rebuilds the map of client id to scope map from an index set of ids and three keys per id.
     * For example, id "a" with scopes {x, y} becomes "a" mapped to {x, y}, each scope holding its
     * own AuthorizedClient with the same id, name and date.
     */
    public Map<String, Map<String, AuthorizedClient>> getThirdPartyApprovals() {
        Set<String> clientIds = prefs.getStringSet("third_party_approvals", Collections.<String>emptySet());
        Map<String, Map<String, AuthorizedClient>> approvals = new HashMap<>(clientIds.size());
        for (String id : clientIds) {
            String name = prefs.getString("third_party_approval_client_name_" + id, null);
            long epoch = prefs.getLong("third_party_approval_date_" + id, 0L);
            Set<String> scopes = prefs.getStringSet("third_party_approval_scopes_" + id, Collections.<String>emptySet());
            // Ids with no name, a zero date or no scopes are left out of the result.
            if (name != null && epoch != 0L && !scopes.isEmpty()) {
                Map<String, AuthorizedClient> authClients = new HashMap<>();
                for (String scope : scopes) {
                    AuthorizedClient c = new AuthorizedClient();
                    c.clientId = id;
                    c.clientName = name;
                    c.approvalDate = new Date(epoch);
                    authClients.put(scope, c);
                }
                approvals.put(id, authClients);
            }
        }
        return approvals;
    }

    /**
     * Removes the keys of every id that getThirdPartyApprovals returns, then writes the new set in
     * the same editor. An id present in both keeps its new values, because a later put replaces a
     * pending remove of the same key.
     */
    public void setThirdPartyApprovals(Map<String, Map<String, AuthorizedClient>> approvals) {
        SharedPreferences.Editor edit = prefs.edit();
        for (String oldApprovals : getThirdPartyApprovals().keySet()) {
            edit.remove("third_party_approval_client_name_" + oldApprovals);
            edit.remove("third_party_approval_date_" + oldApprovals);
            edit.remove("third_party_approval_scopes_" + oldApprovals);
        }
        Set<String> clientIds = new HashSet<>();
        for (Map.Entry<String, Map<String, AuthorizedClient>> e : approvals.entrySet()) {
            // Only the client stored under this scope is saved, and its clientId names the keys,
            // not the outer map key. An entry without this scope is dropped, and approvalDate must
            // be non-null or getTime throws.
            AuthorizedClient c = e.getValue().get("service_curfer");
            if (c != null) {
                clientIds.add(c.clientId);
                edit.putString("third_party_approval_client_name_" + c.clientId, c.clientName);
                edit.putLong("third_party_approval_date_" + c.clientId, c.approvalDate.getTime());
                // Every scope key of the inner map is stored, not just the one used to find the
                // client.
                edit.putStringSet("third_party_approval_scopes_" + c.clientId, e.getValue().keySet());
            }
        }
        // The index set is written in the same apply as the per-id keys, so all of them are
        // committed together.
        edit.putStringSet("third_party_approvals", clientIds).apply();
    }

    private String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Writes any string key, such as the unit and profile keys read through getString.
     */
    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Bitmap loadBitmap(String ending) {
        Bitmap ret = null;
        try {
            // The file name is the username followed by ending, so images belong to the current
            // user.
            byte[] rawData = FileUtils.readPrivateFile(getUsername() + ending);
            if (rawData != null) {
                // decodeByteArray returns null for bytes it cannot decode, so null covers a
                // missing file, bad data and a read error.
                ret = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "error reading bitmap", e);
        }
        return ret;
    }

    public Bitmap loadImage(String ending) { return loadBitmap(ending); }

    /**
     * Holds a stored car position as a LatLng, with accuracy and time copied unchanged from the
     * saved values.
     */
    public static final class CarPosition {
        public LatLng position;
        public float accuracy;
        public long time;

        public CarPosition(double latitude, double longitude, float accuracy, long time) {
            this.position = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.time = time;
        }
    }
}
