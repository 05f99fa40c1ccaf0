/*
 * Full-screen timer alert that loops the default ringtone and vibrates until the cancel icon is
 * swiped far enough sideways. initSoundAndVibrate picks the stream: voice call when the
 * "EarPhone_OnOff" preference is on and a wired headset is plugged in, otherwise alarm. It saves
 * that stream's volume and sets it to half its maximum. previous_Volume and stream_Status carry
 * that state to onDestroy, which restores the volume, stops the vibration and releases the player.
 */
package com.welvodor.iamalarm.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welvodor.iamalarm.R;

public class TimerAlertActivity extends AppCompatActivity {
    ImageView imageView_alarmClockCancel, imageView_leftArrow, imageView_rightArrow;
    Animation fadeInOut;

    /**
     * Alarm Sound Sources!!!
     */
    Vibrator vibrator;
    AudioManager audioManager;
    /**
     * -1 means no stream volume has been changed. onDestroy restores a volume only when this holds
     * one of the two streams, so if setup throws before the assignment, the volume is left alone.
     */
    int previous_Volume, stream_Status = -1;
    MediaPlayer mediaPlayer;
    public SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_alert);

        sharedPreferences = TimerAlertActivity.this.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        setArrowAnimation();
        initViews();
        initSoundAndVibrate();
    }

    /**
     * setter for Arrow Animation
     */
    private void setArrowAnimation(){
        // A 1000 ms fade in, then reversed, repeating forever. The object is shared by both
        // arrows, so they pulse together.
        fadeInOut = new AlphaAnimation(0.0f, 1.0f);
        fadeInOut.setInterpolator(new LinearInterpolator());
        fadeInOut.setDuration(1000);
        fadeInOut.setRepeatMode(Animation.REVERSE);
        fadeInOut.setRepeatCount(Animation.INFINITE);
    }

    private void initViews(){

        imageView_leftArrow = (ImageView) findViewById(R.id.imageView_leftArrow);
        imageView_leftArrow.setAnimation(fadeInOut);

        imageView_rightArrow = (ImageView) findViewById(R.id.imageView_rightArrow);
        imageView_rightArrow.setAnimation(fadeInOut);


        imageView_alarmClockCancel = (ImageView) findViewById(R.id.imageView_alarmClockCancel);
        imageView_alarmClockCancel.setOnTouchListener(new View.OnTouchListener() {
            // Kept across events, so the check on ACTION_UP measures the swipe from its ACTION_DOWN.
            float beforeX = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reset on every event and set only on ACTION_UP, so the check below never uses a
                // stale value.
                float afterX = 0;
                switch (motionEvent.getActionMasked()){
                    case (MotionEvent.ACTION_DOWN):// beforeX 잡아줌
                        beforeX = motionEvent.getX();
                        Log.i("Before Touch", beforeX + "");
                        break;

                    case (MotionEvent.ACTION_UP)://afterX 잡아줌
                        afterX = motionEvent.getX();
                        Log.i("After Touch", afterX + "");
                        break;
                }

                // 50 dp is converted to pixels, and Math.abs lets the swipe go either way. For
                // example, at density 2.0 the limit is 100 px, so a press at x=40 released at
                // x=160 moves 120 px and finishes.
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(afterX-beforeX) > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getApplicationContext().getResources().getDisplayMetrics())){
                    Log.i("TouchEventResult", "" + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getApplicationContext().getResources().getDisplayMetrics()));
                    finish();
                }
                // Consuming ACTION_DOWN is what makes the matching ACTION_UP come to this
                // listener.
                return true;
            }
        });
    }


    private void initSoundAndVibrate(){
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 4000 ms, vibrates 500 ms, then repeats from index 0 until cancel() in
        // onDestroy.
        vibrator.vibrate(new long[]{4000, 500}, 0);

        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Log.e("TimerAlertActivity", ringtoneUri.toString());
        try {
            mediaPlayer.setDataSource(getApplicationContext(), ringtoneUri);

            if(sharedPreferences.getBoolean("EarPhone_OnOff", false) && audioManager.isWiredHeadsetOn()){
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mediaPlayer.setLooping(true);
                // The stream type must be set before prepare(). prepare() loads the ringtone
                // synchronously, so start() below can play at once.
                mediaPlayer.prepare();
                // The old volume is saved before it is overwritten. Integer division halves the
                // maximum: a maximum of 15 gives 7. Flags 0 show no volume UI.
                previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                stream_Status = AudioManager.STREAM_VOICE_CALL;
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2, 0);
            }
            else{
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                stream_Status = AudioManager.STREAM_ALARM;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, 0);
            }

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores whichever stream setup changed, using the volume saved before.
        if(stream_Status == AudioManager.STREAM_ALARM) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previous_Volume, 0);
        }else if(stream_Status == AudioManager.STREAM_VOICE_CALL){
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, previous_Volume, 0);
        }
        vibrator.cancel();
        mediaPlayer.release();
    }
}
