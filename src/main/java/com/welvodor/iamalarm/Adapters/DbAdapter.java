/*
 * Stores alarms in a single SQLite table, one row per alarm keyed by its string id, and converts
 * between Alarm objects and rows. The inner helper creates the table and migrates older database
 * versions. Callers construct the adapter and call open() to get the writable database held in
 * mDb. Only then may they use the create, update, delete and fetch methods; close() releases the
 * database. Booleans are stored as 1 or 0, and the weekday flags as the Alarm's days string.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvodor.iamalarm.Elements.Alarm;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter {

    public static final String KEY_ID = "_id";
    public static final String KEY_ONOFF = "is_on";
    public static final String KEY_TIME = "time";
    public static final String KEY_DAYS = "days";
    public static final String KEY_SOUND_URI_IN_STRING = "sound_uri_in_string";
    public static final String KEY_SOUND_TITLE = "sound_title";
    public static final String KEY_RESTART ="restart";
    public static final String KEY_VIBRATION_ONOFF = "vibration_is_on";
    public static final String KEY_GAME = "game";
    public static final String KEY_VOLUME = "volume";
    public static final String KEY_SET_TIME = "set_time";

    private static final String TAG = "DbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Every column except the two sound text columns is NOT NULL. The id is a char(13) text key,
     * so alarms are matched by string, not by row number.
     */
    private static final String DATABASE_CREATE = "create table alarm ("
            + KEY_ID + " char(13) primary key not null, "
            + KEY_ONOFF + " int not null, "
            + KEY_TIME + " integer not null, "
            + KEY_DAYS + " char(7) not null, "
            + KEY_SOUND_URI_IN_STRING + " varchar(100), "
            + KEY_SOUND_TITLE + " varchar(100), "
            + KEY_VIBRATION_ONOFF + " int not null, "
            + KEY_RESTART + " integer not null, "
            + KEY_GAME + " integer not null, "
            + KEY_VOLUME + " integer not null, "
            + KEY_SET_TIME + " integer not null"
            + ");";


    private static final String DATABASE_NAME = "alarm.db";
    private static final String DATABASE_TABLE = "alarm";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old version, so a
     * matching migration case is needed alongside it.
     */
    private static final int DATABASE_VERSION = 5;

    private final Context mCtx;

    private class DatabaseHelper extends SQLiteOpenHelper {
        Context context;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case falls through to apply all later migration steps
            switch (oldVersion) {

                // From version 1 or 2 the column additions run, but execution then falls into the
                // drop-and-create steps. So for any old version from 1 to 4, the table ends up
                // recreated empty from DATABASE_CREATE and existing alarms are not carried over.
                case 1:
                    db.execSQL("ALTER TABLE alarm ADD COLUMN volume INTEGER DEFAULT 99");
                case 2:
                    db.execSQL("ALTER TABLE alarm ADD COLUMN vibration_is_on INTEGER DEFAULT 1");
                case 3:
                    db.execSQL("DROP TABLE alarm");
                    db.execSQL(DATABASE_CREATE);
                // Versions 1 to 3 also arrive here by fall-through, so the table can be dropped
                // and created twice in one upgrade.
                case 4:
                    db.execSQL("DROP TABLE alarm");
                    db.execSQL(DATABASE_CREATE);
                    break;
                default:
                    break;
            }

        }

    }

    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Creates the helper and opens the database, running onCreate or onUpgrade first when needed.
     * It returns this so construction and open can be chained.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes mDb, so open() must be called again before further
        // queries.
        mDbHelper.close();
    }

    /**
     * Writes every column from the alarm and returns the new row id. It returns -1 if the insert
     * fails, for example when the id already exists as a primary key.
     */
    public long createAlarm(Alarm alarm) {
        Log.v("DB_ADAPTER", alarm.toString());
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, alarm.getId());
        initialValues.put(KEY_ONOFF, alarm.isOn() ? 1 : 0);
        initialValues.put(KEY_TIME, alarm.getTime());
        initialValues.put(KEY_DAYS, alarm.getDaysString());
        initialValues.put(KEY_SOUND_URI_IN_STRING, alarm.getSoundUriInString());
        initialValues.put(KEY_SOUND_TITLE, alarm.getSoundTitle());
        initialValues.put(KEY_VIBRATION_ONOFF, alarm.isVibrationIsOn() ? 1 : 0);
        initialValues.put(KEY_RESTART,alarm.getReStartIndex());
        initialValues.put(KEY_GAME, alarm.getGame());
        initialValues.put(KEY_VOLUME, alarm.getVolume());
        initialValues.put(KEY_SET_TIME, alarm.getSetTime());

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    public boolean deleteAlarm(String alarmId) {
        // The id is bound as a query argument; the result is true only when at least one row was
        // removed.
        return mDb.delete(DATABASE_TABLE, KEY_ID + "=?", new String[]{String.valueOf(alarmId)}) > 0;
    }

    /**
     * Returns an open cursor over all alarms in no set order; the caller must close it.
     */
    public Cursor fetchAllAlarms() {
        return mDb.query(DATABASE_TABLE, new String[]{KEY_ID, KEY_ONOFF, KEY_TIME, KEY_DAYS, KEY_SOUND_URI_IN_STRING,
                KEY_SOUND_TITLE, KEY_VIBRATION_ONOFF, KEY_RESTART,KEY_GAME, KEY_VOLUME, KEY_SET_TIME}, null, null,
                null, null, null, null);
    }

    public Cursor fetchAlarm(String alarmID) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID, KEY_ONOFF, KEY_TIME, KEY_DAYS, KEY_SOUND_URI_IN_STRING,
                        KEY_SOUND_TITLE, KEY_VIBRATION_ONOFF,KEY_RESTART, KEY_GAME, KEY_VOLUME, KEY_SET_TIME}, KEY_ID + "=?", new String[]{String.valueOf(alarmID)},
                null, null, null, null);

        // The cursor is left on its first row, or past the end when no alarm has that id. Callers
        // should check the count before reading.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Overwrites every column except the id for the row matching alarm.getId(). It returns false
     * when no such row exists and does not insert one.
     */
    public boolean updateAlarm(Alarm alarm) {
        Log.e("updateAlarm_alarm_info", alarm.toString());
        ContentValues args = new ContentValues();
        args.put(KEY_ONOFF, alarm.isOn() ? 1 : 0);
        args.put(KEY_TIME, alarm.getTime());
        args.put(KEY_DAYS, alarm.getDaysString());
        args.put(KEY_SOUND_URI_IN_STRING, alarm.getSoundUriInString());
        args.put(KEY_SOUND_TITLE, alarm.getSoundTitle());
        args.put(KEY_VIBRATION_ONOFF, alarm.isVibrationIsOn() ? 1 : 0);
        args.put(KEY_RESTART, alarm.getReStartIndex());
        args.put(KEY_GAME, alarm.getGame());
        args.put(KEY_VOLUME, alarm.getVolume());
        args.put(KEY_SET_TIME, alarm.getSetTime());
        return mDb.update(DATABASE_TABLE, args, KEY_ID + "=?", new String[]{String.valueOf(alarm.getId())}) > 0;
    }


    public List<Alarm> fetchOnAlarms() throws SQLException {
        List<Alarm> alarmList = new ArrayList<>();
        // Only rows with is_on = 1 are read, and the isOn() check below repeats that filter on the
        // built Alarm.
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID, KEY_ONOFF, KEY_TIME, KEY_DAYS, KEY_SOUND_URI_IN_STRING,
                        KEY_SOUND_TITLE, KEY_VIBRATION_ONOFF, KEY_RESTART, KEY_GAME, KEY_VOLUME, KEY_SET_TIME}, KEY_ONOFF + "=" + 1, null,
                null, null, null, null);

        if (mCursor != null) {
            Alarm tmp;
            while (mCursor.moveToNext()) {
                // Builds an Alarm from each row by column name. The game value is read with
                // getString from an integer column, which SQLite returns as text, and the start
                // time with getLong.
                tmp  = new Alarm.AlarmBuilder(mCursor.getString(mCursor.getColumnIndex(KEY_ID)))
                        .setOn(mCursor.getInt(mCursor.getColumnIndex(KEY_ONOFF)) == 1)
                        .setDays(mCursor.getString(mCursor.getColumnIndex(KEY_DAYS)))
                        .setTime(mCursor.getInt(mCursor.getColumnIndex(KEY_TIME)))
                        .setSoundUriInString(mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_URI_IN_STRING)))
                        .setSoundTitle(mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_TITLE)))
                        .setReStartIndex(mCursor.getInt(mCursor.getColumnIndex(KEY_RESTART)))
                        .setVibrationIsOn(mCursor.getInt(mCursor.getColumnIndex(KEY_VIBRATION_ONOFF)) == 1)
                        .setGame(mCursor.getString(mCursor.getColumnIndex(KEY_GAME)))
                        .setVolume(mCursor.getInt(mCursor.getColumnIndex(KEY_VOLUME)))
                        .setSetTime(mCursor.getLong(mCursor.getColumnIndex(KEY_SET_TIME)))
                        .build();
                if(tmp.isOn()) {
                    alarmList.add(tmp);
                }
            }
            // The cursor is closed here, unlike those returned by the fetch methods above, so the
            // caller receives a plain list.
            mCursor.close();
        }
        return alarmList;
    }
}
