/*
 * Robolectric tests for the timer tab, page 2 of the main pager, and for TimerAlertActivity, the
 * screen started when a countdown ends. Each timer test launches through timerTab(), sets a time
 * through the dialog with setTime(), and drives buttons with click(), which also lets 50 ms pass.
 * The shared activity field is replaced on each timerTab() call. The alert tests build
 * TimerAlertActivity through alert(), which keeps the MediaPlayer it creates in the player field,
 * and swipe its clock view with touch().
 */
package com.welvodor.iamalarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.TimerAlertActivity;
import com.welvodor.iamalarm.Services.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private MainActivity activity;

    private void timerTab() {
        activity = Host.launch().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        Host.idle();
        // Frames (the progress bar's animation) would otherwise move the clock on by themselves:
        // from here on time passes only by pass().
        ShadowChoreographer.setPaused(true);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Every click is followed by 50 ms, so the work it posts has run before the next assert;
        // the countdown figures below include these 50 ms.
        pass(50);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.text_view_time)).getText().toString();
    }

    /** Lets time pass in frame-sized steps, so posts held until the next frame run on time. */
    private static void pass(long ms) {
        // The loop rounds up to whole 10 ms steps: pass(5) still moves 10 ms, and pass(2500) makes
        // 250 steps.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Opens the set-time dialog, picks h/m/s and presses OK or Cancel. */
    private void setTime(int h, int m, int s, int button) {
        click(R.id.image_view_inner_circle);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        int[] pickers = {R.id.numberPicker_timer_dialog1, R.id.numberPicker_timer_dialog2, R.id.numberPicker_timer_dialog3};
        int[] values = {h, m, s};
        // The pickers must run from 0 to 12 for hours and from 0 to 59 for minutes and seconds, or
        // the asserts fail before any value is set.
        int[] max = {12, 59, 59};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = (NumberPicker) d.findViewById(pickers[i]);
            assertEquals(0, p.getMinValue());
            assertEquals(max[i], p.getMaxValue());
            p.setValue(values[i]);
        }
        d.findViewById(button).performClick();
        Host.idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void timerTabSetsStartsCountsDownAlertsAndStops() {
        timerTab();
        TimerService service = activity.timerService;
        SharedPreferences prefs = activity.getSharedPreferences("timer_setting", Activity.MODE_PRIVATE);

        setTime(1, 2, 3, R.id.button_timer_dialog_CNCL);
        assertEquals("00 : 00 : 00", shown());
        assertFalse(prefs.contains("timer_hour"));

        // Starting with no time set only shows a toast and leaves the service stopped.
        click(R.id.button_start_and_pause);
        assertEquals("시간을 입력해주세요!", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isTimerRunning());

        setTime(0, 0, 5, R.id.button_timer_dialog_OK);
        assertEquals("00 : 00 : 05", shown());
        assertEquals(0, prefs.getInt("timer_hour", -1));
        assertEquals(0, prefs.getInt("timer_minute", -1));
        assertEquals(5, prefs.getInt("timer_second", -1));

        click(R.id.button_start_and_pause);
        assertTrue(service.isTimerRunning());
        // A running timer puts its service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        pass(2500);
        // 2.55 s after start, counting the click's 50 ms, about 2.45 s remain, shown as 3 because
        // whole seconds are rounded up.
        assertEquals("00 : 00 : 03", shown());
        int progress = ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress();
        // Just over half of the 5 s has gone, and progress is expected to lie strictly between 400
        // and 600.
        assertTrue("progress " + progress, progress > 400 && progress < 600);

        pass(3500);
        // About 6.05 s have now passed, beyond the 5 s set, so the alert screen has been started,
        // the service has left the foreground and the display is back at the saved time.
        Intent alert = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(TimerAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertFalse(service.isTimerRunning());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals("00 : 00 : 05", shown());

        // Runs again and is stopped midway: the display goes back to the saved time.
        click(R.id.button_start_and_pause);
        pass(2500);
        assertTrue(service.isTimerRunning());
        click(R.id.button_stop);
        assertFalse(service.isTimerRunning());
        assertEquals("00 : 00 : 05", shown());
        pass(5000);
        // After stop, no alert is started even once the full 5 s have gone by.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void theCountdownRoundsUpToWholeSecondsBeforeSplittingThem() {
        timerTab();
        setTime(0, 1, 5, R.id.button_timer_dialog_OK);
        click(R.id.button_start_and_pause);
        assertEquals("00 : 01 : 05", shown());
        // the display ticks every 800 ms: the tick at 5.6 s sees 59.4 s left, the next one 58.6 s
        pass(5600);
        // The 59.4 s left rounds up to 60 s, and only then splits into 1 minute and 0 seconds.
        assertEquals("00 : 01 : 00", shown());
        pass(800);
        assertEquals("00 : 00 : 59", shown());
    }

    @Test
    public void pauseHoldsTheTimeAndResumeContinuesFromIt() {
        timerTab();
        TimerService service = activity.timerService;
        setTime(0, 0, 5, R.id.button_timer_dialog_OK);
        click(R.id.button_start_and_pause);
        pass(2500);
        click(R.id.button_start_and_pause);
        long left = service.getTimerTime();
        assertTrue(service.isTimerRunning());
        // A paused timer still counts as running, but its ticking runnable is off.
        assertFalse(service.isRunnableRunning());
        pass(10000);
        // Ten seconds of paused time leave the remaining time and the display unchanged and start
        // no alert.
        assertEquals(left, service.getTimerTime());
        assertEquals("00 : 00 : 03", shown());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        click(R.id.button_start_and_pause);
        assertTrue(service.isRunnableRunning());
        pass(1000);
        // The remaining time has dropped from where the pause left it, but by less than 1000 ms.
        assertTrue(service.getTimerTime() < left && service.getTimerTime() > left - 1000);
        // Passing the held time once more is enough for the countdown to end and start the alert.
        pass(left);
        assertEquals(TimerAlertActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPausedTimerDoesNotTickWhenItsTabIsBuiltAgain() throws Exception {
        timerTab();
        setTime(0, 0, 5, R.id.button_timer_dialog_OK);
        click(R.id.button_start_and_pause);
        pass(2500);
        click(R.id.button_start_and_pause);
        String paused = shown();
        rebuildTimerTab();
        assertEquals(paused, shown());
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
        // id>:<position>", so this finds the timer tab's fragment.
        Fragment timer = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
        // RingingTest.field reads the fragment's members by name; after the rebuild, the paused
        // timer must have no tick of its update runnable queued on its handler.
        Handler ticks = (Handler) RingingTest.field(timer, "customUiHandler");
        assertFalse(ticks.hasCallbacks((Runnable) RingingTest.field(timer, "updateTimerUiThread")));

        // resumed, the rebuilt tab counts on
        click(R.id.button_start_and_pause);
        rebuildTimerTab();
        pass(1000);
        // The rebuilt view keeps ticking: one second on, it shows 2.
        assertEquals("00 : 00 : 02", shown());
    }

    /** The pager drops the timer tab's view two tabs away, and builds it again on the way back. */
    private void rebuildTimerTab() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(0, false);
        Host.idle();
        pager.setCurrentItem(2, false);
        Host.idle();
    }

    private MediaPlayer player;

    private ActivityController<TimerAlertActivity> alert() {
        // The sound is registered so that the default ringtone can play, and the create listener
        // is set before setup() so it catches the player made while the screen starts.
        Host.sound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        return Robolectric.buildActivity(TimerAlertActivity.class).setup();
    }

    /**
     * Sends a down, a move halfway and an up, 50 ms apart at the same height, and returns whether
     * the up was handled; only the horizontal distance varies.
     */
    private static boolean touch(View v, float downX, float upX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (downX + upX) / 2, 10, 0));
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    @Test
    public void timerAlertRingsAtHalfVolumeUntilSwiped() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(AudioManager.class);
        // The alarm volume starts at 1, so both the change to half the maximum and the return to 1
        // can be seen.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        int half = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2;
        ActivityController<TimerAlertActivity> controller = alert();
        TimerAlertActivity activity = controller.get();

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Vibrator vibrator = (Vibrator) Host.app().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibrator waits 4000 ms, buzzes for 500 ms and, with repeat index 0, loops over the
        // pattern until it is cancelled.
        assertArrayEquals(new long[]{4000, 500}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());

        float dp = activity.getResources().getDisplayMetrics().density;
        touch(activity.findViewById(R.id.imageView_alarmClockCancel), 5 * dp, 65 * dp);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Tearing the screen down releases the player, stops the vibration and puts the alarm
        // volume back.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void aRingtoneThatCannotPlayLeavesEveryVolumeAsItWas() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        // no sound is registered for the default ringtone, so the player can't play it
        Robolectric.buildActivity(TimerAlertActivity.class).setup().pause().stop().destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void aTapOrShortMoveOnTheClockDoesNotClose() {
        TimerAlertActivity activity = alert().get();
        float dp = activity.getResources().getDisplayMetrics().density;
        View clock = activity.findViewById(R.id.imageView_alarmClockCancel);
        // Distances are in dp: a tap and a 40 dp drag to the left keep the screen open, and a 60
        // dp drag to the left closes it, so in this direction the needed distance lies between 40
        // and 60 dp.
        touch(clock, 80 * dp, 80 * dp);
        assertFalse(activity.isFinishing());
        touch(clock, 80 * dp, 40 * dp);
        assertFalse(activity.isFinishing());
        touch(clock, 80 * dp, 20 * dp);
        assertTrue(activity.isFinishing());
    }
}
