/*
 * Gives read access to a station SQLite database that the app does not build itself; the file is
 * copied from a packed zip into the app's database path. The SQLiteOpenHelper callbacks for
 * create, upgrade and downgrade all throw UnsupportedOperationException. openDatabase catches that
 * exception, replaces the file with a fresh copy and opens it again, so a missing or
 * version-mismatched file gets replaced by the packed one. Both queries select the same column
 * list and turn the rows into Station objects through readStation.
 */
package com.obsatro.concord.stationfinder.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.stationfinder.data2.Station;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Helper for accessing the station database.</p>
 */
public final class StationDatabase extends SQLiteOpenHelper {

    /**
     * The copied file must carry version 2. The copy runs here only when no file exists yet, so an
     * existing file with the wrong version is replaced later, in openDatabase.
     */
    public StationDatabase() {
        super(App.getInstance(), "station.db", null, 2);

        if (!App.getInstance().getDatabasePath("station.db").exists()) {
            copyDatabaseFromAssets();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        throw new UnsupportedOperationException("Station database is missing.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new UnsupportedOperationException("Station database is older than expected.");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new UnsupportedOperationException("Station database is newer than expected.");
    }

    /**
     * Builds one "LATITUDE = ? AND LONGITUDE = ?" condition per position, joined with OR, and
     * binds the coordinates as their String.valueOf text; because AND binds tighter than OR in
     * SQL, each pair stays grouped. With two positions the arguments are lat1, lon1, lat2, lon2.
     */
    public List<Station> findStations(List<LatLng> position) {
        SQLiteDatabase db = openDatabase();
        String query = "SELECT LATITUDE, LONGITUDE, BRANDNAME, STREET, TOWN, WEEKDAYOPENINGHOURS, SATURDAYOPENINGHOURS, SUNDAYOPENINGHOURS, FEATURES FROM STATION WHERE ";
        List<String> args = new ArrayList<>(position.size() * 2);
        StringBuilder queryBuilder = new StringBuilder(query);
        for (LatLng pos : position) {
            if (position.indexOf(pos) > 0) {
                queryBuilder.append(" OR ");
            }
            queryBuilder.append("LATITUDE = ? AND LONGITUDE = ?");
            args.add(String.valueOf(pos.latitude));
            args.add(String.valueOf(pos.longitude));
        }
        Cursor cursor = db.rawQuery(queryBuilder.toString(), args.toArray(new String[args.size()]));
        List<Station> result = new ArrayList<>(position.size());
        try {
            for (Station station = readStation(cursor); station != null; station = readStation(cursor)) {
                result.add(station);
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    public Station findStationById(String id) {
        SQLiteDatabase db = openDatabase();
        // The given id is resolved through the STATIONID table to a STATION row; the method
        // returns the first matching station, or null when no row matches.
        String query = "SELECT LATITUDE, LONGITUDE, BRANDNAME, STREET, TOWN, WEEKDAYOPENINGHOURS, SATURDAYOPENINGHOURS, SUNDAYOPENINGHOURS, FEATURES FROM STATION WHERE ID = (SELECT STATIONID FROM STATIONID WHERE ID = ?)";
        Cursor cursor = db.rawQuery(query, new String[]{id});

        try {
            return readStation(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Streams the "stations.db" entry of the packed zip into the "station.db" database file in
     * chunks of 2048 bytes, stopping once read returns no more bytes; the output stream is closed
     * in finally.
     */
    private static void copyDatabaseFromAssets() {
        FileUtils.readPackedEntry("stations/stations.zip", "stations.db", new FileUtils.StreamParser() {
            @Override
            public Object parse(final InputStream fileStream) throws IOException, ClassNotFoundException {
                FileOutputStream dbStream = null;

                try {
                    dbStream = new FileOutputStream(App.getInstance().getDatabasePath("station.db"));

                    int read;
                    byte[] buffer = new byte[2048];
                    while ((read = fileStream.read(buffer, 0, 2048)) > 0) {
                        dbStream.write(buffer, 0, read);
                    }

                    return null;
                } finally {
                    FileUtils.closeQuietly(dbStream);
                }
            }
        });
    }

    /**
     * If the re-copied file still fails in a callback, the second getReadableDatabase call is not
     * caught and the exception reaches the caller.
     */
    private SQLiteDatabase openDatabase() {
        try {
            return getReadableDatabase();
        } catch (UnsupportedOperationException e) {
            App.getInstance().getDatabasePath("station.db").delete();
            copyDatabaseFromAssets();
            return getReadableDatabase();
        }
    }

    /**
     * Advances the cursor by one row and returns null once the rows are used up; the column
     * indices follow the SELECT order shared by both queries, and an SQL NULL text becomes a Java
     * null.
     */
    private static Station readStation(Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        } else {
            Station.StationBuilder builder = new Station.StationBuilder();
            double latitude = cursor.getDouble(0);
            double longitude = cursor.getDouble(1);
            builder.position = new LatLng(latitude, longitude);
            builder.brandName = cursor.isNull(2) ? null : cursor.getString(2);
            builder.street = cursor.isNull(3) ? null : cursor.getString(3);
            builder.town = cursor.isNull(4) ? null : cursor.getString(4);
            builder.weekdayOpeningHours = cursor.isNull(5) ? null : cursor.getString(5);
            builder.saturdayOpeningHours = cursor.isNull(6) ? null : cursor.getString(6);
            builder.sundayOpeningHours = cursor.isNull(7) ? null : cursor.getString(7);
            builder.features = cursor.getInt(8);

            return new Station(builder);
        }
    }
}
