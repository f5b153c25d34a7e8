/*
 * Opens the app's SQLite database file through one lazily created shared instance. Each request
 * opens a new handle with a fixed version, the default locale and locking enabled. The caller
 * closes the handle, as SessionQuery does.
 */
package com.jaltevel.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.Locale;

public class SessionDBManager {

    private static final String DATABASE_NAME = "ezapp_scareprank.db";
    private static final int DATABASE_VERSION = 1;
    private static SessionDBManager INSTANCE;

    private SessionDBManager(){}

    public static SessionDBManager getInstance(){
        if (INSTANCE == null)
            INSTANCE = new SessionDBManager();

        return INSTANCE;
    }

    public SQLiteDatabase connect(Activity initActivity){
        SQLiteDatabase sqlDB = null;

        try {
            // Creates the file on first use. On an exception the error is logged and the method
            // returns null, or a partly configured handle if a later setter threw.
            sqlDB = initActivity.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
            sqlDB.setVersion(DATABASE_VERSION);
            sqlDB.setLocale(Locale.getDefault());
            sqlDB.setLockingEnabled(true);
        } catch(SQLiteException e) {
            Log.i("SQL Lite Exception",e.getMessage());
        } catch (Exception e) {
            Log.i("SQl Exception",e.getMessage());
        }

        return sqlDB;
    }

}
