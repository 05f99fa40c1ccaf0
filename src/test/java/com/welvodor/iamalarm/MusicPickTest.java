/*
 * Checks music picking against a fake media provider: the pick screen lists only music rows,
 * adding a track stores it once in the selected-music store, and cancelling stores nothing. It
 * also checks track lookup by id, the store's list, find and delete, and the arrow that the two
 * list adapters draw. The provider is registered under the media authority before each test, so
 * the app's content queries land in its in-memory table. Its openFile always fails, so each album
 * art read falls back to a drawable that the tests identify by resource id.
 */
package com.welvodor.iamalarm;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.MusicSelectionActivity;
import com.welvodor.iamalarm.Adapters.RingtoneListViewAdapter;
import com.welvodor.iamalarm.Adapters.SelectedMusicListViewAdapter;
import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.Elements.RingtoneInfo;
import com.welvodor.iamalarm.Managers.AlarmSettingSoundManager;
import com.welvodor.iamalarm.Managers.MusicDataBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPickTest.AndroidGetBitmap.class)
public class MusicPickTest {

    /**
     * Robolectric's MediaStore.Images.Media.getBitmap makes a bitmap for any uri without asking the
     * provider; this runs Android's own getBitmap, which reads the art through the content resolver.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class AndroidGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // The Direct call runs the framework method itself instead of this shadow, so art
            // reads go through the content resolver and reach the provider's openFile.
            return reflector(Android.class).getBitmap(cr, url);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Android {
            @Static @Direct
            Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException;
        }
    }

    /** Android's part: the media provider, with two music tracks and one ringtone; no album art. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's life; every query reads its single audio
         * table.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table audio (_id integer primary key, artist text, title text, _data text,"
                    + " _display_name text, duration integer, album text, album_id integer, is_music integer)");
            // Rows 1 and 2 are music; row 3 has is_music 0, so it stands for a ringtone that the
            // music queries are expected to skip.
            db.execSQL("insert into audio values (1, 'Ann', 'Dawn', '/m/dawn.mp3', 'dawn.mp3', 61000, 'Light', 7, 1),"
                    + " (2, 'Bo', 'Dusk', '/m/dusk.mp3', 'dusk.mp3', 90000, 'Night', 8, 1),"
                    + " (3, null, 'Beep', '/r/beep.ogg', 'beep.ogg', 1000, null, 9, 0)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order go straight to SQLite, so the app's own
            // filters decide which rows come back; the uri plays no part.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every art file open fails, so the app has to use its fallback pictures.
            throw new FileNotFoundException(uri.toString());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void registerMedia() {
        // Runs before each test, so each test gets a fresh provider and table.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    private static List<Music> stored() {
        // A new store manager on each call, so each call reads the rows stored at that moment.
        return new MusicDataBaseManager(Host.app(), null, null, -1).getSelectedMusicList();
    }

    private static int artResId(Bitmap art) {
        // The shadow records the drawable resource a bitmap was decoded from; this is how the
        // tests tell the fallback pictures apart.
        return shadowOf(art).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void picksMusicOnlyStoresTheAddedTrackOnceAndCancelStoresNothing() {
        MusicSelectionActivity activity = Robolectric.buildActivity(MusicSelectionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView_Musics);
        ListAdapter adapter = list.getAdapter();
        // Two rows, not three: the ringtone row with is_music 0 is not listed.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("Dusk", text(row, R.id.textView_Title));
        assertEquals("Bo", text(row, R.id.textView_Artist));
        assertEquals("Night", text(row, R.id.textView_Album));
        Bitmap art = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView_Thumbnail)).getDrawable()).getBitmap();
        // The art read failed in openFile, so the row shows the img_album fallback.
        assertEquals(R.drawable.img_album, artResId(art));

        // Tapping add must both store the track and close the screen.
        row.findViewById(R.id.imageView_add).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0)._ID);
        assertEquals("Dusk", stored().get(0).TITLE);

        activity = Robolectric.buildActivity(MusicSelectionActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView_Musics);
        // Adding the same track a second time must not create a second stored row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageView_add).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, stored().size());

        activity = Robolectric.buildActivity(MusicSelectionActivity.class).setup().get();
        // Cancel closes the screen and leaves the store as it was.
        activity.findViewById(R.id.textView_Cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, stored().size());
    }

    /** The media provider's track 1, as a lookup or the selected-music store gives it back. */
    private static void assertDawnDetails(Music dawn) {
        assertEquals("Ann", dawn.ARTIST);
        assertEquals("/m/dawn.mp3", dawn.DATA);
        assertEquals("dawn.mp3", dawn.DISPLAY_NAME);
        assertEquals(61000, dawn.DURATION);
        assertEquals("Light", dawn.ALBUM);
        assertEquals(7, dawn.ALBUM_ID);
        // A lookup falls back to ic_alarm_clock rather than the list's img_album, and a copy read
        // back from the store keeps that same art.
        assertEquals(R.drawable.ic_alarm_clock, artResId(dawn.ALBUMART));
    }

