/*
 * Creates the app's SQLite schema: seven tables, each with an autoincrement _id primary key that
 * the providers' item URIs address. The file name and schema version come from whoever constructs
 * it. The providers never open the database themselves; they use a handle obtained through
 * MyApplication.
 */
package com.eldano.sportsman.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SportsmanDatabaseHelper extends SQLiteOpenHelper{

    /**
     * A null CursorFactory makes SQLite use its default cursors.
     */
    public SportsmanDatabaseHelper(final Context context,final String name,final int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run against a file that already has the tables.
        // Because of autoincrement, a deleted row's _id is never reused. The sections id and gid
        // columns form the key that SectionProvider.insert upserts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS sections (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,lever INTEGER,equipment TEXT,duration INTEGER DEFAULT 0,body_part TEXT,cover TEXT,description TEXT,video TEXT,count INTEGER DEFAULT 0,gid TEXT,exgroup INTEGER DEFAULT 1,video_duration INTEGER,etag TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY autoincrement,id TEXT,date TEXT,datetime LONG,duration INTEGER,calorie INTEGER,type INTEGER,status INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS courses (_id INTEGER PRIMARY KEY autoincrement,name TEXT,category TEXT,duration INTEGER,calorie INTEGER DEFAULT 0,video TEXT,thumbnail TEXT,cover TEXT,equipment TEXT,description TEXT,lever INTEGER,id TEXT,image TEXT,coach_avatar TEXT,coach_role INTEGER,coach_name TEXT,coach_description TEXT,coach_id TEXT);");
        // The plan id column, like actgroup's, is the text key that the provider's insert matches
        // before it updates or adds a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS plan (_id INTEGER PRIMARY KEY autoincrement,id TEXT,duration INTEGER,calorie INTEGER,name TEXT,type INTEGER,percent INTEGER,status INTEGER,sindex INTEGER,date TEXT,cover TEXT,target INTEGER,video TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS category (_id INTEGER PRIMARY KEY autoincrement,id TEXT,type INTEGER,mode INTEGER,name TEXT,cover TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS actgroup (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,lever INTEGER,equipment TEXT,duration INTEGER,calorie INTEGER,description TEXT,category TEXT,cover TEXT,image TEXT,rest_interval INTEGER,coach_avatar TEXT,coach_id TEXT,coach_name TEXT,coach_description TEXT,coach_role INTEGER,thumbnail TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS recordlog (_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,percal FLOAT,icon TEXT,fields TEXT,duration INTEGER,calorie INTEGER,date TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
