/*
 * Keeps driving-event summaries in a per-user SQLite database, one row per day-month-year key,
 * with the whole summary stored as a serialized blob next to separate date columns. One shared
 * instance is created lazily for the current username. It is dropped when a Placeholder event
 * arrives on the default EventBus, so the next getInstance call opens the file of whichever user
 * is then set. getKpis loads every row once into kpiCache under a read-write lock, and saveKpis
 * writes under the write lock and clears that cache.
 */
package com.obsatro.concord.data;

public final class KpiDatabase extends android.database.sqlite.SQLiteOpenHelper {
    private static final String TAG = "com.obsatro.concord.data.e";
    /**
     * Shared instance: getInstance sets it and onEvent clears it, so a later call can reopen the
     * database under another username.
     */
    private static KpiDatabase instance = null;
    private final java.util.concurrent.locks.ReadWriteLock cacheLock = new java.util.concurrent.locks.ReentrantReadWriteLock();
    /**
     * All rows in date order, or null when not yet loaded, cleared by saveKpis, or left empty by a
     * failed load; it is only read or written while cacheLock is held.
     */
    private java.util.List<com.obsatro.concord.data.DrivingEventSummary> kpiCache;

    private KpiDatabase(final String name) {
        // The username becomes the database file name, so each user gets a separate file; version
        // 1 must stay in step with onUpgrade, which Android calls only when this number is higher
        // than the stored one.
        super(com.obsatro.concord.App.getInstance(), name, null, 1);
    }

    @Override
    public final void onCreate(final android.database.sqlite.SQLiteDatabase db) {
        // Column order matters because queryKpis reads select * results by position: day, month
        // and year from indexes 1 to 3 and the blob from index 4.
        db.execSQL("CREATE TABLE kpis ( id String PRIMARY KEY not null, "
                + "day INTEGER, month INTEGER, year INTEGER, kpi BLOB )");
    }

    @Override
    public final void onUpgrade(final android.database.sqlite.SQLiteDatabase database, final int oldVersion, final int newVersion) {
        throw new RuntimeException("Migration of databases is not implemented yet...");
    }

    public static com.obsatro.concord.data.KpiDatabase getInstance() {
        // Returns null without creating anything when UserPrefs is unavailable, and throws for a
        // null or empty username instead of opening a database with no name.
        if (instance == null) {
            final com.obsatro.concord.prefs.UserPrefs userPrefs = com.obsatro.concord.prefs.UserPrefs.getInstance();
            if (userPrefs == null) {
                return null;
            }
            final String username = userPrefs.getUsername();
            if (username == null || username.length() == 0) {
                throw new IllegalStateException(
                        "Error in retrieving username for getting driving dao.");
            } else {
                instance = new KpiDatabase(username);
                org.greenrobot.eventbus.EventBus.getDefault().register(instance);
            }
        }
        return instance;
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onEvent(final com.obsatro.concord.event.Placeholder ignored) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(instance);
        instance = null;
    }

