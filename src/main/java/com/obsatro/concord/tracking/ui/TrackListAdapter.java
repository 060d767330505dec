/*
 * Backs a list of recorded tracks with one flat list of typed entries kept in a fixed order: a
 * recording toggle at index 0, an optional warning at index 1, then an optional current-track
 * header and live track, then date headers, each followed by the tracks of that day.
 * setCurrentTrack, addTrack and removeWarning insert, replace or remove entries at these fixed
 * offsets, so helpers such as hasWarning and hasCurrentTrack probe exact indices instead of
 * searching. getView inflates one layout per entry kind and fills it from the entry's data. The
 * recording row keeps references to its switch and label, so setRecordingChecked can later update
 * them and the stored preference.
 */
package com.obsatro.concord.tracking.ui;

import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.tracking.model.Track;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackListAdapter extends BaseAdapter
{
	// LOGCAT TAG

	private static final String	TAG	= "com.obsatro.concord.tracking.ui.d";

	// MEMBER VARIABLES

	private final Fragment fragment;

	/**
	 * All rows in display order; entries refers to this same list, so a change through either name
	 * is seen through both.
	 */
	final List<TrackListEntry> items = new ArrayList<TrackListEntry>();
	final List<TrackListEntry> entries = items;

	/**
	 * Set each time the recording row is bound in getView and null until then, which
	 * setRecordingChecked tolerates.
	 */
	Switch recordingSwitch;

	private TextView recordingInfo;

	/**
	 * Reattached to recordingSwitch after each programmatic setChecked in setRecordingChecked; if
	 * it is null, the switch is left with no listener.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener;

	// NESTED CLASSES

	public static final class EntryType
	{
		/**
		 * Kinds start at 1 because getItemViewType subtracts 1 to map them onto view types 0 to 5,
		 * which must stay below getViewTypeCount.
		 */
		public static final int	TRACK				= 1;
		public static final int	DATE_HEADER			= 2;
		public static final int	RECORDING			= 3;
		public static final int	CURRENT_HEADER		= 4;
		public static final int	CURRENT_TRACK		= 5;
		public static final int	WARNING				= 6;
		private static final int[] ALL_TYPES =
			{ TRACK, DATE_HEADER, RECORDING, CURRENT_HEADER, CURRENT_TRACK, WARNING };
		public static int[] getAllTypes()
		{
			// Returns a copy so callers cannot alter the shared array; its length doubles as the
			// view type count.
			return ALL_TYPES.clone();
		}
	}

	public final class TrackListEntry
	{
		/**
		 * Holds a Track for TRACK and CURRENT_TRACK rows, the message String for WARNING rows, and
		 * null for the other kinds; getView casts it according to the type.
		 */
		Object	data;
		int		type;
		/**
		 * The day of a DATE_HEADER and the start time of a TRACK row, both compared by addTrack;
		 * the other kinds leave it null.
		 */
		Date	date;

		TrackListEntry(final Object data, final Date date, final int type)
		{
			super();
			this.data = data;
            this.date = date;
			this.type = type;
		}
	}

	// PUBLIC CONSTRUCTOR

	public TrackListAdapter(final Fragment fragment)
	{
		super();
        this.fragment = fragment;
	}

	// PUBLIC METHODS

	/**
	 * Give this adapter a hint as to how many view types will need to be
	 * rendered.
	 */
	@Override
	public int getViewTypeCount()
	{
		// Six kinds give six view types, which matches the 0 to 5 range returned by
		// getItemViewType.
		return EntryType.getAllTypes().length;
	}

	@Override
	public int getItemViewType(final int position)
	{
		/*
		 * Invalid positions get no view type.
		 */
		if (!isValidPosition(position))
		{
			return -1;
		}

		// Kinds 1 to 6 become view types 0 to 5; for example, WARNING (6) maps to 5.
		return getItemKind(position) - 1;
	}

	/**
	 * The position is not checked, so an out-of-range index throws from the list, unlike getEntry,
	 * which returns null.
	 */
	public final int getItemKind(final int position)
	{
		return items.get(position).type;
	}

	public final TrackListEntry getEntry(final int position)
	{
		if (!isValidPosition(position))
		{
			return null;
		}

		return items.get(position);
	}

    @Override
	public Object getItem(final int position)
	{
		return getEntry(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// The position itself serves as the id, so an entry's id shifts whenever rows are inserted
		// or removed before it.
		return position;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final int itemKind = getItemKind(position);
		View ret = convertView;

		final View view = fragment.getView();
		if (view != null)
		{
			// Hides the empty-list view once more than two entries exist; for example, the
			// recording row, the current header and the live track make three.
			view.findViewById(R.id.track_list_empty).setVisibility(items.size() > 2 ? View.GONE : View.VISIBLE);
		}

		// Only a fresh view is inflated and given the app font; a recycled convertView already has
		// the right layout, because each kind has its own view type.
		if (ret == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			switch (itemKind)
			{
				case EntryType.TRACK:
					ret = inflater.inflate(R.layout.listview_tracklist_item, parent, false);
					break;

				case EntryType.DATE_HEADER:
					ret = inflater.inflate(R.layout.listview_tracklist_header, parent, false);
					break;

				case EntryType.RECORDING:
					ret = inflater.inflate(R.layout.listview_tracklist_recording, parent, false);
					break;

				case EntryType.CURRENT_HEADER:
					ret = inflater.inflate(R.layout.listview_tracklist_header, parent, false);
					break;

				case EntryType.CURRENT_TRACK:
					ret = inflater.inflate(R.layout.listview_tracklist_item, parent, false);
					break;

				case EntryType.WARNING:
					ret = inflater.inflate(R.layout.listview_tracklist_warning, parent, false);

					break;
			}

            FontManager.applyFontToView(ret);
		}

		final TrackListEntry entry = getEntry(position);
		switch (itemKind)
		{
			case EntryType.TRACK:
				// Duration counts the whole minutes between start and end; 5,430,000 ms truncates
				// to 90 minutes, which formatDuration shows as 1 hour 30.
				final Track track = (Track) entry.data;
				((TextView) ret.findViewById(R.id.tracklist_time_start)).setText(DateUtils.formatDateTime(
					fragment.getActivity(), track.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME));
				((TextView) ret.findViewById(R.id.tracklist_time_end)).setText(DateUtils.formatDateTime(
					fragment.getActivity(), track.endTime.getTime(), DateUtils.FORMAT_SHOW_TIME));
				((TextView) ret.findViewById(R.id.tracklist_duration)).setText(formatDuration(TimeUnit.MILLISECONDS.toMinutes(track.endTime.getTime() - track.startTime.getTime())));

				ret.findViewById(R.id.tracklist_location_start).setSelected(true);
				// A missing place name falls back to the no-address string, here and for the end
				// name below.
				if (track.startName == null)
				{
					((TextView) ret.findViewById(R.id.tracklist_location_start)).setText(fragment.getResources().getString(
						R.string.TrackListNoAddress));
				}
				else
				{
					((TextView) ret.findViewById(R.id.tracklist_location_start)).setText(track.startName);
				}

				ret.findViewById(R.id.tracklist_location_end).setSelected(true);
				if (track.endName == null)
				{
					((TextView) ret.findViewById(R.id.tracklist_location_end)).setText(fragment.getResources().getString(
						R.string.TrackListNoAddress));
				}
				else
				{
					((TextView) ret.findViewById(R.id.tracklist_location_end)).setText(track.endName);
				}

				break;

			case EntryType.DATE_HEADER:
				final Date date = entry.date;
				((TextView) ret.findViewById(R.id.tracklist_date)).setText(DateUtils.formatDateTime(
					fragment.getActivity(),
					date.getTime(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
				break;

			case EntryType.RECORDING:
                // Keeps the switch and label of the bound row, so setRecordingChecked and
                // showRecordingNotification can update them outside getView.
                recordingSwitch = (Switch) ret.findViewById(R.id.tracklist_toggle_recording);
                recordingInfo = (TextView) ret.findViewById(R.id.tracklist_recording_info);
				// Syncs the switch with the stored preference each time the row is bound.
				setRecordingChecked(UserPrefs.getInstance().isRecordingEnabled());
				break;

			case EntryType.WARNING:
                final String warningMessage = (String) entry.data;
				((TextView) ret.findViewById(R.id.tracklist_warning)).setText(warningMessage);
				break;

			case EntryType.CURRENT_HEADER:
				((TextView) ret.findViewById(R.id.tracklist_date)).setText(R.string.TrackListCurrentTrack);
				break;

			case EntryType.CURRENT_TRACK:
				final Track currentTrack = (Track) entry.data;

				// The bright background never reaches TRACK rows, since CURRENT_TRACK views are
				// recycled only for the same kind.
				ret.setBackgroundResource(R.drawable.tracklist_item_bright);
				// Either time may still be null on the live track; an ellipsis is shown in its
				// place.
				final String startTime = currentTrack.startTime != null ? DateUtils.formatDateTime(fragment.getActivity(),
						currentTrack.startTime.getTime(), DateUtils.FORMAT_SHOW_TIME) : "...";
				((TextView) ret.findViewById(R.id.tracklist_time_start)).setText(startTime);
				final String endTime = currentTrack.endTime != null ? DateUtils.formatDateTime(fragment.getActivity(),
						currentTrack.endTime.getTime(), DateUtils.FORMAT_SHOW_TIME) : "...";
				((TextView) ret.findViewById(R.id.tracklist_time_end)).setText(endTime);

				// Returning here skips the distance text below. Both symbols are hidden, and they
				// are made visible again further down once a start location exists, because the
				// same view may be reused.
				if (currentTrack.startLocation == null)
				{
					/* No start location yet: show some placeholder text. */
					ret.findViewById(R.id.tracklist_duration_symbol).setVisibility(View.INVISIBLE);
					ret.findViewById(R.id.tracklist_distance_symbol).setVisibility(View.INVISIBLE);
					((TextView) ret.findViewById(R.id.tracklist_location_start)).setText("");
					((TextView) ret.findViewById(R.id.tracklist_location_end)).setText("");
					((TextView) ret.findViewById(R.id.tracklist_distance)).setText("");
					((TextView) ret.findViewById(R.id.tracklist_duration)).setText(R.string.TrackListWaitingForGps);
					return ret;
				}

				// Stays 0 when either time is missing, which is shown as 0 hours 0 minutes.
				long durationMinutes = 0;
				if (currentTrack.startTime != null && currentTrack.endTime != null)
				{
					durationMinutes = TimeUnit.MILLISECONDS.toMinutes(currentTrack.endTime.getTime() - currentTrack.startTime.getTime());
				}

				ret.findViewById(R.id.tracklist_duration_symbol).setVisibility(View.VISIBLE);
				((TextView) ret.findViewById(R.id.tracklist_duration)).setText(formatDuration(durationMinutes));


				String startLocation;
				if(currentTrack.startName == null)
				{
					startLocation = fragment.getResources().getString(R.string.TrackListNoAddress);
				}
				else
				{
					startLocation = currentTrack.startName;
				}
				ret.findViewById(R.id.tracklist_location_start).setSelected(true);
				((TextView) ret.findViewById(
						R.id.tracklist_location_start)).setText(startLocation);

				String endLocation;
				if (currentTrack.endName == null)
				{
					// A missing end name shows the current-address text, unlike finished tracks,
					// which show the no-address text.
					endLocation = fragment.getResources().getString(R.string.TrackListCurrentAddress);
				}
				else
				{
					endLocation = currentTrack.endName;
				}
				ret.findViewById(R.id.tracklist_location_end).setSelected(true);
				((TextView) ret.findViewById(
						R.id.tracklist_location_end)).setText(endLocation);

				ret.findViewById(R.id.tracklist_distance_symbol).setVisibility(View.VISIBLE);
		}

        String distanceText;
        if (itemKind == EntryType.CURRENT_TRACK || itemKind == EntryType.TRACK)
        {
            // The Track's getCount value is divided by 1000. as a double, so 2500 becomes 2.5 and
            // not 2, before the chosen unit converts it.
            int distance = ((Track)entry.data).getCount();
            UserPrefs userPrefs = UserPrefs.getInstance();

            // Without preferences, the distance is left blank and an error is logged instead of
            // the call failing.
            if(userPrefs == null)
            {
                Logger.error(TAG, "No user preferences available when trying to get distance unit.");
                distanceText = "";
            }
            else
            {
                DistanceUnit distanceUnit = userPrefs.getDistanceUnit();
                distanceText = String.format(fragment.getString(R.string.TrackListDistance),
                        distanceUnit.convert(distance / 1000.),
                        fragment.getString(distanceUnit.distanceUnitLabelResId));
            }


            ((TextView) ret.findViewById(R.id.tracklist_distance)).setText(distanceText);
        }

		return ret;
	}

	private TrackListEntry newDateEntry(final Date date)
	{
		return new TrackListEntry(null, date, EntryType.DATE_HEADER);
	}

	private TrackListEntry newTrackEntry(final Track track, final Date date)
	{
		return new TrackListEntry(track, date, EntryType.TRACK);
	}

	/**
	 * Tracks with no end location are skipped. Date headers are kept newest first, and tracks
	 * within a day are kept in ascending start time.
	 */
	final void addTrack(final Track track)
	{
		if (track.endLocation == null) { return; }

		final Date startTime = track.startTime;
		// Scanning starts after the fixed rows at the top: 1 for the recording row, plus 1 for a
		// warning, plus 2 for the current header and track, e.g. 4 with a current track and no
		// warning.
		final int count = 1 + (hasWarning() ? 1 : 0) + (hasCurrentTrack() ? 2 : 0);
		int pos;
		boolean found = false;
		// When no header matches, pos leaves the loop equal to items.size(), so the new day is
		// appended at the end.
		for (pos = count; !found && pos < items.size(); pos++)
		{
			final TrackListEntry entry = items.get(pos);
			if (entry.type == EntryType.DATE_HEADER)
			{

				// Same calendar day: look for this track among the day's rows, stopping at the
				// first non-track row or at the first track that starts later.
				if (org.apache.commons.lang.time.DateUtils.isSameDay(entry.date, startTime))
				{
					int tracksInADate;
					boolean trackUpdated = false;
					for (tracksInADate = pos + 1; tracksInADate < items.size(); tracksInADate++)
					{
						final TrackListEntry tempEntry = items.get(tracksInADate);
						if(tempEntry.type != EntryType.TRACK || tempEntry.date.getTime() > startTime.getTime())
						{
							// The current date has been dealt with.
							break;
						}

						// A track with the same trackId has its data replaced in place instead of
						// being added a second time.
						if(((Track)tempEntry.data).trackId.equals(track.trackId))
						{
							// The track already exists in the track view.
							tempEntry.data = track;
							trackUpdated = true;
							break;
						}
					}

					if(!trackUpdated)
					{
						// tracksInADate is where the scan stopped: before the first later track,
						// before the next header, or at the end of the list.
						items.add(tracksInADate, newTrackEntry(track, startTime));
					}

					found = true;
				}
				else if (startTime.getTime() > entry.date.getTime())
				{
					// Reaching a header for an earlier day means this day has no header yet, so a
					// new header and the track go in before it, which keeps days newest first.
					items.add(pos, newDateEntry(startTime));
					items.add(pos + 1, newTrackEntry(track, startTime));
					found = true;
				}
			}
		}

		if (!found)
		{
            // Add a date header at pos
            items.add(pos, newDateEntry(startTime));
            pos++;
            // Add the track at pos
            items.add(pos, newTrackEntry(track, startTime));
		}
	}

	final void addRecordingEntry()
	{
		boolean recordingAlreadyExists;
		// The recording row belongs at index 0; this check keeps it from being added twice.
		recordingAlreadyExists = isValidPosition(0) && getItemKind(0) == EntryType.RECORDING;

		if (recordingAlreadyExists) { return; }
		items.add(0, new TrackListEntry(null, null, EntryType.RECORDING));
	}

	public final void removeWarning()
	{
		final boolean hasWarning = hasWarning();

		if(hasWarning)
		{
			// hasWarning only accepts index 1, so this removes the warning and no other row.
			items.remove(1);
			notifyDataSetChanged();
		}
	}

	/**
	 * Ensures the recording row, then the current header at index 1 (or 2 after a warning), then
	 * the live track right after it; an existing live track has its data replaced instead of being
	 * added again.
	 */
	public final void setCurrentTrack(final Track track)
	{

		addRecordingEntry();

		boolean hasCurrentHeader;

		hasCurrentHeader = (isValidPosition(1) && getItemKind(1) == EntryType.CURRENT_HEADER) ||
			(isValidPosition(2) && getItemKind(2) == EntryType.CURRENT_HEADER);

		if (!hasCurrentHeader)
		{
			// Placed after the warning when one exists, so the header sits at index 1 or 2.
			final int position = 1 + (isValidPosition(1) && getItemKind(1) == EntryType.WARNING ? 1 : 0);
			items.add(position, new TrackListEntry(null, null, EntryType.CURRENT_HEADER));
		}

		if (!hasCurrentTrack())
		{
			final int position = 2 + (isValidPosition(1) && getItemKind(1) == EntryType.WARNING ? 1 : 0);
			items.add(position, new TrackListEntry(track, null, EntryType.CURRENT_TRACK));
		}
		else
		{
			// hasCurrentTrack found the live track at index 2 or 3, so index 2 is valid here.
			final int position = 2 + (getItemKind(2) == EntryType.CURRENT_TRACK ? 0 : 1);
			final Track currentTrack = (Track) items.get(position).data;

			// same start location, just use old start location title if it already exists
			if(currentTrack.startLocation != null && currentTrack.startLocation.equals(track.startLocation) && currentTrack.startName != null)
			{
				// Names already resolved for an unchanged location are copied onto the incoming
				// Track, so an update with an equal location but no name keeps its label; this
				// writes to the caller's object.
				track.startName = currentTrack.startName;
			}

			if(currentTrack.endLocation != null && currentTrack.endLocation.equals(track.endLocation) && currentTrack.endName != null)
			{
				track.endName = currentTrack.endName;
			}

			// The existing entry keeps its position; only its data changes.
			items.get(position).data = track;
		}

		notifyDataSetChanged();
	}

	final boolean isValidPosition(final int position)
	{
		return position >= 0 && position < getCount();
	}

	public final Track getCurrentTrack()
	{
		if(hasCurrentTrack())
		{
			// The live track sits at index 2, or at index 3 when a warning pushes it down.
			final int position = 2 + (getItemKind(2) == EntryType.CURRENT_TRACK ? 0 : 1);
			return (Track) items.get(position).data;
		}

		return null;
	}

	private boolean hasWarning()
	{
		return isValidPosition(1) && getItemKind(1) == EntryType.WARNING;
	}

	final boolean hasCurrentTrack()
	{
		// Index 3 covers the layout in which a warning occupies index 1.
		return (isValidPosition(2) && getItemKind(2) == EntryType.CURRENT_TRACK) || (isValidPosition(3) && getItemKind(3) == EntryType.CURRENT_TRACK);
	}

	public final void setRecordingChecked(boolean recordingState)
	{
		if(recordingSwitch != null)
		{
			// The listener is removed while setChecked runs, so restoring the stored state does
			// not report a toggle, and is then put back.
			recordingSwitch.setOnCheckedChangeListener(null);
			recordingSwitch.setChecked(recordingState);
			recordingSwitch.setOnCheckedChangeListener(checkedChangeListener);
		}

		showRecordingNotification(recordingState);
	}

	public final void showRecordingNotification(boolean recordingState)
	{
		if(recordingInfo != null)
		{
			recordingInfo.setText(recordingState ? R.string.TrackListRecordingNotificationEnabled : R.string.TrackListRecordingNotificationDisabled);
			notifyDataSetChanged();
		}

		// The state is saved to preferences even when no recording row has been bound yet.
		UserPrefs.getInstance().setRecordingEnabled(recordingState);
	}

	private String formatDuration(final long minutes)
	{
		// Hours come from whole-hour division and minutes from the remainder; 125 minutes gives 2
		// and 5, which are passed with the hour label to the format string.
		return String.format(fragment.getString(R.string.TrackListDuration), TimeUnit.MINUTES.toHours(minutes), minutes % 60, fragment.getString(R.string.UnitHour));
	}

	/**
	 * Receives the new checked state of the recording switch, for example through
	 * RecordingToggleForwarder.
	 */
	public interface RecordingToggleListener
	{
		public void onToggled(boolean enabled);
	}
}
