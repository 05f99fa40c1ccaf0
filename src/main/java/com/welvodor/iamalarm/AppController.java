package com.welvodor.iamalarm;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.welvodor.iamalarm.Elements.NotificationController;

/**
 * The application: keeps the one NotificationController that screens and receivers refresh, and
 * the app's analytics Tracker.
 */
public class AppController extends Application {

    private static AppController instance;

    private NotificationController notificationController;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * A new controller reads the alarms that are on at this moment, so callers set it again before
     * each refresh.
     */
    public void setNotificationController(Context context) {
        notificationController = new NotificationController(context);
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
