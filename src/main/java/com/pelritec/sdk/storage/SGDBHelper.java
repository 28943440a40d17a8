/*
 * Opens the SQLite file pelritec_dc.db at schema version 1 and creates the dcbean table, where
 * each row keeps a timestamp and an info text under an auto-incremented _id.
 */
package com.pelritec.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待上传日志的数据库
 */
public class SGDBHelper extends SQLiteOpenHelper {

    public SGDBHelper(Context context) {
        super(context, "pelritec_dc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS dcbean(_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
