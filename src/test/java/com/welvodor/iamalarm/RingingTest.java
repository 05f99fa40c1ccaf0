/*
 * Drives the alarm and snooze flow under Robolectric. A broadcast for a stored alarm decides
 * whether a ring screen starts and which one. The ring screens play, vibrate and set the volume,
 * and dragging an icon onto an arrow snoozes or closes them. A snooze stores a Snooze, schedules
 * an alarm and posts a notification whose Cancel action undoes both, and sending the scheduled
 * alarm opens the snooze screen. Tests register the sound with Host.sound before building a
 * screen, read the private players by reflection and destroy the screen to check that everything
 * is restored.
 */
package com.welvodor.iamalarm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.AlarmAlertLvOneActivity;
import com.welvodor.iamalarm.Activities.AlarmAlertLvTwoActivity;
import com.welvodor.iamalarm.Activities.SnoozeAlertActivity;
import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.Snooze;
import com.welvodor.iamalarm.Managers.AlarmLogDataBaseManager;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;
import com.welvodor.iamalarm.Receiver.AlarmAlertBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm and a snooze fire, the ring screens, snoozing, the date change. */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {

    /**
     * Every alarm built here uses this id, so each fire replaces the one stored alarm.
     */
    static final String ID = "1600000000000";
    static final Uri SOUND = Uri.parse("content://media/external/audio/media/3");

    /**
     * The volume is always 5, which the tests read back from the audio streams; days holds one
     * flag per weekday, and in these tests reStartIndex 2 gives a three-minute snooze and 0 gives
     * none.
     */
    static Alarm alarm(boolean on, String days, String game, int reStartIndex) {
        return new Alarm.AlarmBuilder(ID).setOn(on).setDays(days).setGame(game).setReStartIndex(reStartIndex)
                .setSoundUriInString(SOUND.toString()).setVolume(5).build();
    }

    static String today(boolean set) {
        StringBuilder days = new StringBuilder("0000000");
        // Maps Calendar's Sunday = 1 to Saturday = 7 onto 0 to 6 starting at Monday: Monday 2
        // gives (2 + 5) % 7 = 0, and Sunday 1 gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With set false the flag goes on tomorrow instead, so the alarm repeats but not today;
        // Sunday's index 6 wraps to Monday's 0.
        days.setCharAt(set ? today : (today + 1) % 7, '1');
        return days.toString();
    }

    /** Android delivers the alarm's broadcast; returns the activity the receiver started, if any. */
    static Intent fire(Alarm alarm) {
        DbAdapter db = new DbAdapter(Host.app()).open();
        // Deleting first leaves exactly one alarm with this id, whatever an earlier call stored.
        db.deleteAlarm(ID);
        db.createAlarm(alarm);
        Host.app().sendBroadcast(new Intent(Host.app(), AlarmAlertBroadcastReceiver.class).putExtra("AlarmID", ID));
        Host.idle();
        // Null when the receiver started nothing; getNextStartedActivity also removes the intent
        // it returns, so each call sees only new starts.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    static AudioManager audio() {
        return (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
    }

    static Vibrator vibrator() {
        return (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    static MediaPlayer player(Object alert) throws Exception {
        // The private mediaPlayer field of the alert object that a screen holds.
        return (MediaPlayer) field(alert, "mediaPlayer");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The user's drag of an icon, as Android delivers it: the touch on the icon, then the drop on the target. */
    static void drag(Activity activity, int icon, String label, int target) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (10, 10) on the icon comes first; the drop, carrying the label as
        // plain-text clip data, then goes straight to the target.
        activity.findViewById(icon).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ClipData.newPlainText(label, label)).build();
        activity.findViewById(target).dispatchDragEvent(drop);
        // Runs the looper so work the drop posted, such as finishing the screen, takes effect
        // before the checks.
        Host.idle();
    }

    static int logRows() {
        Calendar now = Calendar.getInstance();
        // Counts the log rows for the current year and month; the tests expect one after a ring
        // screen is closed.
        return new AlarmLogDataBaseManager(Host.app(), null, null, -1).getLogData(now.get(Calendar.YEAR), now.get(Calendar.MONTH)).size();
    }

    @Test
    public void aOneShotAlarmIsSwitchedOffAndRingsLevelOne() {
        // All day flags at 0 make a one-shot alarm; game 1 selects the level one screen.
        Intent ring = fire(alarm(true, "0000000", "1", 0));
        assertEquals(AlarmAlertLvOneActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(ID, ((Alarm) ring.getParcelableExtra("Alarm")).getId());
        // Firing switches a one-shot alarm off, so no alarm is left on.
        assertEquals(0, new DbAdapter(Host.app()).open().fetchOnAlarms().size());
    }

    @Test
    public void repeatingAlarmsRingOnlyOnASetDayAndOffOrUnknownAlarmsNever() {
        // A repeating alarm set for today rings and stays on; game 2 selects the level two screen.
        Intent ring = fire(alarm(true, today(true), "2", 0));
        assertEquals(AlarmAlertLvTwoActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(1, new DbAdapter(Host.app()).open().fetchOnAlarms().size());
        // Set only for tomorrow, so nothing starts; a switched-off alarm and an unknown id start
        // nothing either.
        assertNull(fire(alarm(true, today(false), "1", 0)));
        assertNull(fire(alarm(false, "0000000", "1", 0)));
        Host.app().sendBroadcast(new Intent(Host.app(), AlarmAlertBroadcastReceiver.class).putExtra("AlarmID", "1600000900000"));
        Host.idle();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void levelOneRingsSnoozesAndTheSnoozeRingsAgainOrIsCancelled() throws Exception {
        Host.sound(SOUND);
        // Saved so the test can check that closing the screen restores the alarm volume.
        int volumeBefore = audio().getStreamVolume(AudioManager.STREAM_ALARM);
        ActivityController<AlarmAlertLvOneActivity> controller = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 2))).setup();
        AlarmAlertLvOneActivity activity = controller.get();
        MediaPlayer player = player(field(activity, "alarmAlert"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        // While ringing, the alarm stream is set to the alarm's volume of 5.
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf(vibrator()).isVibrating());
        Calendar now = Calendar.getInstance();
        // The AM/PM label follows the hour of day: hour 12 and later shows PM.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM", ((TextView) activity.findViewById(R.id.textViewAmPm)).getText().toString());
        // One or two hour digits, a colon and two minute digits.
        assertTrue(((TextView) activity.findViewById(R.id.textViewRingingTime)).getText().toString().matches("\\d{1,2}:\\d\\d"));

        // Dragging the snooze icon onto the left arrow snoozes and closes the screen.
        drag(activity, R.id.imageViewSnooze, "snooze", R.id.imageViewLeftArrow);
        assertTrue(activity.isFinishing());
        SnoozeDataBaseManager snoozes = new SnoozeDataBaseManager(Host.app(), null, null, -1);
        Snooze snooze = snoozes.getSnoozeList().get(0);
        // reStartIndex 2 becomes a restart delay of 3 minutes, tied to the alarm it came from.
        assertEquals(3, snooze.getReStartDelay());
        assertEquals(ID, snooze.getFromWhichAlarmId());
        ShadowAlarmManager.ScheduledAlarm set = Host.scheduled().get(0);
        long delay = set.triggerAtTime - System.currentTimeMillis();
        // Three minutes is 180000 ms; the lower bound allows 10 s for the time between scheduling
        // and this check.
        assertTrue("delay " + delay, delay > 170000 && delay <= 180000);
        Notification snoozeNotification = Host.notification(snooze.getIdInInt());
        // The title states the delay in minutes, and the first action is Cancel.
        assertEquals("3분 후에 알람이 다시 울립니다.", snoozeNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cancel", snoozeNotification.actions[0].title.toString());

        // Tearing the screen down must release the player, stop the vibration, restore the volume
        // and write one log row.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(volumeBefore, audio().getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(1, logRows());

        // The snooze's time comes: Android sends the scheduled broadcast, and the snooze screen opens.
        set.operation.send();
        Host.idle();
        Intent snoozeScreen = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(SnoozeAlertActivity.class.getName(), snoozeScreen.getComponent().getClassName());
        // The snooze screen receives the same snooze, matched by id.
        assertEquals(snooze.get_id(), ((Snooze) snoozeScreen.getParcelableExtra("Snooze")).get_id());
        // Ringing uses up the snooze, so none stays stored.
        assertTrue(snoozes.getSnoozeList().isEmpty());

        // A second snooze is cancelled from its notification's Cancel action.
        ActivityController<AlarmAlertLvOneActivity> again = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 1))).setup();
        SystemClock.sleep(5);
        drag(again.get(), R.id.imageViewSnooze, "snooze", R.id.imageViewLeftArrow);
        Snooze second = snoozes.getSnoozeList().get(0);
        // Sends the PendingIntent of the notification's first action, as tapping Cancel would.
        Host.notification(second.getIdInInt()).actions[0].actionIntent.send();
        Host.idle();
        assertNull(Host.notification(second.getIdInInt()));
        assertTrue(snoozes.getSnoozeList().isEmpty());
        // Other scheduled alarms may still be listed; none may carry the cancelled snooze's
        // request code.
        for (ShadowAlarmManager.ScheduledAlarm left : Host.scheduled()) {
            assertFalse(shadowOf(left.operation).getRequestCode() == second.getRequestCode());
        }
    }

    @Test
    public void levelOneWithoutDelayOnlyClosesAndOnlyTheMatchingIconActsOnEachArrow() throws Exception {
        Host.sound(SOUND);
        AlarmAlertLvOneActivity activity = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 0))).setup().get();
        // Cancel on the left arrow and snooze on the right arrow leave the screen open; only
        // cancel on the right arrow closes it.
        drag(activity, R.id.imageViewCancel, "cancel", R.id.imageViewLeftArrow);
        drag(activity, R.id.imageViewSnooze, "snooze", R.id.imageViewRightArrow);
        assertFalse(activity.isFinishing());
        drag(activity, R.id.imageViewCancel, "cancel", R.id.imageViewRightArrow);
        assertTrue(activity.isFinishing());

        AlarmAlertLvOneActivity noDelay = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 0))).setup().get();
        // With reStartIndex 0 a snooze drag only closes the screen: nothing is stored and nothing
        // is scheduled.
        drag(noDelay, R.id.imageViewSnooze, "snooze", R.id.imageViewLeftArrow);
        assertTrue(noDelay.isFinishing());
        assertTrue(new SnoozeDataBaseManager(Host.app(), null, null, -1).getSnoozeList().isEmpty());
        assertTrue(Host.scheduled().isEmpty());
    }

    @Test
    public void withTheEarphoneSettingAndAHeadsetTheSoundGoesToTheVoiceCallStream() throws Exception {
        Host.sound(SOUND);
        // commit writes synchronously, so the setting is in place before the screen is built.
        Host.app().getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("EarPhone_OnOff", true).commit();
        // Together with the setting, a wired headset is reported as plugged in.
        audio().setWiredHeadsetOn(true);
        AlarmAlertLvOneActivity activity = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 0))).setup().get();
        assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(player(field(activity, "alarmAlert"))).getTheAudioStreamType());
        // The alarm's volume of 5 goes to the voice call stream in place of the alarm stream.
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void levelTwoClosesFromItsCancelButtonPlacedOnTheScreen() throws Exception {
        Host.sound(SOUND);
        ActivityController<AlarmAlertLvTwoActivity> controller = Robolectric.buildActivity(AlarmAlertLvTwoActivity.class,
                new Intent(Host.app(), AlarmAlertLvTwoActivity.class).putExtra("Alarm", alarm(true, "0000000", "2", 0))).setup();
        AlarmAlertLvTwoActivity activity = controller.get();
        MediaPlayer player = player(field(activity, "alarmAlert"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        View cancel = activity.findViewById(R.id.imageButtonCancel);
        // The display size in pixels, which bounds where each cancel button may sit.
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int[] at = new int[2];
        // Twenty fresh screens each place their cancel button; any one that lies partly outside
        // the display fails the test.
        for (int ring = 0; ring < 20; ring++) {
            View button = Robolectric.buildActivity(AlarmAlertLvTwoActivity.class, new Intent(Host.app(), AlarmAlertLvTwoActivity.class)
                    .putExtra("Alarm", alarm(true, "0000000", "2", 0))).setup().get().findViewById(R.id.imageButtonCancel);
            button.getLocationOnScreen(at);
            assertTrue(at[0] + "," + at[1], at[0] >= 0 && at[0] + button.getWidth() <= screen.widthPixels
                    && at[1] >= 0 && at[1] + button.getHeight() <= screen.heightPixels);
        }
        // The button found before the loop belongs to the first screen, so this click closes that
        // screen.
        cancel.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(1, logRows());
    }

    @Test
    public void ringScreensShowTheTwelveOClockHoursAsTwelve() {
        Host.sound(SOUND);
        TimeZone zone = TimeZone.getDefault();
        Snooze snooze = new Snooze("4242", System.currentTimeMillis(), true, ID, SOUND.toString(), "t", true, 5, 4);
        try {
            for (int hour : new int[]{0, 12}) {
                // a zone in which it is now hour:30
                TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600 + 30 * 60) * 1000L - System.currentTimeMillis() % 86400000), "T"));
                for (Class<? extends Activity> screen : Arrays.asList(AlarmAlertLvOneActivity.class, AlarmAlertLvTwoActivity.class, SnoozeAlertActivity.class)) {
                    Activity activity = Robolectric.buildActivity(screen, new Intent(Host.app(), screen)
                            .putExtra("Alarm", alarm(true, "0000000", "1", 0)).putExtra("Snooze", snooze)).setup().get();
                    // Hour 0 shows as 12:30 AM and hour 12 as 12:30 PM on each of the three
                    // screens.
                    assertEquals(hour == 0 ? "AM" : "PM", ((TextView) activity.findViewById(R.id.textViewAmPm)).getText().toString());
                    assertEquals("12:30", ((TextView) activity.findViewById(R.id.textViewRingingTime)).getText().toString());
                }
            }
        } finally {
            // Restored even when an assertion fails, so later tests run in the real default zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void snoozeScreenRingsRemovesItsNotificationAndClosesFromEitherArrow() throws Exception {
        Host.sound(SOUND);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted under the snooze's id 4242 first; the snooze screen must remove
        // it.
        notifications.notify(4242, new Notification());
        Snooze snooze = new Snooze("4242", System.currentTimeMillis(), true, ID, SOUND.toString(), "t", true, 5, 4);
        for (int arrow : new int[]{R.id.imageViewLeftArrow, R.id.imageViewRightArrow}) {
            ActivityController<SnoozeAlertActivity> controller = Robolectric.buildActivity(SnoozeAlertActivity.class,
                    new Intent(Host.app(), SnoozeAlertActivity.class).putExtra("Snooze", snooze)).setup();
            SnoozeAlertActivity activity = controller.get();
            MediaPlayer player = player(field(activity, "snoozeAlert"));
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
            // The snooze's volume of 4 is applied to the alarm stream.
            assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_ALARM));
            assertTrue(shadowOf(vibrator()).isVibrating());
            assertNull(Host.notification(4242));
            // The label is empty; on this screen the cancel icon dropped on either arrow closes
            // it.
            drag(activity, R.id.imageViewCancel, "", arrow);
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void aSoundThatCannotPlayGivesWayToTheDefaultAlarmSound() throws Exception {
        Snooze snooze = new Snooze("4242", System.currentTimeMillis(), true, ID, SOUND.toString(), "t", true, 5, 4);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // the alarm's own sound is not on the device; the default alarm sound is there the second time
        for (boolean defaultSoundPlays : new boolean[]{false, true}) {
            // The default alarm uri is registered only on the second pass; the alarm's own uri is
            // never registered in this test.
            if (defaultSoundPlays) Host.sound(alarmSound);
            ActivityController<AlarmAlertLvOneActivity> alarmScreen = Robolectric.buildActivity(AlarmAlertLvOneActivity.class,
                    new Intent(Host.app(), AlarmAlertLvOneActivity.class).putExtra("Alarm", alarm(true, "0000000", "1", 0))).setup();
            ActivityController<SnoozeAlertActivity> snoozeScreen = Robolectric.buildActivity(SnoozeAlertActivity.class,
                    new Intent(Host.app(), SnoozeAlertActivity.class).putExtra("Snooze", snooze)).setup();
            MediaPlayer[] players = {player(field(alarmScreen.get(), "alarmAlert")), player(field(snoozeScreen.get(), "snoozeAlert"))};
            // On the first pass nothing can play, so only the teardown is checked; on the second
            // pass both screens must have fallen back to the default alarm sound.
            if (defaultSoundPlays) {
                for (MediaPlayer player : players) {
                    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
                    assertEquals(DataSource.toDataSource(Host.app(), alarmSound), shadowOf(player).getDataSource());
                }
            }
            // On either pass both screens must tear down and release their players.
            alarmScreen.pause().stop().destroy();
            snoozeScreen.pause().stop().destroy();
            for (MediaPlayer player : players) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    @Test
    public void dateChangeDeletesOnlySnoozesThatAreOff() {
        SnoozeDataBaseManager snoozes = new SnoozeDataBaseManager(Host.app(), null, null, -1);
        // Two snoozes for the same alarm; only 222 is switched off before the date changes.
        snoozes.addSnooze(new Snooze("111", 0, true, ID, "", null, true, 5, 4));
        snoozes.addSnooze(new Snooze("222", 0, true, ID, "", null, true, 5, 4));
        snoozes.snoozeOff("222");
        // Sent as the system sends it when the date changes.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Host.idle();
        List<Snooze> left = snoozes.getSnoozeList();
        assertEquals(1, left.size());
        assertEquals("111", left.get(0).get_id());
    }
}
