package com.welvodor.iamalarm;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.welvodor.iamalarm.Services.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device has this sound: the media player shadow plays it for the app's own player code. */
    public static void sound(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static TimerService timerService() {
        TimerService service = Robolectric.buildService(TimerService.class,
                new Intent(app(), TimerService.class)).create().startCommand(0, 1).get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), TimerService.class), service.onBind(null));
        return service;
    }

    public static ActivityController<MainActivity> launch() {
        timerService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }
}
