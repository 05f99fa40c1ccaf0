/*
 * Robolectric tests for the settings tab, which is page 3 of the main pager, and for the log
 * screen. The settings test seeds the "app_setting" preferences, clicks the toggles, theme pager
 * and rows, checks what is stored and which screens start, then relaunches to see the values
 * restored. The log tests write rows through AlarmLogDataBaseManager and read each row's three
 * texts through row(). The last test calls onUpgrade on the log and music stores and expects both
 * to come back empty.
 */
package com.welvodor.iamalarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvodor.iamalarm.Activities.LogActivity;
import com.welvodor.iamalarm.Activities.NotificationActivity;
import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.Managers.AlarmLogDataBaseManager;
import com.welvodor.iamalarm.Managers.MusicDataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndLogTest {

    /**
     * Launches the main activity and moves to page 3 without animation; Host.idle() runs before
     * returning, so callers find the settings views in place.
     */
    private static MainActivity openSettings() {
        MainActivity activity = Host.launch().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        Host.idle();
        return activity;
    }

    @Test
    public void settingsTabSavesSwitchesAndThemeAndOpensMailNoticesAndLog() {
        SharedPreferences prefs = Host.app().getSharedPreferences("app_setting", 0);
        // commit() writes before launch, so the 24-hour toggle must start checked, while the
        // ear-phone key, never set, leaves its toggle unchecked.
        prefs.edit().putBoolean("24Hour_OnOff", true).commit();
        MainActivity activity = openSettings();
        ToggleButton hour24 = (ToggleButton) activity.findViewById(R.id.toggleButton_24Hour);
        ToggleButton earPhone = (ToggleButton) activity.findViewById(R.id.toggleButton_EarPhone);
        assertTrue(hour24.isChecked());
        assertFalse(earPhone.isChecked());
        hour24.performClick();
        earPhone.performClick();
        // Each default here is the opposite of the expected value, so these asserts pass only if
        // the clicks wrote the keys.
        assertFalse(prefs.getBoolean("24Hour_OnOff", true));
        assertTrue(prefs.getBoolean("EarPhone_OnOff", false));

        ViewPager themes = (ViewPager) activity.findViewById(R.id.viewPager_Image);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.image_count);
        assertEquals(themes.getAdapter().getCount(), dots.getChildCount());
        themes.setCurrentItem(1, false);
        Host.idle();
        assertEquals(1, prefs.getInt("Theme", 0));
        // Only dot 1, the current page, and dot 0 are checked, and each is expected to have its
        // own given colour.
        assertEquals(Color.parseColor("#699C98"), ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#9DDBD8"), ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        activity.findViewById(R.id.imageView_ContactMe).performClick();
        // getNextStartedActivity takes the oldest unread started intent, so the chooser, the
        // notice screen and the log screen must be read in the order they were started.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        activity.findViewById(R.id.relativeLayout_Noti).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.relativeLayout_Log).performClick();
        assertEquals(LogActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // the next start shows what was saved
        MainActivity again = openSettings();
        // A second launch reads the stored preferences: both toggles are the reverse of the first
        // launch, and the theme pager opens on page 1.
        assertFalse(((ToggleButton) again.findViewById(R.id.toggleButton_24Hour)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButton_EarPhone)).isChecked());
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager_Image)).getCurrentItem());
    }

    /**
     * Builds the row at this position straight from the adapter, with no view to reuse, and
     * returns its date, time and delay texts in that order.
     */
    private static String[] row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{
                ((TextView) row.findViewById(R.id.textView_Date)).getText().toString(),
                ((TextView) row.findViewById(R.id.textView_Time)).getText().toString(),
                ((TextView) row.findViewById(R.id.textView_Delayed)).getText().toString()};
    }

    private static ListView openLog() {
        // setup() takes a new LogActivity through its start-up, so each call shows whatever the
        // log store holds at that moment.
        return (ListView) Robolectric.buildActivity(LogActivity.class).setup().get().findViewById(R.id.listView_Log);
    }

    @Test
    public void logShowsThisMonthsRings() {
        Calendar now = Calendar.getInstance();
        // saved as the ring screen does: zero-based Calendar month, time in seconds of the day
        new AlarmLogDataBaseManager(Host.app(), null, null, -1).saveLogData(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), 5, 7 * 3600 + 30 * 60, 7 * 3600 + 30 * 60, 65, true);
        ListView list = openLog();
        assertEquals(1, list.getAdapter().getCount());
        String[] texts = row(list, 0);
        // The stored zero-based month is shown plus one and the day is padded to two digits: month
        // index 0 with day 5 gives "[1/05]".
        assertEquals("[" + (now.get(Calendar.MONTH) + 1) + "/05]", texts[0]);
        // 7 * 3600 + 30 * 60 = 27000 seconds of the day, shown as "AM 07 : 30".
        assertEquals("AM 07 : 30", texts[1]);
        // A delay of 65 seconds splits into 0 hours, 1 minute and 5 seconds.
        assertEquals("+ 00 : 01 : 05", texts[2]);
    }

    @Test
    public void logLeavesOutOtherMonthsAndShowsAfternoonTimes() {
        Calendar other = Calendar.getInstance();
        // Calendar.add also moves the year back when the current month is January, so year and
        // month are both read from this copy.
        other.add(Calendar.MONTH, -1);
        AlarmLogDataBaseManager log = new AlarmLogDataBaseManager(Host.app(), null, null, -1);
        log.saveLogData(other.get(Calendar.YEAR), other.get(Calendar.MONTH), 20, 8 * 3600, 8 * 3600, 10, true);
        assertEquals(0, openLog().getAdapter().getCount());

        Calendar now = Calendar.getInstance();
        // 13 * 3600 + 5 * 60 = 47100 seconds shows as "PM 01 : 05", and a delay of 3725 = 3600 +
        // 120 + 5 shows as "+ 01 : 02 : 05"; the fifth argument is 0 here, so the shown time is
        // expected to come from the fourth.
        log.saveLogData(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 12, 13 * 3600 + 5 * 60, 0, 3725, true);
        log.saveLogData(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 13, 12 * 3600, 0, 0, true);
        ListView list = openLog();
        // Last month's row is still left out; row 0 is expected to be the day 12 row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("PM 01 : 05", row(list, 0)[1]);
        assertEquals("+ 01 : 02 : 05", row(list, 0)[2]);
        // Noon, 43200 seconds, is expected as "PM 12 : 00", not "PM 00 : 00".
        assertEquals("PM 12 : 00", row(list, 1)[1]);
    }

    @Test
    public void theLogAndSelectedMusicStoresUpgradeToEmptyTables() {
        Calendar now = Calendar.getInstance();
        AlarmLogDataBaseManager log = new AlarmLogDataBaseManager(Host.app(), null, null, -1);
        log.saveLogData(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 5, 0, 0, 0, true);
        MusicDataBaseManager music = new MusicDataBaseManager(Host.app(), null, null, -1);
        Music track = new Music();
        track._ID = 7;
        music.insertSelectedMusic(track);
        // Android runs onUpgrade when a new version of the app raises a store's version
        for (SQLiteOpenHelper store : new SQLiteOpenHelper[]{log, music}) {
            // onUpgrade is called by hand on each store's writable database, from version 1 to 2.
            store.onUpgrade(store.getWritableDatabase(), 1, 2);
        }
        assertEquals(0, log.getLogData(now.get(Calendar.YEAR), now.get(Calendar.MONTH)).size());
        assertEquals(0, music.getSelectedMusicList().size());
    }
}
