/*
 * Starts and stops the ringing of one alarm. initSoundAndVibrate can start a repeating vibration
 * and loops the sound at the alarm's volume. It plays on the voice-call stream when the
 * "EarPhone_OnOff" preference is set and a wired headset is plugged in, and on the alarm stream
 * otherwise. It records which stream it changed and that stream's old volume, so
 * quitSoundAndVibrate can restore the volume, stop the vibration and release the player.
 * quitSoundAndVibrate is meant to follow initSoundAndVibrate on the same instance.
 */
package com.welvodor.iamalarm.Elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlarmAlert {
    private int previous_Volume;
    /**
     * -1 means no stream volume has been changed; quitSoundAndVibrate restores a volume only for
     * the stream stored here.
     */
    private int stream_Status = -1;

    private Context context;
    private Alarm alarm;

    private AudioManager audioManager;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    private SharedPreferences sharedPreferences;

    public AlarmAlert(Context context, Alarm alarm) {
        this.context = context;
        this.alarm = alarm;
        sharedPreferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public void initSoundAndVibrate(boolean vibrationIsOn, String soundUriInString) {
        if (vibrationIsOn) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {4000, 500} with repeat index 0: wait 4000 ms, vibrate 500 ms, then repeat
            // from the start until cancel().
            vibrator.vibrate(new long[]{4000, 500}, 0);
        }

        // An empty URI means silent: no player is made, so mediaPlayer stays null.
        if (!soundUriInString.equals("")) {
            try {
                mediaPlayer = new MediaPlayer();
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                Uri contentUri = Uri.parse(soundUriInString);
                mediaPlayer.setDataSource(context, contentUri);

                if (sharedPreferences.getBoolean("EarPhone_OnOff", false) && audioManager.isWiredHeadsetOn()) {
                    // The stream type is set before prepare(), which MediaPlayer requires for the
                    // stream to take effect.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    // The old volume is saved before it is overridden, so quitSoundAndVibrate can
                    // restore it.
                    previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    stream_Status = AudioManager.STREAM_VOICE_CALL;
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, alarm.getVolume(), 0);
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                    stream_Status = AudioManager.STREAM_ALARM;
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarm.getVolume(), 0);
                }

                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A sound that can't be played, such as a removed file, gives way to the default
                // alarm sound.
                mediaPlayer.release();
                String alarmSoundUriInString = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
                if (!soundUriInString.equals(alarmSoundUriInString)) {
                    // The retry passes false so vibration isn't started a second time. The
                    // equality check above ends the recursion when the default sound fails too.
                    initSoundAndVibrate(false, alarmSoundUriInString);
                }
            }
        }


    }

    public void quitSoundAndVibrate() { // 울리게 한 것만 종료하기 위해서
        // The check uses the alarm's own URI rather than the one passed to initSoundAndVibrate.
        if (!alarm.getSoundUriInString().equals("")) {
            if (stream_Status == AudioManager.STREAM_ALARM) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previous_Volume, 0);
            } else if (stream_Status == AudioManager.STREAM_VOICE_CALL) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, previous_Volume, 0);
            }
        }

        if (vibrator != null)
            vibrator.cancel();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }
}
