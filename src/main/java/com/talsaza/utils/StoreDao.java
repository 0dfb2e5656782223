/*
 * Data access for the video, music and image tables created by StoreOpenHelper. The list methods
 * read every row of one table and map columns by name into Video, Music or Image objects.
 * insertRecord and deleteByName take the table name as a parameter and bind the values as SQL
 * arguments. The write methods close the database when done, while reads close only their cursor.
 */
package com.talsaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StoreDao {
    /**
     * One helper per DAO instance, so each DAO opens its own database connection.
     */
    StoreOpenHelper helper;

    public StoreDao(Context context) {
        helper = new StoreOpenHelper(context);
    }

    /**
     * No ORDER BY is used, so rows come back in whatever order SQLite returns them; an empty table
     * yields an empty list.
     */
    public List<Video> listVideos() {
        List<Video> list = new ArrayList<Video>();
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from video", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            Video video = new Video(name, location, size, type);
            list.add(video);
        }
        cursor.close();
        return list;
    }

    public void deleteByName(String table, String name) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        // The table name is concatenated into the SQL, so it must be one of video, music or image.
        // Every row with a matching name is removed, since names are not unique.
        sqLiteDatabase.execSQL("delete from " + table + " where name = ?", new Object[]{name});
        sqLiteDatabase.close();
    }

    public void insertRecord(String table, String name, String location,
                             long size, int type) {
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        // Size is bound as a long and type as an int, matching the bigint and int columns.
        sqLiteDatabase.execSQL("insert into " + table + " (name,location,size,type)" +
                " values(?,?,?,?)", new Object[]{name, location, size, type});
        sqLiteDatabase.close();
    }

    public List<Music> listMusic() {
        List<Music> list = new ArrayList<Music>();
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from music", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            Music music = new Music(name, location, size, type);
            list.add(music);
        }
        cursor.close();
        return list;
    }

    public List<Image> listImages() {
        List<Image> list = new ArrayList<Image>();
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from image", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            long size = cursor.getLong(cursor.getColumnIndex("size"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            Image image = new Image(name, location, size, type);
            list.add(image);
        }
        cursor.close();
        return list;
    }
}
