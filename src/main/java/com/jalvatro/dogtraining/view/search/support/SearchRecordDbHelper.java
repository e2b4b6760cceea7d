package com.jalvatro.dogtraining.view.search.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the search history: one records(id, name) table, newest entry with the highest id.
 */
public class SearchRecordDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_records.db";

    public SearchRecordDbHelper(Context context) {
        // Version 1 with an onUpgrade that does nothing: a schema change needs a higher version
        // and its steps there.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Autoincrement never reuses an id, so the highest id stays the newest entry; SQLite does
        // not enforce the 200 length.
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
