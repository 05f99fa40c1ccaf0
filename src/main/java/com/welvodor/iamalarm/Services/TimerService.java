/*
 * A bound service that counts a timer down in memory; when the timer reaches zero it opens
 * TimerAlertActivity and drops its foreground notification. startTimer stores the duration, shows
 * an ongoing notification that opens the intent saved in onStartCommand, and starts
 * updateTimerTask on customHandler. The task subtracts elapsed real time from the remaining time
 * on each run, about every 800 ms. pauseTimer removes the task; restartTimer resets the reference
 * clock and posts the task again, so the paused span is not subtracted. Clients get the instance
 * through LocalBinder.getService, and onStartCommand must run before startTimer so the
 * notification has an intent.
 */
package com.welvodor.iamalarm.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.welvodor.iamalarm.Activities.TimerAlertActivity;
import com.welvodor.iamalarm.MainActivity;
import com.welvodor.iamalarm.R;

public class TimerService extends Service {
    private static final String TAG = "TimerService";

    /**
     * Elapsed-realtime stamp of the last tick; each tick subtracts the gap since this stamp from
     * time.
     */
    private long currentTimeMillis;
    /**
     * Remaining milliseconds; this goes to zero or below when the timer ends.
     */
    private long time;
    /**
     * Duration given to the last startTimer; used as the total for the progress value.
     */
    private long setTime;

    /**
     * isTimerRunning covers the span from startTimer until the timer finishes or stopTimer is
     * called; isRunnableRunning is also false while the timer is paused.
     */
    private boolean isTimerRunning = false;  //서비스가 돌아가는지
    private boolean isRunnableRunning = false;

    private Intent intent;

    /**
     * Message 0 means time is up. The handler is built on the thread that creates the service,
     * which runs the ticks and starts the alert activity.
     */
    private Handler customHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    // The task posts itself again right after sending message 0, so removing the
                    // callbacks here is what ends the tick loop.
                    removeCallbacks(updateTimerTask);
                    Intent intent = new Intent(getApplicationContext(), TimerAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    stopForeground(true);
                }
                break;
            }

        }
    };
    private final IBinder iBinder = new LocalBinder();
    private Runnable updateTimerTask = new Runnable() {

        public void run() {

            isRunnableRunning = true;

            // Elapsed real time does not jump when the wall clock changes. With ticks 800 ms
            // apart, 2000 ms left becomes 1200, then 400, then -400, which ends the timer.
            long updateTime = SystemClock.elapsedRealtime() - currentTimeMillis;
            currentTimeMillis = SystemClock.elapsedRealtime();

            time -= updateTime;

            if (time <= 0) {    //알람 울림
                isRunnableRunning = false;
                isTimerRunning = false;
                customHandler.sendEmptyMessage(0);
            }

            // This repost also happens on the final tick; message 0 cancels it.
            customHandler.postDelayed(this, 800);
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate() called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand called");

        this.intent = intent;

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called when Timer Service is bound
     *
     * @param intent
     * @return service binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind called");
        return iBinder;
    }

    /**
     * Called when Timer Service is unbound.
     *
     * @param intent
     * @return false
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind called");
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    /**
     * Called when a client binds again.
     *
     * @param intent
     */
    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind called");
    }

    /**
     * Called when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called");
    }

    /**
     * Getters below.
     */
    public long getSetTime() {
        return setTime;
    }

    public long getTimerTime() {
        return time;
    }

    public long getRestAnimationTime() {
        // Time already used; for example, with 60000 set and 45000 left this returns 15000.
        return setTime - time;
    }


    /**
     * Make Runnable with a new Timer
     *
     * @param time Set Time
     */
    public void startTimer(long time) {

        this.time = time;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext());


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        mBuilder.setSmallIcon(R.drawable.ic_smallalarm);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSubText("\ud0c0\uc774\uba38");
        mBuilder.setContentTitle("\ud0c0\uc774\uba38");
        mBuilder.setContentText("\ud0c0\uc774\uba38\uac00 \uc791\ub3d9\uc911\uc785\ub2c8\ub2e4.");

        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        //매니페스트에 parent 지정 안해놓으면 here. parent 지정하려고 stack builder 사용함
        stackBuilder.addParentStack(MainActivity.class);
        // This uses the intent saved by onStartCommand, so the service must have been started as
        // well as bound.
        stackBuilder.addNextIntent(intent);

        //받아온 intent로 pendingIntent(Noti.)를 생성
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(316,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        // 316 is both the PendingIntent request code and the notification ID; starting the timer
        // again replaces the same notification.
        startForeground(316, mBuilder.build());

        this.setTime = time;
        currentTimeMillis = SystemClock.elapsedRealtime();
        isTimerRunning = true;

        // A zero delay runs the first tick at once, with an elapsed gap of about zero.
        customHandler.postDelayed(updateTimerTask, 0);


    }

    /**
     * Stops the runnable without resetting the timer.
     */
    public void pauseTimer() {
        customHandler.removeCallbacks(updateTimerTask);
        isRunnableRunning = false;
    }

    /**
     * Resumes the runnable from the current time.
     */
    public void restartTimer() {


        // Resetting the stamp keeps the pause out of the count: after a 10 s pause with 30 s left,
        // the timer resumes at 30 s. isRunnableRunning becomes true again on the first tick.
        currentTimeMillis = SystemClock.elapsedRealtime();
        customHandler.postDelayed(updateTimerTask, 0);
    }

    public void stopTimer() {
        // After the timer has finished on its own this flag is already false, so nothing happens;
        // the handler has already dropped the foreground state.
        if (this.isTimerRunning) {
            isRunnableRunning = false;
            isTimerRunning = false;
            customHandler.removeCallbacks(updateTimerTask);


            stopForeground(true);
        }
    }

    public boolean isRunnableRunning() {
        return isRunnableRunning;
    }


    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    public class LocalBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }
}
