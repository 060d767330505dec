package com.obsatro.concord.badges;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.BadgeTexts;
import com.obsatro.concord.prefs.UnitSystem;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public final class Badge {
	/**
	 * State of a badge.
	 */
	public static enum State {
		/**
		 * Badge is not yet available
		 */
		UNACHIEVED("Unlock", "inactive"),

		BRONZE("Bronze", "bronze"),

		SILVER("Silver", "silver"),

		GOLD("Gold", "gold");

		private final String textual;
		public final String resourceName;

		private State(String textual, String resourceName) {
			this.textual = textual;
			this.resourceName = resourceName;
		}

		/**
		 * Compares by declaration order, so the constants must stay ordered from lowest to
		 * highest. A null argument always gives false.
		 */
		public final boolean isLessThan(State state) {
			return state != null && ordinal() < state.ordinal();
		}

		@Override
		public final String toString() {
			return textual;
		}
	}

	/**
	 * Represents the mode this badge should be displayed.
	 */
	public static final class DisplayMode {
		/**
		 * Badge should to be displayed as level
		 */
		public static final int LEVEL = 1;

		/**
		 * Badge should to be displayed as type
		 */
		public static final int TYPE = 2;

		private static final int[] VALUES = {LEVEL, TYPE};

		public static int[] values() {
			// Returns a copy so callers cannot change the shared array.
			return VALUES.clone();
		}

		protected DisplayMode() {
			// constructor is protected
		}
	}

	/**
	 * Identifier of the badge.
	 */
	public int number;
	
	/**
	 * Recource ID value of the title.
	 */
	public int titleResId;

	/**
	 * State of the badge.
	 */
	public State state = State.UNACHIEVED;

	public long progress = 0;
	
	/**
	 * The mode this badge will be displayed. Must be values defined in {@link DisplayMode}
	 */
	public int displayMode;

	/**
	 * If true, then this badge was recently received.
	 */
	public boolean isNew;

	/**
	 * The time this badge was received.
	 */
	public long receivedTime;

	/**
	 * The thresholds for the badge goals
	 */
	public Map<State, BadgeTexts> thresholds;
	
	/**
	 * Constructs a new Badge.
	 */
	public Badge() {
		// Keyed by State. A state with no entry has no threshold texts.
		this.thresholds = new EnumMap<State, BadgeTexts>(State.class);
	}
	
	public final int getValueFor(UnitSystem unitSystem) {
		State current = this.state;
		// Level badges always read the BRONZE entry once any state is achieved. Unachieved badges
		// read the UNACHIEVED entry.
		if (displayMode == DisplayMode.LEVEL && State.UNACHIEVED.isLessThan(this.state)) {
			// level badges use the bronze entry once any state is achieved
			current = State.BRONZE;
		}
		BadgeTexts texts = thresholds.get(current);
		// A unit-independent PLAIN value takes precedence over the value for the given unit
		// system. If neither exists, the result is 0.
		Integer value = texts.getText(UnitSystem.PLAIN);
		if (value == null) {
			value = texts.getText(unitSystem);
		}
		return value == null ? 0 : value;
	}

	/**
	 * @return the drawable ID of this badge in its current state
	 */
	public final int getDrawableId(boolean small) {
		// For example, number 7 in GOLD with small set gives "badge07_gold_small". Locale.US keeps
		// the padded digits in ASCII so the name matches the resource.
		String imageName = String.format(Locale.US, "badge%02d_%s%s", number, state.resourceName, small ? "_small" : "");

		// Android returns 0 when no drawable has that name.
		return App.getInstance().getResources().getIdentifier(imageName, "drawable", App.getInstance().getPackageName());
	}
	
	/**
	 * Only TYPE badges in an achieved state get a label such as "(…)". Every other case gives an
	 * empty string.
	 */
	public final String getTypeLabel() {
		if (this.displayMode == DisplayMode.TYPE) {	
			switch (state) {
			case BRONZE:
				return "(" + App.getInstance().getString(R.string.badge_type_bronze) + ")";
			case SILVER:
				return "(" + App.getInstance().getString(R.string.badge_type_silver) + ")";
			case GOLD:
				return "(" + App.getInstance().getString(R.string.badge_type_gold) + ")";
			case UNACHIEVED:
			default:
			}
		}
		return "";
	}
}
