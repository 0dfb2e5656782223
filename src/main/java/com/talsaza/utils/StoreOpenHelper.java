/*
 * Creates and opens the Store.db SQLite database at version 1, with three tables of identical
 * shape for videos, music and images.
 */
package com.talsaza.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoreOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Store.db";
    private static final int DB_VERSION = 1;

    public StoreOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Each table has an autoincrement _id
     * plus name, location, size and type, the columns StoreDao reads and writes.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(
                "create table video(_id integer primary key autoincrement ,"
                        + "name varchar,location varchar,size bigint,type int)"
        );
        sqLiteDatabase.execSQL(
                "create table music(_id integer primary key autoincrement ,"
                        + "name varchar,location varchar,size bigint,type int)"
        );
        sqLiteDatabase.execSQL(
                "create table image(_id integer primary key autoincrement ,"
                        + "name varchar,location varchar,size bigint,type int)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
