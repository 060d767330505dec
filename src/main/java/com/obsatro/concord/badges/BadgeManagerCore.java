package com.obsatro.concord.badges;

import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.event.Distance;
import com.obsatro.concord.event.Marker;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.prefs.BadgeLoader;
import com.obsatro.concord.prefs.NotificationHelper;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Calculates the badges, their states and trigger any events that happens because of them (a new badge, a new driver type etc).
 */
public class BadgeManagerCore {
	
	private static final String TAG = BadgeManagerCore.class.getName();
	
	/**
	 * Badge data to save.
	 */
	class BadgeSaveData {
		/**
		 * Identifier of the badge.
		 */
		@SerializedName("id")
		int id;

		/**
		 * State of the badge.
		 */
		@SerializedName("state")
		Badge.State state;

		/**
		 * If true, then this badge was recently achieved.
		 */
		@SerializedName("new")
		boolean isNew;
		
		/**
		 * The time this badge was achieved
		 */
		@SerializedName("time")
		long receivedTime;

		public BadgeSaveData(int id, Badge.State state, boolean isNew, long receivedTime) {
			this.id = id;
			this.state = state;
			this.isNew = isNew;
			this.receivedTime = receivedTime;
		}
	}
	
	Gson gson = new Gson();
	
	public Badge[] badges;
	
	boolean loaded = false;
	boolean initialized = false;

	public BadgeManagerCore() {
		// Registers as soon as the manager is constructed, so Marker and Placeholder events reach
		// it from then on.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe
	public void onEvent(Marker event) {
		new StringBuilder("init badge manager ").append(UserPrefs.getInstance(App.getInstance()));
		if (UserPrefs.getInstance(App.getInstance()) != null) {
			try {
				// The loader supplies the default badges, and load() then overlays saved state.
				// Any exception is swallowed and loaded is still set, so badges may be null or
				// keep only defaults.
				badges = (new BadgeLoader()).loadBadges();
				load();
			} catch (Exception e) {
				// load failures are ignored
			}
			loaded = true;
		}
		// Set even when no UserPrefs exists, in which case nothing is loaded.
		initialized = true;
		
	}

	@Subscribe
	public void onEvent(Placeholder event) {
		// Only the flags are reset. The badges array stays as it was.
		initialized = false;
		loaded = false;
	}

	/**
	 * @param index the index of the badge in #badges
	 * @param value the current value that should be tested for the badge
	 * @param reach only badges whose state is below this state are tested
	 * @param goldThreshold the value that awards the gold state
	 * @param silverThreshold the value that awards the silver state
	 * @param bronzeThreshold the value that awards the bronze state
	 * @return if a badge was awarded
	 */
	protected final boolean awardIfReached(int index, Integer value, Badge.State reach, long goldThreshold, long silverThreshold, long bronzeThreshold) {
		// Only badges below reach are tested. Thresholds are checked from gold down, so gold ≥
		// silver ≥ bronze is expected. For example, with 100/50/10 and value 60, a BRONZE badge
		// becomes SILVER. A state is never lowered.
		if (badges[index].state.ordinal() < reach.ordinal() && value != null) {
			if (value >= goldThreshold) {
				if(badges[index].state.isLessThan(Badge.State.GOLD)) {
					grantState(index, Badge.State.GOLD);
					return true;
				}
			} else if (value >= silverThreshold) {
				if(badges[index].state.isLessThan(Badge.State.SILVER)) {
					grantState(index, Badge.State.SILVER);
					return true;
				}
			} else if (value >= bronzeThreshold) {
				if(badges[index].state.isLessThan(Badge.State.BRONZE)) {
					grantState(index, Badge.State.BRONZE);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * award badge with higher state
	 * @param index the index of the badge in #badges
	 * @param higher the higher state that value is compared
	 * @return true when it achieved higher state
	 */
	protected final boolean awardIfHigher(int index, Badge.State higher) {
		// Grants only a strictly higher state, so calling it again with the same state does
		// nothing.
		if (higher.ordinal() > badges[index].state.ordinal()) {
			grantState(index, higher);
			return true;
		}
		return false;
	}
	
	/**
	 * Only changes memory. Callers must follow with notifyBadgeEarned() to save and post the
	 * update.
	 */
	private void grantState(int index, Badge.State newState) {
		badges[index].state = newState;
		badges[index].receivedTime = System.currentTimeMillis();
		badges[index].isNew = true;
	}

	/**
	 * Called once a badge has been awarded. Shows a notification, saves the data and posts an update event.
	 * @param index the index of the awarded badge
	 */
	protected final void notifyBadgeEarned(int index) {
		// A notification is shown only while the screen is off.
		if (!App.getInstance().usageTracker.screenOn) {
			showEarnedNotification(badges[index]);
		}

		save();

		// Notify listeners about the update
		EventBus.getDefault().post(new Distance(index));
	}

	// Shows a notification for an earned badge
	protected static void showEarnedNotification(Badge badge) {
		// The notification id is 4096 + number. Badge numbers must stay below 4096 so they never
		// collide with the driver-type id 8192.
		NotificationHelper.showNotification(4096 + badge.number, R.string.badge_notification_earned_a_badge, badge.getDrawableId(true), badge.titleResId);
	}

	protected static void showDriverTypeNotification(int text, int image) {
		// The fixed id means a newer driver-type notification replaces the previous one.
		NotificationHelper.showNotification(8192, R.string.quiz_notification_drivertype_update, image, text);
	}

	/**
	 * Save the current state of badges to permanent storage.
	 */
	public final void save() {

		UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
		// Nothing is written before badges are loaded or when no preferences exist.
		if (prefs == null || badges == null) {
			return;
		}

		// Save the badge state in a serializable form
		BadgeSaveData[] saveData = new BadgeSaveData[badges.length];
		for (int i = 0; i < saveData.length; i++) {
			Badge badge = badges[i];
			saveData[i] = new BadgeSaveData(badge.number, badge.state, badge.isNew, badge.receivedTime);
		}

		// Serialize it to json, and save it as a string in the preferences
		String json = gson.toJson(saveData);
		Editor edit = prefs.prefs.edit();
		edit.putString("badges", json);
		// apply() writes in the background without reporting failure.
		edit.apply();
	}

	/**
	 * Load the saved badges from permanent storage.
	 *
	 */
	private void load() {
		
		UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
		if (prefs == null) {
			return;
		}

		// Read the saved badge data
		String json = prefs.prefs.getString("badges", null);
		// With no saved data, badges keep the loader's defaults.
		if (json != null) {
			// If present, deserialize it and update the badge data
			BadgeSaveData[] saveData = gson.fromJson(json, BadgeSaveData[].class);

			if (saveData != null) {
				for (BadgeSaveData data : saveData) {
					for (Badge badge : badges) {
						// Entries are matched by badge number. Unknown ids and entries with a null
						// state are ignored.
						if (badge.number == data.id && data.state != null) {
							// Apply badge state (only if a valid state was restored)
							badge.state = data.state;
							badge.isNew = data.isNew;
							badge.receivedTime = data.receivedTime;
						}
					}
				}
			}
		}
	}
}