    public final java.util.List<com.obsatro.concord.data.DrivingEventSummary> getKpis() {
        cacheLock.readLock().lock();
        try {
            if (kpiCache == null) {
                // ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is
                // released first; the second null check covers another thread filling the cache in
                // that gap.
                cacheLock.readLock().unlock();
                cacheLock.writeLock().lock();
                try {
                    if (kpiCache == null) {
                        kpiCache = queryKpis("select * from kpis order by year, month, day");
                    }
                } catch (final Exception e) {
                    // On failure the cache stays null, the caller receives null, and the next call
                    // runs the query again.
                    android.util.Log.e(TAG, "Exception while reading DB", e);
                } finally {
                    // Downgrade to the read lock before releasing the write lock
                    cacheLock.readLock().lock();
                    // Taking the read lock before dropping the write lock stops saveKpis from
                    // clearing the cache between the load and the return; the outer finally
                    // releases this read lock.
                    cacheLock.writeLock().unlock();
                }
            }
            return kpiCache;
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    public final java.util.List<com.obsatro.concord.data.DrivingEventSummary> queryKpis(final String sql) {
        final android.database.Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        final java.util.List<com.obsatro.concord.data.DrivingEventSummary> result = new java.util.ArrayList<com.obsatro.concord.data.DrivingEventSummary>(cursor.getCount());
        while (cursor.moveToNext()) {
            // A null builder still adds a list entry, so the list has one element per row and may
            // contain nulls.
            final DrivingEventSummary.Builder builder = com.obsatro.concord.data.DrivingDataCodec.deserialize(cursor.getBlob(4));

            // The date columns of the row replace the date stored in the blob
            final com.obsatro.concord.data.DrivingEventSummary kpi;
            if (builder == null) {
                kpi = null;
            } else {
                builder.metric3 = cursor.isNull(1) ? null : cursor.getInt(1);
                builder.metric2 = cursor.isNull(2) ? null : cursor.getInt(2);
                builder.metric1 = cursor.isNull(3) ? null : cursor.getInt(3);
                kpi = builder.build();
            }
            result.add(kpi);
        }
        cursor.close();
        return result;
    }

    public final void saveKpis(final java.util.List<com.obsatro.concord.data.DrivingEventSummary> kpisToSave) {
        cacheLock.writeLock().lock();
        try {
            final android.database.sqlite.SQLiteDatabase database = getWritableDatabase();
            // Every row goes in one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back.
            database.beginTransactionNonExclusive();
            try {
                for (final com.obsatro.concord.data.DrivingEventSummary kpi : kpisToSave) {
                    final android.content.ContentValues values = new android.content.ContentValues();
                    values.put("day", kpi.metric3);
                    values.put("month", kpi.metric2);
                    values.put("year", kpi.metric1);
                    // A null date part is concatenated as the text null, so day 7, month null and
                    // year 3 give the id 7-null-3; INSERT OR REPLACE makes a later summary with an
                    // equal id replace the earlier row.
                    values.put("id", kpi.metric3 + "-" + kpi.metric2 + "-" + kpi.metric1);
                    final byte[] bytes = com.obsatro.concord.data.DrivingDataCodec.serialize(kpi);
                    if (bytes != null) {
                        values.put("kpi", bytes);
                        final android.database.sqlite.SQLiteStatement statement = database.compileStatement(
                                "INSERT OR REPLACE INTO kpis (id,day,month,year,kpi) VALUES (?, ?, ?, ?, ?)");
                        statement.bindString(1, values.getAsString("id"));
                        // A parameter left unbound is NULL in SQLite, so a null date part is
                        // stored as a NULL column, which queryKpis reads back as null.
                        if (values.getAsInteger("day") != null) {
                            statement.bindLong(2, values.getAsInteger("day"));
                        }
                        if (values.getAsInteger("month") != null) {
                            statement.bindLong(3, values.getAsInteger("month"));
                        }
                        if (values.getAsInteger("year") != null) {
                            statement.bindLong(4, values.getAsInteger("year"));
                        }
                        statement.bindBlob(5, values.getAsByteArray("kpi"));
                        statement.execute();
                        statement.clearBindings();
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // The cache is cleared only after a committed transaction; after a rollback the table
            // is unchanged, so the old cache still matches it.
            kpiCache = null;
        } finally {
            cacheLock.writeLock().unlock();
        }
    }

    /**
     * Returns the comparison part of an SQL selection condition for the given value: " IS NULL"
     * when the value is null, otherwise "=" followed by the value.
     *
     * @param value the value to generate the appropriate SQL operator + optional value for.
     * @return the resulting string can be used to form a SQL selection condition.
     */
    public static String toSqlEquals(final Integer value) {
        // For example, 7 gives =7 and null gives IS NULL with its leading space, so the column
        // name goes directly before the result, as in day=7.
        return value == null ? " IS NULL" : ("=" + value);
    }
}
