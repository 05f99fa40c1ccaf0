/*
 * Stores one row of seven integers per alarm event in a local SQLite table and returns the rows
 * for a given year and month as AlarmLog objects. The table is created on first open, and any
 * version change drops and recreates it, so stored rows are lost. Each public method opens the
 * database through the helper, keeps the handle in the shared db field, and closes it before
 * returning.
 */
package com.welvodor.iamalarm.Managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvodor.iamalarm.Elements.AlarmLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogDataBaseManager extends SQLiteOpenHelper {

    //    Log TAG
    private static final String TAG = "alarm_log";

    //    DB SETTING
    public static final String DB_NAME = "alarm_log.db";
    public static final String DB_TABLE = "alarm_log";
    public static final int DB_VERSION = 1;


    //    DB COLUMNS
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_TIME = "time";
    private static final String KEY_SET_TIME = "set_time";
    private static final String KEY_ELAPSED_TIME = "elapsed_time";
    private static final String KEY_OFF_MANUALLY = "off_manually";

    //    DB
    private SQLiteDatabase db;

    //    CONTEXT
    private Context context;

    public AlarmLogDataBaseManager(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version)
    {
        // The name and version arguments are ignored; the file name and schema version are always
        // DB_NAME and DB_VERSION.
        super(context, DB_NAME, factory, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // This column order fixes the positional indexes read in getLogData: year 0, month 1, day
        // 2, time 3, set_time 4, elapsed_time 5, off_manually 6.
        db.execSQL("create table " + DB_TABLE + " (" +
                KEY_YEAR + " integer, " +
                KEY_MONTH + " integer, " +
                KEY_DAY + " integer, " +
                KEY_TIME + " integer, " +
                KEY_SET_TIME+ " integer, "+
                KEY_ELAPSED_TIME+ " integer, "+
                KEY_OFF_MANUALLY + " integer);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading db from version" + oldVersion + " to" + newVersion +
                ", which will destroy all old data");
        // Dropping before onCreate is required because create table fails if the table already
        // exists.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }

    public boolean saveLogData(int year, int month, int day, int time, int set_time, int elapsed_time, boolean off_manually) {
        Log.i(TAG, "Inserting data to db");
        db = getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_YEAR, year);
            initialValues.put(KEY_MONTH, month);
            initialValues.put(KEY_DAY, day);
            initialValues.put(KEY_TIME, time);
            initialValues.put(KEY_SET_TIME, set_time);
            initialValues.put(KEY_ELAPSED_TIME, elapsed_time);
            // The boolean is written as 1 or 0, which getLogData turns back into a boolean by
            // comparing with 1.
            initialValues.put(KEY_OFF_MANUALLY, off_manually);

            long rowId = db.insert(DB_TABLE, null, initialValues);

            db.close();
        // insert reports a failed row as -1.
        return rowId != -1;
    }

    public List<AlarmLog> getLogData(int year, int month)
    {
        Log.i(TAG, "Get Data from db");
        db = getReadableDatabase();
        String query = "select * from " + DB_TABLE + " where " + " "
                + KEY_YEAR + " = " + year + " and " + " "
                + KEY_MONTH + " = " + month ;
        // Both values are ints, so the concatenated query holds only digits; a month with no rows
        // gives an empty cursor.
        Cursor cursor = db.rawQuery(query, null);

        List<AlarmLog> logs = new ArrayList<>();

        // An empty result leaves the loop unrun and returns an empty list, never null.
        while(cursor.moveToNext()){

            // Columns are read by position, so they must stay in the create-table order;
            // off_manually is true only for a stored 1.
            AlarmLog log = new AlarmLog(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getInt(6) == 1
            );
            logs.add(log);
        }
        cursor.close();
        db.close();

        return logs;
    }

}
