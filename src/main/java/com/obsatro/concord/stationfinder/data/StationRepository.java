/*
 * Builds a station lookup from a StationDatabase and a KdTree that is deserialized, in the
 * constructor, from the stations.idx entry packed in stations/stations.zip. Each nearest-station
 * query asks the tree for one nearest match, passes that to the database to resolve Station
 * objects, and returns the first one, or null.
 */
package com.obsatro.concord.stationfinder.data;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.stationfinder.data2.Station;
import com.obsatro.concord.stationfinder.geometry.KdTree;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * <p>Class for querying station data.</p>
 */
public final class StationRepository {

    public final StationDatabase database;
    public final KdTree stationIndex;

    @SuppressWarnings("unchecked")
    public StationRepository() {
        this.database = new StationDatabase();

        // Read tree index file
        this.stationIndex = FileUtils.readPackedEntry("stations/stations.zip", "stations.idx",
                new FileUtils.StreamParser<KdTree>() {
                    @Override
                    public KdTree parse(final InputStream fileStream) throws IOException,
                            ClassNotFoundException {
                        ObjectInputStream ois = null;
                        try {
                            ois = new ObjectInputStream(fileStream);

                            // A stored object of another type fails this cast with
                            // ClassCastException.
                            return (KdTree) ois.readObject();
                        } finally {
                            // Runs even when readObject throws, so the stream is always released.
                            FileUtils.closeQuietly(ois);
                        }
                    }
                });
    }

    public Station findNearestStation(LatLng location) {
        List<Station> stations = this.database.findStations(this.stationIndex.findNearest(location, 1));
        // Returns null when the database resolves nothing, so callers must check for it.
        if (stations.isEmpty()) {
            return null;
        } else {
            return stations.get(0);
        }
    }
}
