package com.obsatro.concord.prefs;

import android.content.res.Resources;

import com.obsatro.concord.App;
import com.obsatro.concord.badges.Badge;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader and deserializer for badges json file. Reads the file and parses the info into Badge objects.
 */
public class BadgeLoader {
    private static final String TAG = "com.obsatro.concord.c.a";
    private final Resources resources = App.getInstance().getResources();

    /**
     * Loads all badges from the json file.
     *
     * @return all badges found in json file.
     * @throws IllegalArgumentException if there was a problem with reading the json file.
     */
    public final Badge[] loadBadges() throws IllegalArgumentException {
        try {
            // The raw file must hold a JSON object whose "Badges" key is an array. Any other shape
            // raises JSONException, which is rethrown as IllegalArgumentException.
            final JSONArray badges = new JSONObject(FileUtils.readBadgesRaw()).getJSONArray("Badges");

            final Badge[] result = new Badge[badges.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = parseBadge(badges.getJSONObject(i));
                // Every badge read from the file starts as not new.
                result[i].isNew = false;

                StringBuilder sb = new StringBuilder();
                sb.append("B ").append(result[i].number).append(" ")
                        .append(resources.getString(result[i].titleResId));
            }

            return result;
        } catch (JSONException e) {
            throw new IllegalArgumentException("provided file is not a valid json file", e);
        } catch (IOException e) {
            throw new IllegalArgumentException("error loading json badge file", e);
        }
    }

    /**
     * Parses badge details and info based on json data for given badge info.
     *
     * @param badge JSON object with badge info and details.
     * @return Badge object of the parsed badge.
     * @throws JSONException If there was a json related parsing error.
     */
    private Badge parseBadge(final JSONObject badge) throws JSONException {
        final Badge b = new Badge();
        b.number = badge.getInt("ID");
        // "Type" is an ordinal into DisplayMode, so reordering that enum changes what stored
        // values mean. A value outside the range throws ArrayIndexOutOfBoundsException, which
        // loadBadges does not catch.
        b.displayMode = Badge.DisplayMode.values()[badge.getInt("Type")];
        b.titleResId = resolveStringId(badge.getString("Name"));

        // get various "threshold texts" for the given badge.
        for (final Badge.State state : Badge.State.values()) {
            final Map<Badge.State, BadgeTexts> map = b.thresholds;
            final BadgeTexts values = new BadgeTexts();
            for (final UnitSystem unitSystem : UnitSystem.values()) {
                // The key is built from the enum names' string forms, as state name, then "Text",
                // then unit system name. A missing key leaves that unit system without an entry.
                final String key = state + "Text" + unitSystem;
                if (badge.has(key)) {
                    int id = resolveStringId(badge.getString(key));
                    values.values.put(unitSystem, id);
                }
            }
            // Every state gets a BadgeTexts, even when no key matched, so lookups find the state
            // and return null only for the text.
            map.put(state, values);
        }
        return b;
    }

    /**
     * Retrieves the id of string resource which has the given name.
     *
     * @param name string name of the string to be retrieved.
     * @return Integer id for Android resource based on the name.
     */
    private int resolveStringId(String name) {
        // A null or empty name gives 0, the same value getIdentifier returns when no string
        // resource has that name.
        return (name == null || name.length() <= 0
                ? 0
                : resources.getIdentifier(
                        name,
                        "string",
                        App.getInstance().getApplicationInfo().packageName));
    }
}
