/*
 * Gives the tests one place to reach the Robolectric application, the main looper and the shadows
 * of the alarm, notification and media services. Tests call sound before a ring screen prepares
 * its player. launch builds and starts a TimerService and registers its binder before MainActivity
 * is set up, so the activity's bind reaches that instance.
 */
package com.welvodor.iamalarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.welvodor.iamalarm.Services.TimerService;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part of a run under Robolectric: the host builds the real TimerService for the bind,
 * starts the launcher activity, and runs the main looper.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task queued on the main looper, which is how broadcasts, bind callbacks and
        // results posted from other threads reach the code under test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device has this sound: the media player shadow plays it for the app's own player code. */
    public static void sound(Uri uri) {
        // The info gives the sound a 60000 ms duration and no preparation delay; the tests use a
        // uri without such info as a sound the device lacks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    public static Notification notification(int id) {
        // Gives null when no notification with that id is posted, which the tests use to check
        // that one was removed.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    public static TimerService timerService() {
        TimerService service = Robolectric.buildService(TimerService.class,
                new Intent(app(), TimerService.class)).create().startCommand(0, 1).get();
        // From here on a bindService for this component connects to the service instance just
        // built.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), TimerService.class), service.onBind(null));
        return service;
    }

    public static ActivityController<MainActivity> launch() {
        // The service is registered before setup because the activity's bind during setup needs
        // it.
        timerService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the bind callback and other work posted during setup run before the caller looks at
        // the screen.
        idle();
        return controller;
    }
}
