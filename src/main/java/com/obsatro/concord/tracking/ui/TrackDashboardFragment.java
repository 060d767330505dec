/*
 * Shows the stored tracks, a recording switch and the track being recorded in one list, and keeps
 * that list in step with the recorder service. Each resume reloads all tracks off the main thread
 * and rebuilds the adapter's entries. Only then does it subscribe to the event bus, whose sticky
 * recording events update the current-track entries and the switch. Missing start and end names
 * are looked up through the app's resolver and written back into the Track objects, and a handler
 * repeats the lookup while a track is on hold. Turning the switch on goes through
 * TrackingPermissionHelper before the service is told to record.
 */
package com.obsatro.concord.tracking.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.tracking.address.AddressCallback;
import com.obsatro.concord.tracking.address.AddressFormatter;
import com.obsatro.concord.tracking.address.TaggedLocation;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.recording.TrackRecorderService;
import com.obsatro.concord.tracking.recording.events.RecordingEvent;
import com.obsatro.concord.tracking.recording.events.RecordingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dashboard page that shows the track list.
 *
 */
public class TrackDashboardFragment extends Fragment implements TrackListAdapter.RecordingToggleListener {
    private static final String TAG = "com.obsatro.concord.tracking.ui.a";

    /**
     * Package-visible so TrackingPermissionHelper can turn the recording switch back off after a
     * denied permission request.
     */
    final TrackListAdapter adapter = new TrackListAdapter(this);

    private final TrackStorage tracker = App.getInstance().journeyLog;
    private final Handler handler = new Handler();
    /**
     * Posted with a delay while a track is on hold, and removed in onPause and on FINISHED, so a
     * pending refresh is dropped when the screen is left or recording ends.
     */
    private final Runnable currentTrackRunnable = new CurrentTrackRunnable();
    private final AddressResolveCallback addressCallback = new AddressResolveCallback();

