/*
 * Stores and reads a purchase flag as text rows in tbl_session. Each call opens its own connection
 * through SessionDBManager and closes it in finally. getStatus finds a table only after
 * createSession has run once. Every createSession call appends a row stamped with the current UTC
 * time. Failures are logged, not thrown.
 */
package com.jaltevel.database;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SessionQuery {

    private static final String SESSION_TABLE_NAME = "tbl_session";

    private Activity activity;

    public SessionQuery(Activity initActivity){
        activity = initActivity;
    }

    public void createSession(String isPurchased){

        SQLiteDatabase sqlDB = null;
        try{

            String createTableQuery = "CREATE TABLE IF NOT EXISTS tbl_session(id INTEGER PRIMARY KEY AUTOINCREMENT, is_purchased TEXT,dateCreated Date)";

            sqlDB = SessionDBManager.getInstance().connect(activity);
            sqlDB.execSQL(createTableQuery);

            String insertSQL = "INSERT INTO tbl_session(is_purchased, dateCreated) VALUES (?,datetime('now'))";

            // The flag is bound as a parameter, so the string is stored exactly as given.
            sqlDB.execSQL(insertSQL, new Object[]{isPurchased});

        } catch (Exception e) {
            Log.e("Exception @"+ SessionQuery.class, e.getMessage());
        } finally {
            if (sqlDB != null && sqlDB.isOpen())
                sqlDB.close();
        }
    }

    public String getStatus(){
        String columns[] = {"is_purchased"};

        SQLiteDatabase sqlDB = null;
        Cursor cursor = null;

        String returnString = "";

        try {
            sqlDB = SessionDBManager.getInstance().connect(activity);
            cursor = sqlDB.query(SESSION_TABLE_NAME,columns,null,null,null,null,null);
            // With no ORDER BY, the first row returned is not guaranteed to be the newest. An
            // empty or missing table throws here or in the query, and the empty string is
            // returned.
            cursor.moveToFirst();
            returnString = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
            Log.e("Sessiong Query", cursor.toString());
        } catch (Exception e) {
            Log.e("Session Query Exception",e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }

            if (sqlDB != null && sqlDB.isOpen()){
                sqlDB.close();
            }
        }

        return  returnString;
    }
}
