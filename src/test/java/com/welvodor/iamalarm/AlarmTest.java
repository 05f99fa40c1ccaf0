/*
 * Runs the alarm app under Robolectric and drives its screens with clicks and dialogs, then checks
 * the alarm database, the alarm manager's scheduled alarms and the posted alarm notification.
 * Times are seconds since midnight, and helpers turn them into the texts the app shows. inMinutes
 * ties each alarm to the current clock so the expected next ring lies within a day. Day strings
 * hold seven flags starting with Monday, as the row icons for "1000001" and the saved "0010000"
 * for a Wednesday-only alarm show.
 */
package com.welvodor.iamalarm;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.AlarmSettingActivity;
import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.NotificationController;
import com.welvodor.iamalarm.Elements.Snooze;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home clock, alarm list, setting an alarm, the ongoing notification, boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The test of alarm rules expects the request code of ID_A to be 1600000000, its value with
     * the last three digits dropped.
     */
    static final String ID_A = "1600000000000", ID_B = "1600000100000", ID_C = "1600000200000";

    /**
     * Only on, time and days are set; the other fields keep the builder's defaults.
     */
    static Alarm alarm(String id, boolean on, int time, String days) {
        return new Alarm.AlarmBuilder(id).setOn(on).setTime(time).setDays(days).build();
    }

    static DbAdapter db() {
        return new DbAdapter(Host.app()).open();
    }

    /** Seconds since midnight of the minute that lies the given minutes from now. */
    static int inMinutes(int minutes) {
        // Calendar.add rolls over midnight: at 23:30, inMinutes(60) is 00:30, i.e. 1800. Seconds
        // are dropped, so the result is always a whole minute.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
    }

    /** The notification's form of a time of day: 오전/오후 h:mm. */
    static String noticeTime(int time) {
        // Example: 47100 gives hour 13, the second prefix, 13 % 12 = 1 and (47100 % 3600) / 60 =
        // 5, so the prefix then "1:05"; hours 0 and 12 both show 12.
        int hour = time / 3600;
        return (hour < 12 ? "오전 " : "오후 ") + (hour % 12 == 0 ? 12 : hour % 12) + String.format(":%02d", (time % 3600) / 60);
    }

    static Notification alarmNotification() {
        return Host.notification(NotificationController.NOTI_ALARM);
    }

    static String title(Notification notification) {
        // Throws NullPointerException if the notification has no title in its extras.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static int resId(ImageView view) {
        // Icons are compared by the drawable resource they were created from, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    static String clock(boolean is24Hour, Calendar calendar) {
        // Calendar.HOUR runs 0 to 11, so 0 is shown as 12: 13:05 gives "01:05" and 00:07 gives
        // "12:07".
        int hour = is24Hour ? calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
        return String.format("%02d:%02d", hour, calendar.get(Calendar.MINUTE));
    }

    static void assertClock(boolean is24Hour, TextView textClock) {
        Calendar now = Calendar.getInstance(), minuteBefore = Calendar.getInstance();
        // The clock text may have been set just before the minute turned, so both the current and
        // the previous minute pass.
        minuteBefore.add(Calendar.MINUTE, -1);
        String shown = textClock.getText().toString();
        assertTrue(shown, shown.equals(clock(is24Hour, now)) || shown.equals(clock(is24Hour, minuteBefore)));
    }

    @Test
    public void homeClockShowsTimeDateWeekdayAndItsButtonOpensANewAlarm() {
        MainActivity activity = Host.launch().get();
        Calendar now = Calendar.getInstance();

        assertClock(false, (TextView) activity.findViewById(R.id.TextClock));
        // Calendar months are zero-based, hence +1; e.g. 7 March is expected as "03 / 07".
        assertEquals(String.format("%02d / %02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
                ((TextView) activity.findViewById(R.id.textView_mainDate)).getText().toString());
        // The weekday is expected as the full name in capitals formatted with Locale.US, e.g.
        // "MONDAY".
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(now.getTime()).toUpperCase(Locale.US),
                ((TextView) activity.findViewById(R.id.textView_DayOfWeek)).getText().toString());
        // The icon switches at 12:00; hour 12 already expects the PM icon.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) >= 12 ? R.drawable.ic_home_pm : R.drawable.ic_home_am,
                resId((ImageView) activity.findViewById(R.id.imageView_AmPm)));

        // commit() writes the 24-hour preference at once; after the time-tick broadcast the clock
        // must show hours 0 to 23.
        activity.sharedPreferences_Editor.putBoolean("24Hour_OnOff", true).commit();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.idle();
        assertClock(true, (TextView) activity.findViewById(R.id.TextClock));

        click(activity, R.id.button_Setting);
        // The button must start AlarmSettingActivity for a new alarm, with the Alarm passed as a
        // parcelable extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNew", false));
        assertTrue(next.getParcelableExtra("Alarm") instanceof Alarm);
    }

    static ActivityController<AlarmSettingActivity> setting(Alarm alarm, boolean isNew) {
        Host.sound(Settings.System.DEFAULT_RINGTONE_URI);
        // The alarm and the isNew flag travel as extras; setup() runs create, start and resume.
        return Robolectric.buildActivity(AlarmSettingActivity.class, new Intent(Host.app(), AlarmSettingActivity.class)
                .putExtra("Alarm", alarm).putExtra("isNew", isNew)).setup();
    }

    static void pickTime(AlarmSettingActivity activity, int time) {
        click(activity, R.id.setting_linear1_2);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes hour and minute, so 600 seconds becomes 0 h 10 min.
        picker.updateTime(time / 3600, (time % 3600) / 60);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    static void chooseRealarm(AlarmSettingActivity activity, int row, int button) {
        click(activity, R.id.relativeLayoutRealarm);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recyclerViewRealarm);
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, so the
        // dialog's RecyclerView is measured and laid out by hand first.
        rows.measure(0, 0);
        rows.layout(0, 0, 300, 1000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog.findViewById(button).performClick();
        Host.idle();
    }

    @Test
    public void settingANewAlarmSavesSchedulesDailyAndNotifies() {
        Robolectric.buildContentProvider(MusicPickTest.MediaProvider.class).create("media");
        Alarm alarm = new Alarm.AlarmBuilder().build();
        ActivityController<AlarmSettingActivity> controller = setting(alarm, true);
        AlarmSettingActivity activity = controller.get();
        // An hour ago, so the next ring of this alarm must fall tomorrow.
        int passed = inMinutes(-60);

        pickTime(activity, passed);
        // Monday is clicked twice, on then off, so only Wednesday stays on and "0010000" is saved.
        click(activity, R.id.button_mon);
        click(activity, R.id.button_wed);
        click(activity, R.id.button_mon);
        assertEquals(R.drawable.ic_setup_wed_on, resId((ImageView) activity.findViewById(R.id.button_wed)));
        assertEquals(R.drawable.ic_setup_mon_off, resId((ImageView) activity.findViewById(R.id.button_mon)));
        // Vibration starts on, so one click turns it off and 0 is stored.
        click(activity, R.id.imageViewVibrationOnOff);
        assertEquals(R.drawable.checkbox_off, resId((ImageView) activity.findViewById(R.id.imageViewVibrationOnOff)));
        ((SeekBar) activity.findViewById(R.id.seekBar_alarm_setting_volume)).setProgress(40);
        // Row 3 is saved, then a pick of row 5 is cancelled, so row 3's label stays and its index
        // 3 is stored.
        chooseRealarm(activity, 3, R.id.button_relarm_save);
        chooseRealarm(activity, 5, R.id.button_relarm_cancel);
        assertEquals("5분", ((TextView) activity.findViewById(R.id.textView_alarm_setting_re_start)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewPager_Image_alarmsetting)).setCurrentItem(1);
        // Page 1 of the game pager is RANDOM, stored as game "2".
        assertEquals("RANDOM", ((TextView) activity.findViewById(R.id.Textview_gamename)).getText().toString());

        click(activity, R.id.linearLayoutSoundSelect);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutRingtoneTab).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The ringtone picker answers with a null URI; the sound label is checked only after a
        // pause and resume of the activity.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        controller.pause().resume();
        assertEquals("무음", ((TextView) activity.findViewById(R.id.textView_sound_title)).getText().toString());

        click(activity, R.id.linearLayoutSoundSelect);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutMusicTab).performClick();
        // The music tab first requests READ_EXTERNAL_STORAGE; the test grants it and calls
        // onRequestPermissionsResult itself, since the request is only recorded.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent musicPick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, musicPick.getAction());
        Uri track = Uri.parse("content://media/external/audio/media/1");
        // The picked track replaces the earlier ringtone choice, so the saved URI is the track's.
        shadowOf(activity).receiveResult(musicPick, android.app.Activity.RESULT_OK, new Intent().setData(track));

        // Saving finishes the screen and writes one row under the new alarm's id.
        click(activity, R.id.done_alarm_setting);
        assertTrue(activity.isFinishing());
        Cursor row = db().fetchAlarm(alarm.getId());
        assertEquals(1, row.getCount());
        assertEquals(passed, row.getInt(row.getColumnIndex(DbAdapter.KEY_TIME)));
        assertEquals("0010000", row.getString(row.getColumnIndex(DbAdapter.KEY_DAYS)));
        assertEquals(0, row.getInt(row.getColumnIndex(DbAdapter.KEY_VIBRATION_ONOFF)));
        assertEquals(40, row.getInt(row.getColumnIndex(DbAdapter.KEY_VOLUME)));
        assertEquals(3, row.getInt(row.getColumnIndex(DbAdapter.KEY_RESTART)));
        assertEquals("2", row.getString(row.getColumnIndex(DbAdapter.KEY_GAME)));
        assertEquals("dawn.mp3", row.getString(row.getColumnIndex(DbAdapter.KEY_SOUND_TITLE)));
        assertEquals(track.toString(), row.getString(row.getColumnIndex(DbAdapter.KEY_SOUND_URI_IN_STRING)));

        // A single RTC_WAKEUP alarm repeating every day is set although only Wednesday is on; its
        // next trigger is tomorrow at the picked time.
        ShadowAlarmManager.ScheduledAlarm set = Host.scheduled().get(0);
        assertEquals(1, Host.scheduled().size());
        assertEquals(AlarmManager.RTC_WAKEUP, set.type);
        assertEquals(AlarmManager.INTERVAL_DAY, set.interval);
        assertNextOccurrence(passed, set.triggerAtTime);
        assertEquals(noticeTime(passed), title(alarmNotification()));
    }

    static void assertNextOccurrence(int time, long triggerAt) {
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(triggerAt);
        // The trigger must be in the future, at most one day ahead, and match the alarm's hour and
        // minute. E.g. time 1800 at 23:40 passes for a trigger at 00:30 the next day.
        long ahead = triggerAt - System.currentTimeMillis();
        assertTrue("ahead " + ahead, ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(time, trigger.get(Calendar.HOUR_OF_DAY) * 3600 + trigger.get(Calendar.MINUTE) * 60);
    }

    @Test
    public void aOneShotAlarmIsSetOnceAndCancelKeepsNothing() {
        int later = inMinutes(90);
        // No days are set, so the alarm is one-shot: interval 0 and one trigger 90 minutes ahead.
        Alarm alarm = new Alarm.AlarmBuilder(ID_A).setTime(later).build();
        AlarmSettingActivity activity = setting(alarm, true).get();
        click(activity, R.id.done_alarm_setting);
        assertEquals(0, Host.scheduled().get(0).interval);
        assertNextOccurrence(later, Host.scheduled().get(0).triggerAtTime);

        AlarmSettingActivity cancelled = setting(new Alarm.AlarmBuilder(ID_B).build(), true).get();
        click(cancelled, R.id.button_fri);
        // 600 s is 00:10, which the 12-hour display shows as "12 : 10".
        pickTime(cancelled, 10 * 60);
        assertEquals("12 : 10", ((TextView) cancelled.findViewById(R.id.textView_alarm_setting_time)).getText().toString());
        // Cancel finishes without saving: there is no row for ID_B, and only ID_A's alarm stays
        // scheduled.
        click(cancelled, R.id.cancel_alarm_setting);
        assertTrue(cancelled.isFinishing());
        assertEquals(0, db().fetchAlarm(ID_B).getCount());
        assertEquals(1, Host.scheduled().size());
    }

    @Test
    public void alarmListShowsSwitchesEditsAndDeletesAlarms() {
        DbAdapter db = db();
        // 27000 s is 07:30 with Monday and Sunday on; 47100 s is 13:05 with vibration off and no
        // days. Both start off.
        db.createAlarm(new Alarm.AlarmBuilder(ID_A).setOn(false).setTime(27000).setDays("1000001").setSoundUriInString("content://settings/system/ringtone").build());
        db.createAlarm(new Alarm.AlarmBuilder(ID_B).setOn(false).setTime(47100).setVibrationIsOn(false).build());
        MainActivity activity = Host.launch().get();
        ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        android.view.View rowA = list.getAdapter().getView(0, null, list), rowB = list.getAdapter().getView(1, null, list);

        assertEquals("07 : 30", ((TextView) rowA.findViewById(R.id.alarm_list_time)).getText().toString());
        assertEquals("AM", ((TextView) rowA.findViewById(R.id.alarm_list_ampm)).getText().toString());
        assertEquals("PM", ((TextView) rowB.findViewById(R.id.alarm_list_ampm)).getText().toString());
        assertEquals(R.drawable.mon_on, resId((ImageView) rowA.findViewById(R.id.is_mon_on)));
        assertEquals(R.drawable.tue_off, resId((ImageView) rowA.findViewById(R.id.is_tue_on)));
        assertEquals(R.drawable.sun_on, resId((ImageView) rowA.findViewById(R.id.is_sun_on)));
        // A switched-off alarm shows this icon.
        assertEquals(R.drawable.ic_list_sound_vib_off, resId((ImageView) rowA.findViewById(R.id.alarm_list_onoff)));

        ImageView onOff = (ImageView) rowB.findViewById(R.id.alarm_list_onoff);
        // Switching B on stores it as on and posts its 13:05 notification; switching it off again
        // leaves no alarm on and no notification.
        onOff.performClick();
        assertEquals(R.drawable.ic_list_sound_on, resId(onOff));
        assertEquals(1, db.fetchOnAlarms().size());
        assertEquals(noticeTime(47100), title(alarmNotification()));
        onOff.performClick();
        assertEquals(0, db.fetchOnAlarms().size());
        assertNull(alarmNotification());

        // A plain click opens the setting screen for editing; adding Tuesday updates the same row,
        // so the count stays 2 and its days become "1100001".
        list.getOnItemClickListener().onItemClick(list, rowA, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertFalse(edit.getBooleanExtra("isNew", true));
        Host.sound(Settings.System.DEFAULT_RINGTONE_URI);
        AlarmSettingActivity setting = Robolectric.buildActivity(AlarmSettingActivity.class, edit).setup().get();
        click(setting, R.id.button_tue);
        click(setting, R.id.done_alarm_setting);
        assertEquals(2, db.fetchAllAlarms().getCount());
        Cursor edited = db.fetchAlarm(ID_A);
        assertEquals("1100001", edited.getString(edited.getColumnIndex(DbAdapter.KEY_DAYS)));
        assertEquals(1, Host.scheduled().size());

        list.getOnItemLongClickListener().onItemLongClick(list, rowA, 0, 0);
        // A long click asks for confirmation first; the negative button keeps the row.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("삭제하시겠습니까?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(2, db.fetchAllAlarms().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, rowA, 0, 0);
        // The positive button deletes the row and cancels its scheduled alarm, leaving only B in
        // the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, db.fetchAlarm(ID_A).getCount());
        assertEquals(0, Host.scheduled().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void notificationShowsTheSoonestNextRingOrNothing() {
        DbAdapter db = db();
        Calendar now = Calendar.getInstance();
        boolean[] dayAfterTomorrowOnly = new boolean[7];
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, and +5 mod 7 gives a Monday-first index; +2 more
        // is the day after tomorrow. Example: Monday is 2, and (2 + 7) % 7 = 2, which is
        // Wednesday.
        dayAfterTomorrowOnly[(now.get(Calendar.DAY_OF_WEEK) + 5 + 2) % 7] = true;
        StringBuilder days = new StringBuilder();
        for (boolean day : dayAfterTomorrowOnly) {
            days.append(day ? '1' : '0');
        }
        // A rings only the day after tomorrow, B is a one-shot whose time has passed, so it rings
        // tomorrow, and C is a one-shot two hours ahead, so C is the soonest.
        db.createAlarm(alarm(ID_A, true, inMinutes(60), days.toString()));
        db.createAlarm(alarm(ID_B, true, inMinutes(-60), "0000000"));
        db.createAlarm(alarm(ID_C, true, inMinutes(120), "0000000"));
        // A new controller is set before each refresh, so each one sees the rows as they are now.
        AppController.getInstance().setNotificationController(Host.app());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();
        assertEquals(noticeTime(inMinutes(120)), title(alarmNotification()));

        // Without C, B's ring about 23 hours ahead beats A's, which is more than a day away.
        db.deleteAlarm(ID_C);
        AppController.getInstance().setNotificationController(Host.app());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();
        assertEquals(noticeTime(inMinutes(-60)), title(alarmNotification()));

        db.deleteAlarm(ID_A);
        db.deleteAlarm(ID_B);
        AppController.getInstance().setNotificationController(Host.app());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();
        // With no alarm on, no alarm notification is posted.
        assertNull(alarmNotification());
    }

    @Test
    public void aControllerUsedAgainGivesEachNotificationOnlyItsOwnActionAndIntent() {
        db().createAlarm(alarm(ID_A, true, inMinutes(60), "0000000"));
        SnoozeDataBaseManager snoozes = new SnoozeDataBaseManager(Host.app(), null, null, -1);
        // Each notification is refreshed twice by one controller, and no build may keep actions or
        // intents from the earlier one: notification 222 has one action, the alarm notification
        // has none, and its content intent has one saved intent.
        snoozes.addSnooze(new Snooze("111", 0, true, ID_A, "", null, true, 5, 4));
        snoozes.addSnooze(new Snooze("222", 0, true, ID_A, "", null, true, 5, 4));
        NotificationController controller = new NotificationController(Host.app());
        controller.notifySnoozeNotificationChanged(111);
        controller.notifySnoozeNotificationChanged(222);
        controller.notifyAlarmNotificationChanged();
        controller.notifyAlarmNotificationChanged();
        assertEquals(1, Host.notification(222).actions.length);
        assertNull(alarmNotification().actions);
        assertEquals(1, shadowOf(alarmNotification().contentIntent).getSavedIntents().length);
    }

    @Test
    public void bootSchedulesEveryAlarmThatIsOnAgainAndClearsSnoozes() {
        DbAdapter db = db();
        // A repeats on Tuesday at a time already past, B is a one-shot 30 minutes ahead, and C is
        // off.
        db.createAlarm(alarm(ID_A, true, inMinutes(-30), "0100000"));
        db.createAlarm(alarm(ID_B, true, inMinutes(30), "0000000"));
        db.createAlarm(alarm(ID_C, false, inMinutes(45), "0000000"));
        SnoozeDataBaseManager snoozes = new SnoozeDataBaseManager(Host.app(), null, null, -1);
        snoozes.addSnooze(new Snooze("12345", 0, true, ID_A, "", null, true, 5, 7));

        // After boot only the two alarms that are on are set: A daily, with its next trigger
        // tomorrow, and B once, so their intervals add up to one day.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = Host.scheduled();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm set : alarms) {
            assertNextOccurrence(set.interval == AlarmManager.INTERVAL_DAY ? inMinutes(-30) : inMinutes(30), set.triggerAtTime);
        }
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval + alarms.get(1).interval);
        // B rings soonest, so the notification shows it, and the snooze rows must be gone.
        assertEquals(noticeTime(inMinutes(30)), title(alarmNotification()));
        assertTrue(snoozes.getSnoozeList().isEmpty());
    }

    @Test
    public void alarmRulesTimeTextDaysAndParcel() {
        // 43500 is 12:05 and stays "12 : 05", 47100 is 13:05 and shows "01 : 05", and 0 shows as
        // 12.
        assertEquals("12 : 00", alarm(ID_A, true, 0, "0000000").getTimeString());
        assertEquals("12 : 05", alarm(ID_A, true, 43500, "0000000").getTimeString());
        assertEquals("01 : 05", alarm(ID_A, true, 47100, "0000000").getTimeString());
        assertEquals("10 : 59", alarm(ID_A, true, 39540, "0000000").getTimeString());
        Alarm repeating = alarm(ID_A, false, 47100, "1010x01");
        // A character other than '1' reads as off, so "1010x01" becomes "1010001"; any day on
        // makes the alarm repeating, and none makes it one-shot.
        assertEquals("1010001", repeating.getDaysString());
        assertTrue(repeating.isRepeat());
        assertFalse(alarm(ID_A, true, 0, "0000000").isRepeat());
        assertEquals(1600000000, repeating.getRequestCode());

        Alarm original = new Alarm.AlarmBuilder(ID_B).setOn(false).setTime(47100).setDays("0100010")
                .setSoundUriInString("content://x/1").setSoundTitle("t").setVibrationIsOn(false)
                .setReStartIndex(4).setGame("2").setVolume(33).setSetTime(123L).build();
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // The read position is reset to 0 after writing, so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(parcel);
        assertEquals(original.toString(), copy.toString());
        assertEquals(33, copy.getVolume());
        assertEquals(123L, copy.getSetTime());
        // Restart index 4 yields a delay of 10, and volume and set time survive the round trip.
        assertEquals(10, copy.getReStartDelay());
    }

    @Test
    public void dbAdapterKeepsOneRowPerIdAndFetchesOnlyAlarmsThatAreOn() {
        DbAdapter db = db();
        assertTrue(db.createAlarm(alarm(ID_A, true, 100, "0000011")) != -1);
        // A second create with an existing id returns -1 and keeps the first row, whose days
        // "0000011" are read back below; updating an id with no row returns false.
        assertEquals(-1, db.createAlarm(alarm(ID_A, true, 200, "0000000")));
        db.createAlarm(alarm(ID_B, false, 300, "0000000"));
        assertFalse(db.updateAlarm(alarm(ID_C, true, 0, "0000000")));
        List<Alarm> on = db.fetchOnAlarms();
        assertEquals(1, on.size());
        assertEquals("0000011", on.get(0).getDaysString());
        // Updating B to on adds it to fetchOnAlarms; deleting A returns true the first time and
        // false the second.
        assertTrue(db.updateAlarm(alarm(ID_B, true, 300, "1000000")));
        assertEquals(2, db.fetchOnAlarms().size());
        assertTrue(db.deleteAlarm(ID_A));
        assertFalse(db.deleteAlarm(ID_A));
        assertEquals(1, db.fetchAllAlarms().getCount());
    }
}