    /**
     * Kept so onPause can cancel a load that is still running. A cancelled AsyncTask skips
     * onPostExecute, so the list is not rebuilt and the bus is not registered after the pause.
     */
    private AsyncTask<Void, Void, List<Track>> addressTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_trackdashboard,
                container, false);

        // let the adapter report toggles of the recording switch to this fragment
        TrackListAdapter listAdapter = adapter;
        if (this == null) {
            listAdapter.checkedChangeListener = null;
        } else {
            listAdapter.checkedChangeListener = new RecordingToggleForwarder(listAdapter, this);
        }
        // A switch that already exists would otherwise keep its old listener, so it is pointed at
        // the new forwarder here.
        if (listAdapter.recordingSwitch != null) {
            listAdapter.recordingSwitch.setOnCheckedChangeListener(listAdapter.checkedChangeListener);
        }
        ListView trackListView = (ListView) view.findViewById(R.id.track_list);
        trackListView.setAdapter(adapter);
        trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int entryType = adapter.getItemKind(position);
                // && binds tighter than ||. A click therefore opens the summary for any stored
                // track, but for the current track only once its start location is known. Other
                // entry kinds are ignored.
                if (entryType == TrackListAdapter.EntryType.CURRENT_TRACK &&
                        ((Track) adapter.getEntry(position).data).startLocation != null ||
                        entryType == TrackListAdapter.EntryType.TRACK) {
                    // show the summary of the selected track
                    Intent intent = new Intent(getActivity(), TrackSummaryActivity.class);
                    // TrackSummaryActivity reads the track id back under this same key to load the
                    // track. The repeated kind check keeps the cast to Track limited to track
                    // entries.
                    intent.putExtra("TRACK_NAME",
                            (adapter.isValidPosition(position)
                                    && (adapter.getItemKind(position) == TrackListAdapter.EntryType.TRACK
                                    || adapter.getItemKind(position) == TrackListAdapter.EntryType.CURRENT_TRACK)
                                    ? (Track) adapter.entries.get(position).data : null).trackId);
                    startActivity(intent);
                }
            }
        });

        FontManager.applyFontToView(view);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A new task is built on every resume because an AsyncTask instance can be executed only
        // once.
        addressTask = new AsyncTask<Void, Void, List<Track>>() {
            @Override
            protected List<Track> doInBackground(Void... params) {
                return tracker.loadAllTracks();
            }
            @Override
            protected void onPostExecute(List<Track> tracks) {
                // The list is rebuilt from scratch, so entries from an earlier resume, including a
                // current track that has since finished, do not pile up.
                adapter.entries.clear();
                adapter.addRecordingEntry();
                if (tracks != null) {
                    for (Track track : tracks) {
                        adapter.addTrack(track);
                    }
                }
                adapter.notifyDataSetChanged();

                // show warning message on top of the item list
                // if the position can't be acquired (but only if recording is enabled)
                if (UserPrefs.getInstance().isRecordingEnabled() && !PermissionUtils.hasSelfPermissions(getContext(),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                ) {
                    String warning = getString(R.string.PermissionTrackingPositionUnavailable);
                    // Removing first keeps a single warning if one is already present. Index 1
                    // places it directly after the first entry added by addRecordingEntry.
                    adapter.removeWarning();
                    adapter.entries.add(1, adapter.new TrackListEntry(warning, null,
                            TrackListAdapter.EntryType.WARNING));
                    adapter.notifyDataSetChanged();
                }

                // Starts lookups for any names still missing on the loaded tracks.
                resolveAddresses(tracks);

                // Registering only after the list is built means the sticky RecordingEvent and
                // RecordingState are replayed onto a complete list, instead of being wiped by the
                // entries.clear() above.
                EventBus.getDefault().register(TrackDashboardFragment.this);
            }
        };
        addressTask.execute();
    }

    @Override
    public final void onPause() {
        addressTask.cancel(true);
        addressCallback.resolving = true;
        handler.removeCallbacks(currentTrackRunnable);
        // Pairs with the registration made at the end of each load in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TrackingPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Called through the adapter's forwarder when the switch changes. Turning on may start
     * recording at once or only after a permission grant. Turning off tells the service directly,
     * with CALLED_VIA_APP_UI true. In both cases the adapter's notification state follows the
     * switch, even before permission is settled.
     */
    @Override
    public final void onToggled(boolean state) {
        // if enabled, ensure the location permission (may turn recording on asynchronously)
        if (state) {
            TrackingPermissionHelper.ensureLocationPermission(this);
        } else {
            // recording disabled, hide position warning
            Intent intent = new Intent(getActivity(), TrackRecorderService.class)
                    .setAction("DISABLE_RECORDING")
                    .putExtra("CALLED_VIA_APP_UI", true);
            getActivity().startService(intent);
            adapter.removeWarning();
        }

        adapter.showRecordingNotification(state);
    }

    /**
     * Called by TrackingPermissionHelper once location access is available. The flag is passed
     * through to the service as CALLED_VIA_APP_UI.
     */
    void enableRecording(boolean isAppInteraction) {
        Intent intent = new Intent(getActivity(), TrackRecorderService.class)
                .setAction("ENABLE_RECORDING")
                .putExtra("CALLED_VIA_APP_UI", isAppInteraction);
        getActivity().startService(intent);
    }

    /**
     * Sticky delivery on the main thread replays the last recording event at registration, so a
     * track already in progress shows up right after each reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final RecordingEvent event) {
        new StringBuilder("onEventMainThread, event='").append(event).append("'");
        switch (event.state) {
            case STARTED_WAITING_FOR_GPS:
                adapter.setCurrentTrack(event.track);
                break;
            case ON_HOLD:
                // A held track with no start location yet stays out of the list until a position
                // arrives.
                if (event.track.startLocation != null) {
                    adapter.setCurrentTrack(event.track);

                    // resolve the address now, and again in 3 min
                    resolveAddress(event.track);
                    // Clearing any pending refresh before posting keeps only one scheduled, so
                    // repeated ON_HOLD events restart the 180000 ms delay instead of stacking.
                    handler.removeCallbacks(currentTrackRunnable);
                    handler.postDelayed(currentTrackRunnable, 180000L);
                }
                break;
            case RECORDING_WITH_NEW_POSITION:
                adapter.setCurrentTrack(event.track);
                // resolve the start address only if it is not known yet
                if (adapter.getCurrentTrack().startName == null) {
                    resolveAddress(event.track);
                }
                break;
            case FINISHED:
                handler.removeCallbacks(currentTrackRunnable);

                // remove the entries of the current track from the list
                Track finished;
                if (adapter.hasCurrentTrack()) {
                    finished = adapter.getCurrentTrack();
                    // When index 2 holds the current track, the entries at 2 and 1 are removed.
                    // Otherwise a warning at index 1 has pushed them down by one, and 3 and 2 are
                    // removed.
                    int offset;
                    if (adapter.getItemKind(2) == TrackListAdapter.EntryType.CURRENT_TRACK) {
                        offset = 0;
                    } else {
                        offset = 1;
                    }
                    // The higher index goes first so the second removal is not shifted. With
                    // offset 1, removing 3 and then 2 takes the original 3 and 2; the reverse
                    // order would take the original 2 and 4.
                    adapter.entries.remove(offset + 2);
                    adapter.entries.remove(offset + 1);
                } else {
                    finished = null;
                }
                // The list is refreshed only if a current track was shown. The finished track then
                // reappears as an ordinary stored entry.
                if (finished != null) {
                    // the event may not contain a track
                    if (event.track != null) {
                        adapter.addTrack(event.track);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The finished track's names are looked up even when no current entry was on
                // screen.
                if (event.track != null) {
                    resolveAddress(event.track);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final RecordingState event) {
        // Keeps the switch in step with the service. The position warning only matters while
        // recording is enabled, so it is dropped on disable.
        if (event == RecordingState.DISABLED) {
            adapter.setRecordingChecked(false);
            adapter.removeWarning();
        } else if (event == RecordingState.ENABLED) {
            adapter.setRecordingChecked(true);
        }
    }

    private void resolveAddress(Track track) {
        resolveAddresses(Collections.singletonList(track));
    }

    /**
     * Collects at most two targets per track, end first and then start, and only for names still
     * null. The same Track is the tag for both, and the callback tells them apart by coordinates.
     * If every name is already known the list is empty and the resolver is not called.
     */
    private void resolveAddresses(Collection<Track> tracks) {
        ArrayList<TaggedLocation> targets = new ArrayList<>(tracks.size() * 2);
        for (Track t : tracks) {
            if (t.endName == null) {
                targets.add(new TaggedLocation(t, t.endLocation));
            }
            if (t.startName == null) {
                targets.add(new TaggedLocation(t, t.startLocation));
            }
        }

        if (targets.size() > 0) {
            new StringBuilder("starting address resolution - amount ").append(targets.size());
            App.getInstance().tracker.resolve(addressCallback, targets);
        }
    }

    /**
     * Callback invoked when a single tracked journey has been resolved to an address.
     */
    private final class AddressResolveCallback extends AddressCallback {
        @Override
        public void onResult(Object tag, LatLng location, Map addressParts) {
            Track trk = (Track) tag;
            if (trk.endLocation.equals(location)) {
                trk.endName = AddressFormatter.format(addressParts);
            }
            if (trk.startLocation.equals(location)) {
                trk.startName = AddressFormatter.format(addressParts);
            }
        }

        @Override
        public void onStart() {
            // Redraws the list from the adapter's current data, so names already written into
            // tracks become visible.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refresh the address of the current track.
     */
    private final class CurrentTrackRunnable implements Runnable {
        @Override
        public void run() {
            Track current = adapter.getCurrentTrack();
            if (current != null) {
                resolveAddress(current);
            }
        }
    }
}
