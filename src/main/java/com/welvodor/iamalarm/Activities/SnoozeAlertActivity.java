/*
 * Full-screen snooze alarm screen that rings until the user drags the cancel icon onto either
 * arrow. onCreate reads a Snooze from the intent and starts its sound and vibration through a
 * SnoozeAlert. It also cancels that snooze's notification and shows the current time in 12- or
 * 24-hour form, as the "app_setting" preferences say. The order in onCreate matters: the window
 * flags come before super.onCreate, the fade animation is built before initViews attaches it, and
 * snooze and sharedPreferences must be set before the views and the SnoozeAlert read them. A drop
 * on either arrow calls finish(), and onDestroy stops the sound and vibration.
 */
package com.welvodor.iamalarm.Activities;

import android.content.ClipData;
import android.content.Context;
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
import com.welvodor.iamalarm.Elements.Snooze;
import com.welvodor.iamalarm.Elements.SnoozeAlert;
import com.welvodor.iamalarm.R;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SnoozeAlertActivity extends AppCompatActivity {
    private static final String TAG = "SnoozeAlertActivity";

    ImageView imageViewLeftArrow, imageViewRightArrow, imageViewCancel;
    TextView textViewRingingClock, textViewAmPm;
    LinearLayout linearLayoutLeftArrowWrapper, linearLayoutRightArrowWrapper;
    Animation fadeInOutAnimation;
    private Snooze snooze;
    private SnoozeAlert snoozeAlert;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // These flags let the window show over the lock screen, turn the screen on and keep it on
        // while the alarm rings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snooze_alert);
        // The starting intent must carry extras holding a Snooze under the key "Snooze".
        // getExtras() returns null when there are none, and the call on it then fails.
        snooze = getIntent().getExtras().getParcelable("Snooze");
        sharedPreferences = SnoozeAlertActivity.this.getSharedPreferences("app_setting", Context.MODE_PRIVATE);

        // Built from the snooze just read. initSoundAndVibrate starts it, and onDestroy stops it.
        snoozeAlert = new SnoozeAlert(getApplicationContext(), snooze);
        setArrowAnimation();
        initViews();
        initSoundAndVibrate();
        AppController.getInstance().setNotificationController(getApplicationContext());
        AppController.getInstance().getNotificationController().cancelSnoozeNotification(snooze.getIdInInt());
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * alpha Animator for ArrowHints.
     */
    private void setArrowAnimation(){
        // Fades from transparent to opaque over 1000 ms, then reverses, repeating without end: a
        // 2-second pulse. One Animation object serves both arrow wrappers, so they pulse in step.
        fadeInOutAnimation= new AlphaAnimation(0.0f, 1.0f);
        fadeInOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInOutAnimation.setDuration(1000);
        fadeInOutAnimation.setRepeatMode(Animation.REVERSE);
        fadeInOutAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Initialize Views for this class
     */
    private void initViews(){
        // The time is read once, when the screen is created, and is not updated afterwards.
        setTextViewAmPm();
        setTextViewRingingClock();


        linearLayoutLeftArrowWrapper = (LinearLayout) findViewById(R.id.linearLayoutLeftArrowWrapper);
        linearLayoutLeftArrowWrapper.setAnimation(fadeInOutAnimation);
        imageViewLeftArrow = (ImageView) findViewById(R.id.imageViewLeftArrow);
        // A drop target for the drag started from imageViewCancel. Returning true for every event,
        // including ACTION_DRAG_STARTED, tells the system this view wants the rest of the drag;
        // without that it would never receive ACTION_DROP.
        imageViewLeftArrow.setOnDragListener(new View.OnDragListener(){
            public boolean onDrag (View v, DragEvent event){
                switch(event.getAction()){
                    case DragEvent.ACTION_DROP: // 아이템이 드랍될 때만 발생하도록

                        Log.d(TAG, "Arrow ACTION DROP");
                        finish();
                        break;
                }
                return true;
            }
        });
        linearLayoutRightArrowWrapper = (LinearLayout) findViewById(R.id.linearLayoutRightArrowWrapper);
        linearLayoutRightArrowWrapper.setAnimation(fadeInOutAnimation);
        imageViewRightArrow = (ImageView) findViewById(R.id.imageViewRightArrow);
        // Works like the left arrow, so a drag in either direction dismisses the screen.
        imageViewRightArrow.setOnDragListener(new View.OnDragListener(){
            public boolean onDrag (View v, DragEvent event){
                switch(event.getAction()){
                    case DragEvent.ACTION_DROP: // 아이템이 드랍될 때만 발생하도록

                        Log.d(TAG, "Arrow ACTION DROP");
                        finish();
                        break;
                }
                return true;
            }
        });
        imageViewCancel = (ImageView) findViewById(R.id.imageViewCancel);
        imageViewCancel.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch (View view, MotionEvent event){
                Log.d(TAG, "ACTION : " + event.getAction());
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "ACTION DOWN");

                        // The drop listeners do not read the clip's contents; only where the drop
                        // lands matters.
                        ClipData data = ClipData.newPlainText("","");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                        // startDragAndDrop is used from API 24 (N) on, and startDrag below that.
                        // Both pass the touched view as local state with no flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) view.startDragAndDrop(data, shadowBuilder, view, 0);
                        else view.startDrag(data, shadowBuilder, view,0);
                        // The icon is hidden while its drag shadow follows the finger.
                        view.setVisibility(View.INVISIBLE);
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "ACTION UP");
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "ACTION CANCEL");

                        // When the touch gesture is cancelled, the icon is made visible again.
                        view.setVisibility(View.VISIBLE);
                        break;
                }
                // Every touch event is consumed, so the rest of the gesture keeps coming to this
                // listener.
                return true;
            }
        });
    }

    private void setTextViewAmPm(){
        textViewAmPm = (TextView) findViewById(R.id.textViewAmPm);
        // HOUR_OF_DAY 12 to 23 counts as PM. For example, 12:30 shows PM and 0:15 shows AM.
        if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12){
            textViewAmPm.setText("PM");
        }else{
            textViewAmPm.setText("AM");
        }
    }

    private void setTextViewRingingClock(){
        textViewRingingClock = (TextView) findViewById(R.id.textViewRingingTime);
        // "24Hour_OnOff" defaults to false (12-hour). Minutes under 10 are zero-padded, e.g. 9:05.
        // The hour is not padded. Calendar.HOUR gives 0 at noon and midnight, which shows as 12.
        if(sharedPreferences.getBoolean("24Hour_OnOff",false)){
            if(Calendar.getInstance().get(Calendar.MINUTE) < 10){
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":0" + Calendar.getInstance().get(Calendar.MINUTE));
            }else{
                textViewRingingClock.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE));
            }
        }else {
            // For example, at 21:07 the 24-hour branch shows "21:07", while this branch gets HOUR
            // 9 and shows "9:07".
            int hour = Calendar.getInstance().get(Calendar.HOUR) == 0 ? 12 : Calendar.getInstance().get(Calendar.HOUR);
            if(Calendar.getInstance().get(Calendar.MINUTE) < 10){
                textViewRingingClock.setText(hour + ":0" + Calendar.getInstance().get(Calendar.MINUTE));
            }else{
                textViewRingingClock.setText(hour + ":" + Calendar.getInstance().get(Calendar.MINUTE));
            }
        }
    }

    /**
     * Initialize Sound for this class.
     */
    private void initSoundAndVibrate(){
        // Passes the snooze's vibration flag and its sound Uri as a string to the SnoozeAlert.
        snoozeAlert.initSoundAndVibrate(snooze.isVibrationIsOn(), snooze.getSoundUriInString());
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Sound and vibration stop only when the activity is destroyed, whether after a drop's
        // finish() or for any other reason.
        snoozeAlert.quitSoundAndVibrate();
    }

}
