/*
 * Keeps the tracks a user has chosen in a local SQLite table keyed by their MediaStore ID, copying
 * their metadata in and rebuilding album art bitmaps from the MediaStore on every read. Inserting
 * first calls the lookup by ID, which opens and closes the database on its own, so an already
 * present track is rejected before a write is attempted. Each method opens the database through
 * the helper, stores the handle in the shared db field and closes it before returning. A version
 * change drops and recreates the table, losing every saved selection.
 */
package com.welvodor.iamalarm.Managers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

public class MusicDataBaseManager extends SQLiteOpenHelper {

    //    Log TAG
    private static final String TAG = "selected_music";

    //    DB SETTING
    public static final String DB_NAME = "selected_music.db";
    public static final String DB_TABLE = "selected_music";
    public static final int DB_VERSION = 1;


    //    DB COLUMNS
    private static final String KEY_ID = MediaStore.Audio.Media._ID;
    private static final String KEY_ARTIST = MediaStore.Audio.Media.ARTIST;
    private static final String KEY_TITLE = MediaStore.Audio.Media.TITLE;
    private static final String KEY_DATA = "data";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_DURATION = MediaStore.Audio.Media.DURATION;
    private static final String KEY_ALBUM = MediaStore.Audio.Media.ALBUM;
    private static final String KEY_ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;


    //    DB
    private SQLiteDatabase db;

    //    CONTEXT
    private Context context;

    public MusicDataBaseManager(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version)
    {
        // The name and version arguments are ignored, so callers may pass null and -1, as
        // AlarmSettingSoundManager does.
        super(context, DB_NAME, factory, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making the ID the primary key means a second row with the same ID makes insert return
        // -1.
        db.execSQL("create table " + DB_TABLE + " (" +
                KEY_ID + " integer primary key not null, " +
                KEY_ARTIST + " text, " +
                KEY_TITLE + " text, " +
                KEY_DATA + " text, " +
                KEY_DISPLAY_NAME + " text, " +
                KEY_DURATION + " integer, " +
                KEY_ALBUM + " text, " +
                KEY_ALBUM_ID + " integer" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading db from version" + oldVersion + " to" + newVersion +
                ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }

    //Insert Music to DB
    public boolean insertSelectedMusic(Music music) {
        Log.i(TAG, "Inserting data to db");
        //check if music already in table
        if(getSelectedMusicById(music._ID) != null) return false;
        db = getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, music._ID);
        initialValues.put(KEY_ARTIST, music.ARTIST);
        initialValues.put(KEY_TITLE, music.TITLE);
        initialValues.put(KEY_DATA, music.DATA);
        initialValues.put(KEY_DISPLAY_NAME, music.DISPLAY_NAME);
        initialValues.put(KEY_DURATION, music.DURATION);
        initialValues.put(KEY_ALBUM,music.ALBUM );
        initialValues.put(KEY_ALBUM_ID, music.ALBUM_ID);

        // SQLiteDatabase.insert returns -1 rather than throwing when the row cannot be written.
        long rowId = db.insert(DB_TABLE, null, initialValues);

        db.close();
        // insert reports a failed row as -1.
        return rowId != -1;
    }

    //Provides Selected Musics
    public LinkedList<Music> getSelectedMusicList()
    {
        Log.i(TAG, "Get Music List from db");
        db = getReadableDatabase();
        // select * returns the columns in create-table order, which the positional reads below
        // rely on.
        String query = "select * from " + DB_TABLE + ";";
        Cursor cursor = db.rawQuery(query, null);

        LinkedList<Music>musics = new LinkedList<>();
        // An empty table returns an empty list.
        while(cursor.moveToNext())
        {
            Music music = new Music();
            music._ID = cursor.getLong(0);
            music.ARTIST = cursor.getString(1);
            music.TITLE = cursor.getString(2);
            music.DATA = cursor.getString(3);
            music.DISPLAY_NAME = cursor.getString(4);
            music.DURATION = cursor.getLong(5);
            music.ALBUM = cursor.getString(6);
            music.ALBUM_ID = cursor.getLong(7);

            // albumart parsing
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, music.ALBUM_ID);
            Bitmap tmpBitmap = null;
            try {
                // covert uri to bitmap data
                tmpBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
                //resize bitmap data to 300x300
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);
            } catch (FileNotFoundException exception)
            {
                // FileNotFoundException is caught before IOException because it is a subclass;
                // this branch substitutes the clock drawable.
                exception.printStackTrace();
                // if there is no albumart, just get default image
                tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alarm_clock);
            }
            catch (IOException e) {
                // Other IO errors leave ALBUMART null for this track while it is still added to
                // the list.
                e.printStackTrace();
            }
            music.ALBUMART = tmpBitmap;
            musics.add(music);
        }

        cursor.close();
        db.close();

        return musics;
    }
    //Provides selected Music by ID
    public Music getSelectedMusicById(long _ID)
    {
        Log.i(TAG, "get music by ID");
        db = getReadableDatabase();
        // The ID is a long, so only digits are concatenated into the query.
        String query = "select * from " + DB_TABLE + " where " + KEY_ID + " = " + _ID + ";";
        Cursor cursor = db.rawQuery(query, null);

        //parsing
        Music music = new Music();
        // Because ID is the primary key the count is 0 or 1; zero returns null, and the Music
        // built above is discarded.
        if(cursor.getCount() != 1) {
            cursor.close();
            db.close();
            return null;
        }
        // Moves from before-first onto the single matching row so the positional reads below have
        // a current row.
        cursor.moveToNext();
            music._ID = cursor.getLong(0);
            music.ARTIST = cursor.getString(1);
            music.TITLE = cursor.getString(2);
            music.DATA = cursor.getString(3);
            music.DISPLAY_NAME = cursor.getString(4);
            music.DURATION = cursor.getLong(5);
            music.ALBUM = cursor.getString(6);
            music.ALBUM_ID = cursor.getLong(7);

            // albumart parsing
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, music.ALBUM_ID);
            Bitmap tmpBitmap = null;
            try {
                // covert uri to bitmap data
                tmpBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
                //resize bitmap data to 300x300
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);
            } catch (FileNotFoundException exception)
            {
                exception.printStackTrace();
                // if there is no albumart, just get default image
                tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alarm_clock);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // As in the list method, ALBUMART is null only when reading the art fails with an
            // IOException other than FileNotFoundException.
            music.ALBUMART = tmpBitmap;
        cursor.close();
        db.close();

        return music;
    }

    /**
     * Returns true whether or not a row matched; the count from delete is ignored.
     */
    public boolean deleteSelectedMusicById(long _ID)
    {
        Log.i(TAG, "delete music by id");
        db = getWritableDatabase();
        db.delete(DB_TABLE, KEY_ID + " = " + _ID, null);
        db.close();
        return true;
    }

}