    @Test
    public void looksUpMediaTracksAndListsFindsAndDeletesStoredOnes() {
        Music dawn = new AlarmSettingSoundManager(Host.app()).getMusicById(1);
        assertEquals(1, dawn._ID);
        assertEquals("Dawn", dawn.TITLE);
        assertDawnDetails(dawn);
        // Id 3 exists but is not music, and id 99 does not exist; both give an empty Music with id
        // 0 and a null title rather than null.
        for (long notMusic : new long[]{3, 99}) {
            Music none = new AlarmSettingSoundManager(Host.app()).getMusicById(notMusic);
            assertEquals(0, none._ID);
            assertNull(none.TITLE);
        }

        MusicDataBaseManager db = new MusicDataBaseManager(Host.app(), null, null, -1);
        db.insertSelectedMusic(dawn);
        db.insertSelectedMusic(new AlarmSettingSoundManager(Host.app()).getMusicById(2));
        // The store returns the tracks in insertion order, Dawn then Dusk.
        List<Music> all = db.getSelectedMusicList();
        assertEquals(2, all.size());
        assertEquals("Dawn", all.get(0).TITLE);
        assertEquals("Dusk", all.get(1).TITLE);
        Music found = db.getSelectedMusicById(1);
        assertDawnDetails(found);
        // An id that was never stored gives null here, unlike the media lookup, which gives an
        // empty Music.
        assertNull(db.getSelectedMusicById(99));

        db.deleteSelectedMusicById(1);
        // After deleting id 1 the store holds only track 2.
        assertNull(db.getSelectedMusicById(1));
        assertEquals(1, db.getSelectedMusicList().size());
        assertEquals(2, db.getSelectedMusicList().get(0)._ID);
    }

    @Test
    public void arrowShowsOnlyOnTheSelectedRowOfItsOwnListTypeAlsoOnReusedRows() {
        // Only titles are set, since the rows are checked for nothing but title and arrow.
        List<RingtoneInfo> tones = new ArrayList<>();
        for (String title : new String[]{"Bell", "Chime", "Drum"}) {
            RingtoneInfo tone = new RingtoneInfo();
            tone.Title = title;
            tones.add(tone);
        }
        RingtoneListViewAdapter ringtones = new RingtoneListViewAdapter(Host.app());
        ListView list = shown(ringtones);
        // Here the middle argument selects a list type and the last one a row: the ringtone
        // adapter shows the arrow only with type 1, so (1, 0) marks Bell, (1, 2) marks Drum and
        // (0, 2) marks nothing.
        ringtones.setSource(tones, 1, 0);
        assertRows(list, "Bell Chime Drum", true, false, false);
        ringtones.setSource(tones, 1, 2);
        assertRows(list, "Bell Chime Drum", false, false, true);
        ringtones.setSource(tones, 0, 2);
        assertRows(list, "Bell Chime Drum", false, false, false);

        List<Music> musics = new ArrayList<>();
        for (String title : new String[]{"Dawn", "Dusk"}) {
            Music music = new Music();
            music.TITLE = title;
            musics.add(music);
        }
        SelectedMusicListViewAdapter selected = new SelectedMusicListViewAdapter(Host.app());
        list = shown(selected);
        // The selected-music adapter works the other way round and marks its row only with type 0:
        // (0, 1) marks Dusk, (0, 0) marks Dawn and (1, 0) marks nothing.
        selected.setSource(musics, 0, 1);
        assertRows(list, "Dawn Dusk", false, true);
        selected.setSource(musics, 0, 0);
        assertRows(list, "Dawn Dusk", true, false);
        selected.setSource(musics, 1, 0);
        assertRows(list, "Dawn Dusk", false, false);
    }

    /** A list as the screen shows it: laid out again after each change, so it reuses its rows. */
    private static ListView shown(ListAdapter adapter) {
        // The list is in no window; assertRows measures and lays it out by hand on every check, so
        // later checks see the row views recycled from the previous layout.
        ListView list = new ListView(Host.app());
        list.setAdapter(adapter);
        return list;
    }

    private static void assertRows(ListView list, String titles, Boolean... arrows) {
        // 480 by 800 pixels is room enough for every row here, so each item gets a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder shownTitles = new StringBuilder();
        // Boxed Booleans so that Arrays.asList of this array compares equal to Arrays.asList of
        // the varargs.
        Boolean[] shownArrows = new Boolean[list.getChildCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            // Titles are joined with single spaces, so three rows give a string such as Bell Chime
            // Drum.
            shownTitles.append(i == 0 ? "" : " ").append(text(list.getChildAt(i), R.id.textView_Title));
            shownArrows[i] = list.getChildAt(i).findViewById(R.id.imageView_ArrowMusicSelect).getVisibility() == View.VISIBLE;
        }
        assertEquals(titles, shownTitles.toString());
        assertEquals(Arrays.asList(arrows), Arrays.asList(shownArrows));
    }
}
