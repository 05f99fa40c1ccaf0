/*
 * Persists snoozes in a local SQLite table holding an ID, a time, an on or off flag, the ID of the
 * alarm it came from, sound, vibration, restart delay and volume. Booleans are stored as 1 or 0
 * and read back as true only for 1; reads map columns by name into a new Snooze for each row.
 * Turning a snooze off looks it up first and then sets its flag to 0, and a separate call removes
 * all snoozes that are off. Each method opens the database, keeps the handle in the shared db
 * field and closes it before returning, and upgrades drop and recreate the table.
 */
package com.welvodor.iamalarm.Managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvodor.iamalarm.Elements.Snooze;

import java.util.LinkedList;
import java.util.List;

public class SnoozeDataBaseManager extends SQLiteOpenHelper {
    private static final String TAG = "SnoozeDataBaseManager";

    // Databse
    public static final String DATABASE_NAME = "alarm_snooze.db";
    /**
     * Raising this number makes the helper call onUpgrade with the stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 3;

    // Table name
    public static final String DATABASE_TABLE = "snooze_list";



    // Columns
    private static final String KEY_ID = "id";
    private static final String KEY_TIME = "time";
    private static final String KEY_IS_ONOFF = "is_on";
    private static final String KEY_FROM_WHICH_ALARM_ID = "from_which_alarm_id";
    // Sound
    private static final String KEY_SOUND_URI_IN_STRING = "sound_uri_in_string";
    private static final String KEY_SOUND_TITLE = "sound_title";
    // Vibration
    private static final String KEY_VIBRATION_ONOFF = "vibration_is_on";
    //Restart Delay
    private static final String KEY_RESTART_DELAY = "restart_delay";

    //Volume
    private static final String KEY_VOLUME = "volume";


    //DataBase instance
    private SQLiteDatabase db;
    // Var for context
    private Context mContext;


    //Table creator
    private static final String DATABASE_CREATE = "create table snooze_list (" +
            KEY_ID + " char(13) primary key not null, " +
            KEY_TIME + " integer, " +
            KEY_IS_ONOFF + " integer, " + // 0 : off, 1: on
            KEY_FROM_WHICH_ALARM_ID + " char(13) not null, " +
            KEY_SOUND_URI_IN_STRING + " varchar(100), " +
            KEY_SOUND_TITLE + " varchar(100), " +
            KEY_VIBRATION_ONOFF + " int not null, " +  // 0 : off, 1: on
            KEY_RESTART_DELAY + " integer, " +
            KEY_VOLUME + " integer not null);"
            ;


    public SnoozeDataBaseManager(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version)
    {
        // The name and version arguments are ignored in favour of DATABASE_NAME and
        // DATABASE_VERSION.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        this.mContext = context;
    }

    // Creating Tables

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // each case falls through, recreating the table
        switch (oldVersion)
        {
            // With no break, every case from oldVersion onward runs; for example oldVersion 1
            // drops and recreates four times and oldVersion 2 three times, ending with an empty
            // table either way.
            case 1 :
                db.execSQL("DROP TABLE snooze_list");
                db.execSQL(DATABASE_CREATE);
            case 2:
                db.execSQL("DROP TABLE snooze_list");
                db.execSQL(DATABASE_CREATE);
            case 3:
                db.execSQL("DROP TABLE snooze_list");
                db.execSQL(DATABASE_CREATE);
            case 4:
                db.execSQL("DROP TABLE snooze_list");
                db.execSQL(DATABASE_CREATE);
        }
    }


    //Add Snooze
    public void addSnooze(Snooze input)
    {
        db = getWritableDatabase();
        ContentValues row = new ContentValues();

        row.put(KEY_ID, input.get_id());
        row.put(KEY_TIME, input.getTime());
        // The on flag and the vibration flag are stored as 1 or 0, matching the == 1 test used
        // when reading.
        row.put(KEY_IS_ONOFF, input.isOn()?1:0);
        row.put(KEY_FROM_WHICH_ALARM_ID, input.getFromWhichAlarmId());
        row.put(KEY_SOUND_URI_IN_STRING, input.getSoundUriInString());
        row.put(KEY_SOUND_TITLE, input.getSoundTitle());
        row.put(KEY_VIBRATION_ONOFF, input.isVibrationIsOn()?1:0);
        row.put(KEY_RESTART_DELAY, input.getReStartDelay());
        row.put(KEY_VOLUME, input.getVolume());

        // The ID is the primary key, so a duplicate makes insert return -1 and write nothing; the
        // result is ignored and the log line below still runs.
        db.insert(DATABASE_TABLE, null, row);
        Log.d(TAG, "Snooze is Created. ID : " + input.get_id());

        db.close();
    }
    //Delete Snooze
    public void deleteSnooze(String id)
    {
        db = getWritableDatabase();
        // The ID is passed as a bound argument, so it is matched as a value and not parsed as SQL.
        db.delete(DATABASE_TABLE, KEY_ID + " = ?", new String[] {id});
        db.close();
    }
    //Delete Off Snooze
    public void deleteOffSnoozes()
    {
        db = getWritableDatabase();
        // Removes every snooze whose flag is 0, for example those switched off by snoozeOff.
        db.delete(DATABASE_TABLE, KEY_IS_ONOFF + " = 0", null);
        db.close();
    }
    //Delete SnoozeList
    public void deleteAllSnoozes()
    {
        db = getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete(DATABASE_TABLE, null, null);
        db.close();
    }

    //getSnoozeList
    public List<Snooze> getSnoozeList()
    {
        List<Snooze> snoozeList = new LinkedList<Snooze>();
        // A writable handle is used for reading here; it is closed on both branches below.
        db = getWritableDatabase();
        // Since the ID column is in the projection and is unique, distinct removes no rows.
        Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {KEY_ID, KEY_TIME,
                KEY_IS_ONOFF, KEY_FROM_WHICH_ALARM_ID, KEY_SOUND_URI_IN_STRING, KEY_SOUND_TITLE,
                KEY_VIBRATION_ONOFF, KEY_RESTART_DELAY, KEY_VOLUME}, null, null, null, null, null, null);

        if(mCursor != null) {
            while(mCursor.moveToNext())
            {
                // Columns are read by name through getColumnIndex, so the projection order does
                // not matter, but each name must be in the projection.
                Snooze snooze = new Snooze(
                        mCursor.getString(mCursor.getColumnIndex(KEY_ID)),
                        mCursor.getLong(mCursor.getColumnIndex(KEY_TIME)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_IS_ONOFF)) == 1,
                        mCursor.getString(mCursor.getColumnIndex(KEY_FROM_WHICH_ALARM_ID)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_URI_IN_STRING)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_TITLE)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VIBRATION_ONOFF)) == 1,
                        mCursor.getInt(mCursor.getColumnIndex(KEY_RESTART_DELAY)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VOLUME))
                );
                snoozeList.add(snooze);

            }

            mCursor.close();
            db.close();
        }
        else {
            db.close();
        }
        return snoozeList;
    }

    //getOnSnoozeList
    public List<Snooze> getOnSnoozeList()
    {
        List<Snooze> onSnoozeList = new LinkedList<Snooze>();
        db = getWritableDatabase();
        // Only rows whose flag is 1 are returned, so this is the subset of getSnoozeList that is
        // on.
        Cursor mCursor = db.query(true, DATABASE_TABLE, new String[]
                {KEY_ID, KEY_TIME, KEY_IS_ONOFF, KEY_FROM_WHICH_ALARM_ID, KEY_SOUND_URI_IN_STRING,
                KEY_SOUND_TITLE, KEY_VIBRATION_ONOFF, KEY_RESTART_DELAY, KEY_VOLUME},
                KEY_IS_ONOFF +"=1", null, null, null, null, null);

        if(mCursor != null) {
            while(mCursor.moveToNext()) {
                Snooze snooze = new Snooze(
                        mCursor.getString(mCursor.getColumnIndex(KEY_ID)),
                        mCursor.getLong(mCursor.getColumnIndex(KEY_TIME)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_IS_ONOFF)) == 1,
                        mCursor.getString(mCursor.getColumnIndex(KEY_FROM_WHICH_ALARM_ID)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_URI_IN_STRING)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_TITLE)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VIBRATION_ONOFF)) == 1,
                        mCursor.getInt(mCursor.getColumnIndex(KEY_RESTART_DELAY)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VOLUME))
                );
                onSnoozeList.add(snooze);

            }

            mCursor.close();
            db.close();
        }
        else {
            db.close();
        }
        return onSnoozeList;
    }


    //snoozeOff
    public void snoozeOff(String id)
    {
        // An unknown ID returns null and nothing is updated; the lookup opens and closes the
        // database before the write reopens it.
        Snooze snooze = getSnoozeById(id);

        if(snooze != null)
        {
            db = getWritableDatabase();
            ContentValues args = new ContentValues();
            args.put(KEY_IS_ONOFF, 0);

            // Only the flag changes, so every other column of the snooze is kept.
            db.update(DATABASE_TABLE, args, KEY_ID + "=?", new String[] {snooze.get_id()});
            db.close();
        }
    }

    public Snooze getSnoozeById(String id)
    {
        Snooze snooze = null;
        db = getReadableDatabase();
        // The ID is bound as an argument; because it is the primary key at most one row can match.
        Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {KEY_ID, KEY_TIME, KEY_IS_ONOFF,
                        KEY_FROM_WHICH_ALARM_ID, KEY_SOUND_URI_IN_STRING, KEY_SOUND_TITLE, KEY_VIBRATION_ONOFF,
                        KEY_RESTART_DELAY, KEY_VOLUME},
                KEY_ID + "=?", new String[] {id}, null, null, null, null);

        if(mCursor != null) {
            // With no matching row the cursor is empty and null is returned.
            if(mCursor.moveToNext()) {
                snooze = new Snooze(
                        mCursor.getString(mCursor.getColumnIndex(KEY_ID)),
                        mCursor.getLong(mCursor.getColumnIndex(KEY_TIME)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_IS_ONOFF)) == 1,
                        mCursor.getString(mCursor.getColumnIndex(KEY_FROM_WHICH_ALARM_ID)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_URI_IN_STRING)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_SOUND_TITLE)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VIBRATION_ONOFF)) == 1,
                        mCursor.getInt(mCursor.getColumnIndex(KEY_RESTART_DELAY)),
                        mCursor.getInt(mCursor.getColumnIndex(KEY_VOLUME))
                );
            }
            mCursor.close();
            db.close();
        }
        else {
            db.close();
        }
        return snooze;
    }


}
