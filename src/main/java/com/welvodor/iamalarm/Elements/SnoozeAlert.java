/*
 * Starts a snooze's vibration and looping sound, and later stops them. initSoundAndVibrate must
 * run before quitSoundAndVibrate. The stream used depends on an earphone setting in the
 * "app_setting" preferences and on whether a wired headset is plugged in. If the snooze's sound
 * can't be played, playback falls back to the system default alarm sound, at most once.
 */
package com.welvodor.iamalarm.Elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Plays the snooze sound and vibration. It records which stream it changed and that stream's
 * former volume so quitSoundAndVibrate can restore it.
 */
public class SnoozeAlert {
    private Context context;
    private Snooze snooze;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private int stream_Status = -1;
    private int previous_Volume;
    private SharedPreferences sharedPreferences;

    public SnoozeAlert(Context context, Snooze snooze) {
        this.context = context;
        this.snooze = snooze;
        sharedPreferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public void initSoundAndVibrate(boolean vibrationIsOn, String soundUriInString) {
        if (vibrationIsOn) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 4000 ms, then vibrates 500 ms. Repeat index 0 replays the whole pattern until
            // cancel is called.
            long[] pattern = {4000, 500};
            vibrator.vibrate(pattern, 0);
        }

        // An empty URI string means no sound; only vibration runs, if it was requested.
        if (!soundUriInString.equals("")) {
            try {
                mediaPlayer = new MediaPlayer();
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                Uri soundUri = Uri.parse(soundUriInString);
                mediaPlayer.setDataSource(context, soundUri);

                // With the earphone setting on and a wired headset connected, playback uses the
                // voice-call stream; otherwise it uses the alarm stream.
                if (sharedPreferences.getBoolean("EarPhone_OnOff", false) && audioManager.isWiredHeadsetOn()) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    // The old volume is read before it is overwritten, and stream_Status records
                    // which stream was changed, so quitSoundAndVibrate can restore it.
                    previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    stream_Status = AudioManager.STREAM_VOICE_CALL;
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, snooze.getVolume(), 0);
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    previous_Volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                    stream_Status = AudioManager.STREAM_ALARM;
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, snooze.getVolume(), 0);
                }
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A sound that can't be played, such as a removed file, gives way to the default
                // alarm sound.
                mediaPlayer.release();
                String alarmSoundUriInString = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
                // Comparing with the default URI stops the retry from recursing when the default
                // sound also fails. Vibration is passed as false so it doesn't start a second
                // time.
                if (!soundUriInString.equals(alarmSoundUriInString)) {
                    initSoundAndVibrate(false, alarmSoundUriInString);
                }
            }
        }
    }

    /**
     * stream_Status of -1 means no volume was changed and nothing is restored. The player is
     * released.
     */
    public void quitSoundAndVibrate() {
        // Volume is restored only when the snooze has a sound URI. vibrator stays null unless
        // vibration was requested.
        if (!snooze.getSoundUriInString().equals("")) {
            if (stream_Status == AudioManager.STREAM_ALARM) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previous_Volume, 0);
            } else if (stream_Status == AudioManager.STREAM_VOICE_CALL) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, previous_Volume, 0);
            }
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
