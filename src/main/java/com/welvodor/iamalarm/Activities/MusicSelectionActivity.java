/*
 * Lists the device's music and shows it in a ListView for picking. The device media store is
 * queried for audio flagged as music, and each row becomes a Music object with its album art
 * loaded and scaled. onCreate runs three steps in a fixed order: wire the views, fill musicList
 * synchronously, then hand the list to a MusicListViewAdapter. setAdapter needs both
 * listView_Musics and musicList to be set, so it must come last. Cancel simply closes the screen.
 */
package com.welvodor.iamalarm.Activities;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvodor.iamalarm.Adapters.MusicListViewAdapter;
import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectionActivity extends AppCompatActivity {

    TextView textView_Title;
    TextView textView_Cancel;
    TextView textView_Done;
    ListView listView_Musics;
    MusicListViewAdapter musicListViewAdapter;

    /**
     * Built anew by each call to getMusicList, then passed to the adapter through setSource.
     */
    private List<Music> musicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);

        // The order matters: setAdapter reads the ListView found here and the list filled on the
        // next line.
        initViews();
        getMusicList();
        setAdapter();
    }

    private void initViews() {
        textView_Title = (TextView) findViewById(R.id.textView_Title);
        textView_Cancel = (TextView) findViewById(R.id.textView_Cancel);
        textView_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView_Musics = (ListView) findViewById(R.id.listView_Musics);
        listView_Musics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void getMusicList(){
        // getColumnIndexOrThrow below throws IllegalArgumentException for any column that is not
        // in this projection, so every column read from the cursor must be listed here.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,// album
                MediaStore.Audio.Media.ALBUM_ID};

        // The selection keeps only rows whose IS_MUSIC value is non-zero. No sort order is given,
        // so the rows come in whatever order the provider returns.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        musicList = new ArrayList<>();
        // A fresh cursor sits before its first row, so the loop visits each row once. An empty
        // result leaves musicList empty.
        while(cursor.moveToNext()) {
            Music music = new Music();

            music._ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

            music.ARTIST = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

            music.TITLE = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

            music.DATA = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

            music.DISPLAY_NAME = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

            music.DURATION = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

            music.ALBUM = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

            music.ALBUM_ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            // The art Uri is the base path with the album id appended. For example, ALBUM_ID 7
            // gives .../audio/albumart/7.
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, music.ALBUM_ID);
            Bitmap tmpBitmap = null;
            try {
                tmpBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), albumArtUri);
                // Scaled to exactly 300x300 with filtering, whatever the source aspect ratio.
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);
            } catch (FileNotFoundException exception){
                // no album art for this album: fall back to the default image
                exception.printStackTrace();
                tmpBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.img_album);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After an IOException other than FileNotFoundException, no fallback is loaded, so
            // ALBUMART stays null.
            music.ALBUMART = tmpBitmap;

            musicList.add(music);
        }
        // The cursor is closed only after every row has been copied into Music objects.
        cursor.close();
    }

    private void setAdapter(){
        musicListViewAdapter  = new MusicListViewAdapter(MusicSelectionActivity.this);
        // The source is set before the adapter is attached to the list.
        musicListViewAdapter.setSource(musicList);
        listView_Musics.setAdapter(musicListViewAdapter);
    }

}
