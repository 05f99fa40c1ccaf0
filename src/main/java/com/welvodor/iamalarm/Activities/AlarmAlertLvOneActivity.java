/*
 * Shows a ringing alarm screen over the lock screen, plays the sound and vibration of the Alarm
 * passed in the launching intent, and lets the user drag a snooze icon onto the left arrow or a
 * cancel icon onto the right arrow. Each drag starts in a touch listener that tags it with a clip
 * label, and each arrow's drag listener checks that label on drop. A snooze drop schedules a
 * wake-up broadcast through AlarmManager and then finishes; a cancel drop just finishes. The ring
 * start, kept in time and timeInMillis at creation, is read back in onDestroy, which stops the
 * sound and writes a log row.
 */
package com.welvodor.iamalarm.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.AlarmAlert;
import com.welvodor.iamalarm.Elements.Snooze;
import com.welvodor.iamalarm.Managers.AlarmLogDataBaseManager;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.Receiver.SnoozeBroadcastReceiver;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlarmAlertLvOneActivity extends AppCompatActivity {


    //  Variables
    private final static String TAG = "AlarmAlertLvOneActivity";

    /**
     * Unparcelled from the launching intent; it supplies the sound, the vibration, the Snooze
     * built in setSnooze and the alarm time written to the log.
     */
    private Alarm alarm;
    private AlarmAlert alarmAlert;

    private AlarmLogDataBaseManager alarmLogDataBaseManager;
    private SnoozeDataBaseManager snoozeDataBaseManager;

    private SharedPreferences sharedPreferences;

    /**
     * Seconds since midnight when the screen opened, written to the log in onDestroy.
     */
    private int time;
    /**
     * Wall-clock milliseconds at opening, subtracted in onDestroy to get how long the alarm rang.
     */
    private long timeInMillis;

    //  Views
    LinearLayout linearLayoutLeftArrowWrapper;
    ImageView imageViewLeftArrow;
    ImageView imageViewSnooze;

    LinearLayout linearLayoutRightArrowWrapper;
    ImageView imageViewRightArrow;
    ImageView imageViewCancel;

    //Ringing Clock
    TextView textViewAmPm;
    TextView textViewRingingClock;

    //  Animations
    Animation fadeInOutAnimation;

    //  Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These flags let the window show above the lock screen, turn the display on and keep it
        // on while the alarm rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_alert_lv_one);

        //  Variables
        alarm = getIntent().getExtras().getParcelable("Alarm");

        // Only the 24-hour flag is read from this file, in setTextViewRingingClock.
        sharedPreferences = getSharedPreferences("app_setting", MODE_PRIVATE);

        alarmLogDataBaseManager = new AlarmLogDataBaseManager(getApplicationContext(), null, null, -1);
        snoozeDataBaseManager = new SnoozeDataBaseManager(getApplicationContext(), null, null, -1);

        // Built from the alarm unparcelled above, so the launching intent must carry extras with
        // an Alarm under "Alarm"; getExtras() returns null when it has none.
        alarmAlert = new AlarmAlert(getApplicationContext(), alarm);

        // Minutes and hours folded into seconds, e.g. 7:05 gives 5 * 60 + 7 * 3600 = 25500.
        time = (Calendar.getInstance().get(Calendar.MINUTE) * 60) + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600);
        timeInMillis = Calendar.getInstance().getTimeInMillis();
        //  Animations
        setArrowAnimation();
        //  Views Init

        initViews();
        initSoundAndVibrate();

        //  Notification
        AppController.getInstance().setNotificationController(getApplicationContext());
        // Refreshes the alarm notification through the app-wide AppController, first giving it a
        // notification controller built with the application context.
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling reaches the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Must run before initViews, which attaches this animation to both arrow wrappers. Alpha goes
     * from 0 to 1 in 1000 ms and then reverses, with no end, so each arrow fades in and out over a
     * two-second cycle.
     */
    private void setArrowAnimation() {

        fadeInOutAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInOutAnimation.setDuration(1000);
        fadeInOutAnimation.setRepeatMode(Animation.REVERSE);
        fadeInOutAnimation.setRepeatCount(Animation.INFINITE);

    }

    private void initViews() {

        /*   AmPm  */
        setTextViewAmPm();
        /*   Ringing Clock  */
        setTextViewRingingClock();

        /*   LeftArrow  */
        linearLayoutLeftArrowWrapper = (LinearLayout) findViewById(R.id.linearLayoutLeftArrowWrapper);
        linearLayoutLeftArrowWrapper.setAnimation(fadeInOutAnimation);

        imageViewLeftArrow = (ImageView) findViewById(R.id.imageViewLeftArrow);
        // The left arrow is the snooze drop target: a drop whose clip label is "snooze" schedules
        // the snooze and closes the screen, and any other label is ignored. Returning true for
        // every event, ACTION_DRAG_STARTED included, keeps this view receiving the later drop.
        imageViewLeftArrow.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View viewArrow, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        Log.d(TAG, "Arrow ACTION DROP");
                        CharSequence label = event.getClipData().getDescription().getLabel();
                        if (label.equals("snooze")) {
                            setSnooze();
                        }
                        break;
                }
                return true;
            }
        });

        /*   Snooze Icon  */
        imageViewSnooze = (ImageView) findViewById(R.id.imageViewSnooze);
        // Pressing the snooze icon starts a drag whose clip label is "snooze", the label the left
        // arrow checks. The icon is then hidden so only its drag shadow moves, and ACTION_CANCEL
        // shows it again. Returning true consumes every touch on the icon.
        imageViewSnooze.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d(TAG, "ACTION : " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "ACTION DOWN");
                        ClipData snoozeClip = ClipData.newPlainText("snooze", "snooze");
                        View.DragShadowBuilder snoozeDragShadowBuilder = new View.DragShadowBuilder(view);
                        // startDragAndDrop exists from API 24 (N); older releases take the same
                        // arguments through startDrag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view.startDragAndDrop(snoozeClip, snoozeDragShadowBuilder, view, 0);
                        } else {
                            view.startDrag(snoozeClip, snoozeDragShadowBuilder, view, 0);
                        }
                        view.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "ACTION UP");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "ACTION CANCEL");
                        view.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

        /*   RightArrow  */
        linearLayoutRightArrowWrapper = (LinearLayout) findViewById(R.id.linearLayoutRightArrowWrapper);
        linearLayoutRightArrowWrapper.setAnimation(fadeInOutAnimation);

        imageViewRightArrow = (ImageView) findViewById(R.id.imageViewRightArrow);
        // Mirror of the left arrow: only a drop labelled "cancel" finishes the activity, after
        // which onDestroy stops the alarm and logs it.
        imageViewRightArrow.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View viewArrow, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DROP:
                        Log.d(TAG, "Arrow ACTION DROP");
                        CharSequence label = event.getClipData().getDescription().getLabel();
                        if (label.equals("cancel")) {
                            finish();
                        }
                        break;
                }
                return true;
            }
        });

        /*   Cancel Icon  */
        imageViewCancel = (ImageView) findViewById(R.id.imageViewCancel);
        // Same drag start as the snooze icon, labelled "cancel" so only the right arrow acts on
        // it.
        imageViewCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d(TAG, "ACTION : " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "ACTION DOWN");
                        ClipData cancelClip = ClipData.newPlainText("cancel", "cancel");
                        View.DragShadowBuilder cancelDragShadowBuilder = new View.DragShadowBuilder(view);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view.startDragAndDrop(cancelClip, cancelDragShadowBuilder, view, 0);
                        } else {
                            view.startDrag(cancelClip, cancelDragShadowBuilder, view, 0);
                        }
                        view.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "ACTION UP");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "ACTION CANCEL");
                        view.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Schedules one snooze only when the Snooze built from the alarm has a nonzero restart delay.
     * It then refreshes the alarm notification and closes the screen, whether or not a snooze was
     * set.
     */
    private void setSnooze() {
        Snooze snooze = new Snooze(alarm);
        if (snooze.getReStartDelay() != 0) {

            Intent snoozeIntent = new Intent(getApplicationContext(), SnoozeBroadcastReceiver.class);
            // Only the snooze id travels in the intent; the rest of the snooze is kept by
            // addSnooze below.
            snoozeIntent.putExtra("snoozeId", snooze.get_id());

            // The snooze's request code keys this PendingIntent, so snoozes with different codes
            // get separate broadcasts instead of replacing one another.
            PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), snooze.getRequestCode(), snoozeIntent, 0);
            snoozeDataBaseManager.addSnooze(snooze);

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP reads snooze.getTime() as wall-clock milliseconds and wakes the device to
            // deliver the broadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP, snooze.getTime(), snoozePendingIntent);
            Log.d(TAG, "Snooze Id : " + snooze.getIdInInt());

            //  Notification
            AppController.getInstance().setNotificationController(getApplicationContext());
            AppController.getInstance().getNotificationController().notifySnoozeNotificationChanged(snooze.getIdInInt());

            Log.d(TAG, "Snooze is Set");

        }

        //  Notification
        AppController.getInstance().setNotificationController(getApplicationContext());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();

        // finish() leads to onDestroy, which stops the sound and writes the log.
        finish();

    }

    private void setTextViewAmPm() {
        textViewAmPm = (TextView) findViewById(R.id.textViewAmPm);
        // HOUR_OF_DAY runs 0 to 23, so 12:30 gives PM and 0:15 gives AM.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            textViewAmPm.setText("PM");
        } else {
            textViewAmPm.setText("AM");
        }
    }

    private void setTextViewRingingClock() {
        textViewRingingClock = (TextView) findViewById(R.id.textViewRingingTime);
        // With the 24-hour flag set (it is false by default), HOUR_OF_DAY is shown as it is.
        // Minutes under 10 get a leading zero and hours get none, so 7 and 5 give "7:05".
        if (sharedPreferences.getBoolean("24Hour_OnOff", false)) {
            if (Calendar.getInstance().get(Calendar.MINUTE) < 10) {
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":0" + Calendar.getInstance().get(Calendar.MINUTE));
            } else {
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE));
            }
        } else {
            // HOUR runs 0 to 11, so noon and midnight show as 12.
            int hour = Calendar.getInstance().get(Calendar.HOUR) == 0 ? 12 : Calendar.getInstance().get(Calendar.HOUR);
            if (Calendar.getInstance().get(Calendar.MINUTE) < 10) {
                textViewRingingClock.setText(hour + ":0" + Calendar.getInstance().get(Calendar.MINUTE));
            } else {
                textViewRingingClock.setText(hour + ":" + Calendar.getInstance().get(Calendar.MINUTE));
            }
        }
    }

    private void initSoundAndVibrate() {
        alarmAlert.initSoundAndVibrate(alarm.isVibrationIsOn(), alarm.getSoundUriInString());
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Sound and vibration stop here whether the screen closed through snooze or cancel.
        alarmAlert.quitSoundAndVibrate();
        // Logs the date (Calendar.MONTH is zero-based, so January is 0), the opening time in
        // seconds since midnight, the alarm's set time and the seconds it rang. The int cast
        // applies before the division, so 65,400 ms becomes 65400 and then 65.
        alarmLogDataBaseManager.saveLogData(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE),
                time,
                alarm.getTime(),
                (int) ((Calendar.getInstance().getTimeInMillis()) - timeInMillis) / 1000,
                true);
        Log.d("Elapsed", "" + (((Calendar.getInstance().getTimeInMillis()) - timeInMillis) / 1000));

    }
}
