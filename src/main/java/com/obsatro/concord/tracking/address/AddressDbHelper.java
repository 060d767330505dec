/*
 * Opens the SQLite database behind the address cache and creates its single table, where each row
 * holds a key, an encoded address string, an autoincrement id and a creation time. Any version
 * change, whether an upgrade or a downgrade, drops the table and creates it again, so every cached
 * row is lost.
 */
package com.obsatro.concord.tracking.address;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open the Db helper for the address table.
 **/
public final class AddressDbHelper extends SQLiteOpenHelper {


    public AddressDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ADDRESS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated from the old schema; the table is simply emptied and rebuilt.
        db.execSQL(SQL_DROP_ADDRESS_TABLE);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_ADDRESS_TABLE);
        onCreate(db);
    }

    /**
     * These two names are visible within the package so SqliteAddressStore can use them in its
     * trim query; the other column names appear there as literals.
     */
    static final String TABLE_NAME = "addresses";
    static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY    = "key";
    private static final String COLUMN_ADDRESS    = "address";
    private static final String COLUMN_CREATED   = "date";

    private static final String DATABASE_NAME = "addressCache.db";
    /**
     * Changing this number runs onUpgrade or onDowngrade on the next open, which empties the
     * cache.
     */
    private static final int DATABASE_VERSION = 2;


    private static final String SQL_CREATE_ADDRESS_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_KEY + " TEXT NOT NULL, " +
                    COLUMN_ADDRESS + " TEXT NOT NULL, " +
                    COLUMN_CREATED + " INTEGER" +
                    ");";

    private static final String SQL_DROP_ADDRESS_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

}
