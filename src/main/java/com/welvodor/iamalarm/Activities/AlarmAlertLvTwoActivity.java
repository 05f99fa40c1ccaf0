/*
 * Shows a ringing alarm screen over the lock screen that plays the parcelled Alarm's sound and
 * vibration and offers a cancel button placed at a random spot each time it opens. Tapping the
 * button finishes the activity. onDestroy then stops the sound and logs the ring against the start
 * captured in time and timeInMillis during onCreate.
 */
package com.welvodor.iamalarm.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.AlarmAlert;
import com.welvodor.iamalarm.Managers.AlarmLogDataBaseManager;
import com.welvodor.iamalarm.R;

import java.util.Calendar;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlarmAlertLvTwoActivity extends AppCompatActivity {

    //Parameters
    private final static String TAG = "AlarmAlertLvTwoActivity";

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor sharedPreferencesEditor;

    private Alarm alarm;
    private AlarmAlert alarmAlert;

    private AlarmLogDataBaseManager alarmLogDataBaseManager;

    /**
     * Seconds since midnight at opening, e.g. 23:40 gives 40 * 60 + 23 * 3600 = 85200.
     */
    private int time;
    /**
     * Opening time in wall-clock milliseconds, used in onDestroy for the ring length.
     */
    private long timeInMillis;

    //Views
    ImageButton imageButtonCancel;
    TextView textViewCancel;

    //Ringing Clock
    TextView textViewAmPm;
    TextView textViewRingingClock;

    //Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Show above the lock screen, turn the display on and keep it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_alert_lv_two);

        // The launching intent must carry extras holding the Alarm under "Alarm"; getExtras()
        // returns null when it has none.
        alarm = getIntent().getExtras().getParcelable("Alarm");
        sharedPreferences = getSharedPreferences("app_setting", MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        alarmLogDataBaseManager = new AlarmLogDataBaseManager(getApplicationContext(), null, null, -1);
        alarmAlert = new AlarmAlert(getApplicationContext(), alarm);

        time = (Calendar.getInstance().get(Calendar.MINUTE) * 60) + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600);
        timeInMillis = Calendar.getInstance().getTimeInMillis();

        initViews();
        initSoundAndVibrate();

        //  Notification
        AppController.getInstance().setNotificationController(getApplicationContext());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initViews() {

         /*   AmPm  */
        setTextViewAmPm();
        /*   Ringing Clock  */
        setTextViewRingingClock();

        /*  Activity Size Information  */
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Full display size in pixels, the area the cancel button is placed within.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        Random randomGenerator = new Random();
        randomGenerator.nextInt(width);
        randomGenerator.nextInt(height);


        /*   Cancel Button  */
        imageButtonCancel = (ImageButton) findViewById(R.id.imageButtonCancel);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        // The button's top-left corner falls in 0 to width less the button's width, and likewise
        // for y less the button's and its word's heights, so the button and the word under it lie
        // on the screen; the word is moved by as much as the button.
        imageButtonCancel.measure(0, 0);
        // Measuring both views with 0, 0 (unspecified specs) fills their measured sizes now,
        // before any layout pass, so the bounds below can use them.
        textViewCancel.measure(0, 0);
        // nextInt needs a positive bound, so this throws unless the display is wider than the
        // button and taller than the button and its word together.
        imageButtonCancel.setX(randomGenerator.nextInt(width - imageButtonCancel.getMeasuredWidth()));
        imageButtonCancel.setY(randomGenerator.nextInt(height - imageButtonCancel.getMeasuredHeight() - textViewCancel.getMeasuredHeight()));
        textViewCancel.setTranslationX(imageButtonCancel.getTranslationX());
        textViewCancel.setTranslationY(imageButtonCancel.getTranslationY());
        // A tap ends the activity; onDestroy then stops the alarm and writes its log.
        imageButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void setTextViewAmPm() {
        textViewAmPm = (TextView) findViewById(R.id.textViewAmPm);
        // HOUR_OF_DAY 12 to 23 reads PM and 0 to 11 reads AM.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            textViewAmPm.setText("PM");
        } else {
            textViewAmPm.setText("AM");
        }
    }

    private void setTextViewRingingClock() {
        textViewRingingClock = (TextView) findViewById(R.id.textViewRingingTime);
        // "24Hour_OnOff" defaults to false, which gives 12-hour text where HOUR runs 0 to 11 and 0
        // shows as 12.
        if (sharedPreferences.getBoolean("24Hour_OnOff", false)) {
            // Minutes under 10 get a leading zero and hours are not padded, e.g. 9 and 3 give
            // "9:03".
            if (Calendar.getInstance().get(Calendar.MINUTE) < 10) {
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":0" + Calendar.getInstance().get(Calendar.MINUTE));
            } else {
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE));
            }
        } else {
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

        // Stops sound and vibration, then logs the date (MONTH is zero-based), the opening
        // seconds, the alarm's set time and the seconds it rang. The int cast applies before the
        // division by 1000.
        alarmAlert.quitSoundAndVibrate();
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
