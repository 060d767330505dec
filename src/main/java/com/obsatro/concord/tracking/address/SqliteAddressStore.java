/*
 * Implements the address key/value store on the table from AddressDbHelper. Lookups take the read
 * lock and inserts take the write lock, so lookups can run together but never while an insert and
 * trim are under way. The public database field is not assigned here and must be set before use.
 * Until then every call fails inside its try block, is logged, and acts as a miss or a dropped
 * write.
 */
package com.obsatro.concord.tracking.address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatro.concord.Logger;

import java.util.Date;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SqliteAddressStore extends AddressStore {
    private static final String TAG = "com.obsatro.concord.tracking.b.b";
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final AddressDbHelper helper;
    public SQLiteDatabase database;
    private String[] columns = {"address"};

    public SqliteAddressStore(Context context) {
        helper = new AddressDbHelper(context);
    }

    @Override
    public final String loadValue(String key) {
        Cursor cursor = null;
        String result = null;

        try {
            lock.readLock().lock();
            // Only the first matching row is read; storeValue adds rows without replacing, so one
            // key can have several rows.
            cursor = database.query(AddressDbHelper.TABLE_NAME, columns, "key = ?", new String[]{key}, null, null, null);
            // a cache miss leaves the result null
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception ex) {
            // Any failure, including a missing table or an unset database, is logged and returns
            // null like a miss.
            Logger.warn(TAG, "Could not query the database", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Unlocking in finally means a failed query cannot leave the read lock held.
            lock.readLock().unlock();
        }

        if (result != null) {
            new StringBuilder("LOAD key: '").append(key).append("' value: '").append(result).append("'");
        } else {
            new StringBuilder("CANT LOAD key: '").append(key).append("'");
        }

        return result;
    }

    @Override
    public final void storeValue(String key, String value) {
        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("address", value);
        // Creation time in epoch milliseconds; the trim below orders rows by it.
        values.put("date", (new Date()).getTime());
        try {
            lock.writeLock().lock();
            // After each insert, every row outside the 1000 newest by date is deleted, so the
            // table holds at most 1000 rows.
            database.insert(AddressDbHelper.TABLE_NAME, null, values);

            // Delete all but last 1000 entries according to date
            database.execSQL("DELETE FROM " + AddressDbHelper.TABLE_NAME + " WHERE " +
                    AddressDbHelper.COLUMN_ID + " NOT IN " +
                    "(SELECT " + AddressDbHelper.COLUMN_ID + " FROM " + AddressDbHelper.TABLE_NAME +
                    " ORDER BY date DESC LIMIT 1000 )");

            new StringBuilder("STORE key: '").append(key).append("' value: '").append(value).append("'");

        } catch (Exception ex) {
            Logger.warn(TAG, "Could not write to database", ex);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
