/*
 * Looks up a single audio track in the device MediaStore by its ID and returns it as a Music with
 * its metadata copied in and an album art bitmap attached. The query accepts only rows flagged as
 * music, so an ID that is missing or not music yields an empty Music rather than null. Album art
 * is loaded from the album's art URI and stretched to 300x300, falling back to the app's clock
 * drawable when the file is not found.
 */
package com.welvodor.iamalarm.Managers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AlarmSettingSoundManager {
    private Context context;
    private MusicDataBaseManager musicDataBaseManager;

    public AlarmSettingSoundManager(Context context) {
        this.context = context;
        // MusicDataBaseManager ignores the name and version passed here and uses its own fixed
        // values.
        musicDataBaseManager = new MusicDataBaseManager(context, null, null, -1);
    }

    //    GET MUSIC INFORMATION BY MUSIC ID
    public Music getMusicById(long _ID)
    {
        //select music id, artist, title, data, display_name, duration, album, album_id
        final String[] projection = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
        };

        //get cursor data from music list, only music with the given _id
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 and " +
                        MediaStore.Audio.Media._ID + "=" + _ID,
                null,
                null);

        // one music from cursor
        Music music = new Music();

        //get every column values of a music
        while(cursor.moveToNext())
        {
            // Columns are found by name with getColumnIndexOrThrow, so a column missing from the
            // projection throws IllegalArgumentException instead of reading index -1.
            music._ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            music.ARTIST = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            music.TITLE = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            music.DATA = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            music.DISPLAY_NAME = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            music.DURATION = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            music.ALBUM = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            music.ALBUM_ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

            // albumart parsing
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, music.ALBUM_ID);
            Bitmap tmpBitmap = null;
            // createScaledBitmap does not keep the aspect ratio, so art that is not square is
            // stretched to 300x300.
            try {
                // covert uri to bitmap data
                tmpBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), albumArtUri);
                //resize bitmap data to 300x300
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);
            } catch (FileNotFoundException exception)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // for the default image fallback to run.
                exception.printStackTrace();
                // if there is no albumart, just get default image
                tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alarm_clock);
            }
            catch (IOException e) {
                // Any other IOException leaves tmpBitmap null, so ALBUMART ends up null for this
                // track.
                e.printStackTrace();
            }
            // The ID filter matches at most one MediaStore row, so the loop fills the Music at
            // most once.
            music.ALBUMART = tmpBitmap;
        }
        // If no row matched, the Music returned here keeps the defaults from its constructor.
        cursor.close();
        return music;
    }
}
